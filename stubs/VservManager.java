/*
 * Stand-in for the ad SDK's closing ad, which no registry serves. There is no ad to show, so it
 * ends the MIDlet at once, as the SDK does once its ad is closed.
 */
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager {

    private final MIDlet midlet;

    public VservManager(MIDlet midlet, Hashtable config) {
        this.midlet = midlet;
    }

    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}
