/*
 * Draws text from bitmap font sheets. The constructor scales three sheets to a size derived from
 * the shorter screen side and cuts each into a 26 by 4 grid of Sprite frames. drawText maps each
 * character to a frame through its index in charset. Size 1 uses the small sheet, size 2 the large
 * one, and size 3 the alt sheet with the large glyph metrics. Each drawText call first runs
 * layoutForward (unrotated) or layoutBackward (90 or 270 degrees), which store an aligned start
 * point in the shared originX and originY fields, and then steps one glyph per character from that
 * point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// This class is responsible for how the game outputs its fonts
// Each font image is a grid of 26 columns and 4 rows of glyphs.
final public class BitmapFont
{	
	/**
	 * These are defaults only; the constructor replaces all four sizes with the frame sizes of the
	 * scaled sheets.
	 */
	public int smallGlyphHeight = 8;
	private int smallGlyphWidth = 6;
	public int largeGlyphHeight = 8;
	public int largeGlyphWidth = 6;
	
	private int rowCount = 4;
	private int columnCount = 26;

	private Sprite smallFontSprite;
	public Sprite largeFontSprite;
        private Sprite altFontSprite;
	
        private static Image smallFontImage;
	private static Image largeFontImage;
        private static Image altFontImage;
	
	/**
	 * A character's index here is its frame number, counted row by row at 26 frames per row;
	 * indexOf returns the first match, so a repeated character always uses its first cell, and an
	 * unlisted character gives -1, which Sprite.setFrame rejects with an
	 * IndexOutOfBoundsException.
	 */
	private String charset = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" +
	"abcdefghijklmnopqrstuvwxyz" +"~!#$%^*()~_+-\\|{}[]:;\"\"" +
	"<>&,./?=@ 0123456789'";
	
	//these are changed via layout functions for every text output.
	private int originX;
	private int originY;
		
	//loads and scales the font images and cuts them into glyph sprites.
	public BitmapFont()
	{
            try
            {
                int mainDim;
                // Takes the shorter screen side, so glyph size follows the screen in either
                // orientation.
                if (ImageScaler.screenWidth < ImageScaler.screenHeight) {
                    mainDim = ImageScaler.screenWidth;
                }
                else {
                    mainDim = ImageScaler.screenHeight;
                }
                // The small glyph cell is a thirtieth of that side; with 176 the sheet width is
                // (int)(5.87 * 26) = 152 and the height is (int)(5.87 * 4) = 23.
                int smallFontMasterWidth = (int)(mainDim * 0.1 / 3 * columnCount);
                int smallFontMasterHeight = (int)(mainDim * 0.1 / 3 * rowCount);
                // Trims the size to a multiple of the grid so each frame gets a whole pixel size:
                // 152 becomes 130 (5 px per glyph) and 23 becomes 20.
                if (smallFontMasterWidth % columnCount != 0) {
                    smallFontMasterWidth -= (smallFontMasterWidth % columnCount);
                }
                if (smallFontMasterHeight % rowCount != 0) {
                    smallFontMasterHeight -= (smallFontMasterHeight % rowCount);
                }
                smallFontImage = ImageScaler.scale(
                    Image.createImage("/res/fonts/Text.png"),
                    smallFontMasterWidth,
                    smallFontMasterHeight);

                // The large cell is a twentieth of the side plus 3 pixels; with 240 that is 15,
                // giving a 390 by 60 sheet.
                int largeFontMasterWidth = (int)((mainDim * 0.1 / 2 + 3) * columnCount);
                int largeFontMasterHeight = (int)((mainDim * 0.1 / 2 + 3) * rowCount);
                if (largeFontMasterWidth % columnCount != 0) {
                    largeFontMasterWidth -= (largeFontMasterWidth % columnCount);
                }
                if (largeFontMasterHeight % rowCount != 0) {
                    largeFontMasterHeight -= (largeFontMasterHeight % rowCount);
                }
                largeFontImage = ImageScaler.scale(
                    Image.createImage("/res/fonts/Text1.png"),
                    largeFontMasterWidth,
                    largeFontMasterHeight);
                
                //alt font uses the large font size
                altFontImage = ImageScaler.scale(
                    Image.createImage("/res/fonts/Text2.png"),
                    largeFontMasterWidth,
                    largeFontMasterHeight);
            }
            catch (Exception e) {
            }
            smallGlyphWidth = smallFontImage.getWidth() / columnCount;
            smallGlyphHeight = smallFontImage.getHeight() / rowCount;
            smallFontSprite = new Sprite (smallFontImage, smallGlyphWidth, smallGlyphHeight);
            
            largeGlyphWidth = largeFontImage.getWidth() / columnCount;
            largeGlyphHeight = largeFontImage.getHeight() / rowCount;
            largeFontSprite = new Sprite (largeFontImage, largeGlyphWidth, largeGlyphHeight);
            altFontSprite = new Sprite(altFontImage, largeGlyphWidth, largeGlyphHeight);
	}

	/**
	 * textTransform is handled only for TRANS_NONE, TRANS_ROT90 and TRANS_ROT270; any other value
	 * skips both layout and positioning, so glyphs paint where the sprite last was. A textSize
	 * other than 1, 2 or 3 still runs layout with the large metrics but paints nothing.
	 */
	public final void drawText(Graphics g, String text, int x, int y, int halign, int valign,
	int textTransform, int textSize)
	{
            if (textTransform == Sprite.TRANS_NONE) {
				if (textSize == 1) {
					layoutForward(text.length(), x, y, halign, valign, smallGlyphWidth, smallGlyphHeight);
				}
				else {
					layoutForward(text.length(), x, y, halign, valign, largeGlyphWidth, largeGlyphHeight);
				}
			}
			else if (textTransform == Sprite.TRANS_ROT90 || textTransform == Sprite.TRANS_ROT270) {
				if (textSize == 1) {
					layoutBackward(text.length(), x, y, halign, valign, smallGlyphWidth, smallGlyphHeight);
				}
				else {
					layoutBackward(text.length(), x, y, halign, valign, largeGlyphWidth, largeGlyphHeight);
				}
			}
				
			if (textSize == 1) {
				for (int i = 0; i < text.length(); i++) {
					char curChar = text.charAt(i);
					int position = charset.indexOf(curChar);
					// Set Pixel Position of the smallFontSprite
					if (textTransform == Sprite.TRANS_NONE) {
						smallFontSprite.setRefPixelPosition(
							originX + i * smallGlyphWidth, originY);
					}
					else if (textTransform == Sprite.TRANS_ROT90) {
						// A rotated glyph's width lies along y, so each step advances y by the
						// glyph width.
						smallFontSprite.setRefPixelPosition(
							originX, originY + i * smallGlyphWidth);
					}
					else if (textTransform == Sprite.TRANS_ROT270) {
						// Counts down from the string length, so the first character lands lowest;
						// three 6-pixel glyphs sit at originY + 18, + 12 and + 6.
						smallFontSprite.setRefPixelPosition(originX,
							originY + (text.length() - i) * smallGlyphWidth);
					}
					
					smallFontSprite.setFrame(position);
					smallFontSprite.setTransform(textTransform); 
					smallFontSprite.paint(g);
				}
			}
			else if (textSize == 2) {
				for (int i = 0; i < text.length(); i++) {
					char curChar = text.charAt(i);
					int position = charset.indexOf(curChar);
					
					if (textTransform == Sprite.TRANS_NONE) {
						largeFontSprite.setRefPixelPosition(
							originX + i * largeGlyphWidth, originY);
					}
					else if (textTransform == Sprite.TRANS_ROT90) {
						largeFontSprite.setRefPixelPosition(
							originX, originY + i * largeGlyphWidth);
					}
					else if (textTransform == Sprite.TRANS_ROT270) {
						largeFontSprite.setRefPixelPosition(originX,
							originY + (text.length() - i) * largeGlyphWidth);
					}
					largeFontSprite.setFrame(position);
					largeFontSprite.setTransform(textTransform);
					largeFontSprite.paint(g);
				}
			}
			else if (textSize == 3) {
				for (int i = 0; i < text.length(); i++) {
					char curChar = text.charAt(i);
					int position = charset.indexOf(curChar);
					
					if (textTransform == Sprite.TRANS_NONE) {
						// The alt sheet shares the large metrics because it was scaled to the same
						// size.
						altFontSprite.setRefPixelPosition(
							originX + i * largeGlyphWidth, originY);
					}
					else if (textTransform == Sprite.TRANS_ROT90) {
						altFontSprite.setRefPixelPosition(
							originX, originY + i * largeGlyphWidth);
					}
					else if (textTransform == Sprite.TRANS_ROT270) {
						altFontSprite.setRefPixelPosition(originX,
							originY + (text.length() - i) * largeGlyphWidth);
					}
					altFontSprite.setFrame(position);
					altFontSprite.setTransform(textTransform);
					altFontSprite.paint(g);
				}
			}
	}
	
	//This function is for normal horizontal text readings
	//first parameter is the total length of string (so know how many tiles to output through)
	//vertical align: 1 top, 2 bottom, 6 center; horizontal align: 3 left, 4 right, 5 center
	private void layoutForward(int length, int originX, int originY,
	int horizontalAlign, int verticalAlign, int pixelWidth, int pixelHeight)
	{
		//grab the Y
		if (verticalAlign == 1) {
			this.originY = originY;
		}
		else if (verticalAlign == 2) {
			// Bottom alignment moves the origin up one glyph height; unlisted align codes keep
			// the previous origin.
			this.originY = originY - pixelHeight;
		}
		else if (verticalAlign == 6) {
			this.originY = originY - pixelHeight / 2;
		}
		
		//grab the X
		if (horizontalAlign == 3) {
			this.originX = originX; 
		}
		else if (horizontalAlign == 4) {
			// Right alignment ends the string at x: five 6-pixel glyphs start 30 pixels to its
			// left.
			this.originX = originX - length * pixelWidth;
		}
		else if (horizontalAlign == 5) {
			// Integer division halves the width, so an odd total such as 3 * 5 = 15 shifts by 7.
			this.originX = originX - length * pixelWidth / 2;
		}
	}
	
	//This function is for 90 and 270 degree angles
	//"length" here is the total length of the string. Gotta take Height since rotation.
	private void layoutBackward(int length, int originX, int originY,
	int horizontalAlign, int verticalAlign, int pixelWidth, int pixelHeight)
	{
		//grab the Y
		if (verticalAlign == 1) {
			this.originY = originY;
		}
		else if (verticalAlign == 2) {
			// Rotated text is length * pixelWidth tall, so bottom alignment lifts the whole string
			// above y.
			this.originY = originY - length * pixelWidth;
		}
		else if (verticalAlign == 6) {
			this.originY = originY - length * pixelWidth / 2;
		}
		
		//grab the X
		if (horizontalAlign == 3) {
			this.originX = originX; 
		}
		else if (horizontalAlign == 4) {
			// Across x a rotated line is one glyph height wide, so right and center alignment
			// shift by pixelHeight or by half of it.
			this.originX = originX - pixelHeight;
		}
		else if (horizontalAlign == 5) {
			this.originX = originX - pixelHeight / 2;
		}
	}
}
