/*
 * Draws the about screen on a MainCanvas and turns keys and taps into actions on it. drawContent
 * stacks centred text lines, a privacy-policy line near the bottom and a back icon, then marks the
 * selected item. handleKey moves selected between firstSelectable and lastSelectable with
 * wraparound and, on the fire key, opens the matching URL through the owner's midlet.
 * handlePointer maps screen regions to the same fire action or back to the menu. width and height
 * are refreshed on every draw and read by handlePointer, so a tap uses the size from the last
 * paint.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class AboutScreen
{
  Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  int height;
  int width;
  /**
   * Starts on the policy link, since policyIndex is 1.
   */
  int selected = 1;
  int firstSelectable;
  /**
   * Index 0 is the top banner and policyIndex+1 the bottom banner; both need indicatorImage and
   * their itemEnabled entry to be set.
   */
  int policyIndex = 1;
  int lastSelectable;
  private MainCanvas owner;

  public AboutScreen(MainCanvas owner)
  {
    this.owner = owner;
    this.height = owner.getHeight();
    this.width = owner.getWidth();
  }

  final void drawContent(Graphics g)
  {
    // Re-read on each paint so a resized canvas is drawn and hit-tested at its current size.
    this.height = this.owner.getHeight();
    this.width = this.owner.getWidth();
    g.setColor(255, 255, 255);

    g.setFont(this.font);
    g.drawString("Mast", this.width / 2, MainCanvas.topPadding + MainCanvas.iconOffset, Graphics.HCENTER | Graphics.TOP);
    g.drawString("Monty", this.width / 2, MainCanvas.topPadding + MainCanvas.iconOffset + this.font.getHeight(), Graphics.HCENTER | Graphics.TOP);
    // From here rows step by font height plus one: with a 12-pixel font the five rows sit 0, 12,
    // 26, 39 and 52 pixels below topPadding + iconOffset.
    g.drawString("Version: 1.0.0", this.width / 2, MainCanvas.topPadding + MainCanvas.iconOffset + 2 * (this.font.getHeight() + 1), Graphics.HCENTER | Graphics.TOP);
    g.drawString("Developed By:", this.width / 2, MainCanvas.topPadding + MainCanvas.iconOffset + 3 * (this.font.getHeight() + 1), Graphics.HCENTER | Graphics.TOP);
    g.drawString("Example Studio", this.width / 2, MainCanvas.topPadding + MainCanvas.iconOffset + 4 * (this.font.getHeight() + 1), Graphics.HCENTER | Graphics.TOP);

    g.setColor(255, 255, 255);
    g.drawString("Read Privacy policy", this.width / 2, this.height - MainCanvas.iconOffset - MainCanvas.topPadding - (this.font.getHeight() + 5), Graphics.HCENTER | Graphics.TOP);
    // Subtracting the icon's size while using a TOP|LEFT anchor pins it to the bottom-right
    // corner.
    g.drawImage(ImageScaler.backIcon, this.width - ImageScaler.backIcon.getWidth(), this.height - ImageScaler.backIcon.getHeight(), Graphics.TOP | Graphics.LEFT);

    try
    {
      // Any exception while drawing the marker is swallowed, so the rest of the frame still shows.
      if ((MainCanvas.indicatorImage != null) && (this.selected == 0) && (this.owner.itemEnabled[0]))
      {
        g.setColor(255, 255, 0);
        // A 2-pixel yellow bar as wide as indicatorImage, centred horizontally, at topPadding.
        g.fillRect((this.width - MainCanvas.indicatorImage.getWidth()) / 2, MainCanvas.topPadding, MainCanvas.indicatorImage.getWidth(), 2);
      }
      else {
        if ((MainCanvas.indicatorImage != null) && (this.selected == this.policyIndex + 1) && (this.owner.itemEnabled[1]))
        {
          g.setColor(255, 255, 0);
          g.fillRect((this.width - MainCanvas.indicatorImage.getWidth()) / 2, this.height - (MainCanvas.topPadding + 2), MainCanvas.indicatorImage.getWidth(), 2);
        }
        else
        {
          // When neither banner is both selected and enabled, a black 2-pixel line the width of
          // the policy text is drawn just below it.
          g.setColor(0, 0, 0);
          g.fillRect(this.width / 2 - this.font.stringWidth("Read Privacy policy") / 2, this.height - MainCanvas.topPadding - 5, this.font.stringWidth("Read Privacy policy"), 2);
        }
      }
    } catch (Exception ex) {  }
  }

  protected final void handleKey(int key) {
    switch (key) {
    case -7:
      this.owner.currentScreen = this.owner.menuScreen;
      break;
    case -6:
      break;
    case -5:
      // Fire on a banner opens baseUrl only when that banner's itemEnabled flag is true, and any
      // failure to open a URL is ignored.
      if ((this.selected == 0) && (this.owner.itemEnabled[0])) {
        try {
          this.owner.midlet.platformRequest(MainCanvas.baseUrl);
        } catch (Exception ex) {
        }
      }
      else if (this.selected == this.policyIndex) {
        try {
          this.owner.midlet.platformRequest(Config.privacyPolicyUrl);
        }
        catch (Exception ex) {
        }
      }
      else if ((this.selected == this.policyIndex + 1) && 
        (this.owner.itemEnabled[1])) {
        try {
          this.owner.midlet.platformRequest(MainCanvas.baseUrl);
        }
        catch (Exception ex)
        {
        }
      }
      break;
    case -1:
      // Moving up wraps: with firstSelectable 0 and lastSelectable 2, up from 0 gives -1 and jumps
      // to 2.
      this.selected -= 1;
      if (this.selected < this.firstSelectable)
      {
        this.selected = this.lastSelectable;
      }
      break;
    case -2:
      this.selected += 1;
      if (this.selected > this.lastSelectable)
      {
        this.selected = this.firstSelectable;
      }
      break;
    }
  }

  protected final void handlePointer(int x, int y)
  {
    // A tap in the bottom strip below height - topPadding, outside the back-icon corner, fires
    // with whatever item is already selected.
    if (((x > 0) && (x < this.width) && (y > this.height - MainCanvas.topPadding) && (y < this.height - ImageScaler.backIcon.getHeight())) || ((x > 0) && (x < this.width - ImageScaler.backIcon.getWidth()) && (y > this.height - MainCanvas.topPadding) && (y < this.height)))
    {
      handleKey(-5);
    } else if ((y >= this.height - MainCanvas.topPadding - (this.font.getHeight() + 5)) && (y < this.height - MainCanvas.topPadding)) {
      // The policy text selects the policy link before firing it.
      this.selected = this.policyIndex;
      handleKey(-5);
    } else if ((x > 0) && (x < this.width) && (y > 0) && (y < MainCanvas.topPadding)) {
      // A tap above topPadding also fires with the current selection rather than picking the top
      // banner.
      handleKey(-5);
    } else if ((x > this.width - ImageScaler.backIcon.getWidth()) && (y > this.height - ImageScaler.backIcon.getHeight()))
      this.owner.currentScreen = this.owner.menuScreen;
  }
}
