import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Pause and the continue menu during play. */
public class LeavePlayTest
{
	@Test
	public void pausesAndLeavesPlayThroughTheContinueMenu() throws Exception
	{
		Phone.start();
		Phone.openMenu();
		Phone.toBoard();

		// the right soft key toggles PAUSED
		Phone.press("SOFT2");
		assertEquals(true, Phone.get("GameScreen", "paused"));
		Phone.press("SOFT2");
		assertEquals(false, Phone.get("GameScreen", "paused"));

		// a line on the board, then the left soft key: the continue menu, CONTINUE resumes it
		Phone.press("SELECT");
		Phone.press("SELECT");
		Phone.waitFor("the computer's answer", () -> Phone.lines() == 2 && Phone.game("gameState") == 0);
		Phone.press("SOFT1");
		assertEquals(3, Phone.menu("screenState"));
		assertEquals(0, Phone.screen("screenState"));
		Phone.press("SELECT");
		assertEquals(1, Phone.screen("screenState"));
		assertEquals(false, Phone.get("GameScreen", "paused"));
		assertEquals(2, Phone.lines());

		// MAIN MENU, where START reads CONTINUE and goes back to the same board
		Phone.press("SOFT1");
		Phone.press("DOWN");
		Phone.press("DOWN");
		Phone.press("SELECT");
		assertEquals(2, Phone.menu("screenState"));
		Phone.waitFor("CONTINUE", () -> "CONTINUE".equals(((String[]) Phone.get("MenuScreen", "mainMenuItems"))[0]));
		Phone.press("SELECT");
		assertEquals(1, Phone.screen("screenState"));
		assertEquals(2, Phone.lines());

		// NEW GAME goes to level select
		Phone.press("SOFT1");
		Phone.press("DOWN");
		Phone.press("SELECT");
		assertEquals(1, Phone.screen("screenState"));
		assertEquals(true, Phone.get("BoxGameScreen", "showLevelSelect"));
	}
}
