/*
 * Stand-in for the ad SDK's start ad, which no registry serves. There is no ad to show, so it
 * goes straight on with the MIDlet's own start, as the SDK does once its ad is closed.
 */
import java.util.Hashtable;

public class VSERV_BCI_CLASS_000 {

    private final Bowling midlet;

    public VSERV_BCI_CLASS_000(Bowling midlet, Hashtable config) {
        this.midlet = midlet;
    }

    public void showAtStart() {
        midlet.VSERV_BCI_orgApp_Start_000();
        midlet.VSERV_BCI_orgApp_Start_001();
    }
}
