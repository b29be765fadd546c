/*
 * Runs AdManager.loadAds for its manager on a separate thread and discards any exception.
 */
package unnamed;

final class AdLoadThread extends Thread
{
  private final AdManager adManager;
  AdLoadThread(AdManager adManager) { this.adManager = adManager; }
  public final void run() { try { AdManager.loadAds(this.adManager); } catch (Exception ex)
    {
    }
  }
}
