/*
 * Keeps the five local high scores and the game settings in the record store recGameSet, and talks
 * to an HTTP score server on a worker thread. Each instance starts its own thread in its
 * constructor, and mode picks the job: 0 fetches the top ten, 1 and 2 ask for a name, and 3
 * submits the score. Once a name is entered the score is added locally; mode 1 then starts a
 * mode-3 instance to submit it, while mode 2 returns to the menu. Results reach the canvas through
 * flags on the static MenuScreen state and through static screen fields.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public final  class HighScores implements Runnable {

    NameInputBox nameBox;
    /**
     * Static, so the mode-3 instance built by the one-argument constructor reuses the MenuScreen
     * stored by an earlier two-argument call.
     */
    static MenuScreen state;
	int mode;
	static String playerName = "";
	volatile Thread thread;
	HttpConnection connection;	
	InputStream stream;	
	static RecordStore recordStore;
	/**
	 * Record layout and first-run defaults: slot 0 is the highest level, slot 1 the sound flag
	 * ("0" means on), slot 2 the volume, and slots 3 to 7 the high scores as name^score.
	 * loadRecords overwrites these slots with the stored strings.
	 */
	static String[] recordDefaults = {"1", "0", "100", "A^30", "B^30", "C^30", "D^30", "E^30"};
	static String[] highScoreNames = new String[5];
    static int[] highScoreValues = new int[5];
	/**
	 * Filled by fetchScores from the server reply; slots left null are skipped by
	 * drawServerScores.
	 */
	static String[] serverNames = new String[10];
	static String[] serverScores = new String[10];

	public HighScores(MenuScreen state, int mode)
	{
		this.state=state;
		this.mode=mode;
		thread = new Thread(this);
	    thread.start();
	}
	
	public HighScores(int mode)
	{
		this.mode=mode;
		thread = new Thread(this);
	    thread.start();
	}
	
	public final void run() 
	{
		try{
			if(mode==0)
			{
				fetchScores();		
			}
			else if(mode==1)
			{
				// Names are limited to seven characters of any kind.
				nameBox = new NameInputBox("Enter your name :","",7,TextField.ANY);
				ClashOfEmpires_M_176x220.display.setCurrent(nameBox);
			}
			else if(mode==2)
			{
				nameBox = new NameInputBox("Enter your name :","",7,TextField.ANY);
				ClashOfEmpires_M_176x220.display.setCurrent(nameBox);
			}
			else if(mode==3)
			{
				System.out.println("SetHOF()");
				submitScore();
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	final class NameInputBox extends TextBox implements CommandListener
	{
		Command okCommand;
		Command cancelCommand;
		public NameInputBox(String title, String text,int maxSize, int constraints)
		{
			super(title,text,maxSize,constraints);
			okCommand = new Command("OK",Command.SCREEN,1);
		    cancelCommand = new Command("Cancel",Command.BACK,1);
			addCommand(okCommand);
			addCommand(cancelCommand);
			setCommandListener(this);
		}
		
		public final void commandAction(Command c, Displayable d) 
		{
			if(c == okCommand)
			{
				try {
					System.out.println("23233333333");
					playerName = this.getString();
					// Spaces become underscores before the name is stored locally and later sent
					// in the submit URL.
					playerName=playerName.replace(' ', '_');
					// Ranks the score against the local table only; the server submit happens
					// separately, in mode 1.
					HighScores.addHighScore(playerName, GameScreen.score);
					if(HighScores.this.mode==1)
						{
						System.out.println("3333");
						// The new instance reuses the static state and the playerName set above,
						// so both must be set before it starts.
						new HighScores(3);
						}
					else if(HighScores.this.mode==2)
					{
						
						System.out.println("aaa23233333333");
						MenuScreen.screenState = 2;
						MenuScreen.subScreen = 0;
						MenuScreen.menuIndex = 0;
						GameScreen.phase = 2;
						GameScreen.screenState = 0;
						ClashOfEmpires_M_176x220.display.setCurrent(ClashOfEmpires_M_176x220.canvas);
					}
					
				} catch (Exception e) {
					
				}
			}
			else if(c == cancelCommand)
			{
				System.out.println("233323");
				MenuScreen.screenState = 2;
				MenuScreen.subScreen = 0;
				MenuScreen.menuIndex = 0;
				HighScores.state.submitStarted = false;
				HighScores.state.submitDone = false;
				HighScores.state.submitSuccess = false;
				GameScreen.phase = 2;
				GameScreen.screenState = 0;
				ClashOfEmpires_M_176x220.display.setCurrent(ClashOfEmpires_M_176x220.canvas);	
			}
		}
	}	

	final void fetchScores() throws Exception
	{
		String buffer = "";
		String remaining;
		int index = 0;
		String tempName = null;
		try
	   {
		   // Blocks only this worker thread, not the paint thread; the query asks for the top ten
		   // entries.
		   connection = (HttpConnection) Connector.open(serverAddress() + "/wapsite/ShowScore.asp?game=ClashOfEmpires&series=80&top=10");
	       stream = connection.openInputStream(); 	       
		   connection.getType();
		   // getLength gives -1 when the server sends no length, which leads to the byte-by-byte
		   // branch below.
		   int length = (int) connection.getLength(); 
		   int rc = connection.getResponseCode();
		   System.out.println(" rc "+rc);
		   if (rc != HttpConnection.HTTP_OK) 
		   {
			   System.out.println("here");
			   throw new Exception("Cannot connect ...");	
		   }
		   //Read the data from the InputStream.
		   if (length > 0) 
		   {
			   byte data[] = new byte[length];
			   new DataInputStream(stream).readFully(data);
			   // Each byte becomes one char, so only single-byte text comes through as sent.
			   for(int i = 0; i < data.length; i++)
				   buffer += (char) data[i];
		   } 
		   else 
			{
				int ch;
				while ((ch = stream.read()) != -1) 
				{
					buffer += (char)ch;
				}
		   }
           if (buffer != null)
	       {
	    	   remaining=buffer;
	    	   serverNames = new String[10];
	    	   serverScores = new String[10];
	    	   // Entries are "name~?score~?" pairs
        	   while(remaining.length()>2)
        	   {
        		   // Each field ends with '~' and one more character, hence the skip of length+2.
        		   // For example, "Ann~x50~x" gives the name Ann, leaves "50~x", gives the score
        		   // 50, and the empty remainder ends the loop; a trailing piece of two or fewer
        		   // characters is ignored.
        		   tempName=remaining.substring(0,remaining.indexOf('~'));
        		   serverNames[index]=tempName;
        		   remaining=remaining.substring(tempName.length()+2,remaining.length());
        		   tempName=remaining.substring(0,remaining.indexOf('~'));
        		   serverScores[index++]=tempName;
        		   remaining=remaining.substring(tempName.length()+2,remaining.length());
        	   }
        	   state.scoreReceived = true;
	       }
	   } 
	   catch(Exception e) 
	   {
		   // Clears the request flags and shows an error Alert in place of the canvas.
		   state.scoreReceived = false;
		   state.scoreFetchStarted = false;
		   state.scoreRequested = false;
		   // Streams are nulled after closing so the finally block does not close them a second
		   // time.
		   if (stream != null) {
				stream.close();
				stream = null;
			}
			if (connection != null) {
				connection.close();
				connection = null;
			}
		   Alert alert = new Alert("Error!", "Cannot connect ...", null, AlertType.ERROR);
		   ClashOfEmpires_M_176x220.display.setCurrent(alert);
	   }
	   finally 
	   {
			if (stream != null) {
				stream.close();
				stream = null;
			}
			if (connection != null) {
				connection.close();
				connection = null;
			}
	   }
	}
	
	final void submitScore() throws Exception
	{
		String urlInput=null; 
	    HttpConnection connection = null;
	    int responseCode;
	   
	    try 
	    { 
	      // The name is percent-encoded; the score goes in as a plain integer.
	      urlInput=serverAddress() + "/wapsite/SubmitScore.asp?game=ClashOfEmpires&name="+urlEncode(playerName)+"&score="+GameScreen.score+"&series=80";
	      connection = (HttpConnection)Connector.open(urlInput); 
	      responseCode=connection.getResponseCode(); 
	      // Only HTTP_OK counts as success, as in fetchScores.
	      state.submitStarted = true;
		  state.submitSuccess = responseCode == HttpConnection.HTTP_OK;
	      System.out.println(" Setting OK "+responseCode); 
	    } 
	    catch(Exception e) 
	    {
	    	state.submitSuccess = false;
	    	GameScreen.screenState=0;
	    	MenuScreen.screenState = 5;
	    	MenuScreen.subScreen = 0;
	    	MenuScreen.menuIndex = 0;
	    	GameScreen.phase = 2;
	    	System.out.println(" Setting Not OK ");
	    }
	    finally {
	      if(connection!=null) {
	         connection.close(); 
	         connection = null; 
	      } 
	      // This runs on success and failure alike: the game stays on screenState 5, which shows
	      // the outcome that submitSuccess carries.
	      state.submitStarted = true;
		  state.submitDone = true;
		  MenuScreen.screenState = 5;
  	      MenuScreen.subScreen = 0;
  	      MenuScreen.menuIndex = 0;
		  GameScreen.phase = 2;
		  GameScreen.screenState=0;
		  // A retry starts from the canvas itself, and showing the current screen again would
		  // end its paint loop in MicroEmulator (hideNotify follows showNotify).
		  if (ClashOfEmpires_M_176x220.display.getCurrent() != ClashOfEmpires_M_176x220.canvas)
			  ClashOfEmpires_M_176x220.display.setCurrent(ClashOfEmpires_M_176x220.canvas);	
		  System.out.println("And Finally");
	    } 
	 
		  	
	}
	
	// The score server: the MIDlet attribute Score-Server, or else the game's own server.
	static String serverAddress()
	{
		String address = ClashOfEmpires_M_176x220.canvas.midlet.getAppProperty("Score-Server");
		return address != null ? address : "http://203.0.113.10";
	}
	
	// Percent-encodes a value for use in a URL query string
	private static String urlEncode(String value)
	{
		// Encodes the bytes of the platform's default charset; String.valueOf turns a null value
		// into the text "null".
		byte[] bytes = String.valueOf(value).getBytes();
		StringBuffer out = new StringBuffer();
		for(int i = 0; i < bytes.length; i++)
		{
			// Masking makes bytes above 127 positive so they index the hex digit table; for
			// example, '!' (0x21) becomes %21.
			int ch = bytes[i] & 0xFF;
			if((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9') || ch == '_' || ch == '-' || ch == '.')
				out.append((char) ch);
			else
				out.append('%').append("0123456789ABCDEF".charAt(ch >> 4)).append("0123456789ABCDEF".charAt(ch & 0x0F));
		}
		return out.toString();
	}
	
	public static final void loadRecords()
	{
		try
		{
			// Creates the store if it is absent. RMS record ids start at 1, so record id i maps to
			// slot i-1.
			recordStore = RecordStore.openRecordStore("recGameSet", true);
			// On first run the defaults are written and the score table is parsed from them;
			// level, sound and volume keep their static initial values.
			if(recordStore.getNumRecords() == 0)
			{
				for(int i = 0; i < recordDefaults.length; i++)
				{
					String s = recordDefaults[i];
					byte b[] = s.getBytes();
					recordStore.addRecord(b, 0, b.length);
				}
				for(int i = 0; i < highScoreNames.length; i++)
				{
					highScoreNames[i] = recordDefaults[i + 3].substring(0, recordDefaults[i+3].indexOf('^'));
					highScoreValues[i] = Integer.parseInt(recordDefaults[i+3].substring(recordDefaults[i+3].indexOf('^')+1));
				}
			}
			else
			{
				// One buffer, grown to the largest record seen so far, is reused for every read.
				int dataLen = 1;
				byte b[] = new byte[dataLen];
				for(int i = 1; i <= recordStore.getNumRecords(); i++)
				{
					if(recordStore.getRecordSize(i) > b.length)
						b = new byte[recordStore.getRecordSize(i)];
	
					int len = recordStore.getRecord(i, b, 0);
					recordDefaults[i-1] = new String(b, 0, len);
					if(i == 1)
						GameScreen.highestLevel = Integer.parseInt(recordDefaults[i - 1]);
					else if(i == 2) 
					{
						// A stored "0" means sound on, matching what saveRecords writes.
						if(recordDefaults[i-1].equals("0"))
							GameScreen.soundEnabled = true;
						else
							GameScreen.soundEnabled = false;
					}
					else if(i == 3)
						MenuScreen.soundVolume = Integer.parseInt(recordDefaults[i - 1]);
					else if(i >= 4 && i <= 8)
					{
						highScoreNames[i - 4] = recordDefaults[i - 1].substring(0, recordDefaults[i-1].indexOf('^'));
						highScoreValues[i - 4] = Integer.parseInt(recordDefaults[i-1].substring(recordDefaults[i-1].indexOf('^')+1));
					}
				}
			}
			recordStore.closeRecordStore();
		}
		catch(Exception e)
		{
			try
			{
				recordStore.closeRecordStore();
			}
			catch(Exception e1)
			{
			}
		}
	}
		

	public static final void saveRecords() 
	{
		try
		{
			// Deleting and recreating the store gives the new records ids 1 to 8 in slot order,
			// which is the order loadRecords reads them in.
			if (RecordStore.listRecordStores() != null)
				RecordStore.deleteRecordStore("recGameSet");

			recordStore = RecordStore.openRecordStore("recGameSet", true);

				for(int i = 0; i < recordDefaults.length; i++)
				{
					String s = "";
					if(i == 0)
						s = Integer.toString(GameScreen.highestLevel);
					else if(i == 1)
					{
						if(GameScreen.soundEnabled)
							s = "0";
						else
							s = "1";
					}
					else if(i == 2)
						s = Integer.toString(MenuScreen.soundVolume);
					else if(i >= 3&&i<=7)
						s = highScoreNames[i-3]+"^"+highScoreValues[i-3];
					
					byte b[] = s.getBytes();
					recordStore.addRecord(b, 0, b.length);
				}

			recordStore.closeRecordStore();
		}
		catch(Exception e)
		{
			System.out.println("destroyApp error = "+e);
		}
	}

	
	/**
	 * Finds the first slot whose score is not above dscore, so a tie goes ahead of the older
	 * entry. Rows from that slot move down one and the last row drops off. For example, with
	 * 50,40,30,20,10 a score of 40 lands at index 1 and the 10 is lost, while a score below 10
	 * leaves idx at 5 and changes nothing.
	 */
	public static final void addHighScore(String name,int dscore)
	{
		int idx=0;
		boolean scoreFound=false;
		while(!scoreFound&&idx<=4)
		{
			if(dscore>=highScoreValues[idx])
				scoreFound=true;
			else
				idx++;
		}
		for(int i=highScoreNames.length-1;i>idx;i--)
		{
			highScoreNames[i]=highScoreNames[i-1];
			highScoreValues[i]=highScoreValues[i-1];
		}
		if(idx<5)
		{
			highScoreNames[idx]=name;
			highScoreValues[idx]=dscore;
		}
	}
	
	/**
	 * Draws names at x 45 and scores at x 100, one 20-pixel row per entry starting at y 60.
	 */
	public static final void drawHighScores(Graphics g)
	{
		for(int i=0;i<highScoreNames.length;i++)
		{
			g.drawString(highScoreNames[i],45, 60+i*20,Graphics.TOP | Graphics.LEFT);
			g.drawString(""+highScoreValues[i], 100, 60+i*20, Graphics.TOP | Graphics.LEFT);
		}
	}
	
	public static final void drawServerScores(Graphics g)
	{
		
		// Slots left null after a short reply are skipped. Rows are 18 pixels apart from y 35,
		// with text centred on x 45 and x 100.
		for(int i=0;i<serverNames.length;i++)
		{
			if(serverNames[i]==null || serverScores[i]==null)
				continue;
			
			g.drawString(serverNames[i], 45, 35+i*18,Graphics.TOP | Graphics.HCENTER);
			g.drawString(serverScores[i], 100, 35+i*18, Graphics.TOP | Graphics.HCENTER);
		}
	}
}
