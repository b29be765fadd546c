/*
 * Runs AdManager.requestAds for its manager on a separate thread and ignores any exception it
 * throws.
 */
package unnamed;

final class AdStartThread extends Thread
{
  private final AdManager adManager;
  AdStartThread(AdManager adManager) { this.adManager = adManager; }
  public final void run() { try { AdManager.requestAds(this.adManager); } catch (Exception ex)
    {
    }
  }
}
