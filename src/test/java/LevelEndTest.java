import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The end of a level: won, lost with a total for the top five, lost without one. */
public class LevelEndTest
{
	@Test
	public void aWonLevelLeadsOnAndALostOneToTheResult() throws Exception
	{
		Phone.start();
		Phone.openMenu();
		Phone.toBoard();

		// won: the score joins the total, level 2's intro shows, and fire opens level 2
		Phone.endLevel(63);
		Phone.waitFor("the next intro", () -> Phone.game("levelStage") == 1 && Phone.game("gameState") == 100);
		assertEquals(64, Phone.get("BoxGameScreen", "totalScore"));
		assertEquals(64, Phone.screen("score"));
		assertEquals(1, Phone.game("levelIndex"));
		Phone.press("SELECT");
		Phone.waitFor("level 2", () -> Phone.game("levelStage") == 0);
		assertEquals(2, Phone.screen("highestLevel"));
		// level 2 starts with three boxes taken by the computer
		Phone.waitFor("the computer's boxes", () -> Phone.game("opponentScore") == 3);

		// lost with a total of 65: the result, then the submission screen
		Phone.endLevel(0);
		Phone.waitFor("the result", () -> Phone.game("levelStage") == 2 && Phone.game("resultFrame") == 19);
		assertEquals(65, Phone.get("BoxGameScreen", "totalScore"));
		Phone.press("SELECT");
		assertEquals(5, Phone.menu("screenState"));
		assertEquals(0, Phone.screen("screenState"));

		// NO, then Cancel in the name box: the main menu reads PLAY AGAIN
		Phone.press("SOFT2");
		Phone.waitFor("the name box", () -> Phone.current() instanceof javax.microedition.lcdui.TextBox);
		Phone.press("SOFT1");
		Phone.waitFor("the main menu", () -> Phone.menu("screenState") == 2);
		Phone.waitFor("PLAY AGAIN", () -> "PLAY AGAIN".equals(((String[]) Phone.get("MenuScreen", "mainMenuItems"))[0]));

		// PLAY AGAIN starts from a total of 0; a lost level 1 below the table goes to the menu
		Phone.toBoard();
		assertEquals(0, Phone.get("BoxGameScreen", "totalScore"));
		Phone.endLevel(0);
		Phone.waitFor("the result", () -> Phone.game("levelStage") == 2 && Phone.game("resultFrame") == 19);
		Phone.press("SELECT");
		assertEquals(2, Phone.menu("screenState"));
		assertEquals(0, Phone.screen("screenState"));
		assertEquals(2, Phone.screen("phase"));
	}
}
