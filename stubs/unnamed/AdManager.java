package unnamed;

import Midlet.ApplicationMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Stand-in for the ad network SDK's ad manager; the SDK cannot be had here. It serves no real ads:
 * each request answers its listener with a blank placeholder image that fits the screen and a
 * click URL of its own.
 */
public final class AdManager
{
  private final String appId;
  private final int width;
  private final int height;
  private final AdListener listener;

  public AdManager(ApplicationMidlet midlet, String appId, int width, int height, AdListener listener, String store, String flag)
  {
    this.appId = appId;
    this.width = width;
    this.height = height;
    this.listener = listener;
  }

  /** Asks for the first ad, on a thread of its own. */
  public final void start()
  {
    new AdStartThread(this).start();
  }

  /** Asks for another ad, on a thread of its own. */
  public final void requestAd()
  {
    new AdLoadThread(this).start();
  }

  static void requestAds(AdManager manager)
  {
    manager.serve();
  }

  static void loadAds(AdManager manager)
  {
    manager.serve();
  }

  private void serve()
  {
    // Without a size of its own, the ad fits the screen that the game measured.
    int screenWidth = this.width > 0 ? this.width : ImageScaler.screenWidth;
    int screenHeight = this.height > 0 ? this.height : ImageScaler.screenHeight;
    Vector ad = new Vector();
    ad.addElement(Image.createImage(screenWidth * 5 / 6, screenHeight / 2));
    ad.addElement("http://localhost/ads/" + this.appId);
    this.listener.adsReceived(ad);
  }
}
