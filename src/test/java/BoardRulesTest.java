import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The board's rules: turns, captures and the computer's safe-line test. Coordinates in pixels, 20 a dot. */
public class BoardRulesTest
{
	BoxGameScreen board;

	@Before
	public void newBoard()
	{
		board = new BoxGameScreen();
		board.reset();
	}

	/** Draws a line from dot (x1, y1) to (x2, y2), as the game does, through the start dot's cell. */
	void draw(int x1, int y1, int x2, int y2)
	{
		board.cells[x1 / 20][y1 / 20].placeEdge(x1, y1, x2, y2);
	}

	@Test
	public void anOpenLinePassesTheTurnAndAClosedBoxKeepsItForItsMover()
	{
		draw(0, 0, 20, 0);
		assertEquals(1, board.gameState);
		draw(0, 20, 0, 0);
		assertEquals(0, board.gameState);
		draw(20, 0, 20, 20);
		assertEquals(1, board.gameState);
		// the computer closes box (0, 0) from right to left and moves again
		draw(20, 20, 0, 20);
		assertEquals(1, board.gameState);
		assertEquals(1, board.baseCells[0][0].owner);
		assertEquals(4, board.countSides(0, 0));

		// the player closes box (1, 0) and moves again
		draw(20, 0, 40, 0);
		draw(40, 0, 40, 20);
		draw(0, 40, 0, 60);
		assertEquals(0, board.gameState);
		draw(40, 20, 20, 20);
		assertEquals(0, board.gameState);
		assertEquals(0, board.baseCells[1][0].owner);
		assertEquals(2, board.baseCells[2][2].owner);
	}

	@Test
	public void canPlaceEdgeRefusesDrawnLinesAndLinesThatGiveABoxAway()
	{
		draw(0, 0, 20, 0);
		draw(0, 0, 0, 20);
		assertFalse("drawn", board.canPlaceEdge(0, 0, 20, 0));
		assertFalse("drawn, the other way", board.canPlaceEdge(20, 0, 0, 0));
		assertFalse("third side, downwards", board.canPlaceEdge(20, 0, 20, 20));
		assertFalse("third side, upwards", board.canPlaceEdge(20, 20, 20, 0));
		assertFalse("third side, leftwards", board.canPlaceEdge(20, 20, 0, 20));
		assertTrue("second side of the box below", board.canPlaceEdge(0, 20, 0, 40));
		// the test leaves the board as it was
		assertFalse(board.cells[1][0].lineDown);
		assertEquals(2, board.countSides(0, 0));

		draw(20, 0, 20, 20);
		assertTrue("the fourth side closes a box", board.canPlaceEdge(0, 20, 20, 20));
	}
}
