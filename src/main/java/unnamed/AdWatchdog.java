/*
 * Loops forever, every 15 seconds asking the full-screen ad's manager for an ad whenever its
 * current or next image is null, ignoring exceptions.
 */
package unnamed;

final class AdWatchdog implements Runnable
{
	AdWatchdog(FullScreenAd fullScreenAd)
	{
		this.fullScreenAd = fullScreenAd ;
	}

	public final void run()
	{
		while (true)
		{
			try
			{
				if (fullScreenAd.adImage == null || fullScreenAd.nextAdImage == null)
				{
					fullScreenAd.adManager.requestAd();
					System.out.println("IN GETAD");
				}
				Thread.sleep(15000);
			}
			catch (Exception e)
			{

			}
		}
	}

	private final FullScreenAd fullScreenAd;
}
