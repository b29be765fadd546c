package unnamed;

import Midlet.ApplicationMidlet;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;

/**
 * Contains all of the game logic
 */
public final class GameScreen extends Canvas {

    // Stores a reference to the midlet
    ApplicationMidlet midlet;

    // Stores a reference to the score
    public Score score;

    // The possible game states
    private static int AD_STATE = 1;
    public static int MENU_STATE = 2;
    /**
     * State 0 is normal play, where the arrows, soft keys and touch zones drive the player.
     * AD_STATE routes input to the advert overlay, and MENU_STATE routes it to the options
     * menu.
     */
    public static int gameState = 0;

    // Stores the height of the black area
    private int preArrowSize;

    // Margin around text used for vertically and horizontally centring (in pixels)
    private int textMargin = 5;

    // Stores the currently selected menu item
    private int selectedItem = 1;

    // Sets the index of the default menu item
    private int defaultItem = 1;

    // Sets the period for the timer
    public int timerPeriod = 80;

    // Stores a reference to the font, for drawing text
    private BitmapFont font;

    // Sets the available menu items
    private int minItem;
    /**
     * With arrowEnabled set to {true, false}, the cursor runs from 0 to 1. Item 0 opens the store,
     * and item 1 is the default unpaused position.
     */
    private int maxItem;

    // An array of flags to indicate which arrows are currently enabled
    public static boolean arrowEnabled[] = {true, false};

    // Stores a reference to the timer
    private Timer timer;

    // Stores the amount that the screen has scrolled left
    public int scrollX = 0;

    // Stores the y of the map row that paint is drawing
    private int rowY = 0;

    // Counter for Type A Sprite loop
    private int aIndex = 0;

    // Counter for Type B Sprite loop
    private int bIndex = 0;

    // Stores the tile position of the x-coord of the screen
    public int tileX = 0;

    // Stores the width and height of the screen
    public int screenWidth;
    public int screenHeight;

    // Stores the number of sprites in the level which need an AI controlling them
    // Also serves as an array index so that all of the sprites don't try to draw simultaneously
    private int totalASprites = 5;
    /**
     * paint overwrites both counts with the number of enemy cells it has seen, up to the arrays'
     * size.
     */
    private int totalBSprites = 5;

    // Shows whether or not the level is ready to be started
    public boolean levelStarting = true;

    // Set whether or not the level has been reset
    public boolean resetRequested = false;

    // Stores whether or not the arrow controls are active
    public boolean actionEnabled = false;

    // Flags to store whether arrows are shown and the game should be paused due to wrong
    // orientation
    private boolean wrongOrientation = false;

    // Has the game finished
    public boolean gameOver = false;

    // Has the action button been pressed
    public boolean actionPressed = false;

    // Shows whether the game is currently paused
    public static boolean paused = false;

    // Shows whether or not the music should be playing
    private static boolean musicOn;

    /**
     * The default sprites for tiles
     */
    public Sprite tileSprite;

    /**
     * Stores the enemy sprites (which are our own class, which is basically a sprite but
     * with a few extra functions - their all stored in an array, meaning there's a lot
     * of enemies on the screen at once)
     */
    private EnemySprite typeASprites[];
    /**
     * Both arrays have ten slots, and the constructor fills them all.
     */
    private EnemySprite typeBSprites[];

    /**
     * The various sprites for different game states
     */
    private Sprite pauseSprite;
    private Sprite readySprite;
    private Sprite nextLevelSprite;
    private Sprite gameOverSprite;
    private Sprite volumeSprite;

    /**
     * Stores a reference of the class that stores level information
     */
    public LevelSet levels;

    /**
     * The coin, drawn at the coins' map cells and beside the coin count at the top
     */
    private CoinSprite coin;

    /**
     * The player sprite (uses our own class which includes all the player logic)
     */
    public Player player;

    /**
     * Generates and stores the scrolling background
     */
    public Background background;

    // Stores a reference to the advert class
    private FullScreenAd overlay;

    // Stores a reference to the options menu
    private ResultScreen menu;

    /**
     * Music Class - Handles playing, stopping and resuming the music
     */
    private SoundPlayer music;

    /**
     * An array which stores the contents of levels.
     */
    private int levelMap[][];

    /**
     * This gets called when the canvas is created or resized. And it forces the canvas
     * to re-paint after the system registers that orientation has changed
     */
    public final void sizeChanged(int w, int h) {

        // Check the orientation again
        checkOrientation(Config.refWidth);

        // Reload the sprites for the new size
        loadSprites();

        // Force the canvas to fix repaint itself (if necessary)
        repaint();
    }

