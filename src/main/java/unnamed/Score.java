/*
 * Keeps score, high score and lives in static fields shared by all instances. The constructor
 * loads the saved high score, and loseLife pauses the game once lives reach zero.
 */
package unnamed;

public final class Score
{
  private static int score = 0;
  public static int highScore = 0;
  public static int lives = 5;
  public static int lifeProgress = 0;
  private GameScreen game;

  public Score(GameScreen game)
  {
    this.game = game;

    String val = RecordStoreHelper.readValue("HighScore");

    if (val.length() == 0) {
      highScore = 0;
    }
    else
      try {
        // Stored text that is not a number leaves highScore unchanged.
        highScore = Integer.parseInt(val);
      }
      catch (NumberFormatException e) {
      }
  }

  public final void loseLife(int n) {
    if (lives > 0) lives -= 1;

    if (lives <= 0)
    {
      this.game.pauseGame();
    }
  }

  public static void addScore(int n)
  {
    // every 100 points earned give back one life, up to 5
    lifeProgress += 1;
    if (lifeProgress > 99) {
      if (lives < 5)
        lives += 1;
      lifeProgress = 0;
    }

    // Each call adds 100 whatever n is, and a new high score is saved at once. The 100th call
    // restores a life when fewer than 5 remain.
    score += 100;
    if (score > highScore) {
      highScore = score;
      RecordStoreHelper.writeValue("HighScore", "" + score);
    }
  }

  public static void reset() {
    score = 0;
    lifeProgress = 0;
    lives = 5;
  }
}
