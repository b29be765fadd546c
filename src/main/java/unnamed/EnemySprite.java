/*
 * Holds one enemy's cell in a shared grid, its pixel offset, its moving and running flags, and a
 * sprite made from a four-frame strip. loadImage must run before getSprite. The first getSprite
 * call builds the sprite from that strip and starts a timer that runs an AnimationTask every 500
 * ms. That task reads and changes the same fields that reset sets.
 */
package unnamed;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class EnemySprite {

    private Timer timer;
    /** Last-known column in map array */
    public int column;

    int[] frameSequence = new int[] { 0, 1 };

    public int[][] grid;
    /** Last-known row in map array */
    public int row;

    public int offsetX;

    public boolean running;

    public boolean moving = false;

    public Sprite sprite;

    private int frameCount = 4;

    private Image frameImage = null;

    GameScreen game;

    public EnemySprite(GameScreen game) {
        this.game = game;
    }

    public final void loadImage(int width, int height) {
        try {

            // The strip is scaled to frameCount times the requested width, so each of the four
            // frames comes out width pixels wide.
            this.frameImage = ImageScaler.scale(Image
                    .createImage("/res/game/enemy2.png"), width
                    * this.frameCount, height);
        } catch (IOException e) {
        }
    }

    public final void reset() {
        this.offsetX = 0;
        this.running = true;
        this.moving = false;
    }

    public final Sprite getSprite() {
        if (this.sprite == null) {
            // The frame width is the strip width divided by frameCount, so a 160-pixel strip gives
            // four 40-pixel frames.
            this.sprite = new Sprite(this.frameImage, frameImage
                    .getWidth()
                    / frameCount, frameImage.getHeight());
            this.sprite.setFrameSequence(this.frameSequence);

            // Later calls return the cached sprite, so only one timer is started.
            if (this.timer == null) {
                this.timer = new Timer();
                this.timer.schedule(new AnimationTask(this), 500,
                        500);
            }
        }
        return this.sprite;
    }
}
