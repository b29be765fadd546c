/*
 * Drives one ApplicationMidlet, started with ads on, through the Phone helpers. startAtMenu skips
 * the startup ad and keeps the menu canvas and the game screen in static fields that every test
 * shares. NAME_ASCENDING ordering runs the methods named "rule…" before the "test05…" to "test12…"
 * jobs, because "r" sorts before "t". The rules set grids, Score and the game's flags by hand and
 * put back what the jobs rely on. Each job enters the game through play() and polls with waitFor,
 * because the game's timers run on other threads.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.choose;
import static unnamed.Phone.current;
import static unnamed.Phone.field;
import static unnamed.Phone.pixel;
import static unnamed.Phone.start;
import static unnamed.Phone.waitFor;
import static unnamed.Phone.waitForUrl;

import Midlet.ApplicationMidlet;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The game on one MIDlet with ads on. The rules run first, while the game screen has not been
 * shown and its loop has not started; then the jobs, each from the menu's PLAY.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest
{
  /**
   * Values that the helpers compare with GameScreen.gameState and with the ad's adState; after an
   * ad is closed the jobs expect gameState 0, the running game.
   */
  private static final int AD_STATE = 1;
  private static final int AD_CLOSE = 2;

  private static ApplicationMidlet midlet;
  private static GameScreen game;
  private static MainCanvas menu;

  @BeforeClass
  public static void startAtMenu()
  {
    midlet = start("true");
    choose("Skip");
    waitFor("the menu", () -> current() instanceof MainCanvas);
    menu = (MainCanvas) current();
    // StartLoadingScreen builds the game screen once, before it shows the menu, so the field is
    // set by the time the menu is current.
    game = midlet.gameScreen;
  }

  private static void play() throws InterruptedException
  {
    if (current() != menu) {
      // Leaving the game pauses it; the tick that may be running when it does ends first.
      midlet.StartMenuScreen();
      waitFor("the menu", () -> current() == menu && GameScreen.paused);
      Thread.sleep(2 * game.timerPeriod);
    }
    // Row 1 is PLAY; fire (-5) runs MainCanvas.select, which restarts the game and makes it the
    // current screen.
    menu.selected = 1;
    menu.keyPressed(-5);
    waitFor("the game", () -> current() == game && !GameScreen.paused);
    // The first paint starts the game loop; a test's own paint before it would start a second one.
    waitFor("the game loop", () -> field(game, "timer") != null);
  }

  private static FullScreenAd ad()
  {
    // The game's overlay, cast to the full-screen ad that AD_STATE shows.
    return (FullScreenAd) field(game, "overlay");
  }

  private static void closeAdIfShown()
  {
    if (GameScreen.gameState == AD_STATE) {
      // Down (-2) moves the ad's choice onto close unless it is already there, and fire (-5) then
      // takes it; with no ad shown, nothing is pressed.
      if ((Integer) field(ad(), "adState") != AD_CLOSE) {
        game.keyPressed(-2);
      }
      game.keyPressed(-5);
    }
  }

  /** Moves the view to the level's end, while paused so that the move happens between ticks. */
  private static void endLevel()
  {
    GameScreen.paused = true;
    // Once actionEnabled is false, no tick can run while scrollX is written below.
    waitFor("the pause", () -> !game.actionEnabled);
    int tile = game.tileSprite.getWidth();
    int width = game.levels.columnCounts[game.levels.currentLevel] * tile;
    // Rounds up the number of whole tiles to scroll, so that at most three tiles remain past the
    // view's right edge. With a 16 px tile, 100 columns (1600 px) and a 240 px screen: (1600 - 240
    // - 48 + 15) / 16 = 82, so scrollX = -1312 and the view ends at 1552, 48 px from the map's
    // end.
    game.scrollX = -tile * ((width - game.screenWidth - 3 * tile + tile - 1) / tile);
    GameScreen.paused = false;
    // Returns once levelStarting clears or the ad between levels appears, whichever the game
    // reaches first.
    waitFor("the level's end", () -> !game.levelStarting || GameScreen.gameState == AD_STATE);
  }

  private static int[][] levelMap()
  {
    return (int[][]) field(game, "levelMap");
  }

  private static int columnOf(int[] row, int code)
  {
    // Returns the first column that holds the code, or -1. Code 12 marks an enemy and 4 the
    // player, as the tests place them.
    for (int column = 0; column < row.length; column++) {
      if (row[column] == code) {
        return column;
      }
    }
    return -1;
  }

  /** Lets the enemy's own timer walk it, keeping its column up to date as paint does. */
  private static void walk(EnemySprite enemy, int[][] grid, int row, BooleanSupplier until)
  {
    enemy.reset();
    enemy.grid = grid;
    enemy.row = row;
    enemy.column = columnOf(grid[row], 12);
    enemy.moving = true;
    enemy.getSprite();
    waitFor("the enemy's walk", () -> {
      int column = columnOf(grid[row], 12);
      // When code 12 is no longer in the row, the last known column is kept.
      if (column >= 0) {
        enemy.column = column;
      }
      return until.getAsBoolean();
    });
    enemy.moving = false;
  }

  @Test
  public void ruleEnemiesStopAtAWallOrAGapAndCostALifeOnReachingThePlayer()
  {
    EnemySprite enemy = ((EnemySprite[]) field(game, "typeASprites"))[0];
    int[][] grid = {
        { 2, 0, 0, 12, 0 },
        { 1, 1, 1, 1, 1 },
        { 0, 0, 0, 0, 12 },
        { 1, 1, 15, 1, 1 },
        { 4, 0, 12, 0, 0 },
        { 1, 1, 1, 1, 1 } };
    // Puts the game into a running, unpaused state for the enemy's timer. actionEnabled is
    // switched off again at the end, so later tests start without it.
    Score.reset();
    game.gameOver = false;
    GameScreen.paused = false;
    game.actionEnabled = true;

    // Row 0: the enemy starts at column 3, walks left and stops at column 1, next to the code 2
    // cell at column 0.
    walk(enemy, grid, 0, () -> !enemy.running);
    assertEquals(1, columnOf(grid[0], 12));
    // Row 2: the enemy starts at column 4 and stops at column 3, because the cell under column 2
    // is 15 rather than the floor code 1.
    walk(enemy, grid, 2, () -> !enemy.running);
    assertEquals(3, columnOf(grid[2], 12));
    // The map's left edge and its bottom row stop an enemy as well.
    walk(enemy, new int[][] { { 12, 0 }, { 1, 1 } }, 0, () -> !enemy.running);
    int[][] bottom = { { 0, 0, 12 } };
    walk(enemy, bottom, 0, () -> !enemy.running);
    // With no row below it, the enemy at column 2 stays where it is.
    assertEquals(2, columnOf(bottom[0], 12));
    // Row 4: the enemy at column 2 walks to the player at column 0, which ends the run and leaves
    // 4 lives.
    walk(enemy, grid, 4, () -> game.gameOver);
    assertEquals(4, Score.lives);

    game.actionEnabled = false;
  }

  /** One logic tick as GameTickTask runs it, with the player's cell found as paint finds it. */
  private static void step(int[][] grid)
  {
    for (int row = 0; row < grid.length; row++) {
      // Each grid here holds one code 4 cell; if there were more, the last row found would win.
      if (columnOf(grid[row], 4) >= 0) {
        game.player.row = row;
        game.player.col = columnOf(grid[row], 4);
      }
    }
    game.player.update();
    game.player.moveDown();
  }

  @Test
  public void rulePlayerJumpsAreBlockedCutShortByACeilingAndEndOnAHazard()
  {
    Player player = game.player;
    Score.reset();
    game.gameOver = false;

    int[][] blocked = { { 0, 0, 0 }, { 0, 1, 0 }, { 4, 0, 0 }, { 1, 1, 1 } };
    player.reset();
    player.grid = blocked;
    player.falling = true;
    // A jump that starts with a block (code 1) diagonally above it ends after one tick, and the
    // player stays at row 2, column 0.
    step(blocked);
    assertFalse(player.falling);
    assertEquals(4, blocked[2][0]);

    int[][] ceiling = { { 0, 0, 0, 0 }, { 0, 0, 11, 0 }, { 0, 0, 0, 0 }, { 4, 0, 0, 0 }, { 1, 1, 1, 1 } };
    player.reset();
    player.grid = ceiling;
    player.falling = true;
    // The first tick moves the player one row up and one column right, to [2][1]. The code 11 cell
    // above [2][2] stops the rise, so two more ticks bring the player down to [3][2], and a fourth
    // ends the jump.
    step(ceiling);
    assertEquals(4, ceiling[2][1]);
    step(ceiling);
    step(ceiling);
    assertEquals(4, ceiling[3][2]);
    step(ceiling);
    assertFalse(player.falling);

    int[][] hazard = new int[6][8];
    hazard[4][0] = 4;
    hazard[4][6] = 15;
    hazard[5] = new int[] { 1, 1, 1, 1, 1, 1, 1, 1 };
    player.reset();
    player.grid = hazard;
    player.falling = true;
    // Six ticks carry the player from column 0 onto the code 15 cell at column 6, which then holds
    // 4. That cell ends the run and costs one life.
    for (int i = 0; i < 6; i++) {
      step(hazard);
    }
    assertEquals(4, hazard[4][6]);
    assertTrue(game.gameOver);
    assertEquals(4, Score.lives);

    game.gameOver = false;
    // The ticks may move the view, so scrollX goes back to 0 for the jobs.
    game.scrollX = 0;
  }

  @Test
  public void ruleRecordStoreReadsAMissingKeyOverwritesAndAddsKeys() throws Exception
  {
    // A key that was never written reads as the empty string.
    assertEquals("", RecordStoreHelper.readValue("missing"));
    RecordStoreHelper.writeValue("key", "1");
    RecordStoreHelper.writeValue("key", "2");
    RecordStoreHelper.writeValue("other", "x");
    assertEquals("2", RecordStoreHelper.readValue("key"));
    assertEquals("x", RecordStoreHelper.readValue("other"));

    RecordStore store = RecordStore.openRecordStore("counter", false);
    int records = 0;
    // Walks record ids from 1 up to the record count. Exactly one record starting "#key#" shows
    // that the second write replaced the first instead of adding a record.
    for (int id = 1; id <= store.getNumRecords(); id++) {
      if (new String(store.getRecord(id)).startsWith("#key#")) {
        records++;
      }
    }
    store.closeRecordStore();
    assertEquals(1, records);
  }

  @Test
  public void ruleScoreGivesALifeEveryHundredCoinsUpToFiveAndNeverGoesBelowZero()
  {
    Score.reset();
    Score.lives = 3;
    // 99 coins leave the lives unchanged; the 100th adds one and sets lifeProgress back to 0. At 5
    // lives, another 100 coins add none.
    for (int i = 0; i < 99; i++) {
      Score.addScore(1);
    }
    assertEquals(3, Score.lives);
    Score.addScore(1);
    assertEquals(4, Score.lives);
    assertEquals(0, Score.lifeProgress);
    Score.lives = 5;
    for (int i = 0; i < 100; i++) {
      Score.addScore(1);
    }
    assertEquals(5, Score.lives);

    Score.lives = 1;
    // From 1 life, two losses leave 0 lives, not -1, and end the game.
    game.score.loseLife(-1);
    game.score.loseLife(-1);
    assertEquals(0, Score.lives);
    assertTrue(game.gameOver);
    Score.reset();
    game.gameOver = false;
  }

  @Test
  public void ruleImageScalerResizesByNearestPixelKeepingTransparency()
  {
    int red = 0xffff0000;
    int clear = 0x00000000;
    int green = 0xff00ff00;
    int blue = 0xff0000ff;
    // Scaling 2×2 to 4×6 maps output x to x*2/4 and y to y*2/6. Pixel (1,1) comes from (0,0), red.
    // Pixel (3,2) comes from (1,0), clear, and its alpha byte stays 0. Pixel (0,3) comes from
    // (0,1), green. Pixel (3,5) comes from (1,1), blue.
    Image image = ImageScaler.scale(Image.createRGBImage(new int[] { red, clear, green, blue }, 2, 2, true), 4, 6);
    assertEquals(4, image.getWidth());
    assertEquals(6, image.getHeight());
    int[] pixels = new int[24];
    image.getRGB(pixels, 0, 4, 0, 0, 4, 6);
    assertEquals(red, pixels[1 * 4 + 1]);
    assertEquals(0, pixels[2 * 4 + 3] >>> 24);
    assertEquals(green, pixels[3 * 4 + 0]);
    assertEquals(blue, pixels[5 * 4 + 3]);
  }

  @Test
  public void ruleBitmapFontAlignsTextLeftRightCentreAndBottom()
  {
    BitmapFont font = midlet.customFont;
    int width = font.largeGlyphWidth;
    int height = font.largeGlyphHeight;
    // horizontal and vertical alignment, then the span that the two glyphs must fill
    int[][] cases = { { 3, 1, 100, 100 + 2 * width }, { 4, 1, 100 - 2 * width, 100 }, { 5, 6, 100 - width, 100 + width },
        { 3, 2, 100, 100 + 2 * width } };
    for (int[] alignment : cases) {
      Image image = Image.createImage(240, 320);
      Graphics g = image.getGraphics();
      g.setColor(0);
      g.fillRect(0, 0, 240, 320);
      font.drawText(g, "AB", 100, 50, alignment[0], alignment[1], 0, 2);
      int top = 50 - (alignment[1] == 2 ? height : alignment[1] == 6 ? height / 2 : 0);
      int[] row = new int[240];
      // Samples the single pixel row one below the text's top. Each end of the expected span must
      // be lit just inside and black just outside.
      image.getRGB(row, 0, 240, 0, top + 1, 240, 1);
      int left = alignment[2];
      int right = alignment[3];
      assertEquals(0, row[left - 1] & 0xffffff);
      assertTrue((row[left] & 0xffffff) != 0);
      assertTrue((row[right - 1] & 0xffffff) != 0);
      assertEquals(0, row[right] & 0xffffff);
    }
  }

  @Test
  public void test05PlayShowsTheReadySignThenTheRunAJumpAndCoins() throws InterruptedException
  {
    play();
    assertFalse(game.actionEnabled);
    // Before the run starts, the ready sign covers the screen's centre and input is off.
    assertEquals(0x3c78dc, pixel(game, game.screenWidth / 2, game.screenHeight / 2));

    waitFor("the run", () -> game.scrollX < 0);
    waitFor("the first three coins", () -> Score.lifeProgress == 3);
    // Three coins give lifeProgress 3 and a high score of at least 300, so each coin here is worth
    // 100.
    assertTrue(Score.highScore >= 300);

    waitFor("the player past the coins", () -> game.player.col >= 8);
    game.keyPressed(-5);
    waitFor("the jump", () -> game.player.row < 8);
    // Read once the jump is under way, one column past take-off, so start is the take-off column.
    // The jump peaks three rows up, at row 5, and lands six columns on.
    int start = game.player.col - 1;
    int[] top = { 8 };
    waitFor("the landing", () -> {
      top[0] = Math.min(top[0], game.player.row);
      return game.player.row == 8;
    });
    assertEquals(5, top[0]);
    assertEquals(start + 6, game.player.col);
  }

  @Test
  public void test06ALifeLostRestartsTheRunAndTheLastEndsTheGame() throws InterruptedException
  {
    play();
    waitFor("a life lost at the first gap", () -> Score.lives == 4);
    assertTrue(game.gameOver);
    waitFor("the run restarting", () -> !game.gameOver && game.scrollX == 0);

    // With one life left, the next loss ends the game; an ad may come first.
    Score.lives = 1;
    waitFor("the last life lost", () -> Score.lives == 0 && GameScreen.gameState != 0);
    closeAdIfShown();
    assertEquals(GameScreen.MENU_STATE, GameScreen.gameState);
    ResultScreen rows = (ResultScreen) field(game, "menu");
    // Result row 1 restarts play with 5 lives; down (-2) then fire on row 2 goes back to the menu.
    rows.selected = 1;
    game.keyPressed(-5);
    assertEquals(0, GameScreen.gameState);
    assertEquals(5, Score.lives);

    Score.lives = 1;
    waitFor("the last life lost", () -> Score.lives == 0 && GameScreen.gameState != 0);
    closeAdIfShown();
    game.keyPressed(-2);
    assertEquals(2, rows.selected);
    game.keyPressed(-5);
    waitFor("the menu", () -> current() == menu);
  }

  @Test
  public void test07EachLevelsEndLoadsTheNextMapThenTheFirstAgain() throws InterruptedException
  {
    int[][][] maps = { LevelOne.levelMap, LevelTwo.levelMap, LevelThree.levelMap };
    play();
    // Levels run 1, 2, then back to 0. For each level, one row of the loaded map is compared with
    // the same row of its source map.
    for (int level : new int[] { 1, 2, 0 }) {
      endLevel();
      closeAdIfShown();
      waitFor("level " + level, () -> game.levels.currentLevel == level && game.levelStarting);
      assertArrayEquals(maps[level][9], levelMap()[9]);
    }
  }

  @Test
  public void test08PauseStopsTheMusicAndTheSoftKeysToggleItAndLeave() throws InterruptedException
  {
    play();
    javax.microedition.media.Player music = ((SoundPlayer) field(game, "music")).soundPlayer;
    waitFor("the run", () -> game.actionEnabled);
    assertEquals(javax.microedition.media.Player.STARTED, music.getState());

    game.keyPressed(-2);
    assertTrue(GameScreen.paused);
    assertFalse(music.getState() == javax.microedition.media.Player.STARTED);
    game.keyPressed(-1);
    assertFalse(GameScreen.paused);
    assertEquals(javax.microedition.media.Player.STARTED, music.getState());
    int scroll = game.scrollX;
    waitFor("the run going on", () -> game.scrollX < scroll);

    // The left soft key (-6) pauses as well, and a touch in the bottom-left corner resumes; the
    // right soft key (-7) goes back to the menu and stops the music.
    game.keyPressed(-6);
    assertFalse(music.getState() == javax.microedition.media.Player.STARTED);
    game.pointerReleased(1, game.screenHeight - 1);
    assertEquals(javax.microedition.media.Player.STARTED, music.getState());

    game.keyPressed(-7);
    waitFor("the menu", () -> current() == menu);
    assertFalse(music.getState() == javax.microedition.media.Player.STARTED);
  }

  @Test
  public void test09HighScoreIsWrittenAndReadBackByANewScore()
  {
    Score.reset();
    Score.highScore = 0;
    // From a high score of 0, one coin stores "100" under HighScore, and a new Score reads that
    // back.
    Score.addScore(1);
    assertEquals("100", RecordStoreHelper.readValue("HighScore"));
    Score.highScore = 0;
    new Score(game);
    assertEquals(100, Score.highScore);
  }

  @Test
  public void test10InGameAdSwapsItsIconsClosesBackToPlayAndOpensItsUrl() throws InterruptedException
  {
    play();
    FullScreenAd ad = ad();
    // Asks for an ad only when none has loaded yet, so that ending the level shows the ad overlay.
    if (ad.adImage == null) {
      ad.adManager.requestAd();
    }
    waitFor("an ad", () -> ad.adImage != null);
    endLevel();
    assertEquals(AD_STATE, GameScreen.gameState);

    int iconX = game.screenWidth - 2;
    // Two pixels above (screenHeight + ad height) / 2 at the right edge; with a 320 px screen and
    // a 200 px ad this is y = 258.
    int iconY = (game.screenHeight + ad.adImage.getHeight()) / 2 - 2;
    int first = pixel(game, iconX, iconY);
    game.keyPressed(-2);
    int second = pixel(game, iconX, iconY);
    assertTrue(first != second);
    game.keyPressed(-1);
    assertEquals(first, pixel(game, iconX, iconY));

    closeAdIfShown();
    assertEquals(0, GameScreen.gameState);
    assertFalse(GameScreen.paused);
    waitFor("the next level", () -> game.levels.currentLevel == 1);

    ad.adManager.requestAd();
    waitFor("another ad", () -> ad.adImage != null);
    endLevel();
    game.pointerReleased(iconX, iconY);
    // A touch on the icon opens the ad link built from App_ID.
    waitForUrl("http://localhost/ads/" + ApplicationMidlet.App_ID);
  }

  @Test
  public void test11MoreThanFiveEnemiesOnAScreenAreDrawnAndTheRestartResetsEachOfThem() throws InterruptedException
  {
    play();
    GameScreen.paused = true;
    waitFor("the pause", () -> !game.actionEnabled);
    // Six enemies of one kind and seven of the other in view
    int[][] map = levelMap();
    // Two columns past the view's left edge; with scrollX -64 and a 16 px tile that is column 6.
    // Rows 0 to 5 get code 12 there, and rows 0 to 6 get code 13 in the next column.
    int column = -game.scrollX / game.tileSprite.getWidth() + 2;
    for (int row = 0; row < 7; row++) {
      map[row][column] = row < 6 ? 12 : 0;
      map[row][column + 1] = 13;
    }
    // Painting once places the enemies in view, so a seventh type-B sprite exists to be checked.
    pixel(game, 0, 0);
    EnemySprite[] typeB = (EnemySprite[]) field(game, "typeBSprites");
    typeB[6].running = false;
    game.restart();
    assertTrue(typeB[6].running);
  }

  @Test
  public void test12AScreenOfAnotherWidthShowsAMessageAndPauses() throws InterruptedException
  {
    play();
    // A reference width other than 240 makes sizeChanged pause the game; setting it back to 240
    // unpauses it.
    Config.refWidth = 200;
    game.sizeChanged(game.getWidth(), game.getHeight());
    assertTrue(GameScreen.paused);
    // The phone paints only the screen shown: with the menu shown, this paint has the game's font
    // to itself.
    midlet.StartMenuScreen();
    waitFor("the menu", () -> current() == menu);
    assertEquals(0x282828, pixel(game, game.screenWidth / 2, game.screenHeight / 2 - 1));

    Config.refWidth = 240;
    game.sizeChanged(game.getWidth(), game.getHeight());
    assertFalse(GameScreen.paused);
  }
}
