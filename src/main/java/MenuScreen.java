/*
 * Runs the front-end screens of the game on a 176x208 canvas: a splash with a loading bar, a title
 * image waiting for a key, the main menu and its pages, an in-game continue menu, a game-over
 * notice and a score-submission page. screenState picks the top-level screen and subScreen the
 * page inside it. paint draws whatever that pair selects, and keyPressed changes the pair, the
 * menu cursor, the page index and static flags shared with GameScreen and BoxGameScreen. Texts are
 * wrapped into line vectors by wrapText and paged by drawPagedList. Online score download and
 * submission go through HighScores objects, and paint reads the request/received/submit flags
 * every frame to choose between a prompt, a waiting message and a result.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.mobile2win.j2me.sound.SoundManager;

public final class MenuScreen
{
    /**
     * Line vectors produced by wrapText on each fire press and shown a page at a time by
     * drawPagedList.
     */
    Vector instructionLines;
    Vector controlLines;
    Vector scoreLines;
    Vector aboutLines;
    Vector submitLines;

    /**
     * Index into arrowImages for the selected menu item; drawMenu keeps it at 0 or 1.
     */
    static byte arrowFrame = 0;

    /**
     * Set when NEW GAME is chosen from the continue menu; state 4 draws "Game Over" only while it
     * is true.
     */
    static boolean gameOver = false;

    /**
     * Loaded on first need and then kept; drawn first on every screenState other than 0 and 1.
     */
    static Image background = null;
    static Image introImage = null;
    static boolean arrowBlink;

    /**
     * Incremented on each drawMenu call; the arrow frame changes only on even counts.
     */
    static int tickCounter;
    static Image loadingBgImage = null;
    Image digitalLogo;
    static Image arrowCursor;
    static Image pressImage;
    /**
     * Three slots; drawMenu loads and uses only slots 0 and 1.
     */
    static Image[] arrowImages = new Image[3];

    HighScores scoreTask;
    static Image man5Image;
    static Image woman5Image;
    static Image comp4Image;

    static Image loadingBarImage = null;
    /**
     * Packed colour value for the splash fade. It starts at 0xFF000000 and drops by 0x05000000 per
     * splash frame; see the check in paint.
     */
    int fadeAlpha;
    boolean fadeIn;

    /**
     * Kept between 0 and 100 in steps of 10 by the left and right keys while subScreen is 32.
     */
    static int soundVolume = 100;

    /**
     * Top-level screen, as paint uses it: 0 splash, 1 title, 2 main menu and its pages, 3 continue
     * menu, 4 game over, 5 score submission.
     */
    static int screenState = 0;
    /**
     * Page within the current screenState. In state 2 it takes the number of the chosen menu item
     * (0 is the menu itself, 6 the exit prompt); 32 is a mode in which the keys move focusIndex
     * and change the volume.
     */
    static int subScreen = 0;
    static int menuIndex = 0;
    /**
     * Title-screen frames to wait before the "press" image is drawn; it counts down once and is
     * never reset here.
     */
    static int introDelay = 10;
    /**
     * Splash frame counter. The green bar is twice this wide, so 50 frames fill its 100-pixel
     * track.
     */
    int introProgress = 0;
    /**
     * 0 or 1 while subScreen is 32; the volume keys act only when it is 0.
     */
    int focusIndex;

    /**
     * Current page of the list being shown; reset to 0 whenever the right soft key returns to the
     * menu.
     */
    int pageIndex;
    /**
     * Running y position used by drawPagedList while it lays out lines.
     */
    int listYOffset;

    protected static SoundManager soundPlayer;

    /**
     * The order must match the subScreen numbers, because selecting item i sets subScreen to i.
     * drawMenu rewrites entry 0 from GameScreen.phase.
     */
    static final String[] mainMenuItems =
    { "START", "INSTRUCTIONS", "CONTROLS", "TOP SCORE", "HALL OF FAME", "ABOUT", "EXIT" };

    /**
     * Indices 0, 1 and 2 are handled as continue, new game and main menu by the fire key in state
     * 3.
     */
    static final String[] continueMenuItems =
    { "CONTINUE", "NEW GAME", "MAIN MENU" };

    /**
     * Parallel to soundTypes; the index passed to soundPlayer.play selects the entry. Index 4 is
     * the track paint plays on the menus.
     */
    protected static String[] soundFiles =
    { "/sound/obox.wav", "/sound/ubox.wav", "/sound/selection.wav", "/sound/runs.wav", "/sound/intro.amr" };
    protected static String[] soundTypes =
    { "audio/x-wav", "audio/x-wav", "audio/x-wav", "audio/x-wav", "audio/amr" };

    /**
     * The Hall of Fame download moves through three stages: scoreRequested is set by the left soft
     * key, scoreFetchStarted keeps paint to a single HighScores task in mode 0, and scoreReceived
     * switches the page to the server list.
     */
    boolean scoreRequested;
    boolean scoreFetchStarted;
    boolean scoreReceived;

    /**
     * Submission stages as paint reads them: neither started nor done shows the prompt, started
     * alone shows the waiting text, both show the result, and submitSuccess picks which result.
     */
    boolean submitStarted;
    boolean submitDone;
    boolean submitSuccess;
    /**
     * Frames the "GETTING SCORE" text has been shown before the download task is created.
     */
    int waitCounter;

    /**
     * Lines per page from the last drawPagedList call. It is 0 until a list has been drawn, and
     * keyPressed divides by it to find the last page, so a list must be painted before the down
     * key pages it.
     */
    int pageSize;
    Image logoImage;

    public MenuScreen()
    {
        fadeIn = true;
        fadeAlpha = 0xFF000000;
        pageSize = 0;
        pageIndex = 0;
        listYOffset = 0;
        focusIndex = 0;

        instructionLines = new Vector();
        controlLines = new Vector();
        scoreLines = new Vector();
        aboutLines = new Vector();
        submitLines = new Vector();

        scoreRequested = false;
        scoreFetchStarted = false;
        scoreReceived = false;
        submitStarted = false;
        submitDone = false;
        submitSuccess = false;
        waitCounter = 0;

        // The sound player is built from the two parallel arrays, and index i plays soundFiles[i]
        // as soundTypes[i].
        soundPlayer = new SoundManager(soundFiles, soundTypes);
        // Any load failure is swallowed, so a missing image leaves its field null and the splash's
        // catch in paint absorbs the later draw failure.
        try
        {
            logoImage = Image.createImage("/logo.png");
            digitalLogo = Image.createImage("/digital-ent.png");
            LevelData logoData = new LevelData("/logo.anu", logoImage, logoImage, false);
            // Constructing the scene runs its own setup, which starts sequence 0 and sets its
            // selection.
            IntroScene scene = new IntroScene(logoData);
        }
        catch(Exception e)
        {
        }
    }
    public final void paint(Graphics g)
    {
        // The four BoxGameScreen background images are set to null on every frame the menu paints.
        BoxGameScreen.bgImage1 = null;
        BoxGameScreen.bgImage2 = null;
        BoxGameScreen.overImage2 = null;
        BoxGameScreen.bgImage3 = null;
        // The menu track (sound 4) is asked to play on each frame of every screen except the
        // splash and the submit page, and only while subScreen is 0.
        if(screenState > 0 && screenState != 5 && subScreen == 0)
        {
            soundPlayer.play(4);
        }
        if(screenState != 0 && screenState != 1)
        {
            try
            {
                if(background == null)
                {
                    background = Image.createImage("/intro/bg.png");
                }
            }
            catch(Exception ex)
            {
            }
            // Anchor 20 is TOP|LEFT in MIDP Graphics, so the background covers the canvas from its
            // corner.
            g.drawImage(background, 0, 0, 20);
        }
        switch(screenState)
        {
            default:
                break;

            case 0:
                try
                {
                    g.setColor(0, 0, 0);
                    g.fillRect(0, 0, 176, 208);

                    // The clip limits drawing to a 172x44 band at y=82. With the image placed at
                    // x=-16, only the slice of the logo inside that band shows, and the next call
                    // restores the full-screen clip.
                    g.setClip(0, 82, 172, 44);
                    g.drawImage(logoImage, -16, 82, Graphics.TOP | Graphics.LEFT);
                    g.setClip(0, 0, 176, 208);

                    g.drawImage(digitalLogo, 7, 132, Graphics.TOP | Graphics.LEFT);

                    if(fadeIn)
                    {
                        // The value is an int, so 0xFF000000 starts negative (-16777216).
                        // Subtracting 83886080 keeps it negative for 25 frames; on the 26th frame
                        // the subtraction wraps past the int minimum to 2097152000, and only then
                        // does the >= 0 test pass.
                        fadeAlpha -= 0x05000000;
                        if(fadeAlpha >= 0 && introProgress > 0)
                        {
                            fadeIn = false;
                            fadeAlpha = 0;
                        }
                    }

                    // loading bar
                    g.setColor(0xFFFFFF);
                    // A white 100-pixel track with a green fill of introProgress*2 pixels drawn
                    // over it.
                    g.fillRect(35, 190, 100, 7);
                    g.setColor(0x00FF00);
                    g.fillRect(35, 190, introProgress * 2, 7);
                    introProgress++;
                    // introProgress is incremented after drawing, so the 51st splash frame draws a
                    // full 100-pixel bar and then moves to the title screen.
                    if(introProgress > 50)
                    {
                        fadeAlpha = 0xFFFFFFFF;
                        fadeIn = true;
                        screenState = 1;
                    }
                }
                catch(Exception e)
                {
                    System.out.println("intro scene = " + screenState + " Error = " + e);
                }
                break;

            case 1:
                // The splash images are dropped here, once the splash is over.
                logoImage = null;
                digitalLogo = null;
                try
                {
                    if(introImage == null)
                    {
                        introImage = Image.createImage("/intro/intro.png");
                    }
                    if(pressImage == null)
                    {
                        pressImage = Image.createImage("/intro/press.png");
                    }
                }
                catch(Exception e)
                {
                }
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, 176, 208);
                g.setColor(255, 0, 0);
                g.drawImage(introImage, 0, 0, 20);
                g.setColor(0, 0, 0);
                // Anchor 17 is TOP|HCENTER, so the press image is centred on x=88. It appears only
                // after introDelay has counted down from 10 to 0.
                if(introDelay > 0)
                introDelay--;
                if(introDelay <= 0)
                g.drawImage(pressImage, 88, 190, 17);
                break;

            case 2:
                // The title image is dropped once the main menu is reached; case 1 reloads it if
                // that state is ever entered again.
                introImage = null;
                switch(subScreen)
                {
                    default:
                        break;

                    case 0:
                        drawMenu(g, mainMenuItems, 88, 0, menuIndex);
                        break;

                    case 1:
                        g.drawImage(background, 0, 0, 20);

                        // Shows 7 lines per page, 20 pixels apart, centred on x=88 and starting
                        // near y=30. This call also sets pageSize, which the down key uses.
                        drawPagedList
                        (g, instructionLines, 7, 20, 88, 30, pageIndex);

                        g.setFont(GameScreen.boldFont);
                        g.setColor(0x54140E);
                        g.drawString("INSTRUCTIONS", 88, 15, 17);

                        g.setColor(0x390055);
                        g.fillRect(141, 184, 35, 20);
                        g.setColor(0xE4AEFF);
                        // Anchor 0x28 is BOTTOM|RIGHT, so "BACK" ends at the right edge of the
                        // soft-key box.
                        g.drawString("BACK", 173, 204, 0x28);
                        break;

                    case 2:
                        g.drawImage(background, 0, 0, 20);

                        drawPagedList(g, controlLines, 7, 20, 88, 30, pageIndex);

                        g.setFont(GameScreen.boldFont);
                        g.setColor(0x54140E);
                        g.drawString("CONTROLS", 88, 15, 17);

                        g.setColor(0x390055);
                        g.fillRect(141, 184, 35, 20);
                        g.setColor(0xE4AEFF);
                        g.drawString("BACK", 173, 204, 0x28);
                        break;

                    case 3:
                        g.setFont(GameScreen.plainFont);
                        g.setColor(0x54140E);
                        // Draws the locally stored scores, the same records that the fire key
                        // loads from the title screen.
                        HighScores.drawHighScores(g);
                        g.setFont(GameScreen.boldFont);
                        g.drawString("Name", 40, 40, 20);
                        g.drawString("Score", 90, 40, 20);
                        g.setColor(0x54140E);
                        g.drawString("TOP SCORE", 88, 15, 17);

                        g.setColor(0x390055);
                        g.fillRect(141, 184, 35, 20);
                        g.setColor(0xE4AEFF);
                        g.drawString("BACK", 173, 204, 0x28);
                        break;

                    case 4:
                        // Before a request, the explanatory text is paged. After the left soft
                        // key, the waiting text is shown, and once a result arrives the server
                        // list is drawn.
                        if(!scoreRequested && !scoreReceived)
                        {
                            drawPagedList(g, scoreLines, 7, 20, 88, 30, pageIndex);
                        }
                        if(scoreRequested && !scoreReceived)
                        {
                            g.setFont(GameScreen.plainFont);
                            g.setColor(0x54140E);
                            g.drawString("GETTING SCORE ...", 88, 104, 17);
                            // wait a few frames so the message is shown before the download starts
                            if(waitCounter < 5)
                            {
                                waitCounter++;
                            }
                            else
                            if(!scoreFetchStarted)
                            {
                                // The flag is set before the task is built, so the frames that
                                // follow cannot start a second download.
                                scoreFetchStarted = true;
                                scoreTask = new HighScores(this, 0);
                            }
                        }
                        if(scoreRequested && scoreReceived)
                        {
                            g.setFont(GameScreen.plainFont);
                            g.setColor(0x54140E);
                            HighScores.drawServerScores(g);
                            g.setFont(GameScreen.boldFont);
                            g.setColor(0x54140E);
                            g.drawString("NAME", 40, 30, 20);
                            g.drawString("SCORE", 90, 30, 20);
                        }
                        g.setFont(GameScreen.boldFont);
                        g.setColor(0x54140E);
                        // The CONTINUE/BACK labels are drawn only before a request, and BACK only
                        // after a result; while waiting, neither label is drawn.
                        if(!scoreRequested && !scoreReceived)
                        {
                            g.setColor(0x54140E);
                            g.drawString("HALL OF FAME", 88, 15, 17);

                            g.setColor(0x390055);
                            g.fillRect(0, 184, 59, 20);
                            g.setColor(0xE4AEFF);
                            // Anchor 36 is BOTTOM|LEFT, placing the label in the left soft-key
                            // box.
                            g.drawString("CONTINUE", 3, 204, 36);

                            g.setColor(0x390055);
                            g.fillRect(141, 184, 35, 20);
                            g.setColor(0xE4AEFF);
                            g.drawString("BACK", 173, 204, 0x28);
                        }
                        if(scoreRequested && scoreReceived)
                        {
                            g.setColor(0x390055);
                            g.fillRect(141, 184, 35, 20);
                            g.setColor(0xE4AEFF);
                            g.drawString("BACK", 173, 204, 0x28);
                        }
                        break;

                    case 5:
                        drawPagedList(g, aboutLines, 7, 20, 88, 30, pageIndex);

                        g.setFont(GameScreen.boldFont);
                        g.setColor(0x54140E);
                        g.drawString("ABOUT", 88, 15, 17);

                        g.setColor(0x390055);
                        g.fillRect(141, 184, 35, 20);
                        g.setColor(0xE4AEFF);
                        g.drawString("BACK", 173, 204, 0x28);
                        break;

                    case 6:
                        // Stops the menu track when the exit prompt opens. Left soft answers YES
                        // by setting GameScreen.screenState to 2, and right soft returns to the
                        // menu.
                        if(GameScreen.soundEnabled)
                        {
                            soundPlayer.stop();
                        }
                        g.setColor(0);
                        g.fillRect(0, 0, 176, 208);
                        g.setFont(GameScreen.boldFont);
                        g.drawImage(background, 0, 0, 20);
                        g.setColor(0x54140E);
                        g.drawString("DO YOU REALLY WANT", 88, 94, 17);
                        g.drawString("TO EXIT?", 88, 114, 17);

                        g.setColor(0x390055);
                        g.fillRect(0, 184, 35, 20);
                        g.setColor(0xE4AEFF);
                        g.drawString("YES", 3, 204, 36);

                        g.setColor(0x390055);
                        g.fillRect(151, 184, 35, 20);
                        g.setColor(0xE4AEFF);
                        g.drawString("NO", 173, 204, 0x28);

                        break;
                }
                break;

            case 3:
                switch(subScreen)
                {
                    default:
                        break;

                    case 0:
                        // Same menu layout as the main menu, but shifted 30 pixels down.
                        drawMenu(g, continueMenuItems, 88, 30, menuIndex);
                        break;

                    // Exit prompt reached from the continue menu. It repaints black but draws no
                    // background image.
                    case 6:
                        g.setColor(0);
                        g.fillRect(0, 0, 176, 208);
                        g.setFont(GameScreen.boldFont);
                        g.setColor(0x54140E);
                        g.drawString("DO YOU REALLY WANT", 88, 94, 17);
                        g.drawString("TO EXIT?", 88, 114, 17);

                        g.setColor(0x390055);
                        g.fillRect(0, 184, 35, 20);
                        g.setColor(0xE4AEFF);
                        g.drawString("YES", 3, 204, 36);

                        g.setColor(0x390055);
                        g.fillRect(151, 184, 35, 20);
                        g.setColor(0xE4AEFF);
                        g.drawString("NO", 173, 204, 0x28);
                        break;
                }
                break;

            case 4:
                if(gameOver)
                {
                    g.setColor(255, 0, 0);
                    g.setFont(GameScreen.boldFont);
                    g.drawString("Game Over", 88, 104, 17);
                }
                break;

            case 5:
                // The flag pairs choose one of three views: the prompt with YES/NO, the waiting
                // text, or the result with OK.
                if(!submitStarted && !submitDone)
                {
                    // 20 lines per page at 18-pixel spacing, so the whole prompt normally fits on
                    // a single page.
                    drawPagedList(g, submitLines, 20, 18, 88, 15, pageIndex);

                    g.setFont(GameScreen.boldFont);
                    g.setColor(0x390055);

                    g.setColor(0x390055);
                    g.fillRect(0, 184, 35, 20);
                    g.setColor(0xE4AEFF);
                    g.drawString("YES", 3, 204, 36);

                    g.setColor(0x390055);
                    g.fillRect(151, 184, 35, 20);
                    g.setColor(0xE4AEFF);
                    g.drawString("NO", 173, 204, 0x28);

                }
                else
                if(submitStarted && !submitDone)
                {
                    g.setFont(GameScreen.plainFont);
                    g.setColor(0x54140E);
                    g.drawString("SUBMITTING SCORE ...", 88, 104, 17);
                }
                else
                if(submitStarted && submitDone)
                {
                    g.setFont(GameScreen.plainFont);
                    g.setColor(0x54140E);
                    if(submitSuccess)
                    {
                        g.drawString("SCORE SUCCESSFULLY", 88, 104, 17);
                        g.drawString("SUBMITTED.", 88, 124, 17);
                    }
                    else
                    {
                        // On failure, "Try Again" is shown on the left soft key, which keyPressed
                        // turns into a retry using mode 3.
                        g.drawString("SCORE NOT SUBMITTED", 88, 104, 17);
                        g.setFont(GameScreen.boldFont);
                        g.setColor(0x390055);
                        g.fillRect(0, 184, 59, 20);
                        g.setColor(0xe4aeff);
                        g.drawString("Try Again", 3, 204, 36);
                    }
                    g.setFont(GameScreen.boldFont);

                    g.setColor(0x390055);
                    g.fillRect(141, 184, 35, 20);
                    g.setColor(0xe4aeff);
                    g.drawString("OK", 173, 204, 0x28);
                }
                break;
        }
    }

    /**
     * keyCode values are compared as given. Each direction accepts a negative code, a small
     * positive code and the digit key's character code ('2' is 50, '8' is 56, '4' is 52, '6' is
     * 54, '5' is 53).
     */
    public final void keyPressed(int keyCode)
    {
        switch(keyCode)
        {
            case -1:
            case 1:
            case 50:
                if(screenState == 2)
                {
                    // On paged screens, up goes back one page and stops at 0. Page 3 (the
                    // top-score page) has no paging.
                    if(subScreen == 1 || subScreen == 2 || subScreen == 4
                    || subScreen == 5)
                    {
                        if(pageIndex != 0)
                        {
                            pageIndex--;
                        }
                    }
                    else
                    if(subScreen == 0)
                    {
                        // The menu cursor wraps around, so up from item 0 lands on item 6 of the
                        // main menu.
                        if(menuIndex > 0)
                        {
                            menuIndex--;
                        }
                        else
                        {
                            menuIndex = mainMenuItems.length - 1;
                        }
                    }
                    else
                    if(subScreen == 32)
                    {
                        // In mode 32, up moves focus from 1 back to 0 and never goes below 0.
                        if(focusIndex == 1)
                        {
                            focusIndex--;
                        }
                    }
                }
                else
                if(screenState == 3)
                {
                    if(subScreen == 0)
                    {
                        if(menuIndex > 0)
                        {
                            menuIndex--;
                        }
                        else
                        {
                            menuIndex = continueMenuItems.length - 1;
                        }
                    }
                }
                break;

            case -6:
            case 6:
            case 56:
                if(screenState == 2)
                {
                    if(subScreen == 1)
                    {
                        // The last page index is (size-1)/pageSize. For example, 16 lines at 7 per
                        // page give (15)/7 = 2, so pages 0 to 2 can be reached.
                        if(pageIndex < (instructionLines.size() - 1) / pageSize)
                        pageIndex++;
                    }
                    else if(subScreen == 2)
                    {
                        if(pageIndex < (controlLines.size() - 1) / pageSize)
                        pageIndex++;
                    }
                    else
                    if(subScreen == 0)
                    {
                        // Down wraps from the last item to item 0.
                        if(menuIndex < mainMenuItems.length - 1)
                        menuIndex++;
                        else
                        menuIndex = 0;
                    }
                    else if(subScreen == 4)
                    {
                        if(pageIndex < (scoreLines.size() - 1) / pageSize)
                        pageIndex++;
                    }
                    else
                    if(subScreen == 5)
                    {
                        if(pageIndex < (aboutLines.size() - 1) / pageSize)
                        pageIndex++;
                    }
                    else
                    if(subScreen == 32)
                    {
                        if(focusIndex == 0)
                        {
                            focusIndex++;
                            // Leaving here just exits the switch, the same as the break at its
                            // end.
                            break;
                        }
                    }
                }
                else
                if(screenState == 3)
                {
                    if(subScreen == 0)
                    {
                        if(menuIndex < continueMenuItems.length - 1)
                        menuIndex++;
                        else
                        menuIndex = 0;
                    }
                }
                break;

            case -2:
            case 2:
            case 52:
                if(screenState == 2)
                {
                    if(subScreen == 32)
                    {
                        if(focusIndex == 0)
                        {
                            // Left lowers the volume by 10 and turns sound on first. If the volume
                            // reaches 0, the player is stopped and sound is turned off, so at 0
                            // each further press keeps it off.
                            if(!GameScreen.soundEnabled)
                            {
                                GameScreen.soundEnabled = true;
                            }
                            if(soundVolume > 0)
                                soundVolume -= 10;
                            if(soundVolume <= 0)
                            {
                                soundPlayer.stop();
                                GameScreen.soundEnabled = false;
                            }
                            // The player's enabled flag is copied from GameScreen.soundEnabled
                            // before applySettings, so the settings take effect with the new
                            // on/off state.
                            soundPlayer.enabled = GameScreen.soundEnabled;
                            soundPlayer.applySettings();
                        }
                    }
                }
                break;

            case -5:
            case 5:
            case 54:
                if(screenState == 2)
                {
                    if(subScreen == 32)
                    {
                        if(focusIndex == 0)
                        {
                            // Right raises the volume by 10, up to 100, and always leaves sound
                            // on. From 0, one press gives volume 10 with sound enabled.
                            if(!GameScreen.soundEnabled)
                            {
                                GameScreen.soundEnabled = true;
                            }
                            if(soundVolume < 100)
                                soundVolume += 10;
                            soundPlayer.enabled = GameScreen.soundEnabled;
                            soundPlayer.applySettings();
                        }
                    }
                }
                break;

            case -22: // right soft key
            case 22:
                if(screenState == 2)
                {
                    // Leaving the Hall of Fame closes any open download connection and stream and
                    // drops the task; close failures are ignored.
                    if(subScreen == 4 && scoreTask != null)
                    {
                        try
                        {
                            if(scoreTask.connection != null)
                            {
                                scoreTask.connection.close();
                                scoreTask.connection = null;
                            }
                            if(scoreTask.stream != null)
                            {
                                scoreTask.stream.close();
                                scoreTask.stream = null;
                            }
                            scoreTask = null;
                        }
                        catch(Exception e)
                        {
                        }
                    }
                    // A pending download (requested but not received) keeps the page on Hall of
                    // Fame, and the flag resets below bring back its explanatory text. Any other
                    // page, including the exit prompt's NO, returns to the main menu at page 0.
                    if(!scoreRequested || scoreReceived)
                    {
                        focusIndex = 0;
                        subScreen = 0;
                        pageIndex = 0;
                    }
                    waitCounter = 0;
                    scoreReceived = false;
                    scoreFetchStarted = false;
                    scoreRequested = false;
                    break;
                }
                // Right soft ("NO") on the untouched submit prompt creates a HighScores task in
                // mode 2.
                if(screenState == 5 && !submitStarted && !submitDone && !submitSuccess)
                {
                    scoreTask = new HighScores(this, 2);
                    break;
                }
                // OK after any finished submission clears the submit flags and returns to the main
                // menu with its cursor on the first item. It also sets GameScreen.phase to 2, so
                // drawMenu labels that item PLAY AGAIN, and sets GameScreen.screenState to 0.
                if(screenState == 5 && submitStarted && submitDone)
                {
                    submitStarted = false;
                    submitDone = false;
                    submitSuccess = false;
                    screenState = 2;
                    subScreen = 0;
                    menuIndex = 0;
                    GameScreen.phase = 2;
                    GameScreen.screenState = 0;
                }
                break;

            case -21: // left soft key
            case 21:
                if(screenState == 2)
                {
                    if(subScreen == 4)
                    {
                        // The first press only sets the flag; paint then shows the waiting text
                        // and starts the download after 5 frames. Later presses change nothing.
                        if(!scoreRequested)
                        {
                            scoreRequested = true;
                            break;
                        }

                        break;
                    }
                    if(subScreen == 6)
                    {
                        // YES on the exit prompt hands the choice over by setting
                        // GameScreen.screenState to 2.
                        GameScreen.screenState = 2;
                        break;
                    }
                }
                else
                if(screenState == 3)
                {
                    if(subScreen == 6)
                    {
                        GameScreen.screenState = 2;
                        break;
                    }
                }
                else
                if(screenState == 5)
                    if((!submitStarted && !submitDone) || (submitStarted && submitDone && !submitSuccess))
                    {
                        // Starts a submission with HighScores mode 1, which asks for the name, or
                        // retries a failed one with mode 3, which sends the same name again.
                        submitStarted = true;
                        scoreTask = new HighScores(this, submitDone ? 3 : 1);
                        break;
                    }
                break;
            case -20:
            case 20:
            case 53:
                // Every fire press wraps all texts again; the saved records are loaded once, when the
                // title screen opens the main menu. '^' forces a line break.
                instructionLines = wrapText("During ancient times, mighty kings pitted their wits against rival monarchs in this game of luck and skill in a bid to conquer them without bloodshed! The one who captured the most provinces was declared the victor! You are the Ruler of Zartak, and you have set out to conquer all and build a mighty empire!", 120);
                controlLines = wrapText("The red line indicates the last turn played in the game. ^2 / UP to move Up ^4 / LEFT to move Left ^6 / RIGHT to move Right ^8 / DOWN to move Down ^5 / Fire to select ^* Cancel selection", 120);
                scoreLines = wrapText("List of top 10 players and their score. Downloading data may ^take some time. This functionality is available only with compatible handsets and operator networks.", 120);
                aboutLines = wrapText("^Clash of Empires ^^\u00a9 2007 Sample Studio- ^Digital & Mobile ^Entertainment ^^All rights reserved. ^www.samplestudio.example", 120);
                submitLines = wrapText("Wanna compete with other gamers? ^Submit your score now ... ^(Note: This function is available  only with compatible handsets & operator networks.)", 130);
                // The saved records are loaded before the main menu is first shown.
                if(screenState == 1)
                {
                    HighScores.loadRecords();
                    screenState = 2;
                    soundPlayer.enabled = GameScreen.soundEnabled;
                } else
                if(screenState == 2)
                {
                    // Starting from the first item while phase is 0 or 2 begins a new run: it
                    // clears the submit flags, the level-select and asset flags and the total
                    // score.
                    if((GameScreen.phase == 0 || (GameScreen.phase)==2) && subScreen == 0 && menuIndex == 0)
                    {
                        System.out.println("Start2play");
                        submitStarted = false;
                        submitDone = false;
                        submitSuccess = false;
                        BoxGameScreen.showLevelSelect = false;
                        BoxGameScreen.assetsLoaded = false;
                        GameScreen.paused = false;
                        BoxGameScreen.totalScore = 0;
                    }

                    if(subScreen == 0 && menuIndex != 0)
                    {
                        System.out.println("No continue");
                    }

                    if(GameScreen.phase == 1 && subScreen == 0 && menuIndex == 0)
                    {
                        System.out.println("Continue2play");
                    }

                    // Pages take the cursor's number, so firing on item 3 opens the top-score
                    // page. Firing again on an open page leaves it open, because menuIndex still
                    // holds that page's number. Only item 0 hands control to the game, through
                    // GameScreen.screenState 1.
                    subScreen = menuIndex;
                    GameScreen.paused = false;
                    if(subScreen == 0)
                    GameScreen.screenState = 1;
                } else
                if(screenState == 3)
                {
                    // In the continue menu, item 0 resumes the game, item 1 starts over with level
                    // select and gameOver set, and item 2 goes back to the main menu.
                    subScreen = menuIndex;
                    if(subScreen == 0)
                    {
                        System.out.println("scn2...continue");
                        GameScreen.paused = false;
                        GameScreen.screenState = 1;
                    } else
                    if(subScreen == 1)
                    {
                        System.out.println("scn2...newgame");
                        gameOver = true;
                        BoxGameScreen.totalScore = 0;
                        BoxGameScreen.showLevelSelect = true;
                        GameScreen.paused = false;
                        GameScreen.screenState = 1;
                    } else
                    if(subScreen == 2)
                    {
                        System.out.println("scn2...mainmenu");
                        menuIndex = 0;
                        subScreen = 0;
                        screenState = 2;
                    }
                }
                break;

            case -8:
                // This code is ignored without touching any state.
                return;

            default:
                break;
        }
    }

    /**
     * Draws a vertical menu with an animated arrow beside the selected item. It is static and
     * works only from the shared statics and its parameters.
     */
    static final void drawMenu(Graphics g, String menuItems[], int x, int y, int selectedIndex)
    {
        tickCounter++;

        // This writes into the array that was passed in, so whichever menu is drawn gets its entry
        // 0 replaced. A phase outside 0 to 2 leaves the label as it was.
        if(GameScreen.phase == 0)
        {
            menuItems[0] = "START";
        }
        else if(GameScreen.phase == 1)
        {
            menuItems[0] = "CONTINUE";
        }
        else if(GameScreen.phase == 2)
        {
            menuItems[0] = "PLAY AGAIN";
        }

        for(int menuIndex = 0; menuIndex < menuItems.length; menuIndex++)
        {
            if(menuIndex == selectedIndex)
            {
                g.setColor(0x54140E);
                g.setFont(GameScreen.boldFont);
                // toggle between the two arrow frames every second tick
                if(arrowFrame == 1)
                {
                    arrowBlink = false;
                }
                if(arrowFrame == 0)
                {
                    arrowBlink = true;
                }
                if(arrowBlink && tickCounter % 2 == 0)
                {
                    arrowFrame++;
                }
                if(!arrowBlink && tickCounter % 2 == 0)
                {
                    arrowFrame--;
                }
                try
                {
                    if(arrowImages[0] == null)
                    {
                        arrowImages[0] = Image.createImage("/intro/arrow6.png");
                    }
                    if(arrowImages[1] == null)
                    {
                        arrowImages[1] = Image.createImage("/intro/arrow7.png");
                    }
                    if(arrowCursor == null)
                    {
                        arrowCursor = Image.createImage("/intro/arrow1.png");
                    }
                }
                catch(Exception ex)
                {
                }
                if(screenState == 2)
                {
                    // Rows are 19 pixels apart: y + 20i - i + 38. On the main menu (y=0), item 0
                    // sits at 38 and item 3 at 95. The arrow is centred on x-60 = 28.
                    g.drawImage(arrowImages[arrowFrame], x - 60, (y + menuIndex * 20) - menuIndex + 38, 17);
                }
                else if(screenState == 3)
                {
                    g.drawImage(arrowImages[arrowFrame], x - 60, (y + menuIndex * 20) - menuIndex + 38, 17);
                }
                else
                if(screenState == 2)
                {
                    g.drawImage(arrowImages[arrowFrame], x - 60, (y + menuIndex * 20) - menuIndex + 38, 17);
                }
            }
            else
            {
                g.setColor(0x54140E);
                g.setFont(GameScreen.boldFont);
            }
            // Labels are drawn only in states 2 and 3, left-aligned at x-39 = 49, on the same rows
            // as the arrow.
            if(screenState == 2)
            {
                if(menuIndex != selectedIndex)
                {
                    g.drawString(menuItems[menuIndex], x - 4 - 35, (y + menuIndex * 20) - menuIndex + 38, 20);
                }
                else
                {
                    g.drawString(menuItems[menuIndex], x - 4 - 35, (y + menuIndex * 20) - menuIndex + 38, 20);
                }
            }
            else if(screenState == 3)
            {
                if(menuIndex != selectedIndex)
                {
                    g.drawString(menuItems[menuIndex], x - 4 - 35, (y + menuIndex * 20) - menuIndex + 38, 20);
                }
                else
                {
                    g.drawString(menuItems[menuIndex], x - 4 - 35, (y + menuIndex * 20) - menuIndex + 38, 20);
                }
            }
        }
    }


    /**
     * Draws one page of a line vector and the scroll arrows for it. As a side effect it stores
     * linesPerPage in pageSize, which keyPressed uses to limit paging.
     */
    public final void drawPagedList(Graphics graphics, Vector vector, int linesPerPage, int lineSpacing, int x,
                                   int y, int page) {
        int lastPage = (vector.size() - 1) / linesPerPage;
        int firstLine = page * linesPerPage;
        pageSize = linesPerPage;
        listYOffset = y;
        graphics.setColor(0x54140E);
        graphics.setFont(GameScreen.plainFont);
        if (firstLine + linesPerPage < vector.size()) {
            for (int line = firstLine; line < firstLine + linesPerPage; line++) {
                // Each line is centred on x+4, 4 pixels below the running offset, which then grows
                // by lineSpacing.
                graphics.drawString(vector.elementAt(line).toString(), x + 4, listYOffset + 4, 17);
                listYOffset += lineSpacing;
            }

        }
        else {
            for (int line = firstLine; line < vector.size(); line++) {
                graphics.drawString(vector.elementAt(line).toString(), x + 4, listYOffset + 4, 17);
                listYOffset += lineSpacing;
            }

        }
        try {
            // The scroll arrow images are loaded into GameScreen's statics on first use and shared
            // from then on.
            if (GameScreen.scrollUpImage == null)
                GameScreen.scrollUpImage = Image.createImage("/intro/au.png");
            if (GameScreen.scrollDownImage == null)
                GameScreen.scrollDownImage = Image.createImage("/intro/ad.png");
        }
        catch (Exception exception) {
        }
        // scroll arrows when there is more than one page
        if (lastPage != 0) {
            // The down arrow shows when a later page exists, and the up arrow when an earlier page
            // exists. A middle page shows both.
            if (page >= 0 && page < lastPage)
                graphics.drawImage(GameScreen.scrollDownImage, 88, 189, 17);
            if (page > 0 && page <= lastPage) {
                graphics.drawImage(GameScreen.scrollUpImage, 88, 181, 17);
            }
        }
    }

    // splits text into lines narrower than maxWidth; '^' forces a line break
    public final Vector wrapText(String text, int maxWidth) {
        // Characters collect in word until a space, which is kept as part of the word. Each
        // finished word joins line if the text would stay under maxWidth-10 pixels of plainFont;
        // otherwise line is emitted and the word starts the next line. With maxWidth 120 the limit
        // is 110 pixels, and emitted lines keep their trailing spaces.
        Vector vector = new Vector(0);
        int length = text.length();
        int pos = 0;
        StringBuffer line = new StringBuffer();
        StringBuffer word = new StringBuffer();
        while (pos < length) {
            char ch = text.charAt(pos);
            pos++;
            // '^' emits the current line without the pending word, so "^^" yields an empty line,
            // which the about text uses for spacing.
            if (ch == '^') {
                vector.addElement(line.toString());
                line.delete(0, line.length());
            }
            else if (ch == ' ') {
                word.append(ch);
                if (GameScreen.plainFont.stringWidth(line.toString() + word.toString()) < maxWidth - 10) {
                    line.append(word);
                    word.delete(0, word.length());
                }
                else {
                    vector.addElement(line.toString());
                    line.delete(0, line.length());
                    line.append(word);
                    word.delete(0, word.length());
                }
            }
            else {
                word.append(ch);
            }
        }
        // The last word has no closing space, so it is handled here. It is appended if it fits;
        // otherwise the line and the word are emitted as two separate entries.
        if (GameScreen.plainFont.stringWidth(line.toString() + word.toString()) < maxWidth - 10) {
            if(word.charAt(0)=='^')
                word.deleteCharAt(0);
            line.append(word);
            vector.addElement(line.toString());
        }
        else {
            if(word.charAt(0)=='^')
                word.deleteCharAt(0);
            vector.addElement(line.toString());
            vector.addElement(word.toString());
        }
        return vector;
    }

}
