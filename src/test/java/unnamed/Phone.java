package unnamed;

import static org.junit.Assert.fail;

import Midlet.ApplicationMidlet;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;
import org.microemu.log.Logger;

/**
 * Drives the game in MicroEmulator without a window, as the phone does.
 */
final class Phone
{
  /** The URLs that the game asked the phone to open. */
  static final List<String> urls = Collections.synchronizedList(new ArrayList<String>());

  static {
    // Keeps the text after "following URL: " from each log message; waitForUrl looks for it here.
    Logger.addAppender(event -> {
      String message = event.getMessage();
      int at = message == null ? -1 : message.indexOf("following URL: ");
      if (at >= 0) {
        urls.add(message.substring(at + "following URL: ".length()));
      }
    });
  }

  private Phone()
  {
  }

  /** Starts the game's MIDlet with ads on ("true") or off, and waits for its first screen. */
  static ApplicationMidlet start(String adsOn)
  {
    // Set before the MIDlet starts, since its first screen, ad or menu, depends on it.
    ApplicationMidlet.isAdOn = adsOn;
    // --usesystemclassloader loads the MIDlet with the test's own classes, so the cast below works
    // and isAdOn is the field the MIDlet reads.
    Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "--device",
        "org/microemu/device/large/device.xml", "Midlet.ApplicationMidlet" });
    ApplicationMidlet midlet = (ApplicationMidlet) MIDletBridge.getCurrentMIDlet();
    waitFor("the first screen", () -> current() != null);
    return midlet;
  }

  static boolean running(ApplicationMidlet midlet)
  {
    // A later start replaces the current MIDlet, so an older one reads as not running.
    return MIDletBridge.getCurrentMIDlet() == midlet;
  }

  static Displayable current()
  {
    DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
    return display == null ? null : display.getCurrent();
  }

  static Command command(String label)
  {
    DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
    // A copy, as the MIDlet's threads may change the commands during the loop.
    for (Object ui : new ArrayList<Object>(display.getCurrentUI().getCommandsUI())) {
      Command command = ((CommandUI) ui).getCommand();
      if (command.getLabel().equals(label)) {
        return command;
      }
    }
    return null;
  }

  /**
   * Chooses the current screen's command with this label, on a thread of its own as the phone's
   * soft keys do; the caller waits for what follows. The phone drops a command chosen before the
   * screen has its listener, so this waits for both.
   */
  static void choose(String label)
  {
    Command[] found = new Command[1];
    // An array, since the lambda can't assign a local.
    waitFor("the command " + label, () -> (found[0] = command(label)) != null);
    DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
    Displayable screen = display.getCurrent();
    waitFor("the listener of " + label, () -> listener(screen) != null);
    new Thread(() -> display.commandAction(found[0], screen)).start();
  }

  private static Object listener(Displayable screen)
  {
    try {
      // MIDP has no getter for a screen's command listener, so this reads the field.
      Field field = Displayable.class.getDeclaredField("listener");
      field.setAccessible(true);
      return field.get(screen);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  static void waitFor(String what, BooleanSupplier condition)
  {
    // Polls every 5 ms for up to 20 s; fail throws, which ends the loop.
    long end = System.currentTimeMillis() + 20000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        fail("timed out waiting for " + what);
      }
      try {
        Thread.sleep(5);
      } catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  static void waitForUrl(String url)
  {
    waitFor("a request to open " + url, () -> urls.contains(url));
    // Cleared after a match, so waiting for the same URL again needs a new request.
    urls.clear();
  }

  /** A private field of the game's own objects. */
  static Object field(Object owner, String name)
  {
    try {
      Field field = owner.getClass().getDeclaredField(name);
      field.setAccessible(true);
      return field.get(owner);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Paints the game screen into an image and reads one pixel's colour. */
  static int pixel(GameScreen game, int x, int y)
  {
    Image image = Image.createImage(game.getWidth(), game.getHeight());
    game.paint(image.getGraphics());
    int[] rgb = new int[1];
    image.getRGB(rgb, 0, 1, x, y, 1, 1);
    // Drops the alpha byte, so colours compare as 0xRRGGBB.
    return rgb[0] & 0xffffff;
  }
}