    /**
     * Sets up the screen
     *
     * @param imp The ApplicationMidlet that called this class
     */
    public GameScreen(ApplicationMidlet imp) {

        // Prevent the gamescreen from strentching
        setFullScreenMode(true);

        // Store a reference of the midlet
        midlet = imp;

        // Create the coin
        coin = new CoinSprite(this);

        // Initiate the background
        background = new Background(this);

        // Create the font class (and load all the images)
        font = new BitmapFont();

        // Create the Type A (Rolling) Sprite array - our custom class
        typeASprites = new EnemySprite[10];

        // Create the Type B (Wriggling) Sprite array - our custom class
        typeBSprites = new EnemySprite[10];

        // Create the player sprite class (and load the images)
        player = new Player(this);

        // Create the score class
        score = new Score(this);

        // Create the ad class
        overlay = new FullScreenAd(midlet);

        // Create the menu class
        menu = new ResultScreen(this);

        // Initiate all of the sprites
        for (int i = 0; i < typeASprites.length; i++) {

            // Create the new sprite
            typeASprites[i] = new EnemySprite(this);

            // Create the new sprite
            typeBSprites[i] = new EnemySprite(this);
        }

        // Initiate the level class
        levels = new LevelSet();

        // Initiate the music class
        music = new SoundPlayer();

        // Check the orientation
        checkOrientation(Config.refWidth);

        // Find out how big the black bar should be (doesn't really have to be exact)
        if (screenHeight <= 240) {

            // Small screen
            preArrowSize = 35;

        } else {

            // Larger screen
            preArrowSize = 50;
        }

        // Share the size of the touch zone
        MainCanvas.touchZone = preArrowSize;

        // Reset the scrolling
        scrollX = 0;
        // rowY is the pixel row used while paint walks the map, and it has to start at 0 before
        // the first paint.
        rowY = 0;

        // Reset the levels
        levels.currentLevel = 0;

        // Start the background
        background.initSize();

        // Start the music
        music.loadSounds();
        
        // Allow music
        musicOn = true;

        // Load the sprites for the current size
        loadSprites();

        // Now set what the default selection for the cursor should be
        minItem = (arrowEnabled[0]) ? 0 : 1;

        // Set the maximum number of options (if there is a second arrow then there is
        // an extra option)
        maxItem = (arrowEnabled[1]) ? defaultItem + 1 : defaultItem;
    }

    /**
     * Checks to see if the orientation is correct
     */
    private void checkOrientation(int ref) {
        
        // Find the width of the screen
        screenWidth = getWidth();
        // Orientation counts as correct only when the width exactly equals Config.refWidth. Any
        // other width sets wrongOrientation and pauses the game until a size change says
        // otherwise.
        screenHeight = getHeight();

        // Check to see if the orientation it equal to the required orientation
        if (ref == screenWidth) {

            // It's all fine
            wrongOrientation = false;
            // Pause follows orientation directly, so a correct size change also clears a user
            // pause.
            paused= false;

        } else {

            // Wrong orientation
            wrongOrientation = true;
            paused = true;
        }
    }

    /**
     * This resets the screen when the level is restarted
     */
    public final void resetLevel() {

        // Reset the background
        background.offsetX = 0;
        // Putting the offsets back to 0 lines the two background halves up with the screen's left
        // edge again.
        background.offsetY = 0;
        // These are static, so they are shared with every Background user, not just this screen's
        // instance.
        Background.stopped = true;
        Background.levelDone = false;

        // Make sure the level starts
        gameState = 0;
        gameOver = false;
        actionEnabled = false;

        // Reset request has been accepted
        resetRequested = false;

        // Reset all of the sprites
        for (int i = 0; i < typeASprites.length; i++) {

            // Reset the sprites
            typeASprites[i].reset();
            // Resetting puts each enemy back to its start before the level map is reloaded.
            typeBSprites[i].reset();
        }

        // Reset the player
        player.idle();

        // Reset the level startin flag
        levelStarting = true;

        // Stop the screen from scrolling
        scrollX = 0;
        rowY = 0;

        // Take the player back to the first level
        levels.currentLevel = 0;

        // Now load the map for the first level
        copyLevelMap(LevelOne.levelMap);

        // Reset the score
        Score.reset();

        // Now play the music
        if (musicOn) {
            // The music restarts only if the player has not switched it off.
            music.play();
        }
    }

