package Midlet;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AdCanvas;
import unnamed.BitmapFont;
import unnamed.GameScreen;
import unnamed.MainCanvas;

/**
 * The MIDlet that the phone starts: the startup ad when ads are on, then the loading of the
 * screens and the main menu.
 */
public class ApplicationMidlet extends MIDlet
{
  /**
   * Compared as text: only the exact string "true" turns the ads on; any other value goes straight
   * to loading.
   */
  public static String isAdOn = "true";
  public static String App_ID = "0000";
  public static String App_Store = "store";

  public GameScreen gameScreen;
  public BitmapFont customFont;
  private MainCanvas mainCanvas;
  private boolean started = false;

  protected void startApp()
  {
    // The phone calls startApp again after a pause; the start runs only the first time.
    if (this.started) {
      return;
    }
    // Set before anything else so that a second startApp, even during the ad, starts nothing
    // twice.
    this.started = true;
    if (isAdOn.equals("true")) {
      AdCanvas adCanvas = new AdCanvas(this);
      Display.getDisplay(this).setCurrent(adCanvas);
      adCanvas.startAds(true);
    } else {
      StartLoadingScreen();
    }
  }

  protected void pauseApp()
  {
  }

  protected void destroyApp(boolean unconditional)
  {
  }

  /**
   * Loads what the screens need, once, then shows the menu. The MainCanvas loads ImageScaler's
   * images for its size, which BitmapFont needs.
   */
  public void StartLoadingScreen()
  {
    // gameScreen serves as the loaded flag, so a second call after the ad reuses the screens
    // instead of building them again.
    if (this.gameScreen == null) {
      this.mainCanvas = new MainCanvas(this);
      this.customFont = new BitmapFont();
      this.gameScreen = new GameScreen(this);
    }
    StartMenuScreen();
  }

  public void StartMenuScreen()
  {
    // Always lands on the menu page, even if help or about was open when the menu was left.
    this.mainCanvas.currentScreen = this.mainCanvas.menuScreen;
    Display.getDisplay(this).setCurrent(this.mainCanvas);
  }

  public void midpStop()
  {
    destroyApp(true);
    notifyDestroyed();
  }
}
