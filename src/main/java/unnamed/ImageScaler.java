package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Resizes images to the screen, and holds the screen size and the images that several screens
 * share: the banner and the back icon of the bottom-right corner.
 */
public final class ImageScaler
{
  public static int screenWidth;
  public static int screenHeight;
  /** The banner image, shown at the top and the bottom of the menu. */
  public static Image bannerImage;
  public static Image backIcon;
  /** The back icon is drawn in the game while this is 0. */
  public static int cornerState = 0;

  private ImageScaler()
  {
  }

  /**
   * Loads the shared images scaled for a screen of the given size.
   */
  public static void loadImages(int width, int height)
  {
    screenWidth = width;
    screenHeight = height;
    // A failed load keeps the earlier images, which are null on the first call.
    try
    {
      // Three quarters of the width and an eighth of the height: 180x40 on a 240x320 screen.
      bannerImage = scale(Image.createImage("/res/menu/banner.png"), width * 3 / 4, height / 8);
      // Square, a sixth of the width on each side: 40x40 on a 240-wide screen.
      backIcon = scale(Image.createImage("/res/menu/back.png"), width / 6, width / 6);
    }
    catch (IOException e)
    {
    }
  }

  /**
   * Nearest-pixel resize to width by height; transparent pixels stay transparent.
   */
  public static Image scale(Image source, int width, int height)
  {
    int sourceWidth = source.getWidth();
    int sourceHeight = source.getHeight();
    int[] sourcePixels = new int[sourceWidth * sourceHeight];
    source.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);

    int[] pixels = new int[width * height];
    for (int y = 0; y < height; y++) {
      // Integer division picks the source row. For 2 source rows scaled to 6, y 0-2 read row 0 and
      // y 3-5 read row 1.
      int sourceRow = y * sourceHeight / height * sourceWidth;
      for (int x = 0; x < width; x++) {
        pixels[y * width + x] = sourcePixels[sourceRow + x * sourceWidth / width];
      }
    }
    // A width or height of 0 makes createRGBImage throw IllegalArgumentException.
    return Image.createRGBImage(pixels, width, height, true);
  }
}