    /**
     * Loads the sprites from file, scaled to the current screen size
     */
    private void loadSprites() {

        // An IOException is swallowed here. Any sprite not reached keeps its earlier value, or
        // stays null on the first load.
        try {
            // Create the pause screen
            Image pauseImage = ImageScaler.scale(Image.createImage("/res/game/pause.png"), (int) (0.75 * screenWidth), screenWidth / 2);
            // The image is scaled to 75% of the width by half the width, for example 180x120 on a
            // 240-pixel screen. It is a single frame.
            pauseSprite = new Sprite(pauseImage, pauseImage.getWidth(), pauseImage.getHeight());

            // Create the ready screen
            Image readyImage = ImageScaler.scale(Image.createImage("/res/game/ready.png"), (int) (0.75 * screenWidth), screenWidth / 2);
            readySprite = new Sprite(readyImage, readyImage.getWidth(), readyImage.getHeight());

            // Create the newlevel screen (two frames side by side)
            Image nextLevelImage = ImageScaler.scale(Image.createImage("/res/game/next_level.png"), (int) (1.5 * screenWidth), screenWidth / 2);
            // The image is scaled to 1.5 screen widths and holds two frames side by side, so each
            // frame is 0.75 of the width. For example, 360 / 2 = 180 pixels on a 240-pixel screen,
            // the same width as the pause and ready images.
            nextLevelSprite = new Sprite(nextLevelImage, nextLevelImage.getWidth() / 2, nextLevelImage.getHeight());

            // Create the volume sprite
            Image volumeImage = ImageScaler.scale(Image.createImage("/res/game/volume.png"), ImageScaler.backIcon.getWidth() * 2, ImageScaler.backIcon.getHeight());
            // The image holds two frames, on and off, each the size of the corner icon. paint
            // picks the frame from musicOn.
            volumeSprite = new Sprite(volumeImage, volumeImage.getWidth() / 2, volumeImage.getHeight());

            // Create the game over screen (two frames side by side)
            Image gameOverImage = ImageScaler.scale(Image.createImage("/res/game/gameover.png"), (int) (1.5 * screenWidth), screenWidth / 2);
            gameOverSprite = new Sprite(gameOverImage, gameOverImage.getWidth() / 2, gameOverImage.getHeight());

            // Find the size of the (square) tiles
            int tileSize = screenHeight / levels.rowCounts[0];

            // Load the level sprites (only once)
            if (LevelSet.levelSprite == null) {
                // The tile sheet is built only once and shared through LevelSet. A later size
                // change keeps the tile size from the first load, while the other sprites are
                // rescaled. The tile size is screen height over the first level's row count, for
                // example 320 / 10 = 32 pixels.
                LevelSet.levelSprite = new Sprite(levels.createTileImage(tileSize, tileSize), tileSize, tileSize);
            }
            tileSprite = LevelSet.levelSprite;

            // Load the coin sprite sheet
            coin.loadImage(tileSize, tileSize);

            // Load the background if necessary
            background.loadBackground();

            // Load the player sprite
            player.loadImages(tileSize, tileSize);

            // Load the enemy sprites
            for (int i = 0; i < typeASprites.length; i++) {

                // Load the sprite
                typeASprites[i].loadImage(tileSize, tileSize);
                typeBSprites[i].loadImage(tileSize, tileSize);
            }

            // Load the advert images
            overlay.loadImages(screenWidth, screenHeight);

        } catch (IOException e) {

            // File has not loaded, this should never error hense why this is blank
        }
    }

    /**
     * Loads a level map into an array for quick access when drawing the current
     * screen
     *
     * @param map The specific level map to load
     */
    private void copyLevelMap(int map[][]) {
        // The copy is shaped [rowCount][columnCount] for the current level. The source map must be
        // at least that large in both dimensions.
        levelMap = new int[levels.rowCounts[levels.currentLevel]][levels.columnCounts[levels.currentLevel]];

        // Extract the map information
        for (int column = 0; column < levels.columnCounts[levels.currentLevel]; column++) {

            // Now loop through the rows
            for (int row = 0; row < levels.rowCounts[levels.currentLevel]; row++) {

                // Copy the reference
                levelMap[row][column] = map[row][column];
            }
        }
    }

