package unnamed;

import java.util.Vector;

/**
 * Stand-in for the ad network SDK's listener interface; the SDK cannot be had here. It has only the
 * calls that the game makes.
 */
public interface AdListener
{
  /** An ad has come: element 0 is its Image and element 1 its click URL. */
  void adsReceived(Vector ad);

  void adsReceivedError(int error);
}
