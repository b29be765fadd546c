/*
 * Shows a full-screen ad, with a cycling loading message until it arrives, then sends the user
 * onward. startAds creates a fresh AdManager with this screen as listener, starts it and schedules
 * an AdPollTask every 500 ms. adsReceived or adsReceivedError then either displays the image with
 * Click plus Skip or Exit commands, or moves straight on. isStartup decides where things go next:
 * true leads to the midlet's loading screen, false stops the midlet.
 */
package unnamed;

import Midlet.ApplicationMidlet;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AdCanvas extends Canvas
  implements CommandListener, AdListener
{
  private static AdManager adManager;
  private Image adImage = null;
  private Command clickCommand;
  private Command skipCommand;
  private Command exitCommand;
  private String adUrl;
  /**
   * paint picks one with messageIndex % 3, so an index of 4 shows the second message.
   */
  private String[] loadingMessages = { "Loading Data.", "Loading Data..", "Loading Data..." };
  boolean isStartup;
  ApplicationMidlet midlet;
  private int screenWidth = getWidth();
  private int screenHeight = getHeight();
  private Timer loadingTimer;
  private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
  int messageIndex = 0;

  public final void sizeChanged(int w, int h)
  {
    this.screenHeight = h;
    this.screenWidth = w;
  }

  public AdCanvas(ApplicationMidlet m) {
    this.isStartup = true;
    this.midlet = m;
  }

  public final void startAds(boolean isStart)
  {
    this.messageIndex = 0;
    this.screenWidth = getWidth();
    this.screenHeight = getHeight();
    this.isStartup = isStart;
    adManager = new AdManager(this.midlet, ApplicationMidlet.App_ID, this.screenWidth, this.screenHeight, this, Config.storeName, "true");
    adManager.start();

    // The timer is created only when none exists, so repeated calls do not stack poll tasks.
    // cancelTimer nulls it, so the next call makes a new one.
    if (this.loadingTimer == null) {
      this.loadingTimer = new Timer();
      this.loadingTimer.schedule(new AdPollTask(this), 500L, 500L);
    }
  }

  protected final void paint(Graphics g)
  {
    // For the nokia1 and nokia_cn1 stores the colours are inverted, with a white background and
    // black text. Every other store gets a black background and white text.
    if ((Config.storeName.equals("nokia1")) || (Config.storeName.equals("nokia_cn1")))
      g.setColor(255, 255, 255);
    else {
      g.setColor(0, 0, 0);
    }
    g.fillRect(0, 0, this.screenWidth, this.screenHeight);
    g.setFont(this.font);
    if ((Config.storeName.equals("nokia1")) || (Config.storeName.equals("nokia_cn1")))
      g.setColor(0, 0, 0);
    else {
      g.setColor(255, 255, 255);
    }
    if (this.adImage != null) {
      g.drawImage(this.adImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
    } else
      g.drawString(this.loadingMessages[(this.messageIndex % 3)], this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
  }

  final void cancelTimer()
  {
    if (this.loadingTimer != null) {
      this.loadingTimer.cancel();
      this.loadingTimer = null;
    }
  }

  public final void adsReceived(Vector ad)
  {
    // The listener's vector carries the image at index 0 and the click URL at index 1.
    this.adImage = ((Image)ad.elementAt(0));
    this.adUrl = ((String)ad.elementAt(1));
    if (this.adImage != null) {
      if (this.isStartup) {
        repaint();
        serviceRepaints();
        this.clickCommand = new Command("Click", Command.OK, 1);
        this.skipCommand = new Command("Skip", Command.CANCEL, 2);
        addCommand(this.clickCommand);
        addCommand(this.skipCommand);
        setCommandListener(this);
      } else {
        repaint();
        serviceRepaints();
        try {
          // Failures to remove the previous commands are ignored before the Click and Exit pair is
          // added.
          removeCommand(this.clickCommand);
          removeCommand(this.skipCommand);
        }
        catch (Exception ex)
        {
        }
        this.clickCommand = new Command("Click", Command.OK, 1);
        this.exitCommand = new Command("Exit", Command.EXIT, 3);
        addCommand(this.clickCommand);
        addCommand(this.exitCommand);
        setCommandListener(this);
      }
      cancelTimer();
    } else {
      // A null image counts as no ad, so the flow continues just as it does when the request
      // fails.
      if (this.isStartup)
        this.midlet.StartLoadingScreen();
      else {
        this.midlet.midpStop();
      }
      cancelTimer();
    }
  }

  public final void adsReceivedError(int t)
  {
    if (this.isStartup)
      this.midlet.StartLoadingScreen();
    else {
      this.midlet.midpStop();
    }
    cancelTimer();
  }

  public final void commandAction(Command c, Displayable d)
  {
    if (c == this.clickCommand) {
      try {
        // At startup the loading screen starts before the URL is opened. Otherwise the midlet
        // stops only after platformRequest returns, and a ConnectionNotFoundException skips that
        // stop.
        if (this.isStartup)
          this.midlet.StartLoadingScreen();
        this.midlet.platformRequest(this.adUrl);
        if (!this.isStartup)
          this.midlet.midpStop();
      } catch (ConnectionNotFoundException ex) {
        ex.printStackTrace();
      }
    }
    if (c == this.skipCommand) {
      this.midlet.StartLoadingScreen();
    }
    if (c == this.exitCommand) {
      this.midlet.midpStop();
    }
    // After any command the image is dropped, so a later paint falls back to the loading text.
    removeCommand(this.clickCommand);
    removeCommand(this.skipCommand);
    this.adImage = null;
  }
}
