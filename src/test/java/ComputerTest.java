import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The computer's turn on the lookahead levels, when every line it could draw gives a box away. */
public class ComputerTest
{
	@Test
	public void levelsThreeAndFiveLookAheadAndDrawALine() throws Exception
	{
		Phone.start();
		Phone.openMenu();
		Phone.set("GameScreen", "difficulty", 5);

		Phone.toBoard(3);
		assertEquals(3, Phone.game("levelIndex"));
		drawAllRowsAndWaitForTheAnswer();

		// NEW GAME, level 5
		Phone.press("SOFT1");
		Phone.press("DOWN");
		Phone.toBoard(5);
		assertEquals(5, Phone.game("levelIndex"));
		drawAllRowsAndWaitForTheAnswer();
	}

	/**
	 * Clears the board and draws every horizontal line but the last, which the player then draws
	 * with the keys: each box has two sides, so any line gives a box away.
	 */
	static void drawAllRowsAndWaitForTheAnswer()
	{
		Phone.press("SOFT2");
		for (String name : new String[] { "baseCells", "cells" })
		{
			Object[][] board = (Object[][]) Phone.get(Phone.game(), name);
			for (int x = 0; x < 9; x++)
				for (int y = 0; y < 9; y++)
				{
					Phone.set(board[x][y], "owner", 2);
					Phone.set(board[x][y], "filled", false);
					Phone.set(board[x][y], "eastEdge", false);
					Phone.set(board[x][y], "southEdge", false);
					Phone.set(board[x][y], "westEdge", x < 8 && !(x == 7 && y == 8));
					Phone.set(board[x][y], "northEdge", x > 0 && !(x == 8 && y == 8));
				}
		}
		Phone.press("SOFT2");
		assertEquals(71, Phone.lines());
		Phone.press("LEFT");
		Phone.press("LEFT");
		Phone.press("UP");
		Phone.press("SELECT");
		Phone.press("RIGHT");
		Phone.press("SELECT");
		Phone.waitFor("the computer's line", () -> Phone.lines() == 73 && Phone.game("gameState") == 0);
		assertEquals(true, Phone.get(Phone.game(), "solving"));
		assertEquals(0, Phone.game("playerScore") + Phone.game("opponentScore"));
	}
}
