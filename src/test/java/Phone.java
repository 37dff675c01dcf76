import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.SoftButton;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

import static org.junit.Assert.fail;

/**
 * Runs the game in MicroEmulator without a window, on the handset stand-in, and presses its
 * buttons as the phone window does. The game's classes live in the emulator's MIDlet class
 * loader, so their fields are read through reflection.
 */
final class Phone
{
	static final String DEVICE = "org/microemu/device/default/motorola-176x220.xml";

	/** Starts the game with these MIDlet attributes ("Name: value") and waits for the title. */
	static void start(String... attributes) throws Exception
	{
		File jad = File.createTempFile("game", ".jad");
		jad.deleteOnExit();
		try (PrintWriter out = new PrintWriter(jad))
		{
			for (String attribute : attributes)
				out.println(attribute);
		}
		Headless.main(new String[] { "--device", DEVICE, "--propertiesjad", jad.getPath(), "ClashOfEmpires_M_176x220" });
		waitForTitle();
	}

	/** Starts the game again in the same emulator, as a player starts it after EXIT. */
	static void restart() throws Exception
	{
		Field instance = Class.forName("org.microemu.app.Common").getDeclaredField("instance");
		instance.setAccessible(true);
		Object common = instance.get(null);
		Method init = common.getClass().getMethod("initMIDlet", boolean.class);
		init.invoke(common, true);
		waitForTitle();
	}

	static void waitForTitle()
	{
		waitFor("title screen", () -> menu("screenState") == 1 && get("MenuScreen", "pressImage") != null);
	}

	/** Fire on the title screen: opens the main menu. */
	static void openMenu()
	{
		press("SELECT");
		waitFor("main menu", () -> menu("screenState") == 2);
	}

	/** START from the main menu, level select, the first level's intro: waits for the board. */
	static void toBoard()
	{
		toBoard(1);
	}

	/** START from the main menu (or NEW GAME from the continue menu), this level, its intro: waits for the board. */
	static void toBoard(int level)
	{
		press("SELECT");
		waitFor("level select", () -> (Boolean) get("BoxGameScreen", "showLevelSelect"));
		for (int i = 1; i < level; i++)
			press("DOWN");
		press("SELECT");
		waitFor("level intro", () -> game("gameState") == 100);
		press("SELECT");
		waitFor("the board", () -> game("levelStage") == 0 && game("gameState") == 0);
	}

	/**
	 * Pauses play and fills the board but for the last box, giving the first playerBoxes boxes
	 * to the player and the rest to the computer; then resumes and, with the keys, draws the line
	 * that closes the last box for the player. The cursor must be on the first dot.
	 */
	static void endLevel(int playerBoxes) throws Exception
	{
		press("SOFT2");
		Object game = game();
		Object[][] base = (Object[][]) get(game, "baseCells");
		Object[][] cells = (Object[][]) get(game, "cells");
		Method placeBox = game.getClass().getMethod("placeBox", int.class, int.class);
		for (int box = 0; box < 63; box++)
		{
			placeBox.invoke(game, box % 8, box / 8);
			set(base[box % 8][box / 8], "owner", box < playerBoxes ? 0 : 1);
			set(cells[box % 8][box / 8], "owner", box < playerBoxes ? 0 : 1);
		}
		// the last box's right side; its left and top belong to the boxes beside it. Its bottom
		// stays open, even where the level began by giving this box to the computer.
		for (Object[][] board : new Object[][][] { base, cells })
		{
			set(board[8][7], "lineDown", true);
			set(board[8][8], "lineUp", true);
			set(board[7][8], "lineRight", false);
			set(board[8][8], "lineLeft", false);
			set(board[7][7], "owner", 2);
			set(board[7][7], "filled", false);
		}
		press("SOFT2");
		press("LEFT");
		press("LEFT");
		press("UP");
		press("SELECT");
		press("SELECT");
	}

	/**
	 * From the main menu: the submission screen with a total of score, YES, the name, OK; waits
	 * for the result on the canvas.
	 */
	static void submit(int score, String name)
	{
		set("GameScreen", "score", score);
		set("MenuScreen", "screenState", 5);
		press("SOFT1");
		waitFor("the name box", () -> current() instanceof TextBox);
		((TextBox) current()).setString(name);
		press("SOFT2");
		waitFor("the result", () -> (Boolean) get(menuScreen(), "submitDone"));
		waitFor("the canvas", () -> current().getClass().getName().equals("GameScreen"));
	}

	/** The lines drawn on the board the player sees, each counted once. */
	static int lines()
	{
		int count = 0;
		Object[][] cells = (Object[][]) get(game(), "baseCells");
		for (int x = 0; x < 9; x++)
			for (int y = 0; y < 9; y++)
			{
				if (y < 8 && (Boolean) get(cells[x][y], "lineDown"))
					count++;
				if (x < 8 && (Boolean) get(cells[x][y], "lineRight"))
					count++;
			}
		return count;
	}

	/** Presses and releases a button of the handset: UP, DOWN, LEFT, RIGHT, SELECT, SOFT1, SOFT2, ASTERISK. */
	static void press(String name)
	{
		J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
		for (Enumeration<?> e = DeviceFactory.getDevice().getButtons().elements(); e.hasMoreElements();)
		{
			J2SEButton button = (J2SEButton) e.nextElement();
			if (button.getName().equals(name))
			{
				// on a screen that is not full screen, a soft key acts only once its command is laid out
				if (button instanceof SoftButton)
					waitFor("the command of " + name, () -> DeviceFactory.getDevice().getDeviceDisplay().isFullScreenMode()
							|| ((SoftButton) button).getCommand() != null);
				input.buttonPressed(button, '\0');
				input.buttonReleased(button, '\0');
				pause(150);
				return;
			}
		}
		fail("no button " + name);
	}

	static Displayable current()
	{
		return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
	}

	static Class<?> type(String name)
	{
		try
		{
			return MIDletBridge.getCurrentMIDlet().getClass().getClassLoader().loadClass(name);
		}
		catch (ClassNotFoundException e)
		{
			throw new AssertionError(e);
		}
	}

	/** A field of an object, or a static field when owner is a class name. */
	static Object get(Object owner, String name)
	{
		try
		{
			Class<?> type = owner instanceof String ? type((String) owner) : owner.getClass();
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner instanceof String ? null : owner);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	static void set(Object owner, String name, Object value)
	{
		try
		{
			Class<?> type = owner instanceof String ? type((String) owner) : owner.getClass();
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(owner instanceof String ? null : owner, value);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	static int menu(String name)
	{
		return (Integer) get("MenuScreen", name);
	}

	static int screen(String name)
	{
		return (Integer) get("GameScreen", name);
	}

	/** The MenuScreen the canvas shows before and after play. */
	static Object menuScreen()
	{
		return get(get("ClashOfEmpires_M_176x220", "canvas"), "menuScreen");
	}

	/** The BoxGameScreen the canvas plays on. */
	static Object game()
	{
		return get(get("ClashOfEmpires_M_176x220", "canvas"), "boxGameScreen");
	}

	static int game(String name)
	{
		return ((Number) get(game(), name)).intValue();
	}

	static void waitFor(String what, BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			pause(20);
		}
	}

	static void pause(long millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
			throw new AssertionError(e);
		}
	}
}
