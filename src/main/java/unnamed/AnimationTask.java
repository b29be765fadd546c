package unnamed;

import java.util.TimerTask;

/**
 * Timer step for an EnemySprite. It runs only while the game is unpaused, actions are enabled
 * and the enemy is moving.
 */
final class AnimationTask extends TimerTask {

    private EnemySprite enemy;

    public AnimationTask(EnemySprite enemy) {
        this.enemy = enemy;
    }

    public final void run() {
        if (!GameScreen.paused && this.enemy.game.actionEnabled) {
            if (this.enemy.moving) {
                if (this.enemy.running)
                    this.enemy.offsetX += this.enemy.sprite.getWidth();

                int col = enemy.column, row = enemy.row;
                int grid[][] = enemy.grid;
                if (enemy.moving) {
                    // The enemy walks left. grid is indexed [row][column]; past the map's edges
                    // the cells read as empty, so the enemy stops there.
                    int leftCol = col - 1, belowRow = row + 1;
                    int cellLeft = leftCol < 0 ? 0 : grid[row][leftCol];
                    int cellBelowLeft = leftCol < 0 || belowRow >= grid.length ? 0
                            : grid[belowRow][leftCol];

                    if (enemy.running) {
                        // A 4 on the left is overwritten by the enemy cell, and then the game
                        // resets from 1.
                        if (cellLeft == 4) {
                            grid[row][col] = grid[row][leftCol];
                            grid[row][leftCol] = 0;
                            enemy.game.resetFrom(1);
                        } else {
                            // The enemy steps left only into an empty cell that has floor below it
                            // that is neither 0 nor 15. It stops otherwise.
                            if (cellLeft == 0 && cellBelowLeft != 0 && cellBelowLeft != 15) {
                                int tempCell = grid[row][col];

                                grid[row][col] = grid[row][leftCol];
                                grid[row][leftCol] = tempCell;
                                enemy.offsetX = 0;
                            } else {
                                enemy.running = false;
                                enemy.sprite.setFrameSequence(enemy.frameSequence);
                                enemy.offsetX = 0;
                            }
                        }
                    }
                }

                this.enemy.getSprite().nextFrame();
            }
        }
    }
}
