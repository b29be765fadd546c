package unnamed;

import java.util.TimerTask;

/**
 * While AdCanvas waits for its ad, cycles the loading message until cancelTimer stops it.
 */
final class AdPollTask extends TimerTask
{
  private AdCanvas canvas;

  public AdPollTask(AdCanvas canvas)
  {
    this.canvas = canvas;
  }

  public final void run() {
    // messageIndex only grows; each tick asks for a repaint to show the next message.
    this.canvas.messageIndex += 1;
    this.canvas.repaint();
  }
}
