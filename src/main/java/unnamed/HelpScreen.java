/*
 * Draws the help text, a back icon and, when ads are on, yellow bars for the top and bottom items
 * that are enabled. It maps keys and taps to returning to the menu or opening the banner link.
 * Every draw rewraps the text to the current canvas width with wrapText, which breaks lines on
 * spaces and starts a new line wherever a word after a space begins with "!". On screens shorter
 * than 240 pixels the text is clipped to a middle band and scrolls up 5 pixels per draw.
 * handlePointer uses the screen size saved by the latest drawHelp.
 */
package unnamed;

import Midlet.ApplicationMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class HelpScreen {

    int screenHeight, screenWidth;

    private MainCanvas canvas;

    private String helpText;

    private String[] lines;

    private Font font;

    private int scrollOffset = 0, lineIndex, textY;

    public HelpScreen(MainCanvas canvas) {
        // Each " !" in this text marks a forced line break for wrapText, and the "!" itself is not
        // drawn.
        this.helpText = "How to use application : !" +
                
                "1. Select Play to begi n. !" + " 2. Use Ok/Tap Screen to Jum p." +
                " !" + " 3. Try All Levels for best score.";
        this.font = Font.getFont(Font.FACE_MONOSPACE,
                Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.canvas = canvas;
        this.screenHeight = canvas.getHeight();
        this.screenWidth = canvas.getWidth();
    }

    final void drawHelp(Graphics g) {
        this.screenHeight = this.canvas.getHeight();
        this.screenWidth = this.canvas.getWidth();
        g.setColor(255, 255, 255);
        // The text is rewrapped on every draw, so a change in canvas width takes effect on the
        // next frame.
        this.lines = wrapText(this.helpText, this.font, this.screenWidth);

        if (this.screenHeight < 240) {
            this.textY = MainCanvas.topPadding + MainCanvas.iconOffset
                    - scrollOffset;
            lineIndex = 0;
            g.setFont(this.font);

            // The clip leaves out a band topPadding + iconOffset pixels high at the top and at the
            // bottom, so scrolled text never covers those bands.
            g.setClip(
                    0,
                    MainCanvas.topPadding + MainCanvas.iconOffset,
                    this.screenWidth,
                    this.screenHeight
                            - (2 * (MainCanvas.topPadding + MainCanvas.iconOffset)));
            while (lineIndex < this.lines.length) {

                g.drawString(this.lines[lineIndex], 2, this.textY, 0);

                this.textY += this.font.getHeight();
                lineIndex++;
            }

            // While the last line still reaches below the indicator's top edge, the text moves up
            // 5 pixels per draw. If the two values are exactly equal, neither branch runs and the
            // offset stays as it is.
            if (textY + this.font.getHeight() > this.screenHeight
                    - MainCanvas.indicatorImage.getHeight()) {
                scrollOffset += 5;
            }

            if (textY + this.font.getHeight() < this.screenHeight
                    - MainCanvas.indicatorImage.getHeight()) {
                // This offset makes the first line start at the bottom edge of the clip band. With
                // screen height 220 and topPadding + iconOffset = 30, the offset becomes -160 and
                // the first line is drawn at y 190.
                scrollOffset = -screenHeight + 2
                        * (MainCanvas.topPadding + MainCanvas.iconOffset);
            }
            // The full clip is restored so the back icon and the bars outside the band are drawn.
            g.setClip(0, 0, this.screenWidth, this.screenHeight);

        } else {
            // Screens 240 pixels or taller draw the text once from the top padding, with no clip
            // and no scrolling.
            this.textY = MainCanvas.topPadding + MainCanvas.iconOffset;
            lineIndex = 0;
            g.setFont(this.font);

            while (lineIndex < this.lines.length) {

                g.drawString(this.lines[lineIndex], 2, this.textY, 0);

                this.textY += this.font.getHeight();
                lineIndex++;
            }

        }

        g.drawImage(ImageScaler.backIcon, this.screenWidth
                - ImageScaler.backIcon.getWidth(), this.screenHeight
                - ImageScaler.backIcon.getHeight(), Graphics.TOP
                | Graphics.LEFT);

        if (ApplicationMidlet.isAdOn.equals("true")) {
            try {
                // itemEnabled[0] selects the bar at the top and itemEnabled[1] the bar at the
                // bottom. Each bar is as wide as the indicator image and 2 pixels high.
                if (MainCanvas.indicatorImage != null
                        && this.canvas.itemEnabled[0]) {
                    g.setColor(255, 255, 0);
                    g.fillRect((this.screenWidth - MainCanvas.indicatorImage
                            .getWidth()) / 2, MainCanvas.topPadding,
                            MainCanvas.indicatorImage.getWidth(), 2);
                }
                if (MainCanvas.indicatorImage != null
                        && this.canvas.itemEnabled[1]) {
                    g.setColor(255, 255, 0);
                    g.fillRect((this.screenWidth - MainCanvas.indicatorImage
                            .getWidth()) / 2, this.screenHeight
                            - (MainCanvas.topPadding + 2),
                            MainCanvas.indicatorImage.getWidth(), 2);
                }
            } catch (Exception e) {
            }

        }
    }

    protected final void handleKey(int key) {
        // -7 returns to the menu screen, and -5 opens the banner link only when ads are on. The
        // other listed codes do nothing.
        switch (key) {
            case -1:
                break;
            case -2:
                break;
            case -7:
                this.canvas.currentScreen = this.canvas.menuScreen;
                break;
            case -6:
                break;
            case -5:
                if (ApplicationMidlet.isAdOn.equals("true")) {
                    this.canvas.openBannerLink();
                }
                break;
        }
    }

    protected final void handlePointer(int pointX, int pointY) {
        // bottom indicator
        if ((pointX > 0 && pointX < screenWidth
                && pointY > screenHeight - (MainCanvas.topPadding)
                && pointY < screenHeight - (ImageScaler.backIcon.getHeight()))
                || (pointX > 0
                        && pointX < screenWidth
                                - (ImageScaler.backIcon.getWidth())
                        && pointY > screenHeight - (MainCanvas.topPadding) && pointY < screenHeight)) {
            handleKey(-5);
        }

        // top indicator
        else if (pointX > 0 && pointX < screenWidth && pointY > 0
                && pointY < MainCanvas.topPadding) {
            handleKey(-5);
        }

        // back icon
        else if (pointX > screenWidth - (ImageScaler.backIcon.getWidth())
                && pointY > screenHeight - (ImageScaler.backIcon.getHeight())) {
            this.canvas.currentScreen = this.canvas.menuScreen;
        }
    }

    /**
     * The method scans the text space by space, adding each word to the current line until the
     * next word would go past maxWidth. A word wider than maxWidth on an empty line is kept as its
     * own line. Empty text gives an empty array.
     */
    public static String[] wrapText(String text, Font font, int maxWidth) {
        String nextChar = "";
        String breakMarker = "!";
        Vector activeLines = new Vector();
        StringBuffer lineBuffer = new StringBuffer();

        int startPos = 0;
        int delimiterPos = text.indexOf(' ');
        if (delimiterPos == -1) {
            delimiterPos = text.length();
        }
        int currentLineWidth = 0;
        int spaceWidth = font.stringWidth(" ");

        while (delimiterPos != -1) {
            String currentWord = text.substring(startPos, delimiterPos);
            // Looks at the character after the space. Near the end of the text it is empty,
            // because the last three characters are not checked.
            nextChar = "";
            if (delimiterPos < text.length() - 3) {
                nextChar = text.substring(delimiterPos + 1,
                        delimiterPos + 2);
            }
            int wordWidth = font.stringWidth(currentWord);

            currentLineWidth += wordWidth;
            if (lineBuffer.length() > 0) {
                currentLineWidth += spaceWidth;
            }

            if (lineBuffer.length() > 0 && currentLineWidth > maxWidth
                    || breakMarker.equalsIgnoreCase(nextChar)) {
                if (breakMarker.equalsIgnoreCase(nextChar)) {
                    lineBuffer.append(currentWord);
                }
                activeLines.addElement(lineBuffer.toString());
                lineBuffer.setLength(0);
                if (!breakMarker.equalsIgnoreCase(nextChar)) {
                    lineBuffer.append(currentWord);
                }
                // After a forced break the word went on the finished line, so the new one is empty.
                currentLineWidth = lineBuffer.length() > 0 ? wordWidth : 0;
            } else {
                if (lineBuffer.length() > 0) {
                    lineBuffer.append(' ');
                }
                lineBuffer.append(currentWord);
            }

            // delimiterPos equals the text length only for the last word, which has now been
            // placed, so the loop ends here.
            if (delimiterPos == text.length()) {
                break;
            }

            if (breakMarker.equalsIgnoreCase(nextChar)) {
                // Moving two characters past the space skips the "!", so the marker never shows up
                // in the output.
                startPos = delimiterPos + 2;
            } else {
                startPos = delimiterPos + 1;
            }
            delimiterPos = text.indexOf(' ', startPos);

            if (delimiterPos == -1) {
                delimiterPos = text.length();
            }
        }

        // Whatever words are left in the buffer become the last line.
        if (lineBuffer.length() > 0) {
            activeLines.addElement(lineBuffer.toString());
        }

        String[] resultLines = new String[activeLines.size()];
        activeLines.copyInto(resultLines);
        return resultLines;
    }
}
