/*
 * Holds one background image, scaled to the full screen size, plus a horizontal scroll offset and
 * a vertical position. initSize has to run before loadBackground, because the image is scaled to
 * the width and height that initSize stores. moveTo shifts the offset left and wraps it back to 0
 * after one image width.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Background {

    private GameScreen game;

    public int offsetX = 0, offsetY = 0;

    private int width, height, imageHeight, imageWidth;

    private int imageCount = 1;

    public static boolean stopped = false, levelDone = false;

    private Image backgroundImages[] = new Image[imageCount];

    public Sprite leftSprite, rightSprite;

    private LevelSet levelData;

    public Background(GameScreen game) {
        this.game = game;
        this.levelData = new LevelSet();
    }

    public final void initSize() {
        this.width = this.game.getWidth();
        this.height = this.game.getHeight();
        this.imageHeight = this.height;
        this.imageWidth = this.width;
    }

    public final void loadBackground() {
        try {
            // The loop loads background1.png up to background<imageCount>.png into the array,
            // which was sized from imageCount when the field was set.
            for (int i = 0; i < this.imageCount; i++) {

                this.backgroundImages[i] = ImageScaler.scale(Image
                        .createImage("/res/game/background" + (i + 1) + ".png"),
                        this.imageWidth, this.imageHeight);
            }

            // currentLevel indexes backgroundImages, so it must be below imageCount, which is 1
            // here.
            this.leftSprite = new Sprite(
                    this.backgroundImages[this.levelData.currentLevel],
                    this.backgroundImages[this.levelData.currentLevel]
                            .getWidth(),
                    this.backgroundImages[this.levelData.currentLevel]
                            .getHeight());

            // Both fields refer to the same Sprite object, so a change made through one is seen
            // through the other.
            this.rightSprite = this.leftSprite;

        } catch (Exception e) {
        }
    }

    /**
     * Slides both halves left by step pixels; after one image width the offset wraps back to 0,
     * so the two halves keep covering the screen.
     */
    public final void moveTo(int offsetY, int step) {
        this.offsetY = offsetY;
        this.offsetX -= step;
        // With imageWidth 240 and step 4, offsetX runs 0, -4, ..., -240 and then goes back to 0.
        if (this.offsetX <= -this.imageWidth) {
            this.offsetX = 0;
        }
    }
}
