/*
 * Runs the start, the menu, help, about and exit, each test starting a fresh MIDlet with ads on or
 * off through Phone.start. Keys drive the menu: -1 up, -2 down and -5 fire, with -7 leaving help,
 * about and the game. waitForUrl waits for the links that the screens open.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.choose;
import static unnamed.Phone.current;
import static unnamed.Phone.running;
import static unnamed.Phone.start;
import static unnamed.Phone.waitFor;
import static unnamed.Phone.waitForUrl;

import Midlet.ApplicationMidlet;

import javax.microedition.lcdui.Font;

import org.junit.Test;

/**
 * The start, the menu, help, about and exit, each on a MIDlet of its own.
 */
public class MenuTest
{
  private ApplicationMidlet midlet;

  /** Starts with ads on and skips the startup ad. */
  private MainCanvas startAtMenu()
  {
    this.midlet = start("true");
    choose("Skip");
    // The banners' link is set later than the menu appears, so the wait also covers baseUrl.
    waitFor("the menu and the banners' link", () -> current() instanceof MainCanvas && MainCanvas.baseUrl != null);
    return (MainCanvas) current();
  }

  private void pick(MainCanvas menu, int row)
  {
    menu.selected = row;
    menu.keyPressed(-5);
  }

  private void waitForBanners(MainCanvas menu)
  {
    waitFor("the banners", () -> menu.itemEnabled[0] && menu.itemEnabled[1]);
  }

  @Test
  public void startShowsTheAdThenTheMenuOrTheMenuAtOnceWithAdsOff()
  {
    this.midlet = start("true");
    assertTrue(current() instanceof AdCanvas);
    waitFor("the ad's Click", () -> Phone.command("Click") != null);
    choose("Skip");
    waitFor("the menu", () -> current() instanceof MainCanvas);

    this.midlet = start("false");
    assertTrue(current() instanceof MainCanvas);
  }

  @Test
  public void menuRowsWrapReachTheBannersAndDoTheirParts()
  {
    MainCanvas menu = startAtMenu();
    // With no banners shown, rows wrap between 1 and 4: up from 1 gives 4, and down from 4 gives
    // 1.
    menu.keyPressed(-1);
    assertEquals(4, menu.selected);
    menu.keyPressed(-2);
    assertEquals(1, menu.selected);

    waitForBanners(menu);
    // Once both banners are shown, rows run from 0 to 5: up from 1 reaches banner 0, whose fire
    // opens the site. Up from 0 wraps to 5, and down from 5 wraps back to 0.
    menu.keyPressed(-1);
    assertEquals(0, menu.selected);
    menu.keyPressed(-5);
    waitForUrl("http://" + Config.siteHost);
    menu.keyPressed(-1);
    assertEquals(5, menu.selected);
    menu.keyPressed(-2);
    assertEquals(0, menu.selected);

    pick(menu, 2);
    assertEquals(menu.helpScreen, menu.currentScreen);
    menu.keyPressed(-7);
    pick(menu, 3);
    assertEquals(menu.aboutScreen, menu.currentScreen);
    menu.keyPressed(-7);
    assertEquals(menu.menuScreen, menu.currentScreen);

    // A touch on the second row opens help.
    int rowHeight = this.midlet.customFont.largeGlyphHeight + MainCanvas.rowSpacing;
    // The first menu row starts two row heights above the centre, so this y falls one row height
    // plus 1 below it and selects row 2. With a 320 px screen and 30 px rows, that is y = 131 and
    // (131 - 100) / 30 = 1.
    menu.pointerPressed(menu.getWidth() / 2, menu.getHeight() / 2 - rowHeight + 1);
    assertEquals(menu.helpScreen, menu.currentScreen);
    menu.keyPressed(-7);

    pick(menu, 1);
    waitFor("the game", () -> current() == this.midlet.gameScreen);
    assertEquals(0, GameScreen.gameState);
    this.midlet.gameScreen.keyPressed(-7);
    waitFor("the menu", () -> current() == menu);

    pick(menu, 4);
    waitFor("the exit ad", () -> current() instanceof AdCanvas);
    // Exit with ads on shows the exit ad, not the startup one.
    assertFalse(((AdCanvas) current()).isStartup);
  }

  @Test
  public void helpWrapsItsTextAndGoesBackOrOpensTheBannerLink()
  {
    Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    // As in the help text, the word before a "!" joins the one before it: "gap s." reads "gaps.".
    assertArrayEquals(new String[] { "How to play:", "1. Jump over", "gaps.", "2. Get coins." },
        HelpScreen.wrapText("How to play : !1. Jump over gap s. ! 2. Get coins.", font, font.stringWidth("1. Jump over ga")));

    MainCanvas menu = startAtMenu();
    pick(menu, 2);
    menu.keyPressed(-5);
    waitForUrl("http://" + Config.siteHost);
    menu.keyPressed(-7);
    assertEquals(menu.menuScreen, menu.currentScreen);

    pick(menu, 2);
    // A touch in the bottom-right corner, where the back icon sits, returns to the menu.
    menu.pointerPressed(menu.getWidth() - 1, menu.getHeight() - 1);
    assertEquals(menu.menuScreen, menu.currentScreen);
  }

  @Test
  public void aboutOpensThePolicyAndOnceShownTheBanners()
  {
    MainCanvas menu = startAtMenu();
    pick(menu, 3);
    menu.keyPressed(-5);
    waitForUrl(Config.privacyPolicyUrl);
    menu.keyPressed(-7);

    waitForBanners(menu);
    pick(menu, 3);
    // Up from the policy row reaches a banner, and a second up reaches the other banner; each
    // opens the site. Two downs then return to the policy.
    menu.keyPressed(-1);
    menu.keyPressed(-5);
    waitForUrl("http://" + Config.siteHost);
    menu.keyPressed(-1);
    menu.keyPressed(-5);
    waitForUrl("http://" + Config.siteHost);
    menu.keyPressed(-2);
    menu.keyPressed(-2);
    menu.keyPressed(-5);
    waitForUrl(Config.privacyPolicyUrl);

    menu.pointerPressed(menu.getWidth() - 1, menu.getHeight() - 1);
    assertEquals(menu.menuScreen, menu.currentScreen);
  }

  @Test
  public void exitShowsTheExitAdWhoseExitEndsTheGameOrEndsAtOnceWithAdsOff()
  {
    MainCanvas menu = startAtMenu();
    pick(menu, 4);
    waitFor("the ad's Click", () -> Phone.command("Click") != null);
    choose("Exit");
    waitFor("the end", () -> !running(this.midlet));

    this.midlet = start("false");
    waitFor("the menu", () -> current() instanceof MainCanvas);
    pick((MainCanvas) current(), 4);
    waitFor("the end", () -> !running(this.midlet));
  }

  @Test
  public void adErrorGoesOnToTheMenuAtStartAndEndsTheGameAtExit()
  {
    this.midlet = start("true");
    ((AdCanvas) current()).adsReceivedError(0);
    waitFor("the menu", () -> current() instanceof MainCanvas);

    pick((MainCanvas) current(), 4);
    waitFor("the exit ad", () -> current() instanceof AdCanvas);
    ((AdCanvas) current()).adsReceivedError(0);
    waitFor("the end", () -> !running(this.midlet));
  }
}
