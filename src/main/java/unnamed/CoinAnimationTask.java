/*
 * Advances the coin sprite one frame per run while the game is unpaused and actionEnabled is set,
 * and repaints the game screen on every run.
 */
package unnamed;

import java.util.TimerTask;

final class CoinAnimationTask extends TimerTask
{
  private CoinSprite coin;

  public CoinAnimationTask(CoinSprite coin)
  {
    this.coin = coin;
  }

  public final void run() {
    if ((!GameScreen.paused) && (this.coin.canvas.actionEnabled)) {
      this.coin.getSprite().nextFrame();
    }
    this.coin.canvas.repaint();
  }
}