    /**
     * Paint event and draw event handler
     *
     * @param g The graphics object to draw to
     */
    protected final void paint(Graphics g) {

        // Clear the entire background with white
        g.setColor(255, 255, 255);
        // The whole screen is cleared first, so nothing from the last frame shows through in the
        // wrong-orientation view.
        g.fillRect(0, 0, screenWidth, screenHeight);

        // Check to see if the orientation is correct
        if (!wrongOrientation) {

            // Draw the scrolling background (two sprites side by side)
            background.leftSprite.setFrame(0);
            // The frame and transform are set every paint because both background sprites may have
            // been changed elsewhere.
            background.leftSprite.setTransform(Sprite.TRANS_NONE);
            background.leftSprite.setPosition(background.offsetX, 0);
            // The two halves sit edge to edge, starting at offsetX, so scrolling the offset slides
            // both halves together.
            background.leftSprite.paint(g);
            background.rightSprite.setFrame(0);
            background.rightSprite.setTransform(Sprite.TRANS_NONE);
            background.rightSprite.setPosition(background.offsetX + background.leftSprite.getWidth(), 0);
            background.rightSprite.paint(g);

            // Stores the current map coordinates
            int mapX;

            // Now get the start x position scoll
            mapX = scrollX / tileSprite.getWidth();

            // Now check to see if there's a possibility we're not drawing from the start
            if (mapX < 0) {

                // Force the screen to be always positive
                mapX = -mapX;
            }

            // Find tilewidth
            tileX = scrollX % tileSprite.getWidth();

            // The last column that needs to be laid out
            int maxColumns = mapX + screenWidth / tileSprite.getWidth() + 3;

            // Count the enemy tiles on screen
            int totalCaseAs = 0;
            int totalCaseBs = 0;

            // Loop around every other tile on the x plane
            for (int column = mapX; column < maxColumns; column++) {

                // We want to move down through the columns
                for (int row = 0; row < levels.rowCounts[levels.currentLevel]; row++) {

                    // Check to see if it's got a Type A Sprite in it
                    if (levelMap[row][column] == 12) {

                        // Add on another a sprite
                        totalCaseAs++;
                    }

                    // Check to see if it's got a Type B Sprite in it
                    if (levelMap[row][column] == 13) {

                        // Add on another b sprite
                        totalCaseBs++;
                    }

                    // Set the total number of sprites
                    totalASprites = Math.min(totalCaseAs, typeASprites.length);
                    // These are running counts and are reassigned on every cell. They limit the
                    // enemy indices below; past the arrays' size, enemies share a sprite.
                    totalBSprites = Math.min(totalCaseBs, typeBSprites.length);

                    // Draw the right sprite type (Empty)
                    if (levelMap[row][column] == 0) {
                        // Do nothing
                    } else if (levelMap[row][column] == 1) {
                        // Map codes: 0 is empty, 4 and 18 place the player, 12 and 13 place the
                        // two enemy kinds, and 17 draws a coin. Every other listed code is
                        // drawn as a tile whose frame number equals the code.
                        drawTile(g, column, row, levelMap);
                    } else if (levelMap[row][column] == 2) {
                        drawTile(g, column, row, levelMap);
                    } else if (levelMap[row][column] == 3) {
                        drawTile(g, column, row, levelMap);
                    } else if (levelMap[row][column] == 4) {
                        drawPlayer(g, column, row, levelMap);
                    } else if (levelMap[row][column] == 5) {
                        drawTile(g, column, row, levelMap);
                    } else if (levelMap[row][column] == 6) {
                        drawTile(g, column, row, levelMap);
                    } else if (levelMap[row][column] == 7) {
                        drawTile(g, column, row, levelMap);
                    } else if (levelMap[row][column] == 8) {
                        drawTile(g, column, row, levelMap);
                    } else if (levelMap[row][column] == 9) {
                        drawTile(g, column, row, levelMap);
                    } else if (levelMap[row][column] == 10) {
                        drawTile(g, column, row, levelMap);
                    } else if (levelMap[row][column] == 11) {
                        drawTile(g, column, row, levelMap);
                    } else if (levelMap[row][column] == 12) {
                        // Make sure we don't get an error if the number of sprites have
                        // been decremented due to the scrolling
                        if (aIndex >= totalASprites) {

                            // Reset the index
                            aIndex = 0;
                        }

                        // Make sure we don't get an error
                        if (aIndex < totalASprites) {

                            // Prepare the Type A Sprite
                            typeASprites[aIndex].moving = true;
                            typeASprites[aIndex].column = column;
                            typeASprites[aIndex].row = row;
                            typeASprites[aIndex].grid = levelMap;

                            // Draw the tile
                            typeASprites[aIndex].getSprite().setPosition(tileX - typeASprites[aIndex].offsetX, rowY);
                            // The enemy's own offsetX is subtracted from the tile's screen x, so
                            // the sprite can move within its cell while its map cell stays the
                            // same.
                            typeASprites[aIndex].getSprite().paint(g);

                            // Add on to the next Type A Sprite to draw
                            aIndex++;
                        }


                    } else if (levelMap[row][column] == 13) {
                        // Make sure we don't get an error if the number of sprites have
                        // been decremented due to the scrolling
                        if (bIndex >= totalBSprites) {

                            // Reset the index
                            bIndex = 0;
                        }

                        // Make sure we don't get an error
                        if (bIndex < totalBSprites) {

                            // Prepare the enemy for drawing
                            typeBSprites[bIndex].moving = true;
                            typeBSprites[bIndex].column = column;
                            typeBSprites[bIndex].row = row;
                            typeBSprites[bIndex].grid = levelMap;

                            // Draw the sprite
                            typeBSprites[bIndex].getSprite().setPosition(tileX - typeBSprites[bIndex].offsetX, rowY);
                            typeBSprites[bIndex].getSprite().paint(g);

                            // Add on to the next Type B Sprite to draw
                            bIndex++;
                        }

                    } else if (levelMap[row][column] == 14) {
                        drawTile(g, column, row, levelMap);
                    } else if (levelMap[row][column] == 15) {
                        drawTile(g, column, row, levelMap);
                    } else if (levelMap[row][column] == 16) {
                        drawTile(g, column, row, levelMap);
                    } else if (levelMap[row][column] == 17) {
                        drawCoin(g, tileX, rowY);
                    } else if (levelMap[row][column] == 18) {
                        drawPlayer(g, column, row, levelMap);
                    } else if (levelMap[row][column] == 19) {
                        drawTile(g, column, row, levelMap);
                    } else if (levelMap[row][column] == 20) {
                        drawTile(g, column, row, levelMap);
                    } else if (levelMap[row][column] == 21) {
                        drawTile(g, column, row, levelMap);
                    } else if (levelMap[row][column] == 22) {
                        drawTile(g, column, row, levelMap);
                    } else if (levelMap[row][column] == 23) {
                        drawTile(g, column, row, levelMap);
                    } else if (levelMap[row][column] == 24) {
                        drawTile(g, column, row, levelMap);
                    } else if (levelMap[row][column] == 25) {
                        drawTile(g, column, row, levelMap);
                    } else if (levelMap[row][column] == 26) {
                        drawTile(g, column, row, levelMap);
                    } else if (levelMap[row][column] == 27) {
                        drawTile(g, column, row, levelMap);
                    }

                    // Increase rowY addressing position
                    rowY = rowY + tileSprite.getHeight();
                }

                // Reset the y position
                rowY = 0;

                // Increase mapX addressing position
                tileX = tileX + tileSprite.getWidth();
            }

            // Draw the music volume icon
            if (musicOn) {

                // Show that the music is on
                volumeSprite.setFrame(0);

            } else {

                // Show that the music is off
                volumeSprite.setFrame(1);
            }

            // Finally draw the volume controls
            volumeSprite.setPosition(0, screenHeight - volumeSprite.getHeight());
            // The volume icon is anchored to the bottom-left corner. pointerReleased toggles music
            // on touches in that same corner.
            volumeSprite.paint(g);

            // Draw the coin at the top
            drawCoin(g, screenWidth / 2 - tileSprite.getWidth(), preArrowSize + textMargin);

            // Draw the score and game information
            drawUserInformation(g);

            // If the game is paused then draw the pause symbol
            if (paused) {

                // Draw the pause symbol
                pauseSprite.setPosition((screenWidth - pauseSprite.getWidth()) / 2, (screenHeight - pauseSprite.getHeight()) / 2);
                // The pause image is centred on the screen.
                pauseSprite.paint(g);
            }

            // Check to see if the Level not ready message is ready to be drawn
            if (!actionEnabled && !paused) {

                // Check to see if it just the next level screen
                if (!levelStarting) {

                    // Check to see if we're on the last level
                    if (levels.currentLevel == (levels.count - 1)) {

                        // Show the win sprite
                        nextLevelSprite.setFrame(1);

                    } else {

                        // Show the next level sprite
                        nextLevelSprite.setFrame(0);
                    }

                    // Now centre and draw the next level message
                    nextLevelSprite.setPosition((screenWidth - nextLevelSprite.getWidth()) / 2, (screenHeight - nextLevelSprite.getHeight()) / 2);
                    // Frame 1 is used only on the last level. Every other level uses frame 0.
                    nextLevelSprite.paint(g);

                } else if (gameOver) {

                    // Draw the gameover message
                    drawGameOver(g);

                } else {

                    // Now centre and draw the ready message
                    readySprite.setPosition((screenWidth - readySprite.getWidth()) / 2, (screenHeight - readySprite.getHeight()) / 2);
                    readySprite.paint(g);
                }
            }

            // The advert is drawn only while the overlay state is active.
            if (gameState == AD_STATE) {

                // Draw the advert
                overlay.draw(g);


            }

        } else {

            // Draw the warning message
            font.drawText(g, "Not supported", screenWidth / 2, screenHeight / 2, 5, 6, Sprite.TRANS_NONE, 1);
            // The second line is drawn one large glyph height plus the margin below the first.
            font.drawText(g, "Change Orientarion", screenWidth / 2, screenHeight / 2 + font.largeGlyphHeight + textMargin, 5, 6, Sprite.TRANS_NONE, 1);
        }

        // Draw the options menu over everything else
        if (gameState == MENU_STATE) {

            // Draw the game over screen
            drawGameOver(g);

            // Draw the options menu
            menu.drawResult(g);
        }

        // Draw the arrow
        if (!wrongOrientation) {

            // Any exception while drawing the arrows is dropped, so that frame is simply drawn
            // without them.
            try {
                // Check if it's the top item
                if (selectedItem == 0) {

                    // Draw shaded area
                    g.setColor(255, 255, 0);
                    // A 2-pixel bar under the top arrow area marks item 0 as selected.
                    g.fillRect((screenWidth - MainCanvas.indicatorImage.getWidth()) / 2, preArrowSize, MainCanvas.indicatorImage.getWidth(), 2);
                }

                // Check if it's the bottom item
                if (selectedItem == defaultItem + 1) {

                    // Draw shaded area
                    g.setColor(255, 255, 0);
                    // A 2-pixel bar just above the bottom touch zone marks the last item as
                    // selected.
                    g.fillRect((screenWidth - MainCanvas.indicatorImage.getWidth()) / 2, screenHeight - (preArrowSize + 2), MainCanvas.indicatorImage.getWidth(), 2);

                }

                // See if the first item has been enabled
                if (arrowEnabled[0]) {

                    // Draw the arrow image
                    MainCanvas.arrowSprite.setFrame(0);
                    MainCanvas.arrowSprite.setTransform(Sprite.TRANS_NONE);
                    // The top arrow sits just above the top touch-zone boundary.
                    MainCanvas.arrowSprite.setPosition((screenWidth - MainCanvas.arrowSprite.getWidth()) / 2, preArrowSize - MainCanvas.arrowSprite.getHeight());
                    MainCanvas.arrowSprite.paint(g);
                }

                // See if the second item has been enabled
                if (arrowEnabled[1]) {

                    // Draw the arrow image
                    MainCanvas.arrowSprite.setFrame(0);
                    MainCanvas.arrowSprite.setTransform(Sprite.TRANS_NONE);
                    // The bottom arrow starts at the bottom touch-zone boundary.
                    MainCanvas.arrowSprite.setPosition((screenWidth - MainCanvas.arrowSprite.getWidth()) / 2, screenHeight - preArrowSize);
                    MainCanvas.arrowSprite.paint(g);
                }
            } catch (Exception e) {

                // Just ignore this, as it's not a serious issue
            }

            // Draw the corner icon
            if (ImageScaler.cornerState == 0) {
                // With LEFT anchoring at x = width minus the icon width, the icon sits flush in
                // the bottom-right corner. That is the corner pointerReleased treats as exit.
                g.drawImage(ImageScaler.backIcon, screenWidth - ImageScaler.backIcon.getWidth(), screenHeight, Graphics.BOTTOM | Graphics.LEFT);
            }
        }

        // If it's not alive then start it
        if (timer == null) {

            // Start a new timer
            timer = new Timer();
            // The tick timer is created lazily on the first paint and only once, because it is
            // never cleared here. At 80 ms per period that is about 12.5 ticks a second.
            timer.schedule(new GameTickTask(this), timerPeriod, timerPeriod);
        }
    }

