import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** Submitting a score from the submission screen: success, a refusal, and a retry. */
public class SubmitTest
{
	/** A total of score on the submission screen, YES, the name, OK: waits for the result. */
	static void submit(int score, String name)
	{
		Phone.set("GameScreen", "score", score);
		Phone.set("MenuScreen", "screenState", 5);
		Phone.press("SOFT1");
		Phone.waitFor("the name box", () -> Phone.current() instanceof TextBox);
		((TextBox) Phone.current()).setString(name);
		Phone.press("SOFT2");
		Phone.waitFor("the result", () -> (Boolean) Phone.get(Phone.menuScreen(), "submitDone"));
		Phone.waitFor("the canvas", () -> Phone.current().getClass().getName().equals("GameScreen"));
		assertEquals(5, Phone.menu("screenState"));
	}

	static boolean submitted()
	{
		return (Boolean) Phone.get(Phone.menuScreen(), "submitSuccess");
	}

	@Test
	public void theResultShowsUntilOkAndARetrySendsTheScoreAgainOnly() throws Exception
	{
		HttpServer server = ScoreServer.start(0);
		int port = server.getAddress().getPort();
		Phone.start("Score-Server: http://127.0.0.1:" + port);
		Phone.openMenu();

		submit(70, "Ann");
		assertEquals(true, submitted());
		Phone.press("SOFT2");
		assertEquals(2, Phone.menu("screenState"));
		assertEquals(2, Phone.screen("phase"));

		// the server refuses a score without a name
		submit(50, "");
		assertEquals(false, submitted());
		Phone.press("SOFT2");
		assertEquals(2, Phone.menu("screenState"));

		// no server, then Try Again once it is back
		server.stop(0);
		submit(60, "Bo");
		assertEquals(false, submitted());
		server = ScoreServer.start(port);
		Phone.press("SOFT1");
		Phone.waitFor("the retry", SubmitTest::submitted);
		assertEquals(5, Phone.menu("screenState"));
		String[] names = (String[]) Phone.get("HighScores", "highScoreNames");
		assertEquals("Ann, Bo, , A, B", String.join(", ", names));
		// OK: the menu is drawn again
		Phone.press("SOFT2");
		int frame = Phone.menu("tickCounter");
		Phone.waitFor("the menu's next frame", () -> Phone.menu("tickCounter") > frame);
		server.stop(0);
	}
}
