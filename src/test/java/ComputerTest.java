import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiPredicate;

import org.junit.Test;

/** The computer's turn on the lookahead levels, when every line it could draw gives a box away. */
public class ComputerTest
{
	@Test
	public void levelsThreeAndFiveLookAheadAndDrawALine() throws Exception
	{
		Phone.start();
		Phone.openMenu();
		Phone.set("GameScreen", "highestLevel", 5);

		Phone.toBoard(3);
		assertEquals(3, Phone.game("levelIndex"));
		drawAllRowsAndWaitForTheAnswer();

		// NEW GAME, level 5
		Phone.press("SOFT1");
		Phone.press("DOWN");
		Phone.toBoard(5);
		assertEquals(5, Phone.game("levelIndex"));
		drawAllRowsAndWaitForTheAnswer();

		// a later turn: box (0, 1) has one side and opens onto a ring through boxes (0, 0), (1, 0)
		// and (1, 1) and onto a chain through rows 2 to 4; every other box is taken, and the player
		// draws the left side of box (0, 0). A trial line at box (0, 1) closes every box on the
		// trial board: the level goes on, and the computer draws one line
		List<int[]> path = new ArrayList<>(Arrays.asList(new int[][] { { 0, 1 }, { 0, 0 }, { 1, 0 }, { 1, 1 }, { 0, 1 } }));
		for (int y = 2; y <= 4; y++)
			for (int i = 0; i < 8; i++)
				path.add(new int[] { y % 2 == 0 ? i : 7 - i, y });
		Set<String> free = new HashSet<>();
		Set<String> open = new HashSet<>();
		for (int i = 0; i < path.size(); i++)
		{
			free.add(path.get(i)[0] + "," + path.get(i)[1]);
			if (i > 0)
				open.add(between(path.get(i - 1), path.get(i)));
		}
		open.add("d8,4");
		open.add("d0,0");
		board((x, y) -> !open.contains("r" + x + "," + y), (x, y) -> !open.contains("d" + x + "," + y),
				(x, y) -> !free.contains(x + "," + y));
		int lines = Phone.lines();
		Phone.press("RIGHT");
		Phone.press("RIGHT");
		Phone.press("DOWN");
		Phone.press("SELECT");
		Phone.press("SELECT");
		Phone.waitFor("the computer's line or the level's end",
				() -> Phone.game("levelStage") != 0 || Phone.lines() == lines + 2 && Phone.game("gameState") == 0);
		assertEquals(0, Phone.game("levelStage"));
	}

	/** The line between two boxes side by side: "d" below a dot, "r" right of a dot, then the dot. */
	static String between(int[] a, int[] b)
	{
		if (a[1] == b[1])
			return "d" + Math.max(a[0], b[0]) + "," + a[1];
		return "r" + a[0] + "," + Math.max(a[1], b[1]);
	}

	/**
	 * Pauses play and sets both boards: the line right of a dot and the line below it drawn as
	 * the predicates say, and the boxes taken by the computer; then resumes.
	 */
	static void board(BiPredicate<Integer, Integer> right, BiPredicate<Integer, Integer> down, BiPredicate<Integer, Integer> taken)
	{
		Phone.press("SOFT2");
		for (String name : new String[] { "baseCells", "cells" })
		{
			Object[][] board = (Object[][]) Phone.get(Phone.game(), name);
			for (int x = 0; x < 9; x++)
				for (int y = 0; y < 9; y++)
				{
					boolean box = x < 8 && y < 8 && taken.test(x, y);
					Phone.set(board[x][y], "owner", box ? 1 : 2);
					Phone.set(board[x][y], "filled", box);
					Phone.set(board[x][y], "lineRight", x < 8 && right.test(x, y));
					Phone.set(board[x][y], "lineLeft", x > 0 && right.test(x - 1, y));
					Phone.set(board[x][y], "lineDown", y < 8 && down.test(x, y));
					Phone.set(board[x][y], "lineUp", y > 0 && down.test(x, y - 1));
				}
		}
		Phone.press("SOFT2");
	}

	/**
	 * Clears the board and draws every horizontal line but the last, which the player then draws
	 * with the keys: each box has two sides, so any line gives a box away.
	 */
	static void drawAllRowsAndWaitForTheAnswer()
	{
		board((x, y) -> !(x == 7 && y == 8), (x, y) -> false, (x, y) -> false);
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
