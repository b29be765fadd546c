package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The levels' sizes and the tile sheet. A level map is indexed [row][column], so rowCounts
 * holds each level's number of rows and columnCounts its number of columns.
 */
public final class LevelSet {

    public static Sprite levelSprite;

    public int currentLevel = 0;

    /**
     * Must equal the number of entries in rowCounts and columnCounts.
     */
    public int count = 3;

    /**
     * The order must match currentLevel: 0 is LevelOne, 1 LevelTwo, 2 LevelThree.
     */
    public int[] rowCounts = { LevelOne.levelMap.length, LevelTwo.levelMap.length,
            LevelThree.levelMap.length };

    /**
     * Each level's column count comes from its first row, so every row of a map has to be that
     * long.
     */
    public int[] columnCounts = { LevelOne.levelMap[0].length, LevelTwo.levelMap[0].length,
            LevelThree.levelMap[0].length };

    // One frame for each map code from 0 to 27
    private int tileCount = 28;

    /**
     * The tile sheet: tileCount frames of width by height side by side.
     */
    public final Image createTileImage(int width, int height) throws IOException {
        // With 16-pixel tiles, for example, the sheet is 448 pixels wide.
        return ImageScaler.scale(Image.createImage("/res/game/tiles.png"), width * this.tileCount, height);
    }
}