    /**
     * Draws the game over message in the centre of the screen
     */
    private void drawGameOver(Graphics g) {

        // Check to see if there's any lives left
        if (Score.lives == 0) {

            // Show the second frame
            gameOverSprite.setFrame(1);

        } else {

            // Show the first frame
            gameOverSprite.setFrame(0);
        }

        // Centre and draw the image
        gameOverSprite.setPosition((screenWidth - gameOverSprite.getWidth()) / 2, (screenHeight - gameOverSprite.getHeight()) / 2);
        gameOverSprite.paint(g);
    }

    /**
     * Draws the user information to the top of the screen
     *
     * @param g - The graphic object where the overlay can be drawn to
     */
    private void drawUserInformation(Graphics g) {

        // Local init to store the values of the strings so they don't have to be re-calculated
        String livesCountdown = "X" + Score.lives;
        // This shows lifeProgress rather than the score.
        String scoreCountdown = "X" + Score.lifeProgress;
        String highScoreNote = "Best";
        String highScoreAmount = Score.highScore + "";

        // Draw the player sprite (in the top right)
        player.getFlipperSprite().setPosition(screenWidth - player.getFlipperSprite().getWidth() - (livesCountdown.length() * font.smallGlyphHeight), preArrowSize + textMargin);
        player.getFlipperSprite().paint(g);

        // Draw the lives remaining countdown
        font.drawText(g, livesCountdown, screenWidth - (livesCountdown.length() * font.smallGlyphHeight), preArrowSize + textMargin + ((player.getFlipperSprite().getHeight() - font.smallGlyphHeight) / 2), 3, 1, Sprite.TRANS_NONE, 1);

        // Draw the life progress countdown
        font.drawText(g, scoreCountdown, screenWidth / 2, preArrowSize + textMargin + ((coin.getSprite().getHeight() - font.smallGlyphHeight) / 2), 3, 1, Sprite.TRANS_NONE, 1);

        // Draw the high score note
        font.drawText(g, highScoreNote, textMargin, preArrowSize + textMargin + ((player.getFlipperSprite().getHeight() - font.smallGlyphHeight) / 2), 3, 1, Sprite.TRANS_NONE, 1);

        // Draw the high score amount
        font.drawText(g, highScoreAmount, textMargin, preArrowSize + (textMargin * 2) + ((player.getFlipperSprite().getHeight() - font.smallGlyphHeight) / 2) + (font.smallGlyphHeight), 3, 1, Sprite.TRANS_NONE, 1);
    }

