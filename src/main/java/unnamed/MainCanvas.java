package unnamed;

import Midlet.ApplicationMidlet;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The main menu: PLAY, HELP, ABOUT and EXIT between the top and bottom banners. It also hosts
 * the help and about pages. Rows 0 and 5 are the banners, selectable once they are shown.
 */
public final class MainCanvas extends Canvas
{
  // The banner image, its sprite and the link that both banners open; AdTimerTask sets them.
  public static Image indicatorImage;
  public static Sprite arrowSprite;
  public static String baseUrl;

  // Height of the banner band, the space under it, and the spacing between menu rows
  public static int topPadding;
  public static int iconOffset;
  public static int rowSpacing;

  // Height of the game's top and bottom touch zones; GameScreen sets it.
  public static int touchZone;

  // Index 3 is the image drawn behind the selected row.
  public static Image[] menuIcons = new Image[4];

  public static int frameIndex = 0;
  public static int frameCount = 4;

  // Whether the top and the bottom banner are shown
  boolean[] itemEnabled = { false, false };

  /**
   * paint, keyPressed and pointerPressed route by these ids; any other value falls back to the
   * menu.
   */
  public final int menuScreen = 0;
  final int helpScreen = 1;
  final int aboutScreen = 2;
  public int currentScreen = this.menuScreen;

  ApplicationMidlet midlet;

  private String[] rows = { "PLAY", "HELP", "ABOUT", "EXIT" };
  /**
   * Counts from 1, PLAY, to 4, EXIT; 0 and 5 are the banners. The menu starts on PLAY.
   */
  int selected = 1;
  private HelpScreen help;
  private AboutScreen about;

  public MainCanvas(ApplicationMidlet midlet)
  {
    // Full screen is set first so that getWidth and getHeight below give the full-screen size.
    setFullScreenMode(true);
    this.midlet = midlet;

    ImageScaler.loadImages(getWidth(), getHeight());
    // The banner height sets the menu spacing: a 40-pixel banner gives iconOffset 10 and
    // rowSpacing 20.
    topPadding = ImageScaler.bannerImage.getHeight();
    iconOffset = topPadding / 4;
    rowSpacing = 2 * iconOffset;
    try {
      // Two thirds of the width and one banner high. pointerPressed also uses this width as the
      // rows' touch area.
      menuIcons[3] = ImageScaler.scale(Image.createImage("/res/menu/button.png"), getWidth() * 2 / 3, topPadding);
    } catch (IOException e) {
    }

    this.help = new HelpScreen(this);
    this.about = new AboutScreen(this);

    // The banner image is loaded now, so AdTimerTask can build the banner sprite from it.
    new Timer().schedule(new AdTimerTask(this), 200L, 200L);
  }

  final void updateFrame()
  {
    repaint();
  }

  /**
   * Shows both banners.
   */
  final void showAd()
  {
    // Both banners are always enabled together.
    this.itemEnabled[0] = true;
    this.itemEnabled[1] = true;
    repaint();
  }

  /**
   * Opens the banners' link.
   */
  final void openBannerLink()
  {
    try {
      this.midlet.platformRequest(baseUrl);
    } catch (Exception e) {
    }
  }

  protected final void paint(Graphics g)
  {
    int width = getWidth();
    int height = getHeight();
    g.setColor(0, 0, 64);
    g.fillRect(0, 0, width, height);

    // Nothing is drawn until AdTimerTask has set the sprite. The top banner sits at y 0 and the
    // bottom one against the screen's bottom edge.
    if (arrowSprite != null) {
      if (this.itemEnabled[0]) {
        arrowSprite.setPosition((width - arrowSprite.getWidth()) / 2, 0);
        arrowSprite.paint(g);
      }
      if (this.itemEnabled[1]) {
        arrowSprite.setPosition((width - arrowSprite.getWidth()) / 2, height - arrowSprite.getHeight());
        arrowSprite.paint(g);
      }
    }

    // Help and about draw over the background and banners in place of the menu rows.
    if (this.currentScreen == this.helpScreen) {
      this.help.drawHelp(g);
    } else if (this.currentScreen == this.aboutScreen) {
      this.about.drawContent(g);
    } else {
      drawMenu(g, width, height);
    }
  }

