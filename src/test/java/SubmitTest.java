import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** Submitting a score from the submission screen: success, a refusal, and a retry. */
public class SubmitTest
{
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

		Phone.submit(70, "Ann");
		assertEquals(5, Phone.menu("screenState"));
		assertEquals(true, submitted());
		Phone.press("SOFT2");
		assertEquals(2, Phone.menu("screenState"));
		assertEquals(2, Phone.screen("phase"));

		// the server refuses a score without a name
		Phone.submit(50, "");
		assertEquals(false, submitted());
		Phone.press("SOFT2");
		assertEquals(2, Phone.menu("screenState"));

		// no server, then Try Again once it is back
		server.stop(0);
		Phone.submit(60, "Bo");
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
