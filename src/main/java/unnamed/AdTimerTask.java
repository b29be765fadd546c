package unnamed;

import Midlet.ApplicationMidlet;

import java.util.TimerTask;

import javax.microedition.lcdui.game.Sprite;

final class AdTimerTask extends TimerTask
{
  private MainCanvas canvas;
  private int tickCount = 1;

  public AdTimerTask(MainCanvas canvas)
  {
    this.canvas = canvas;
  }
  public final void run() {
    this.canvas.updateFrame();
    // Cycles frameIndex through 0..frameCount-1; with frameCount 4 the sequence is 0,1,2,3,0.
    if (MainCanvas.frameIndex < MainCanvas.frameCount - 1)
      MainCanvas.frameIndex += 1;
    else {
      MainCanvas.frameIndex = 0;
    }
    // The sprite is built lazily on the first tick after ImageScaler.bannerImage is available.
    if (MainCanvas.indicatorImage == null) {
      MainCanvas.indicatorImage = ImageScaler.bannerImage;
      MainCanvas.baseUrl = ("http://" + Config.siteHost);
      MainCanvas.arrowSprite = new Sprite(MainCanvas.indicatorImage);
    }
    // every 25th tick an ad is shown, if ads are switched on
    if ((this.tickCount % 25 == 0) && (ApplicationMidlet.isAdOn.equals("true"))) {
      this.canvas.showAd();
      // Resetting to 0 before the increment below makes the next ad appear 25 ticks later.
      this.tickCount = 0;
    }
    this.tickCount += 1;
  }
}
