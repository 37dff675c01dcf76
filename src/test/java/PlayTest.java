import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** START, level select, the level intro and play against the computer. */
public class PlayTest
{
	@Test
	public void drawsALineWithTheKeysAndTheComputerAnswers() throws Exception
	{
		Phone.start();
		Phone.openMenu();
		Phone.press("SELECT");
		Phone.waitFor("level select", () -> (Boolean) Phone.get("BoxGameScreen", "showLevelSelect"));
		assertEquals(true, Phone.get("BoxGameScreen", "assetsLoaded"));
		// only level 1 is open on a new phone: the selection stays on it
		Phone.press("DOWN");
		assertEquals(1, Phone.screen("levelIndex"));
		Phone.press("UP");
		assertEquals(1, Phone.screen("levelIndex"));
		Phone.press("SELECT");
		Phone.waitFor("level intro", () -> Phone.game("gameState") == 100);
		assertEquals(0, Phone.game("levelIndex"));
		Phone.press("SELECT");
		Phone.waitFor("the board", () -> Phone.game("levelStage") == 0);
		assertEquals(1, Phone.game("levelIndex"));
		assertEquals(1, Phone.screen("phase"));

		// the cursor wraps from the first dot to the last
		Phone.press("LEFT");
		assertEquals(160, Phone.game("cursorX"));
		Phone.press("RIGHT");
		assertEquals(0, Phone.game("cursorX"));

		// fire picks a line (up leads off the board, so down), '*' drops it
		Phone.press("SELECT");
		assertEquals(1, Phone.game("cursorPhase"));
		assertEquals(20, Phone.game("targetY"));
		Phone.press("ASTERISK");
		assertEquals(0, Phone.game("cursorPhase"));

		// pick, aim right, draw: the turn passes and the computer draws one line back
		Phone.press("SELECT");
		Phone.press("RIGHT");
		assertEquals(20, Phone.game("targetX"));
		Phone.press("SELECT");
		Phone.waitFor("the computer's answer", () -> Phone.lines() == 2 && Phone.game("gameState") == 0);
		Object[][] cells = (Object[][]) Phone.get(Phone.game(), "baseCells");
		assertEquals(true, Phone.get(cells[0][0], "lineRight"));
		assertEquals(0, Phone.game("playerScore") + Phone.game("opponentScore"));
	}
}