  private void drawMenu(Graphics g, int width, int height)
  {
    BitmapFont font = this.midlet.customFont;
    int rowY = menuTop();
    for (int i = 0; i < this.rows.length; i++) {
      // selected counts from 1, hence i + 1.
      if (this.selected == i + 1) {
        // The selection image starts iconOffset above the text row.
        g.drawImage(menuIcons[3], width / 2, rowY - iconOffset, Graphics.HCENTER | Graphics.TOP);
        font.drawText(g, this.rows[i], width / 2, rowY, 5, 1, Sprite.TRANS_NONE, 2);
      } else {
        font.drawText(g, this.rows[i], width / 2, rowY, 5, 1, Sprite.TRANS_NONE, 3);
      }
      // Each row step is one large glyph plus rowSpacing. With 20-pixel glyphs and a spacing of
      // 20, rows sit 40 apart.
      rowY += font.largeGlyphHeight + rowSpacing;
    }

    // A 2-pixel yellow bar under the top banner, or above the bottom one, marks a selected banner.
    if (indicatorImage != null && this.selected == 0 && this.itemEnabled[0]) {
      g.setColor(255, 255, 0);
      g.fillRect((width - indicatorImage.getWidth()) / 2, topPadding, indicatorImage.getWidth(), 2);
    } else if (indicatorImage != null && this.selected == this.rows.length + 1 && this.itemEnabled[1]) {
      g.setColor(255, 255, 0);
      g.fillRect((width - indicatorImage.getWidth()) / 2, height - (topPadding + 2), indicatorImage.getWidth(), 2);
    }
  }

  // The y of the first menu row; the four rows are centred on the screen.
  private int menuTop()
  {
    // Half the height minus two row steps centres the four rows. For example, height 320 with a
    // step of 40 puts the first row at 80.
    return getHeight() / 2 - 2 * (this.midlet.customFont.largeGlyphHeight + rowSpacing);
  }

  protected final void keyPressed(int key)
  {
    if (this.currentScreen == this.helpScreen) {
      this.help.handleKey(key);
    } else if (this.currentScreen == this.aboutScreen) {
      this.about.handleKey(key);
    } else {
      // Up and down wrap; the banners are rows 0 and 5 while they are shown.
      int first = this.itemEnabled[0] ? 0 : 1;
      int last = this.itemEnabled[1] ? this.rows.length + 1 : this.rows.length;
      switch (key) {
      // -1 moves the selection up a row, -2 moves it down and -5 selects. Other keys only repaint.
      case -1:
        this.selected -= 1;
        // Wraps from PLAY to EXIT, or to row 5 when the bottom banner is shown; going down past
        // EXIT works the same way.
        if (this.selected < first) {
          this.selected = last;
        }
        break;
      case -2:
        this.selected += 1;
        if (this.selected > last) {
          this.selected = first;
        }
        break;
      case -5:
        select();
        break;
      }
    }
    repaint();
  }

  private void select()
  {
    switch (this.selected) {
    case 1:
      // The game is restarted before its screen is shown.
      this.midlet.gameScreen.restart();
      Display.getDisplay(this.midlet).setCurrent(this.midlet.gameScreen);
      break;
    case 2:
      this.currentScreen = this.helpScreen;
      break;
    case 3:
      // The about page can select its banners only while they are shown.
      this.about.firstSelectable = this.itemEnabled[0] ? 0 : 1;
      this.about.lastSelectable = this.itemEnabled[1] ? this.about.policyIndex + 1 : this.about.policyIndex;
      this.currentScreen = this.aboutScreen;
      break;
    case 4:
      // With ads on, EXIT hands over to a new AdCanvas started with false instead of stopping the
      // MIDlet here.
      if (ApplicationMidlet.isAdOn.equals("true")) {
        AdCanvas adCanvas = new AdCanvas(this.midlet);
        Display.getDisplay(this.midlet).setCurrent(adCanvas);
        adCanvas.startAds(false);
      } else {
        this.midlet.midpStop();
      }
      break;
    // Rows 0 and 5, the banners, end up here.
    default:
      openBannerLink();
    }
  }

  protected final void pointerPressed(int x, int y)
  {
    if (this.currentScreen == this.helpScreen) {
      this.help.handlePointer(x, y);
    } else if (this.currentScreen == this.aboutScreen) {
      this.about.handlePointer(x, y);
    } else if (y < topPadding && this.itemEnabled[0]) {
      this.selected = 0;
      select();
    } else if (y >= getHeight() - topPadding && this.itemEnabled[1]) {
      this.selected = this.rows.length + 1;
      select();
    } else if (y >= menuTop() && x > (getWidth() - menuIcons[3].getWidth()) / 2 && x < (getWidth() + menuIcons[3].getWidth()) / 2) {
      // Rows count from 1. With menuTop 80 and a step of 40, y 130 gives row 2, HELP. Taps below
      // the fourth row do nothing.
      int row = (y - menuTop()) / (this.midlet.customFont.largeGlyphHeight + rowSpacing) + 1;
      if (row <= this.rows.length) {
        this.selected = row;
        select();
      }
    }
    repaint();
  }
}
