/*
 * Shows a full-screen ad delivered through AdListener callbacks, with a click icon and a close
 * icon, and turns taps or the action key into either opening the ad link or closing the ad.
 * adsReceived keeps at most one waiting ad in nextAdImage and pendingUrl, and moves it to adImage
 * and adUrl when no ad is showing. openAdUrl and closeAd clear adImage, which frees the slot for
 * the next ad. loadImages must run before draw and handlePointer, because they use the icons and
 * screen size it stores.
 */
package unnamed;

import Midlet.ApplicationMidlet;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FullScreenAd implements AdListener {

    public Image adImage = null, nextAdImage = null;

    AdManager adManager;

    private Image clickIcon, closeIcon, clickIconAlt, closeIconAlt;

    private String pendingUrl = "", adUrl = "";

    private ApplicationMidlet midlet;

    private int adState = AD_STATE_OPEN, screenWidth, screenHeight;

    private static final int AD_STATE_OPEN = 1, AD_STATE_CLOSE = 2;

    public FullScreenAd(ApplicationMidlet midlet) {
        this.midlet = midlet;

        if (ApplicationMidlet.isAdOn.equals("true")) {
            this.adManager = new AdManager(midlet, ApplicationMidlet.App_ID,
                    screenWidth, screenHeight, this, Config.storeName, "false");
            new Thread(new AdWatchdog(this)).start();
        }
    }

    public final void loadImages(int width, int height) {
        this.screenHeight = height;
        this.screenWidth = width;

        try {
            if (ApplicationMidlet.isAdOn.equals("true")) {
                // All four icons are squares whose side is about 0.2083 of the screen width, so a
                // 240-pixel screen gives (int) 50.00000000000001, which is 50.
                this.clickIcon = ImageScaler.scale(Image
                        .createImage("/res/fullAdIcon/click.png"),
                        (int) (screenWidth * 0.20833333333333337),
                        (int) (screenWidth * 0.20833333333333337));
                this.closeIcon = ImageScaler.scale(Image
                        .createImage("/res/fullAdIcon/close.png"),
                        (int) (screenWidth * 0.20833333333333337),
                        (int) (screenWidth * 0.20833333333333337));
                this.clickIconAlt = ImageScaler
                        .scale(Image.createImage("/res/fullAdIcon/click1.png"),
                                (int) (screenWidth * 0.20833333333333337),
                                (int) (screenWidth * 0.20833333333333337));
                this.closeIconAlt = ImageScaler.scale(Image
                        .createImage("/res/fullAdIcon/close1.png"),
                        (int) (screenWidth * 0.20833333333333337),
                        (int) (screenWidth * 0.20833333333333337));
            }
        } catch (Exception e) {
            System.out.println("Full Screen Ad Image Load Error");
        }
    }

    public final void draw(Graphics g) {
        if (ApplicationMidlet.isAdOn.equals("true")) {
            System.out.println("IN AD DRAW");
            g.drawImage(this.adImage, screenWidth / 2, screenHeight / 2,
                    Graphics.HCENTER | Graphics.VCENTER);

            // The state decides which version of each icon is drawn: the open state pairs
            // click.png with close1.png, and the close state pairs click1.png with close.png.
            if (this.adState == AD_STATE_OPEN) {

                // The icon's top is half an icon above the ad's bottom edge, so the icon sits
                // across that edge. With screen height 320, ad height 200 and icon height 50, it
                // covers rows 235 to 285, and the ad ends at 260.
                g.drawImage(clickIcon, screenWidth, (screenHeight
                        + adImage.getHeight() - clickIcon.getHeight()) / 2,
                        Graphics.RIGHT | Graphics.TOP);

                // Because the anchor is BOTTOM, the close icon ends half an icon below the ad's
                // top edge. With the same numbers it covers rows 35 to 85, and the ad starts at
                // 60.
                g.drawImage(closeIconAlt, 0, (screenHeight - adImage.getHeight() + clickIcon
                        .getHeight()) / 2, Graphics.LEFT | Graphics.BOTTOM);

            } else {

                g.drawImage(clickIconAlt, screenWidth, (screenHeight
                        + adImage.getHeight() - clickIcon.getHeight()) / 2,
                        Graphics.RIGHT | Graphics.TOP);

                g.drawImage(closeIcon, 0, (screenHeight - adImage.getHeight() + clickIcon.getHeight()) / 2, Graphics.LEFT
                        | Graphics.BOTTOM);
            }
        }
    }

    /**
     * Switches between the open and close states.
     */
    public final void toggleState() {
        if (this.adState == AD_STATE_OPEN)
            this.adState = AD_STATE_CLOSE;
        else
            this.adState = AD_STATE_OPEN;
    }

    public final void activateAction() {
        if (this.adState == AD_STATE_OPEN)
            openAdUrl();
        else
            closeAd();
    }

    public final void handlePointer(int x, int y) {
        // The click band runs from half an icon above the ad's bottom edge to that edge: rows 235
        // to 260 in the example above. The bounds are strict, so a tap exactly on a boundary does
        // not count.
        if (x < screenWidth && x > screenWidth - clickIcon.getWidth()) {
            if (y > ((screenHeight + adImage.getHeight() - clickIcon.getHeight()) / 2)
                    && y < ((screenHeight + adImage.getHeight()) / 2)) {
                openAdUrl();
                return;
            }
        }

        // closeIconAlt has the same size as the other icons, because all four are scaled to the
        // same square.
        if (x < closeIconAlt.getWidth() && x > 0) {
            // The close hit band spans the close icon where draw places it.
            if (y > (((screenHeight - adImage.getHeight() - clickIcon
                    .getHeight()) / 2))
                    && y < ((screenHeight - adImage.getHeight() + clickIcon
                            .getHeight()) / 2)) {
                closeAd();
                return;
            }
        }
    }

    private void openAdUrl() {
        // After leaving the ad the game goes to the menu when no lives are left, and to state 0
        // otherwise.
        if (Score.lives <= 0)
            GameScreen.gameState = GameScreen.MENU_STATE;
        else
            GameScreen.gameState = 0;
        try {
            this.midlet.platformRequest(this.adUrl);
            // adImage is cleared only when platformRequest returns; if it throws
            // ConnectionNotFoundException, the ad stays set.
            this.adImage = null;
        } catch (ConnectionNotFoundException e) {
        }
    }

    private void closeAd() {
        if (Score.lives <= 0)
            GameScreen.gameState = GameScreen.MENU_STATE;
        else
            GameScreen.gameState = 0;
        // Unlike openAdUrl, closing the ad also unpauses the game and clears levelStarting.
        GameScreen.paused = false;
        this.midlet.gameScreen.levelStarting = false;
        this.adImage = null;
    }

    /**
     * Element 0 of data is the image and element 1 is the link. If no ad is showing, a new one
     * goes straight to adImage. If an ad is showing, the new one waits in nextAdImage, and any
     * further arrivals are dropped. On the next callback after the ad is cleared, the waiting ad
     * is moved to adImage.
     */
    public final void adsReceived(Vector data) {
        if (nextAdImage == null) {
            nextAdImage = (Image) data.elementAt(0);
            pendingUrl = (String) data.elementAt(1);
        }

        if (nextAdImage != null && adImage == null) {
            adImage = nextAdImage;
            adUrl = pendingUrl;
            nextAdImage = null;
            pendingUrl = "";
        }

        System.out.println("addImg :" + adImage);
        System.out.println("addImg1 :" + nextAdImage);
    }

    /**
     * A failed ad request leaves both slots unchanged.
     */
    public final void adsReceivedError(int error) {
    }
}
