/*
 * Drives GameScreen from a timer: while gameState is 0, game logic runs on every second call, and
 * every call repaints. While action is enabled, the logic scrolls the level and moves the player.
 * Action is blocked on pause, game over or a finished level, then re-enabled after a delay, which
 * also resets or advances the level map.
 */
package unnamed;

import java.util.TimerTask;

final class GameTickTask extends TimerTask
{
  private GameScreen game;
  private int ticks = 0;
  private int delayTicks = 0;
  private int frameCounter;

  public GameTickTask(GameScreen game)
  {
    this.game = game;
    // timerPeriod must be nonzero. With 50 ms this gives 40, and because ticks count only logic
    // runs, action returns after about 82 timer periods.
    this.delayTicks = (2000 / game.timerPeriod);
    this.frameCounter = 0;
  }

  public final void run() {
    if (GameScreen.gameState == 0)
      // the game logic runs on every second tick only
      if (this.frameCounter > 0)
      {
        if ((!GameScreen.paused) && (this.game.actionPressed) && (this.game.actionEnabled))
        {
          // This is the level-end test: with 20 columns of 16-pixel tiles and a 240-pixel screen,
          // a scrollX of -32 or less calls resumeGame.
          if (this.game.scrollX - this.game.screenWidth - 3 * this.game.tileSprite.getWidth() <= -(this.game.levels.columnCounts[this.game.levels.currentLevel] * this.game.tileSprite.getWidth()))
          {
            this.game.resumeGame();
          }
          else
          {
            if (this.game.scrollX > 0)
            {
              this.game.scrollX = 0;
            }
            else
            {
              Background.stopped = true;
              Background.levelDone = false;
              this.game.background.moveTo(0, 1);
            }

            this.game.player.update();
            this.game.player.moveDown();
          }
        }

        if ((this.game.actionEnabled) && ((GameScreen.paused) || (this.game.gameOver) || (!this.game.levelStarting)))
        {
          this.game.actionEnabled = false;
          this.game.actionPressed = false;
          // Zeroing ticks restarts the delay whenever action is blocked.
          this.ticks = 0;
        }

        if (!GameScreen.paused)
        {
          this.ticks += 1;

          if (this.ticks > this.delayTicks)
          {
            this.game.actionEnabled = true;
            this.game.actionPressed = true;
            this.game.gameOver = false;

            if ((GameScreen.gameState == 0) && (this.game.resetRequested))
            {
              this.game.resetAll();
              this.game.resetRequested = false;
            }

            // Only a finished level advances, wrapping from the last level back to 0 and reloading
            // its map.
            if (!this.game.levelStarting)
            {
              if (this.game.levels.currentLevel < this.game.levels.count - 1) {
                this.game.levels.currentLevel += 1;
              }
              else {
                this.game.levels.currentLevel = 0;
              }

              this.game.loadLevelMap();
              this.game.scrollX = 0;
            }

            this.game.levelStarting = true;
          }

          // While action is enabled, the player animates every third counted tick.
          if ((this.game.actionEnabled) && (this.ticks % 3 == 0)) {
            this.game.player.getPlayerSprite().nextFrame();
          }
        }
        this.game.tileX = this.game.scrollX;

        this.frameCounter = 0;
      }
      else {
        this.frameCounter += 1;
      }
    this.game.repaint();
  }
}
