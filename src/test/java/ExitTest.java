import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** EXIT: the prompt, saving the records, and a new start that reads them. */
public class ExitTest
{
	@Test
	public void aNameAndALevelReachedSurviveExitAndANewStart() throws Exception
	{
		Phone.start();
		Phone.openMenu();
		Phone.toBoard();
		// level 1 won, level 2 reached; level 2 lost with a total of 65, NO and a name
		Phone.endLevel(63);
		Phone.waitFor("the next intro", () -> Phone.game("gameState") == 100);
		Phone.press("SELECT");
		Phone.waitFor("level 2", () -> Phone.game("levelStage") == 0 && Phone.game("gameState") == 0);
		Phone.endLevel(0);
		Phone.waitFor("the result", () -> Phone.game("resultFrame") == 19);
		Phone.press("SELECT");
		Phone.press("SOFT2");
		Phone.waitFor("the name box", () -> Phone.current() instanceof TextBox);
		((TextBox) Phone.current()).setString("Zed");
		Phone.press("SOFT2");
		Phone.waitFor("the main menu", () -> Phone.menu("screenState") == 2 && Phone.screen("screenState") == 0);

		// TOP SCORE shows it, after the fire press that opened it
		for (int i = 0; i < 3; i++)
			Phone.press("DOWN");
		Phone.press("SELECT");
		assertEquals(3, Phone.menu("subScreen"));
		assertEquals("Zed", ((String[]) Phone.get("HighScores", "highScoreNames"))[0]);
		assertEquals(65, ((int[]) Phone.get("HighScores", "highScoreValues"))[0]);
		Phone.press("SOFT2");

		// EXIT: NO returns to the menu, YES saves and quits
		for (int i = 0; i < 3; i++)
			Phone.press("DOWN");
		Phone.press("SELECT");
		assertEquals(6, Phone.menu("subScreen"));
		Phone.press("SOFT2");
		assertEquals(0, Phone.menu("subScreen"));
		Phone.press("SELECT");
		Phone.press("SOFT1");
		Phone.waitFor("the game to quit", () -> !Phone.current().getClass().getName().equals("GameScreen"));
		RecordStore store = RecordStore.openRecordStore("recGameSet", false);
		assertEquals("2", new String(store.getRecord(1)));
		assertEquals("Zed^65", new String(store.getRecord(4)));
		// sound off in the saved settings
		store.setRecord(2, "1".getBytes(), 0, 1);
		store.closeRecordStore();

		// a new start finds the name, level 2 open and the sound off
		Phone.restart();
		Phone.openMenu();
		assertEquals("Zed", ((String[]) Phone.get("HighScores", "highScoreNames"))[0]);
		assertEquals(2, Phone.screen("highestLevel"));
		assertEquals(false, Phone.get(Phone.get("MenuScreen", "soundPlayer"), "enabled"));
	}
}
