import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** Start, the main menu, the text pages and TOP SCORE. */
public class MenuTest
{
	@Test
	public void startsOnTheLoadingScreenAndOpensTheMenuWithTheSavedTable() throws Exception
	{
		Phone.start();
		assertEquals(0, Phone.screen("screenState"));
		Phone.openMenu();
		assertEquals(0, Phone.menu("subScreen"));
		assertEquals("A", ((String[]) Phone.get("HighScores", "highScoreNames"))[0]);
		assertEquals(30, ((int[]) Phone.get("HighScores", "highScoreValues"))[4]);

		// up from the first item wraps to EXIT, down from there back to START
		Phone.press("UP");
		assertEquals(6, Phone.menu("menuIndex"));
		Phone.press("DOWN");
		assertEquals(0, Phone.menu("menuIndex"));
		assertEquals("START", ((String[]) Phone.get("MenuScreen", "mainMenuItems"))[0]);

		// INSTRUCTIONS: pages forward, not past the last, then BACK
		Phone.press("DOWN");
		Phone.press("SELECT");
		assertEquals(1, Phone.menu("subScreen"));
		Object menu = Phone.menuScreen();
		Phone.waitFor("a drawn page", () -> (Integer) Phone.get(menu, "pageSize") == 7);
		int lines = ((Vector<?>) Phone.get(menu, "instructionLines")).size();
		assertTrue(lines > 7);
		for (int i = 0; i < 5; i++)
			Phone.press("DOWN");
		assertEquals((lines - 1) / 7, Phone.get(menu, "pageIndex"));
		Phone.press("UP");
		assertEquals((lines - 1) / 7 - 1, Phone.get(menu, "pageIndex"));
		Phone.press("SOFT2");
		assertEquals(0, Phone.menu("subScreen"));

		// TOP SCORE shows the table, BACK returns
		Phone.press("DOWN");
		Phone.press("DOWN");
		Phone.press("SELECT");
		assertEquals(3, Phone.menu("subScreen"));
		Phone.press("SOFT2");
		assertEquals(0, Phone.menu("subScreen"));
	}
}