    /**
     * Draws the coin at the given position
     *
     * @param g - The graphic object where the tile layer can be drawn to
     * @param x - The x coordinate of the pixel where the coin should be drawn
     * @param y - The y coordinate of the pixel where the coin should be drawn
     *
     */
    private void drawCoin(Graphics g, int x, int y) {
        // The same coin sprite is moved and drawn at every position requested, including map
        // cells with code 17.
        coin.getSprite().setPosition(x, y);
        coin.getSprite().paint(g);
    }

    /**
     * Draws the player sprite at the current tile position
     *
     * @param g - The graphic object where the tile layer can be drawn to
     * @param x - The map column of the player
     * @param y - The map row of the player
     *
     */
    private void drawPlayer(Graphics g, int x, int y, int grid[][]) {

        // Extract the player information
        player.col = x;
        player.row = y;
        player.grid = grid;
        // tileX and rowY are the current cell while paint is looping.
        player.getPlayerSprite().setPosition(tileX, rowY);
        player.getPlayerSprite().paint(g);
    }

    /**
     * The part which actually drawers the sprite to the screen
     *
     * @param g - The graphic object where the tile layer can be drawn to
     * @param x - The map column of the tile
     * @param y - The map row of the tile
     *
     */
    private void drawTile(Graphics g, int x, int y, int grid[][]) {

        // Set the frame to the required tile
        tileSprite.setFrame(grid[y][x]);

        // Now translate the tile to the correct position on the screen
        tileSprite.setPosition(tileX, rowY);

        // Draw the tile
        tileSprite.paint(g);
    }

