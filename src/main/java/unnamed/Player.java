/*
 * Moves the player's value through the shared level grid, one column right per step, and picks the
 * frames its sprite shows. update walks forward each tick, or while falling follows an arc that
 * rises one row per step for maxFall steps and then descends. moveDown makes one diagonal step
 * down and sets moved, so update is skipped afterwards. A move into a 0 or 17 cell copies the
 * value at (row, col) into it, clears the source and lowers game.scrollX by one tile width, with
 * 17 adding one point. Walking, descending or stepping down onto code 5, 12, 13, 15 or 16
 * overwrites that cell, shows state 5 or 4 and calls game.resetFrom.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

final public class Player
{
	public Player(GameScreen game)
	{
		this.game = game;
	}
	
	//player info
	
	//frame sequences
	private static int[] idleFrames = new int[] { 3, 0, 1, 2 };
	private static int[] walkFrames = new int[] { 0, 1, 2, 3 };
	/**
	 * Single-frame sequences hold the sprite still: state 2 shows frame 5, state 3 frame 4, state
	 * 4 frame 6 and state 5 frame 7.
	 */
	private static int[] state3Frames = new int[] { 4 };
	private static int[] state2Frames = new int[] { 5 };
	private static int[] state4Frames = new int[] { 6 };
	private static int[] state5Frames = new int[] { 7 };
	
	public boolean falling =  false;
	public boolean moved = false;
	/**
	 * Counts the steps of the current fall; steps below maxFall rise, steps from maxFall to 2 *
	 * maxFall - 1 descend, and reaching 2 * maxFall ends the fall.
	 */
	private int fallCount = 0;
	private int playerColumns = 3;
	private int playerRows = 3;
	/**
	 * This is the length of the rising half; update can lower it mid-fall, and every path that
	 * ends a fall, like reset, sets it back to 3.
	 */
	private int maxFall = 3;
	private int flipperColumns = 4;

	public int col;		//grid position of the player.
	public int row;
    private int state = 1;
	/**
	 * update and moveDown read rows row - 2 through row + 1 and column col + 1 without bounds
	 * checks, so those cells must exist.
	 */
	public int[][] grid; //level grid
	
	//Player and flipper image(sequence) and sprite.
	private Image playerImage = null;
	private Image flipperImage = null; 
	private Sprite playerSprite;
	private Sprite flipperSprite; 
	//References to be able to call the functions still
	private GameScreen game;
	
	//resets the player state (like when someone respawns)
	public final void reset()
	{
		falling = false;
		moved = false;
		fallCount = 0;
		maxFall = 3;
                col = 0;
                row = 0;
                state = 1;
                // setState builds the player sprite if needed, so loadImages must have run before
                // reset.
                setState (state);
	}
	
	public final void loadImages(int CHAR_SIZE_X, int CHAR_SIZE_Y)
	{
            try
            {
                // Each sheet is scaled so one frame is exactly CHAR_SIZE_X by CHAR_SIZE_Y; on an
                // IOException the images stay null.
                playerImage = ImageScaler.scale(
                    Image.createImage("/res/game/player.png"),
                    CHAR_SIZE_X * playerColumns, CHAR_SIZE_Y * playerRows);
                flipperImage = ImageScaler.scale(
                    Image.createImage("/res/game/flipper.png"),
                    CHAR_SIZE_X * flipperColumns, CHAR_SIZE_Y);
            }
            catch (IOException e)
            {

            }
	}
	
	//(normal player) anim while not deeming movement
	public final void idle()
	{
		state = 1;
		// Unlike setState, this does not create the sprite, so before the first getPlayerSprite
		// call only the state changes.
		if (playerSprite != null)
		{
			playerSprite.setFrameSequence(idleFrames);
		}
	}
	
	//(normal player) anim
	public final Sprite getPlayerSprite()
	{
		if (playerSprite == null)
		{
			playerSprite = new Sprite(
				playerImage,
                playerImage.getWidth() / playerColumns,
                playerImage.getHeight() / playerRows);
			playerSprite.setFrameSequence(idleFrames);
		}
		return playerSprite;
	}
	
	//(flipper player) anim
	public final Sprite getFlipperSprite()
	{
		if (flipperSprite == null)
		{
			flipperSprite = new Sprite(
				flipperImage,
                flipperImage.getWidth() / flipperColumns,
                flipperImage.getHeight());
			flipperSprite.setFrameSequence(walkFrames);
		}
		return flipperSprite;
	}
	
	//switches the player's frame sequence for the given state
	public final void setState(int type)
	{
		// The sequence is reapplied even when the state is unchanged, and setFrameSequence returns
		// to the first frame, so repeated setState(1) calls restart the idle animation. Values
		// outside 1 to 5 are stored but leave the sequence as it was.
		if (state != type)
		{
			state = type;
		}
		if (state == 1)
		{
			
			getPlayerSprite().setFrameSequence(idleFrames);
		}
		if (state == 2)
		{
			
			getPlayerSprite().setFrameSequence(state2Frames);
		}
		if (state == 3)
		{
			getPlayerSprite().setFrameSequence(state3Frames);
		}
		if (state == 4)
		{
			getPlayerSprite().setFrameSequence(state4Frames);
		}
		if (state == 5) {
			getPlayerSprite().setFrameSequence(state5Frames);
		}
	}
	
	public final void update()
	{	
		// Skipped after game over and while moved is set; only reset or a moveDown reaching its
		// final branch clears moved.
		if (game.gameOver != true && moved != true)
		{
			
					
			if (falling == true){
							
				// With maxFall 3 the player moves up-right on steps 0 to 2 and down-right on steps
				// 3 to 5, and the fall ends on the seventh update.
				if (fallCount < (maxFall * 2)){
					if (fallCount < maxFall)
					{					
						//moving up one row and forward one column
						if (grid[row-1][col+1] == 0){
							grid[row-1][col+1] = grid[row][col];
							grid[row][col] = 0;
							fallCount++;
							game.scrollX -= game.tileSprite.getWidth();
							setState(3);
						}
						//lock player 
						else if
						(grid[row-1][col+1] == 5 || grid[row-1][col+1] == 12 ||
						grid[row-1][col+1] == 13 || grid[row-1][col+1] == 15 ||
						grid[row-1][col+1] == 16){
							// Raising fallCount to 2 * maxFall makes the next update end the fall
							// in place.
							fallCount = maxFall * 2;
							setState(3);
						}
						else if (grid[row-1][col+1] == 17){
							Score.addScore(1);
							grid[row-1][col+1] = grid[row][col];
							grid[row][col] = 0;
							fallCount++;
							game.scrollX -= game.tileSprite.getWidth();
							setState(3);
						}
                        else if (grid[row-1][col+1] == 11 || grid[row-2][col+1] == 20) {
                            maxFall = fallCount;
                            setState(3);
                        }
						else
						{
							falling = false;
                            setState(1);
                            fallCount = 0;
                            maxFall = 3;
						}
					}
					else
					{
						
						if (grid[row+1][col+1] == 0)
						{
							grid[row+1][col+1] = grid[row][col];
							grid[row][col] = 0;
							fallCount++;
							game.scrollX -= game.tileSprite.getWidth();
							setState(2);
						}
						else if (grid[row+1][col+1] == 17)
						{
							//pickup
							Score.addScore(1);
							grid[row+1][col+1] = grid[row][col];
							grid[row][col] = 0;
							fallCount++;
							game.scrollX -= game.tileSprite.getWidth();
							setState(2);
						}
						//if hits any other object lock player
						else if((grid[row+1][col+1] == 5) || (grid[row+1][col+1] == 12) ||
						(grid[row+1][col+1] == 13) || (grid[row+1][col+1] == 15) ||
                        (grid[row + 1][col + 1] == 16))
						{
							falling = false;
                            // Landing on a blocking code puts the player's value over that cell,
                            // ends the fall and calls game.resetFrom(4).
                            if (grid[row + 1][col + 1] == 15)
                            {
                                setState(5);
                            }
                            else
                            {
                                setState(4);
                            }
							grid[row+1][col+1] = grid[row][col];
							grid[row][col] = 0;
							fallCount = 0;
							maxFall = 3;
							game.resetFrom(4);
						}
						else //anything else stops the fall.
						{
							falling = false;
                            setState(1);
                            fallCount = 0;
                            maxFall = 3;

						}
					}
				}
				else
				{
					falling = false;
                    setState(1);
                    fallCount = 0;
                    maxFall = 3;
				}
			}
			else if (falling == false)
			{	
                    // When walking, a blocking code is overwritten without a scroll and with
                    // game.resetFrom(3); any code not handled here leaves the player standing.
                    if (grid[row][col+1] == 0)
					{
						grid[row][col+1] = grid[row][col];
						grid[row][col] = 0;
						game.scrollX -= game.tileSprite.getWidth();
					}
					else if((grid[row][col+1] == 12) || (grid[row][col+1] == 5) ||
					(grid[row][col+1] == 13) || (grid[row][col+1] == 15) || (grid[row][col+1] == 16))
					{
                            // Tile 15 shows state 5, other blocking tiles state 4.
                            if (grid[row][col+1] == 15)
                            {
                                setState(5);
                            }
                            else
                            {
                                setState(4);
                            }
							grid[row][col+1] = grid[row][col];
							grid[row][col] = 0;
							game.resetFrom(3);
							
					}
					else if (grid[row][col+1] == 17)
					{
						//pickup
						Score.addScore(1);
						grid[row][col+1] = grid[row][col];
						grid[row][col] = 0;
						game.scrollX -= game.tileSprite.getWidth();
					}

				}
				getPlayerSprite().nextFrame();
			}
		}

	/**
	 * Takes one diagonal step down-right, ignored while falling or after game over; moved is set
	 * only on a step into an empty or pickup cell.
	 */
	public final void moveDown()
	{
		if (game.gameOver == false && falling == false)
		{
				if (grid[row+1][col+1] == 0)
				{
					grid[row+1][col+1] = grid[row][col];
					grid[row][col] = 0;
					moved = true;
					game.scrollX -= game.tileSprite.getWidth();
					setState(2);
				}
				else if(grid[row+1][col+1]== 17 && grid[row][col+1] == 0 
				|| grid[row+1][col+1] == 0 && grid[row][col+1] == 17 
				|| grid[row+1][col+1] == 17 && grid[row][col+1] == 17)
				{
					//pickup
					Score.addScore(1);
					grid[row+1][col+1] = grid[row][col];
					grid[row][col+1] = 0;
					grid[row][col] = 0;
					moved = true;
					game.scrollX -= game.tileSprite.getWidth();
					setState(2);
				}
				else if((grid[row+1][col+1] == 15) || (grid[row+1][col+1] == 16) ||
                    (grid[row + 1][col + 1] == 5) || (grid[row + 1][col + 1] == 12) ||
                    (grid[row + 1][col + 1] == 13))
				{
                    if (grid[row + 1][col + 1] == 15)
                    {
                        setState(5);
                    }
                    else
                    {
                        setState(4);
                    }
						grid[row+1][col+1] = grid[row][col];
						grid[row][col] = 0;
						game.resetFrom(0);
				}
				else
				{
                    moved = false;
                    // Switches to idle only when the sequence length differs from the four-frame
                    // idle sequence, so a running idle animation is not restarted; playerSprite
                    // must already exist here.
                    if (playerSprite.getFrameSequenceLength() != idleFrames.length) {
                        setState(1);
                    }
				}
			}
	}
}
