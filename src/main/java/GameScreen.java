/*
 * Drives the game's canvas. While it is shown, a background thread requests a repaint about every
 * 60 ms, and the static screenState routes painting and key presses to the menu screen (0) or the
 * box game screen (1). State 2 saves the records through HighScores and quits the MIDlet from
 * inside paint. The static fields hold progress and settings that are shared with the other
 * classes and that HighScores reads and writes when loading and saving.
 */
import com.hellomoto.fullscreen.FullCn;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends FullCn implements Runnable {

    ClashOfEmpires_M_176x220 midlet;
    MenuScreen menuScreen;
    BoxGameScreen boxGameScreen;
    static Image lockImage;
    static Image scrollUpImage;
    static Image scrollDownImage;
    static int screenState = 0;
    public static final Font plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    static int phase = 0;
    static int highestLevel = 1;
    static int levelIndex = 1;
    static int score = 0;
    static boolean soundEnabled = true;
    static boolean paused = false;
    /**
     * Volatile so the loop in run sees the null set by hideNotify. Its identity is also the token
     * that keeps only the newest thread looping; an older thread exits once showNotify replaces
     * it.
     */
    volatile Thread t;

    public GameScreen(ClashOfEmpires_M_176x220 m) {
        midlet = m;
        menuScreen = new MenuScreen();
        boxGameScreen = new BoxGameScreen();

    }

    protected final void hideNotify() {
        t = null;
    }

    protected final void showNotify() {
        t = new Thread(this);
        t.start();
    }

    public final void run() {
        while (t == Thread.currentThread()) {
            try {
                long startTime = System.currentTimeMillis();
                repaint();
                long endTime = System.currentTimeMillis();
                // Subtracts the time already spent so each frame takes about 60 ms; for example, 5
                // ms elapsed gives a 55 ms sleep.
                Thread.sleep(60 - (endTime - startTime));
            } catch (Exception e) {
            }
        }
    }

    public final void paint(Graphics g) {
        switch (screenState) {
            case 0:
                menuScreen.paint(g);
                break;
            case 1:
                boxGameScreen.paint(g);
                break;
            case 2:
                // save settings and leave the game
                saveProgress();
                break;
        }

    }

    public final void KEYPRESSED(int keyCode) {
        switch (screenState) {
            case 0:
                menuScreen.keyPressed(keyCode);
                break;
            case 1:
                boxGameScreen.keyPressed(keyCode);
                break;
        }
    }

    public final void saveProgress() {	
    	HighScores.saveRecords();
    	midlet.quit();
    }
}