    // Public method of the KeyPressed event.
    protected final void keyPressed(int keyCode) {

        // Check to see if the correct orientation is enabled
        if (!wrongOrientation) {

            // Figure out what state the game is in
            if (gameState == 0) {

                // Key -5 activates the selected item, -6 toggles music, -7 exits to the menu, and
                // -4 drops the player. -2 and -1 step the cursor down and up, and -3 is ignored.
                switch (keyCode) {

                    // Check if firing button (or OK) button has been pressed
                    case -5:

                        // Now check if a selector has been enabled
                        activateItem();
                        break;

                    // The soft key toggles music, the same as touching the bottom-left corner.
                    case -6:

                        // Now change the state of the sound
                        toggleMusic();
                        break;

                    // The other soft key leaves for the menu through pauseGame.
                    case -7:

                        // Now return to the menu
                        exitToMenu();
                        break;

                    case -4:

                        // Drop the player if the game is running
                        if (!paused && actionEnabled) {
                            // The drop is accepted only while unpaused with actions enabled.
                            actionPressed = true;
                            player.falling = true;
                        }
                        break;

                    case -3:
                        break;

                    // The cursor wraps. For example, with a range of 0 to 1, moving down from 1
                    // goes to 2, which is over the maximum, so it wraps to 0. Any item other than
                    // the default pauses the game and stops the music.
                    case -2:

                        // Now select the next item
                        selectedItem++;

                        // Now check to make sure we don't go up beyond selection
                        if (selectedItem > maxItem) {

                            // Go back to start
                            selectedItem = minItem;
                        }

                        // Now check to see if the middle item has been reached
                        if (selectedItem != defaultItem) {

                            // Pause the music and the game
                            paused = true;
                            // Leaving the default item pauses the game. Returning to it resumes
                            // play and music.
                            music.stop();
                        }

                        // Now check to see if the middle item has been reached
                        if (selectedItem == defaultItem) {

                            // Resume the game, and the music if it is on
                            paused = false;
                            if (musicOn) {
                                music.play();
                            }
                        }
                        break;

                    // This mirrors the downward case, wrapping from minItem to maxItem.
                    case -1:

                        // Now select the previous item
                        selectedItem--;

                        // Now check to make sure we don't go below the selection
                        if (selectedItem < minItem) {

                            // Go back to the end
                            selectedItem = maxItem;
                        }

                        // Now check to see if the middle item has been left
                        if (selectedItem != defaultItem) {

                            // Pause the music and the game
                            paused = true;
                            music.stop();
                        }

                        // Now check to see if the middle item has been reached
                        if (selectedItem == defaultItem) {

                            // Resume the game, and the music if it is on
                            paused = false;
                            if (musicOn) {
                                music.play();
                            }
                        }
                        break;
                }

            } else if (gameState == AD_STATE) {

                // Let the ad overlay deal with the input
                switch (keyCode) {

                    // In the overlay state only select, down and up are passed on, and all other
                    // keys are ignored.
                    case -5:
                        overlay.activateAction();
                        break;

                    case -2:
                        overlay.toggleState();
                        break;

                    case -1:
                        overlay.toggleState();
                        break;
                }

            } else if (gameState == MENU_STATE) {

                // Let the menu deal with the user input
                menu.handleKey(keyCode);
            }

        }
    }

    // Public method of the KeyReleased event.
    protected final void keyReleased(int keyCode) {
    }

    /**
     * Event listener for when the screen is pressed
     */
    protected final void pointerPressed(int xPos, int yPos) {

        // Check to see if the correct orientation is enabled and the game is paused
        if (!wrongOrientation) {

            // See if the pressed part of the screen is the top of the screen and the
            // arrow is enabled
            if (gameState == 0) {

                // Only react to presses between the arrow zones
                if ((yPos < screenHeight - MainCanvas.touchZone) && (yPos > MainCanvas.touchZone)) {

                    // Load the currently selected option
                    activateItem();
                }
            }
        }
    }

    /**
     * Raised when the user press and releases the screen
     *
     * @param xPos The current position of the x finger
     * @param yPos The current position of the y finger
     *
     */
    protected final void pointerReleased(int xPos, int yPos) {

        // Check to see if the correct orientation is enabled
        if (!wrongOrientation) {

            // Bottom-right touches exit and bottom-left touches toggle music. Otherwise the top
            // zone picks item 0 if enabled, the bottom zone picks the last item if enabled, and
            // the middle picks the default item and unpauses.
            if (gameState == 0) {

                // See if the touched part of the screen is on the corner
                if (yPos > (screenHeight - preArrowSize) && xPos > (screenWidth - ImageScaler.backIcon.getWidth())) {

                    // Exit the game cleanly
                    exitToMenu();

                } else if (yPos > (screenHeight - preArrowSize) && xPos < ImageScaler.backIcon.getWidth()) {

                    // Toggle the music
                    toggleMusic();
                } else {

                    // See if the pressed part of the screen is the top of the screen and the
                    // arrow is enabled
                    if ((yPos < preArrowSize) && arrowEnabled[0]) {

                        // The player wants the first item
                        selectedItem = 0;

                        // Now check to see if a selector has been enabled
                        keyPressed(-5);

                    } else if ((yPos >= screenHeight - preArrowSize) && (arrowEnabled[1])) {

                        // The player wants the last item
                        selectedItem = defaultItem + 1;

                        // Now check to see if a selector has been enabled
                        keyPressed(-5);

                    } else {

                        // The player ant to continue
                        selectedItem = defaultItem;

                        // Make sure the game isn't paused
                        paused = false;
                    }
                }

            } else if (gameState == AD_STATE) {

                // Let the ad overlay class deal with the input
                overlay.handlePointer(xPos, yPos);

            } else if (gameState == MENU_STATE) {

                // Work out which menu item was touched
                int menuTop = screenHeight / 2 - midlet.customFont.largeGlyphHeight;

                // In the menu, touches in the top or bottom zone choose the arrow items. Touches
                // elsewhere are mapped to a button row.
                if (yPos < MainCanvas.touchZone && arrowEnabled[0]) {

                    // The top arrow
                    menu.selected = 0;
                    // Selecting the top arrow reuses the menu's own key handling with the select
                    // code.
                    menu.handleKey(-5);

                } else if (yPos >= screenHeight - MainCanvas.touchZone && arrowEnabled[1]) {

                    // The bottom arrow
                    menu.selected = menu.optionCount + 1;
                    // The last menu item is one past the menu's default item.
                    menu.handleKey(-5);

                } else if (xPos > (screenWidth - MainCanvas.menuIcons[3].getWidth()) / 2 && xPos < (screenWidth + MainCanvas.menuIcons[3].getWidth()) / 2) {

                    // One of the menu buttons
                    menu.selected = (yPos - menuTop) / (midlet.customFont.largeGlyphHeight + MainCanvas.rowSpacing) + 1;
                    menu.handleKey(-5);
                }
            }
        }
    }

