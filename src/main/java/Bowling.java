/*
 * A MIDlet for a bowling game whose startApp only builds configuration tables and shows ad agents.
 * VSERV_BCI_orgApp_Start_000 loads the title and sound MIDI players and turns sound on.
 * VSERV_BCI_orgApp_Start_001 creates the canvas once, makes it current, starts its thread and
 * plays the title tune. Music therefore plays only if 000 has run before 001.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class Bowling extends MIDlet {
    private BowlingCanvas view;
    public Player titlePlayer,soundPlayer;
    public boolean soundEnabled;
    /**
     * Static and reassigned for each configuration, so each agent receives whichever table was
     * current when it was constructed.
     */
    static Hashtable vservConfigHashTable;

    public void destroyApp(boolean forced) {
    }

    public void pauseApp() {
    }

    public void VSERV_BCI_orgApp_Start_001() {
    	// Guards against repeated calls creating a second canvas and thread.
    	if (view==null)
    	{
        view = new BowlingCanvas(this);
       
        Display.getDisplay(this).setCurrent(view);
        view.startThread();
        playTitle();
    	}

    }

    public final void playTitle() {
      
        try 
        {
        	// If player creation failed, titlePlayer is null while sound is still enabled; the
        	// resulting exception lands in the catch below.
        	if (soundEnabled)
        	{        	
        		titlePlayer.start();
        	}
        } 
        catch (Exception e) 
        {
            System.out.println("error");
        }
    }

    public final void playSound() {
       
        try 
        {
        	if (soundEnabled)
        	{
        		soundPlayer.start();
        	}
        } 
        catch (Exception e) 
        {
            System.out.println("error");
        }
    }
    
    public void VSERV_BCI_orgApp_Start_000()
    {
    	vservConfigHashTable= new Hashtable();
        vservConfigHashTable.put("analyticsName","SIM_CARD_1");
        vservConfigHashTable.put("propId","YOUR_PROP_ID");
        VservAgent agent=new VservAgent(this, vservConfigHashTable);
       
        agent.showAtStart();
    	try 
        {
            titlePlayer = Manager.createPlayer(getClass().getResourceAsStream("/title.mid"), "audio/midi");
            // A loop count of 1 plays the tune once rather than repeating.
            titlePlayer.setLoopCount(1);
            soundPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound.mid"), "audio/midi");
            soundPlayer.setLoopCount(1);
        }
        catch (Exception e) 
        {
        }
        // Set after the try, so sound is enabled even when loading the players failed.
        soundEnabled=true;
    }

	protected void startApp()
	{
		//Passing J2me ads 
        vservConfigHashTable= new Hashtable();
        vservConfigHashTable.put("analyticsName","SIM_CARD_1");
        vservConfigHashTable.put("propId","YOUR_PROP_ID");
        VservAgent agent=new VservAgent(this, vservConfigHashTable);
        agent.showAtStart();

        // A fresh table holds the start-ad keys, leaving the previous table as it was passed to
        // the first agent.
        vservConfigHashTable= new Hashtable();
        vservConfigHashTable.put("showAt","both");
        vservConfigHashTable.put("cancelLabel","Continue");
        vservConfigHashTable.put("appId_start","YOUR_APP_ID");
        vservConfigHashTable.put("viewMandatory_start","false");
        VSERV_BCI_CLASS_000 startAd=new VSERV_BCI_CLASS_000(this, vservConfigHashTable);
        startAd.showAtStart();

	}
}
