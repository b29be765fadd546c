package unnamed;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Coin animation with four frames laid out horizontally in a strip; the animation timer starts
 * when the sprite is first requested.
 */
public final class CoinSprite
{
  private Timer animationTimer;
  private static int[] frameSequence = { 0, 1, 2, 3 };
  private int frameCount = 4;
  private Image image;
  private Sprite sprite;

  GameScreen canvas;

  public CoinSprite(GameScreen canvas)
  {
    this.image = null;

    this.canvas = canvas;
  }

  public final void loadImage(int width, int height) {
    try {
      // Scales to four frame widths of width each, so the sprite's frame width is width.
      this.image = ImageScaler.scale(Image.createImage("/res/game/coin.png"), width * this.frameCount, height); } catch (IOException ex) {
    }
  }

  /**
   * loadImage must be called first, because the sprite is built from image.
   */
  public final Sprite getSprite() { if (this.sprite == null)
    {
      this.sprite = new Sprite(this.image, this.image.getWidth() / this.frameCount, this.image.getHeight());

      this.sprite.setFrameSequence(frameSequence);

      if (this.animationTimer == null)
      {
        this.animationTimer = new Timer();
        this.animationTimer.schedule(new CoinAnimationTask(this), 200L, 200L);
      }
    }

    return this.sprite;
  }
}