    // Public method for the drag event
    protected final void pointerDragged(int xPos, int yPos) {
    }

    /**
     * Toggles the sound on and off
     */
    private void toggleMusic() {

        // If it is on then turn it off
        if (musicOn) {

            // Set the flag
            musicOn = false;

            // Stop the music
            music.stop();

        } else {

            // Set the flag
            musicOn = true;

            // Restart the music
            music.play();
        }
    }

    /**
     * Allows the user to exit the screen back to the menu
     */
    private void exitToMenu() {

        // End the game
        pauseGame();
        
        // Stop the music
        music.stop();
        
        // Now display the menu
        midlet.StartMenuScreen();
    }

    /**
     * Takes some of the inner loop out of the keyPressed and pointerPressed event
     *
     */
    private void activateItem() {

        // Figure out which option is selected
        if (selectedItem == 0) {

            // Check to see if the top item has been selected
            openUrl();

            // The button is pressed and the action is enabled then drop the character
        } else if (selectedItem == defaultItem && !player.moved && actionEnabled) {

            // Indicate that the player is dropping
            player.falling = true;

            // Animate the player
            player.setState(1);

        } else if (selectedItem == defaultItem + 1) {

            // Open the store page
            openUrl();
        }
    }

    /**
     * Resume the game
     */
    final void resumeGame() {

        // Now resume the music if it isn't already playing
        try {
            // Start is called only when the music is on and not already running. MediaException
            // is ignored.
            if (musicOn && music.soundPlayer.getState() != javax.microedition.media.Player.STARTED) {
                music.soundPlayer.start();
            }
        } catch (MediaException e) {
        }

        // Check to see if the advert had loaded properly
        if (overlay.adImage != null) {

            // Show the advert
            gameState = AD_STATE;

            // Pause the game
            paused = true;

        } else {

            // No inter level advert should be shown
            levelStarting = false;
        }
    }

    /**
     * Opens the store URL
     */
    private void openUrl() {

        // Any failure in platformRequest is swallowed, and the game then stays paused.
        try {

            // Pause the game
            paused = true;

            // Open the URL
            midlet.platformRequest(MainCanvas.baseUrl);

            // Now start the music, if it is on
            if (musicOn) {
                music.play();
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Ends the game and shows the advert or the options menu
     */
    public final void pauseGame() {

        // Check to see if the advert had loaded properly
        if (overlay.adImage != null) {

            // Show the advert
            gameState = AD_STATE;

            // Pause the game
            paused = true;

        } else {

            // Send the user to the option menu
            gameState = MENU_STATE;
        }

        // Stop the music
        music.stop();

        // Show that the game is over
        gameOver = true;
    }

    /**
     * Restarts the level (from scratch)
     *
     */
    public final void restart() {

        // Now reset the level
        resetLevel();
    }

    /**
     * Resets everything in the game from a certain index
     *
     * @param index Where the reset came from (only logged)
     *
     */
    public final void resetFrom(int index) {

        // Start level again
        System.out.println("RESET FROM : " + index);

        // Show that the game is over
        gameOver = true;

        // Set reset flag
        resetRequested = true;

        // Remove a live from the player
        score.loseLife(-1);
    }

    /**
     * Resets everything from the start
     */
    public final void resetAll() {

        // Reset the screen scrol
        scrollX = 0;

        // Reset all of the enemy sprites
        for (int i = 0; i < typeASprites.length; i++) {

            // Reset each sprite
            typeASprites[i].reset();
            // The loop covers every enemy created in the constructor.
            typeBSprites[i].reset();
        }

        // Prevent accidental death
        actionEnabled = false;

        // Load the current level map
        loadLevelMap();

        // Reset the player
        player.reset();
    }

    /**
     * Loads up the current levels map array. Basically just a set of if statements
     */
    final void loadLevelMap() {

        // Check what level it is
        if (levels.currentLevel == 0) {

            // Now load the map for the first level
            copyLevelMap(LevelOne.levelMap);

        } else if (levels.currentLevel == 1) {

            // Now load the map for the second level
            copyLevelMap(LevelTwo.levelMap);

        } else if (levels.currentLevel == 2) {

            // Now load the map for the third level
            copyLevelMap(LevelThree.levelMap);
        }
    }

    /**
     * Stops the music, because it needs to be paused when the phone is paused
     */
    protected final void hideNotify() {

        // Trigger parent
        super.hideNotify();

        // Pause the game
        paused = true;

        // Reset the cursor to default
        selectedItem = defaultItem;

        // Stop the music
        music.stop();
    }

    /**
     * Start the music again (if the music is allowed)
     */
    protected final void showNotify() {

        // Trigger parent
        super.showNotify();

        // Unpause the game
        paused = false;

        // Reset the cursor to default
        selectedItem = defaultItem;

        // Check to see if the advert was being shown
        if (gameState == AD_STATE) {

            // Show next level screen
            levelStarting = false;

            // Go back to playing the game
            gameState = 0;
        }

        // Check to see if sound is allowed
        if (musicOn) {

            // Start the music
            music.play();
        }
    }
}
