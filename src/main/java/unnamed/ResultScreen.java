/*
 * Draws a result menu with two rows, REPLAY and MENU, and puts a highlight image behind the
 * selected row. When arrowEnabled allows it, selection can also move to slot 0 at the top and slot
 * optionCount + 1 at the bottom. Those slots show yellow bars and open MainCanvas.baseUrl. The
 * constructor fixes the range that selected cycles through, and key -5 acts on the current value.
 */
package unnamed;

import Midlet.ApplicationMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class ResultScreen {

    GameScreen game;

    int optionCount = 2, selected = 1;

    private int firstIndex, lastIndex;

    public ResultScreen(GameScreen game) {
        this.game = game;

        // With both arrows enabled, selection runs from 0 to 3; with neither, from 1 to 2. The
        // limits are read once here, so later changes to arrowEnabled have no effect on them.
        if (GameScreen.arrowEnabled[0]) {
            this.firstIndex = 0;
        } else {
            this.firstIndex = 1;
        }

        if (GameScreen.arrowEnabled[1]) {
            this.lastIndex = this.optionCount + 1;
        } else {
            this.lastIndex = this.optionCount;
        }

    }

    public final void drawResult(Graphics g) {
        // The first row starts one large glyph height above the middle of the screen. Each later
        // row sits rowSpacing plus one glyph height lower.
        int selectedY = (this.game.screenHeight / 2)
                - this.game.midlet.customFont.largeGlyphHeight;

        System.out.println("RESULT SCREEN");

        for (int i = 0; i < this.optionCount; i++) {
            // The highlight is drawn before the text so the label shows on top of it. The
            // highlight is raised by iconOffset.
            if (this.selected == i + 1)
                g.drawImage(MainCanvas.menuIcons[3],
                        (this.game.screenWidth / 2), selectedY
                                - MainCanvas.iconOffset, Graphics.HCENTER
                                | Graphics.TOP);

            if (i == 0) {
                // Only the last drawText argument differs between the selected row and the
                // unselected row.
                if (this.selected == 1)
                    this.game.midlet.customFont.drawText(g, "REPLAY",
                            this.game.screenWidth / 2, selectedY,
                            5, 1, Sprite.TRANS_NONE, 2);
                else
                    this.game.midlet.customFont.drawText(g, "REPLAY",
                            this.game.screenWidth / 2, selectedY,
                            5, 1, Sprite.TRANS_NONE, 3);

            } else if (i == 1) {
                if (this.selected == 2)
                    this.game.midlet.customFont.drawText(g, "MENU",
                            this.game.screenWidth / 2, selectedY,
                            5, 1, Sprite.TRANS_NONE, 2);
                else
                    this.game.midlet.customFont.drawText(g, "MENU",
                            this.game.screenWidth / 2, selectedY,
                            5, 1, Sprite.TRANS_NONE, 3);

            }

            selectedY = selectedY + MainCanvas.rowSpacing
                    + this.game.midlet.customFont.largeGlyphHeight;
        }

        if (this.selected == 0 && GameScreen.arrowEnabled[0]) {
            g.setColor(255, 255, 0);
            g.fillRect((this.game.screenWidth - MainCanvas.indicatorImage
                    .getWidth()) / 2, MainCanvas.topPadding,
                    MainCanvas.indicatorImage.getWidth(), 2);
        } else if (this.selected == this.optionCount + 1
                && GameScreen.arrowEnabled[1]) {
            g.setColor(255, 255, 0);
            g.fillRect((this.game.screenWidth - MainCanvas.indicatorImage
                    .getWidth()) / 2, this.game.screenHeight
                    - (MainCanvas.topPadding + 2),
                    MainCanvas.indicatorImage.getWidth(), 2);
        }
    }

    public final void handleKey(int key) {
        switch (key) {
            case -1:
                this.selected--;
                // Stepping past either end wraps around. For example, with limits 0 to 3, pressing
                // -1 at 0 goes to 3.
                if (this.selected < this.firstIndex) {
                    this.selected = this.lastIndex;
                }
                break;
            case -2:

                this.selected++;
                if (this.selected > this.lastIndex) {
                    this.selected = this.firstIndex;
                }
                break;
            case -7:
                break;
            case -6:
                break;
            case -5:
                // Slots 0 and optionCount + 1 both open the link, slot 1 restarts the game and
                // slot 2 shows the menu.
                if (this.selected == 0)
                    openUrl();
                else if (this.selected == 1) {
                    this.game.restart();
                } else if (this.selected == 2) {
                    this.game.midlet.StartMenuScreen();
                }

                else if (this.selected == this.optionCount + 1) {
                    openUrl();
                }
                break;
        }
    }

    /**
     * The link opens only when ads are on, and any exception from the request is ignored.
     */
    private void openUrl() {

        if (ApplicationMidlet.isAdOn.equals("true")) {
            try {
                this.game.midlet.platformRequest(MainCanvas.baseUrl);
            } catch (Exception e) {
            }
        }
    }

}
