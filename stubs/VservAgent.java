/*
 * Stand-in for the ad SDK's analytics agent, which no registry serves. There is no ad service
 * here: starting it shows nothing and sends nothing.
 */
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservAgent {

    public VservAgent(MIDlet midlet, Hashtable config) {
    }

    public void showAtStart() {
    }
}
