import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** HALL OF FAME and submissions, against the score-server stand-in named by the MIDlet attribute. */
public class HallOfFameTest
{
	/** HALL OF FAME, CONTINUE. */
	static void askForTheList()
	{
		Phone.set("MenuScreen", "menuIndex", 4);
		Phone.press("SELECT");
		assertEquals(4, Phone.menu("subScreen"));
		Phone.press("SOFT1");
		assertEquals(true, Phone.get(Phone.menuScreen(), "scoreRequested"));
	}

	@Test
	public void submittedScoresShowHighestFirstAndAMissingServerLetsTheMenuAskAgain() throws Exception
	{
		HttpServer server = ScoreServer.start(0);
		int port = server.getAddress().getPort();
		Phone.start("Score-Server: http://127.0.0.1:" + port);
		Phone.openMenu();
		// two scores from other phones, one from this one
		for (String other : new String[] { "name=Bo&score=90", "name=Cy&score=40" })
			new URL("http://127.0.0.1:" + port + "/wapsite/SubmitScore.asp?" + other).openStream().close();
		Phone.submit(70, "Ann Lee");
		Phone.press("SOFT2");

		askForTheList();
		Phone.waitFor("the list", () -> (Boolean) Phone.get(Phone.menuScreen(), "scoreReceived"));
		String[] names = (String[]) Phone.get("HighScores", "serverNames");
		String[] scores = (String[]) Phone.get("HighScores", "serverScores");
		assertEquals("Bo", names[0]);
		assertEquals("90", scores[0]);
		assertEquals("Ann_Lee", names[1]);
		assertEquals("70", scores[1]);
		assertEquals("Cy", names[2]);
		assertEquals(null, names[3]);
		Phone.press("SOFT2");
		assertEquals(0, Phone.menu("subScreen"));

		// no server: the alert, then the info page, which can ask again
		server.stop(0);
		askForTheList();
		Phone.waitFor("the alert", () -> Phone.current() instanceof Alert);
		assertEquals(false, Phone.get(Phone.menuScreen(), "scoreRequested"));
		assertEquals(false, Phone.get(Phone.menuScreen(), "scoreFetchStarted"));
		// its OK, on the right soft key
		Phone.press("SOFT2");
		Phone.waitFor("the info page", () -> Phone.current().getClass().getName().equals("GameScreen"));
		assertEquals(4, Phone.menu("subScreen"));
		// a list whose length is given and whose body comes in two pieces
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/wapsite/ShowScore.asp", exchange -> {
			exchange.sendResponseHeaders(200, 8);
			OutputStream body = exchange.getResponseBody();
			body.write("Di~?".getBytes());
			body.flush();
			Phone.pause(300);
			body.write("30~?".getBytes());
			body.close();
		});
		server.start();
		Phone.press("SOFT1");
		Phone.waitFor("the list", () -> (Boolean) Phone.get(Phone.menuScreen(), "scoreReceived"));
		assertEquals("Di", ((String[]) Phone.get("HighScores", "serverNames"))[0]);
		assertEquals("30", ((String[]) Phone.get("HighScores", "serverScores"))[0]);
		server.stop(0);
	}
}
