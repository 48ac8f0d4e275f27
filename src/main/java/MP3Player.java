/*
 * Runs a MIDP music player for a fixed playlist: each song in the parallel urls and titles arrays
 * is downloaded over HTTP into a music folder on a device root and saved as its list index plus
 * ".mp3", then played with a Player. startApp and startMainApp lead to startMIDlet, which picks
 * the folder and loads the saved volume. Picking a playlist row starts process on a worker thread,
 * which either plays the file with processPlay or downloads it through processDownload and
 * loadHttpFile. The static player, currentPlaying, the shared stream "is" and the flags pause_flag
 * and download_flag tie playback, downloading and the command handler together.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.Ticker;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Acts as its own CommandListener for every form and list it builds, and as the PlayerListener for
 * each player created in processPlay, so playerUpdate drives automatic track changes.
 */
public class MP3Player extends MIDlet implements CommandListener, PlayerListener {

    /**
     * The one error Alert reused everywhere: createFolder prepends new messages to its existing
     * text, so failures at startup pile up in one alert separated by dashed lines.
     */
    private Alert alert;

    /**
     * The audio file extension.
     */
    public static String FILE_EXTENSION = ".mp3";

    /**
     * Starts at 1 and is replaced with titles.length in startMIDlet; the playlist builder and the
     * next/previous wrap-around in playerUpdate both bound indexes by it.
     */
    private static int number_of_songs = 1;
    /**
     * Static so the player survives between screens; processPlay replaces it, and pauseApp,
     * resumeMIDlet and destroyApp act on whatever instance it holds.
     */
    public static Player player = null;
    public static VolumeControl volumeControl = null;
    /**
     * -1 means no level is known yet; processPlay then uses 50, and exitMIDlet saves the value
     * only when it is not -1.
     */
    public static int volumeLevel = -1; // Volume is stored here (a number from 0-100)
    /**
     * Set to true from outside this class; playerUpdate reads them only when a VOLUME_CHANGED
     * event arrives and clears the one it handles.
     */
    public static boolean prevFlag = false, nextFlag = false;


    /**
     * Empty until startMIDlet picks a folder, so before that every file path becomes just the file
     * name and isFileExisted reports false.
     */
    private static String fullMusicPath = "";
    private static final String musicFolder = "loveinstr";

    // These are the paths to test for folder existence/creation.
    private static final String firstDefaultMusicPath = "file:///SDCard/" + musicFolder + "/";
    /**
     * Tried in the order SD card, memory stick, CF card; the first one whose folder exists or can
     * be created wins.
     */
    private static final String secondDefaultMusicPath = "file:///MemoryStick/" + musicFolder + "/";
    private static final String thirdDefaultMusicPath = "file:///CFCard/" + musicFolder + "/";

    /**
     * Lets startMainApp tell a resume after pauseApp apart from a first start.
     */
    private boolean midletPaused;
    /**
     * Opened and closed again in each volume read or write, so it is never held open between
     * calls.
     */
    private RecordStore volumeRecordStore;
    // inputStream for  downloading
    InputStream is;
    /**
     * Set by the Pause command and cleared by Resume or Cancel; the download loop waits on the
     * stream's monitor while it is true.
     */
    boolean pause_flag;
    /**
     * True while loadHttpFile runs; process refuses to start a second download while it is set, so
     * only one song downloads at a time.
     */
    boolean download_flag;

    /* List of URLs of all songs. */
    private String[] urls;
    /* List of all song names. */
    private String[] titles;
    /**
     * Both arrays are indexed by song number: isDownloading marks a song whose download is in
     * progress, and downloadingForm keeps its progress form so choosing the song again shows that
     * form.
     */
    private boolean[] isDownloading;
    private Form[] downloadingForm;

    private Command cmdPlay;
    private Command downloadPause;
    private Command downloadResume;
    private Command cmdToLstPlayList;
    private Command downloadCancel;
    private Command cmdExit;

    private MusicCanvas musicCanvas;

    private List lstPlayList;

    /**
     * Player state saved in pauseApp; resumeMIDlet restarts playback only when it equals
     * Player.STARTED.
     */
    private int beforePauseAppState;

    /**
     * Index of the song loaded into the player; -1 means nothing has played yet, and 999 marks a
     * song about to be restarted so processPlay does not treat it as already playing.
     */
    private int currentPlaying;



    private Form frmAboutUs;
    private Command cmdAboutUs;
    private Font fontBold;
    
    /**
     * Builds the About form once and caches it; later calls return the same form, so the logo is
     * scaled only once for the form width seen on the first call.
     */
    public Form getFrmAbout()
    {
    	if (frmAboutUs == null)
    	{
    		fontBold = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.getDefaultFont().getSize());
    		
    		frmAboutUs = new Form("About us");
    		StringItem appName = new StringItem("","\n\nLove Instrumental-");
    		appName.setFont(fontBold);
    		StringItem aboutUsText = new StringItem("","Romance in the Air. Larkspur Sound brings to you bollywood evergreen romantic hits on piano, flute and other instruments.");
    		
    		StringItem aboutWinjit = new StringItem("","\n\nAbout Northwind -   \n(www.northwind.example)");
    		aboutWinjit.setFont(fontBold);
    		StringItem aboutWinjitText = new StringItem("","\nNorthwind Labs is a Premium application developer on the mobility platform. Northwind over a period of time has evolved as a leading mobile application development organization in the consumer as well as the enterprise space. Northwind along with its partners have brought over some exclusive application on the mobility platform.");
    		StringItem timesMusic = new StringItem("","Harbor Tunes -");
    		StringItem nupur 	=	new StringItem("","\n\nAbout Larkspur - ");
    		nupur.setFont(fontBold);
    		StringItem aboutNupur =	new StringItem("","\nLarkspur Ventures Ltd. started it's operations at the dawn of new millennium, under the expert management of its director, Alex Sample. The company has come up leaps and bounds in a short span of time. Known for its wide range, Larkspur Sound has made its presence felt in the music industry and has captured a respectable share in the music market.");
    		timesMusic.setFont(fontBold);
    		StringItem timesMusicText	=	new StringItem("","\nHarbor Tunes is a part of the Harbor Media Collective, one of the largest music label's in India and a creator of premium Indian devotional, spiritual and wellness content.\nKnown for the quality of its content, Harbor Tunes partners with the most renowned names in the music and multi media space to create and produce content that is tasteful and rich in Indian customs and rituals.\nA music offering from our stable is a divine experience of spirituality and is closest to the real thing. We welcome you to treat your senses to an absolutely pure and unadulterated multimedia experience.");		

    		frmAboutUs.append(timesMusic);
    		frmAboutUs.append(timesMusicText);
    		frmAboutUs.append(nupur);
    		frmAboutUs.append(aboutNupur);
    		frmAboutUs.append(appName);
    		frmAboutUs.append(aboutUsText);
    		frmAboutUs.append(aboutWinjit);
    		frmAboutUs.append(aboutWinjitText);

    		// getImage returns null when the resource is missing, and the scaling below reads the
    		// logo's height and width, so each logo named here must be present.
    		Image img = null;
    		
    		// Pick the logo that best fits the form width, then scale it to the width.
    		if(frmAboutUs.getWidth()<150){
    			img = getImage("BottomStrips_ Logo_208");
    	    	// The target height keeps the logo's aspect ratio for the full form width: with a
    	    	// 200-pixel form and a logo twice as wide as tall, the logo is scaled to 195 by
    	    	// 100.
    	    	img = rescaleImage(img, frmAboutUs.getWidth()-5,frmAboutUs.getWidth()*img.getHeight()/img.getWidth());
    		}
    		else if(frmAboutUs.getWidth()<220){
    			img = getImage("BottomStrips_ Logo_208");
    	    	img = rescaleImage(img, frmAboutUs.getWidth()-5,frmAboutUs.getWidth()*img.getHeight()/img.getWidth());
    		}
    		
    		else if(frmAboutUs.getWidth()<290){
    			img = getImage("BottomStrips_ Logo_240");
    	    	img = rescaleImage(img, frmAboutUs.getWidth()-5,frmAboutUs.getWidth()*img.getHeight()/img.getWidth());
    		}
    		
    		
    		else if(frmAboutUs.getWidth()>=290){
    			// Widths of 290 and up take the widest logo; forms under 220 pixels share the 208
    			// logo and forms from 220 to 289 use the 240 one.
    			img = getImage("BottomStrips_ Logo_320");
    	    	img = rescaleImage(img, frmAboutUs.getWidth()-5,frmAboutUs.getWidth()*img.getHeight()/img.getWidth());
    		}
    		
    		frmAboutUs.append(img);
    		// The Playlist command here and on the download forms is handled in commandAction by
    		// showing lstPlayList again.
    		frmAboutUs.addCommand(cmdToLstPlayList);
    		frmAboutUs.setCommandListener(this);
    	}
    	return frmAboutUs;
    }
    
    /**
     * Saves the volume as a single four-byte int record, writing over the first record when one
     * exists so the store never holds more than one value.
     */
    public void storeVolumeLevelInRecordStore(int vol) {

        // open/create the record store
        try {
            // Passing true creates the store on first use, so the first save adds a record and
            // later saves replace it.
            volumeRecordStore = RecordStore.openRecordStore("volumeRecordStore", true);
            try {
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                DataOutputStream outputDataStream = new DataOutputStream(outStream);
                outputDataStream.writeInt(vol);
                outputDataStream.flush();

                byte[] outputRecord = outStream.toByteArray();
                // Check if a record already exists. If it does update it. Else add.
                if (volumeRecordStore.getNumRecords() > 0) {
                    // Takes the id of whatever record the enumeration gives first; with only one
                    // record ever kept, this is the stored volume.
                    int recordID = volumeRecordStore.enumerateRecords(null, null, false).nextRecordId();
                    volumeRecordStore.setRecord(recordID, outputRecord, 0, outputRecord.length);
                } else {
                    volumeRecordStore.addRecord(outputRecord, 0, outputRecord.length);
                }

                outStream.close();
                outputDataStream.close();
                volumeRecordStore.closeRecordStore();
            } catch (Exception e) {
                // A failed write shows the alert over the current screen and returns to it
                // afterwards; the volume is simply not saved.
                alert.setString("Error Storing Volume Level in Record Store. Error message: " + e.getMessage());
                Displayable d = this.getDisplay().getCurrent();
                this.switchDisplayable(alert, d);
            }
        } catch (Exception e) {
            alert.setString("Error Opening Volume Record Store. Error message: " + e.getMessage());
            Displayable d = this.getDisplay().getCurrent();
            this.switchDisplayable(alert, d);
        }
    }

    /**
     * Reads back the int written by storeVolumeLevelInRecordStore; it returns -1 when the store is
     * empty or cannot be read, and processPlay then falls back to 50.
     */
    public int getVolumeLevelFromRecordStore() {
        int vol = -1;
        try {
            // Create a record store if it doesnt exist
            volumeRecordStore = RecordStore.openRecordStore("volumeRecordStore", true);

            // Load up current level if a record exists
            if (volumeRecordStore.getNumRecords() > 0) {
                // The record's bytes are decoded with readInt, matching the writeInt used to save
                // them.
                byte data[] = volumeRecordStore.enumerateRecords(null, null, false).nextRecord();
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream inputStream = new DataInputStream(bais);
                vol = inputStream.readInt();

                inputStream.close();
                bais.close();
            }
            volumeRecordStore.closeRecordStore();
        } catch (Exception e) {
            alert.setString("Error Reading Record Store. Error message: " + e.getMessage());
            Displayable d = this.getDisplay().getCurrent();
            this.switchDisplayable(alert, d);
        }
        return vol;
    }
    
    /**
     * Scales by nearest neighbour: each target pixel is clipped to one pixel and the whole source
     * is drawn offset so that one source pixel lands under the clip.
     */
    private Image rescaleImage(Image image,int width,int height) 
    { 
    	int sourceWidth = image.getWidth(); 
    	int sourceHeight = image.getHeight(); 
    	//Create a new image of desired size 
    	Image newImage = Image.createImage(width,height); 
    	//Get the graphics handle to image 
    	Graphics g = newImage.getGraphics(); 

    	for(int y = 0; y < height; y++) 
    	{ 
    		for(int x = 0; x < width; x++) 
    		{ 
    			//Set clip on graphics object to single pixel 
    			g.setClip(x,y,1,1); 
    			// Maps target pixel x back to source column dx; shrinking 208 wide to 104, x = 10
    			// gives dx = 20, and drawing at x - dx = -10 puts source column 20 at target
    			// column 10.
    			int dx = x * sourceWidth / width; 
    			int dy = y * sourceHeight / height; 
    			//Draw the image on graphics object in clipped region, may also use drawRegion() 
    			g.drawImage(image, x - dx, y - dy, Graphics.TOP | Graphics.LEFT); 
    		} 
    	} 
    	
    	// Returns an immutable copy of the mutable image that was drawn on.
    	return Image.createImage(newImage);
    }
    

    /**
     * Startup work that runs only on a first start, not on a resume; it reads titles and alert, so
     * constructorMainApp must have run first.
     */
    public void startMIDlet() {
        // Song count comes from the titles array, currently 50, so the playlist holds one row per
        // title.
        MP3Player.number_of_songs = titles.length;

        // Request permission to read files and access internet.
        if (checkPermission()) {
            // Create Splash Screen
            switchDisplayable(null, new SplashScreen(this));
            // Error alerts stay until dismissed.
            alert.setTimeout(Alert.FOREVER);

            // Check for the Obvious path that you may find the music in.
            if (createFolder(MP3Player.firstDefaultMusicPath)) {
                // The chosen folder is the base for every later file name, such as "0.mp3" for the
                // first song or "0._a" for its partial download.
                MP3Player.fullMusicPath = MP3Player.firstDefaultMusicPath;
            } else if (createFolder(MP3Player.secondDefaultMusicPath)) {
                MP3Player.fullMusicPath = MP3Player.secondDefaultMusicPath;
            } else if (createFolder(MP3Player.thirdDefaultMusicPath)) {
                MP3Player.fullMusicPath = MP3Player.thirdDefaultMusicPath;
            } else {
                // If you do not find it then do a generic scan of all the drives and 
                // create the music folder on the first drive you find.
                MP3Player.fullMusicPath = getFullMusicPath();
                // getFullMusicPath returns null only when the device lists no file roots; the user
                // is then warned and taken to the playlist, where every song shows as not
                // downloaded.
                if (MP3Player.fullMusicPath == null) {
                    alert.setString("Could not get any storages for storing music. You will not be able to save songs downloaded.\n---------\n" + alert.getString());
                    // The alert keeps any messages already added by the failed createFolder calls
                    // above, since those were prepended to its text.
                    switchDisplayable(alert, getLstPlayList());
                } else {
                    if (!createFolder(MP3Player.fullMusicPath)) {
                        alert.setString("Couldn't create folder music. Songs can't be saved.\n---------\n" + alert.getString());
                        switchDisplayable(alert, getLstPlayList());
                    }
                }
            }

            // Try and Load the last volume level I was at.
            volumeLevel = this.getVolumeLevelFromRecordStore();
        }
    }

    /**
     * Creates the playback canvas once with the playlist as its back target and reuses it for
     * every song.
     */
    public MusicCanvas getMusicCanvas() {
        if (musicCanvas == null) {
            musicCanvas = new MusicCanvas(getLstPlayList(), this);
        }
        return musicCanvas;
    }

    

    public void resumeMIDlet() {
        // If the player was playing a song before the pause, resume it.
        if ((MP3Player.player != null) && (this.beforePauseAppState == Player.STARTED)) {
            // Runs only after a pause that caught the player in the STARTED state, so a song the
            // user had paused stays paused after the app comes back.
            try {
                MP3Player.player.start();
            } catch (Exception e) {
                alert.setString("Error Resuming the Player. Error message: " + e.getMessage());
                Displayable d = this.getDisplay().getCurrent();
                this.switchDisplayable(alert, d);
            }
        }
    }


    /**
     * A null alert just shows the next screen; otherwise the alert appears first and the display
     * moves to nextDisplayable once it is dismissed.
     */
    public void switchDisplayable(Alert alert, Displayable nextDisplayable) {
        Display display = getDisplay();
        if (alert == null) {
            display.setCurrent(nextDisplayable);
        } else {
            display.setCurrent(alert, nextDisplayable);
        }
    }

    /**
     * Built once: each row's icon reflects whether "i.mp3" already exists in the music folder at
     * that moment, and later changes update single rows with set.
     */
    public List getLstPlayList() {
        if (lstPlayList == null) {
            // IMPLICIT means picking a row fires the select command, which is set to cmdPlay
            // below, so a pick goes straight to process.
            lstPlayList = new List(" Playlist", List.IMPLICIT);
            lstPlayList.setFitPolicy(List.TEXT_WRAP_OFF);
            for (int i = 0; i < number_of_songs; i++) {
                // Mark songs in the playlist that already exist in the
                // music path with a tick symbol. If they do not exist
                // mark them with a cross.

                if (this.isFileExisted(i + MP3Player.FILE_EXTENSION)) {
                    lstPlayList.append(titles[i], getImage("checkicon"));
                } else {
                    lstPlayList.append(titles[i], getImage("crossicon"));
                }

                lstPlayList.setSelectedIndex(i, false);
            }
            lstPlayList.addCommand(cmdExit);
            lstPlayList.setSelectCommand(cmdPlay);
            lstPlayList.addCommand(cmdAboutUs);
            lstPlayList.setCommandListener(this);
        }
        return lstPlayList;
    }

    /**
     * Loads "/name.png" from the application's resources and returns null on any failure rather
     * than throwing.
     */
    public Image getImage(String filename) {
        Image img = null;
        try {
            img = Image.createImage(getClass().getResourceAsStream("/" + filename + ".png"));
        } catch (Exception e) {
        }
        return img;
    }

    public Display getDisplay() {
        return Display.getDisplay(this);
    }


    /**
     * Saves the volume, clears the display and releases the player through destroyApp, then hands
     * a new config table to VservManager with showAtEnd.
     */
    public void exitMIDlet() {
        // Before we exit Lets store the volume the user left app on.
    	
    	if(volumeLevel!=-1 )
    	this.storeVolumeLevelInRecordStore(MP3Player.volumeLevel);

        switchDisplayable(null, null);
        destroyApp(true);

        
        // Replaces the table built in startApp with one holding the keys for the end of the
        // session.
        configHashTable = new Hashtable();
        
        
        /*
        	This key corresponds to the ID of your application.
        	*/
        	configHashTable.put("appId_end", "YOUR_APP_ID");

        	/*
        	This key corresponds to where you want to show the ad, 
        	either at splash time or exit time.
        	*/
        	configHashTable.put("showAt", "both");
        	
        	
        	/*
        	Value of this key corresponds to whether viewing the exit ad is mandatory.
        	*/     
        	configHashTable.put("viewMandatory_end", "false");
        	
        	//Initalize the VservManager
        	new VservManager(this, configHashTable).showAtEnd();
    }


    /**
     * Static so that only the first call of startApp takes the startup branch; every later call,
     * including one after pauseApp, goes to startMainApp.
     */
    static boolean isStartInstanceRunning = false;

   

    static Hashtable configHashTable;
    /* 
    	Starts the app, or resumes it after a pause.
    */
    public void startMainApp() {
    	// Chooses between resuming and a full start, then clears the pause flag so the next call
    	// of startApp without a pause is not taken for a resume.
    	if (midletPaused) {
            resumeMIDlet();
        } else {
            startMIDlet();
        }
        midletPaused = false;
    	
    }


    public void pauseApp() {
        // Sets midletPaused before touching the player so the next startMainApp resumes instead of
        // restarting the app.
        midletPaused = true;

        // ***Pause the player and store its state either way so when the session is 
        // resumed we can restore the player state.
        if (MP3Player.player != null) {
            // The state is saved even when the player was not running, so resumeMIDlet can tell a
            // playing song from a paused or stopped one.
            this.beforePauseAppState = MP3Player.player.getState();
            if (MP3Player.player.getState() == Player.STARTED) {
                try {
                    // A failed stop is ignored; the saved state still decides whether resumeMIDlet
                    // restarts the player.
                    MP3Player.player.stop();
                } catch (Exception e) {
                    // Do Nothing
                }
            }
        }
    }
   
    public void destroyApp(boolean unconditional) {
        // Close the player properly.
        if (MP3Player.player != null) {
            // deallocate frees the media resources before close, and the field is nulled so
            // pauseApp and resumeMIDlet see no player.
            MP3Player.player.deallocate();
            MP3Player.player.close();
            MP3Player.player = null;
        }
    }



// Generic Methods for Creating/Modifying folders.
    /**
     * Checks if a file exists in the music folder.
     * 
     * @param filename File Name
     * @return true if and only if the file exists; false otherwise
     */
    public boolean isFileExisted(String filename) {

        // Any failure to open the file, including a SecurityException when access is refused,
        // counts as not existing, so callers show the song as not downloaded.
        boolean isExisted = false;
        FileConnection filecon = null;

        try {
            // File names are the song index plus extension, such as "12.mp3" for titles[12], which
            // links list rows to files.
            String path = MP3Player.fullMusicPath + filename;
            filecon = (FileConnection) Connector.open(path, Connector.READ);
            isExisted = filecon.exists();
        } catch (SecurityException e) {
        } catch (Exception e) {
        } finally {
            try {
                if (filecon != null) {
                    filecon.close();
                }
            } catch (Exception e) {
                // do nothing
            }
        }

        return isExisted;
    }

    /**
     * Create a folder if it already doesn't exist.
     *
     * @param path Folder Path
     * @return true if the folder already existed or was created; false otherwise
     */
    public boolean createFolder(String path) {
        // Starts as true, so a folder that already exists counts as success; it turns false only
        // when opening or mkdir throws.
        boolean created = true;
        FileConnection filecon = null;

        try {
            filecon = (FileConnection) Connector.open(path, Connector.READ_WRITE);
            if (!filecon.exists()) {
                try {
                    filecon.mkdir();
                } catch (Exception e) {
                    created = false;
                    // The new message goes in front of the alert's existing text, so startMIDlet
                    // can show every failed folder attempt in one alert.
                    alert.setString("Error creating the music folder at " + path + "\nError message: " + e.getMessage() + "\n---------\n" + alert.getString());
                }
            }
        } catch (Exception e) {
            alert.setString("Error opening the music folder at " + path + "\nError message: " + e.getMessage() + "\n---------\n" + alert.getString());
            created = false;
        } finally {
            try {
                if (filecon != null) {
                    filecon.close();
                }
            } catch (IOException e) {
                // do nothing                    
            }
        }

        return created;
    }

    // Uses the SD card root if there is one, otherwise the last root listed.
    private String getFullMusicPath() {
        // Walks every listed root, stopping at "sdcard/" in any case; when none matches the loop
        // ends with root holding the last root listed, and with no roots root stays null.
        Enumeration drives = FileSystemRegistry.listRoots();
        String root = null;
        String fullMusicFolder = null;

        while (drives.hasMoreElements()) {
            root = (String) drives.nextElement();
            if (root.equalsIgnoreCase("sdcard/")) {
                break;
            }
        }

        if (root == null) {
            return null;
        }

        fullMusicFolder = "file:///" + root + MP3Player.musicFolder + "/";

        return fullMusicFolder;
    }

    /**
     * Runs the pick on a new thread, because the file checks, player setup and the HTTP download
     * in processDownload block and would otherwise hold up the command handler.
     */
    private void process(final int index) {
        Thread s = new Thread(new Runnable() {

            public void run() {
                // Picking the song already playing just shows the canvas again without restarting
                // it.
                if (currentPlaying == index) {
                    switchDisplayable(null, getMusicCanvas());
                } else {
                    if (isFileExisted(index + MP3Player.FILE_EXTENSION)) {
                        processPlay(index);
                    } else {
                        // A song whose download is running shows its saved progress form instead
                        // of starting a second download.
                        if (isDownloading[index]) {
                            switchDisplayable(null, downloadingForm[index]);
                        } else {
                            // download_flag is true while any loadHttpFile call runs, so a
                            // different song cannot start downloading until the current one ends.
                            if (download_flag) {
                                alert.setString("Please wait until the current song finished downloading.");
                                Displayable d = getDisplay().getCurrent();
                                switchDisplayable(alert, d);
                            } else {

                                Form frmDownload = new Form(" Downloading..");
                                // The gauge starts with a maximum of 200; loadHttpFile resets it
                                // to the size in KB once the server reports a length.
                                Gauge gauge = new Gauge(" Please Wait....", false, 200/*max value*/, 0);
                                Ticker ticker = new Ticker(lstPlayList.getString(index));
                                frmDownload.setTicker(ticker);
                                StringItem strInfo = new StringItem("", "");
                                frmDownload.addCommand(cmdToLstPlayList);
                                frmDownload.append(gauge);
                                frmDownload.append(strInfo);
                                frmDownload.setCommandListener(MP3Player.this);

                                switchDisplayable(null, frmDownload);

                                // The form and flag are stored before processDownload starts, so a
                                // second pick of this song during the download finds the form.
                                downloadingForm[index] = frmDownload;
                                isDownloading[index] = true;
                                lstPlayList.set(index, lstPlayList.getString(index), getImage("downloadicon"));
                                // The download runs on this worker thread and returns only when
                                // the transfer ends, fails or is cancelled.
                                processDownload(index, gauge, strInfo);
                            }
                        }
                    }
                }
            }
        });
        s.start();
    }

    /**
     * Play song.
     */
    public void processPlay(int index) {
        // Plays song index from its local file; picking the current song only shows the canvas,
        // and any other song first releases the old player.
        if (currentPlaying == index) {
            switchDisplayable(null, getMusicCanvas());
        } else {
            // -1 means no earlier song, so there is no player to release and no row whose icon
            // needs restoring.
            if (currentPlaying != -1) {
                if (player != null) {
                    MP3Player.player.deallocate();
                    MP3Player.player.close();
                }
                // 999 stands for the song being restarted, which has no entry of that index.
                if (currentPlaying != 999) {
                    // The previous song's row goes back from the play icon to the check icon; 999
                    // is skipped because it is not a real row.
                    lstPlayList.set(currentPlaying, lstPlayList.getString(currentPlaying), getImage("checkicon"));
                }
            }

            try {
                // The player reads the local file "index.mp3", so a song must be downloaded before
                // processPlay is called with it.
                MP3Player.player = Manager.createPlayer(MP3Player.fullMusicPath + index + MP3Player.FILE_EXTENSION);
                MP3Player.player.addPlayerListener(this);
                // realize and prefetch run before the volume control is fetched and before start,
                // so the saved level is applied before sound begins.
                MP3Player.player.realize();
                MP3Player.player.prefetch();

                
                // The control may be missing on some devices; then the volume is neither applied
                // nor defaulted.
                volumeControl = (VolumeControl) MP3Player.player.getControl("VolumeControl");

                if (volumeControl != null) {
                    if (volumeLevel != -1) {
                        volumeControl.setLevel(volumeLevel);
                    } else {
                        volumeLevel = 50;
                        volumeControl.setLevel(volumeLevel);
                    }
                }
                lstPlayList.set(index, lstPlayList.getString(index), getImage("playicon"));
                MP3Player.player.start();
                // currentPlaying is updated only after start succeeds; if anything above throws,
                // it keeps the previous index.
                currentPlaying = index;

                // Both pause and resume commands are removed before the pause command is added, so
                // a fresh song always shows Pause whatever state the canvas was in.
                getMusicCanvas().removePauseCommand();
                getMusicCanvas().removeResumeCommand();
                getMusicCanvas().addPauseCommand();
                getMusicCanvas().setCurrentPlaying(lstPlayList.getString(index));
                switchDisplayable(null, getMusicCanvas());
            } catch (SecurityException e) {
                alert.setString("SecurityException: " + e.getMessage());
                Displayable d = this.getDisplay().getCurrent();
                this.switchDisplayable(alert, d);
            } catch (Exception e) {
                alert.setString("Error Playing Song" + e.getMessage());
                Displayable d = this.getDisplay().getCurrent();
                this.switchDisplayable(alert, d);
            }
        }
    }

    /**
     * Downloads urls[index] into "index._a" and renames it to "index.mp3" only after a full
     * transfer, so a partial file never counts as downloaded in isFileExisted.
     */
    private void processDownload(final int index, final Gauge gauge, final StringItem statusItem) {

        String url = urls[index];
        FileConnection filecon = null;
        try {
            filecon = (FileConnection) Connector.open(MP3Player.fullMusicPath + index + "._a");
            // A leftover partial file from an earlier attempt is deleted so the new transfer
            // starts from an empty file.
            if (filecon.exists()) {
                filecon.delete();
            }
            filecon.create();
            try {
                if (loadHttpFile(url, index, gauge, statusItem, filecon)) {
                    // rename takes only the new file name and keeps the file in the music folder.
                    filecon.rename(index + MP3Player.FILE_EXTENSION);

                    statusItem.setText(statusItem.getText() + "\n  Done!");
                    // Adds Play to the progress form; commandAction then plays the row selected in
                    // the playlist, which is this song while the selection is unchanged.
                    downloadingForm[index].addCommand(cmdPlay);
                    lstPlayList.set(index, lstPlayList.getString(index), getImage("checkicon"));
                    isDownloading[index] = false;
                    downloadingForm[index] = null;
                    // Returns before the failure cleanup below, so a finished song keeps its check
                    // icon.
                    return;
                } else {
                    // Even when loadHttpFile reports failure, it has cleared download_flag before
                    // returning, and the partial file is removed here.
                    if (filecon.exists()) {
                        download_flag = false;
                        filecon.delete();
                    }
                }
            } catch (Exception e) {
                filecon.delete();
                statusItem.setText(statusItem.getText() + "\n" + "Error: " + e.getMessage());
            }
        } catch (Exception e) {
            statusItem.setText(statusItem.getText() + "\n" + "Error: " + e.getMessage());
        } finally {
            if (filecon != null) {
                try {
                    filecon.close();
                } catch (Exception e) {
                }
            }
        }
        // The download failed or was cancelled.
        download_flag = false;
        // Failure and cancel both end here: the row gets the cross icon again and the song can be
        // picked for a new download.
        lstPlayList.set(index, lstPlayList.getString(index), getImage("crossicon"));
        isDownloading[index] = false;
        downloadingForm[index] = null;
    }

    /**
     * The download commands act on the playlist's selected index, so they assume the selection
     * still points at the song being downloaded.
     */
    public void commandAction(Command command, Displayable displayable) {
        if (command == cmdExit) {
            exitMIDlet();
        } else if (command == cmdPlay) {
            process(lstPlayList.getSelectedIndex());
        } else if (command == downloadCancel) {

            // Cancel removes all three download commands from the progress form so they cannot
            // fire again for this song.
            downloadingForm[lstPlayList.getSelectedIndex()].removeCommand(downloadPause);
            downloadingForm[lstPlayList.getSelectedIndex()].removeCommand(downloadResume);
            downloadingForm[lstPlayList.getSelectedIndex()].removeCommand(downloadCancel);
            // don't need anymore
            isDownloading[lstPlayList.getSelectedIndex()] = false;
            download_flag = false;

            //if is paused, we resume it before canceling
            if (pause_flag) {
                // A paused download thread is waiting on the stream's monitor; it has to be woken
                // with notify or it would never notice the cancel.
                pause_flag = false;
                synchronized (is) {
                    is.notify();
                }
            }

            is = null;
        } else if (command == downloadPause) {

            downloadingForm[lstPlayList.getSelectedIndex()].removeCommand(downloadPause);
            downloadingForm[lstPlayList.getSelectedIndex()].addCommand(downloadResume);
            // Only sets the flag; the download thread starts waiting on the stream's monitor when
            // it reaches its next check after a read.
            pause_flag = true;

        } else if (command == downloadResume) {

            downloadingForm[lstPlayList.getSelectedIndex()].addCommand(downloadPause);
            downloadingForm[lstPlayList.getSelectedIndex()].removeCommand(downloadResume);
            // signal for resuming download
            pause_flag = false;
            // notify has to be called while holding the same monitor that the download thread
            // waits on, the current input stream.
            synchronized (is) {
                is.notify();
            }

        } else if (command == cmdToLstPlayList) {

            switchDisplayable(null, lstPlayList);

        } else if (command == cmdAboutUs) {

            switchDisplayable(null, getFrmAbout());

        }

    }

    /**
     * Returns true only when the whole body was written to filecon; it keeps download_flag true
     * while it runs and clears it on every path out.
     */
    private boolean loadHttpFile(String url, int index, Gauge gauge, StringItem str, FileConnection filecon) {
        download_flag = true;
        int BUFFER_SIZE = 1024;
        HttpConnection hc = null;
        try {
            hc = (HttpConnection) Connector.open(url);
            hc.setRequestMethod(HttpConnection.GET);
            // The request uses GET with a MIDP profile User-Agent; any status other than HTTP_OK
            // is reported to the user as the song being unavailable.
            hc.setRequestProperty("User-Agent", "Profile/MIDP-2.0 Configuration/CLDC-1.0");
            if (hc.getResponseCode() == HttpConnection.HTTP_OK) {
                try {

                    is = hc.openInputStream();

                    // getLength returns -1 when the server sends no length; that case and a length
                    // of 0 take the unknown-size branch below.
                    long len = hc.getLength();
                    if (filecon.availableSize() < len) {
                        str.setText(str.getText() + "\n" + "Disk is full!!! Song can't be saved.");
                        return false;
                    } else {
                        DataOutputStream out = null;
                        try {
                            out = filecon.openDataOutputStream();

                            if (len > 0) {

                                // Sizes use 1000 bytes per KB: a 3,500,000-byte song gives a gauge
                                // maximum of 3500 and the text "0 KB of 3500 KB".
                                gauge.setMaxValue((int) (len / 1000));
                                str.setText("  0 KB of " + (len / 1000) + " KB");
                                byte[] buffer = new byte[BUFFER_SIZE];
                                long byteDone = 0;
                                int byteCount;
                                // Cancel and Pause appear only for downloads of known length; the
                                // unknown-size branch cannot be paused or cancelled from the form.
                                downloadingForm[index].addCommand(downloadCancel);
                                downloadingForm[index].addCommand(downloadPause);
                                // Stops once the reported length has been read or the stream ends;
                                // a short stream leaves byteDone below len and falls into the
                                // lost-connection or cancel branch below.
                                while ((byteDone < len) && ((byteCount = is.read(buffer)) >= 0)) {
                                    // we use wait here as a pause
                                    // We can just poll the flag in a loop but it will wast our power, so wait() is better
                                    synchronized (is) {
                                        // Waits in a loop so a notify that arrives while
                                        // pause_flag is still true does not resume the transfer
                                        // early.
                                        while (pause_flag) {
                                            is.wait();
                                        }
                                    }

                                    try {
                                        out.write(buffer, 0, byteCount);
                                    } catch (OutOfMemoryError e) {
                                        // OutOfMemoryError is caught before Error because it is a
                                        // subclass; each failure returns false, and
                                        // processDownload then deletes the partial file.
                                        str.setText(str.getText() + "\n" + "Out Of Memory Error: " + e.getMessage());
                                        download_flag = false;
                                        return false;
                                    } catch (Error e) {
                                        str.setText(str.getText() + "\n" + "Error: Disk is full or " + e.getMessage());
                                        download_flag = false;
                                        return false;
                                    } catch (Exception e) {
                                        str.setText(str.getText() + "\n " + byteCount + "Error writing to disk! " + e.getMessage());
                                        download_flag = false;
                                        return false;
                                    }

                                    byteDone += byteCount;
                                    // Gauge and text are updated after each buffer of at most 1024
                                    // bytes, in whole KB.
                                    gauge.setValue((int) (byteDone / 1000));
                                    str.setText("  " + (byteDone / 1000) + " KB of " + (len / 1000) + " KB");
                                }

                                // An exact byte count counts as success; with fewer bytes,
                                // isDownloading tells a lost connection apart from a cancel, which
                                // cleared it.
                                if (byteDone == len) {
                                    downloadingForm[index].removeCommand(downloadCancel);
                                    downloadingForm[index].removeCommand(downloadPause);
                                    download_flag = false;
                                    return true;
                                } else if (isDownloading[index]) {
                                    download_flag = false;
                                    str.setText(str.getText() + "\n" + "Error! Lost connection while downloading...");
                                    return false;
                                } else {
                                    str.setText(str.getText() + "\n" + "Cancelled...");
                                    return false;
                                }
                            } else {
                                gauge.setLabel("Downloading... unknown filesize");
                                byte[] buffer = new byte[BUFFER_SIZE];
                                long byteDone = 0;
                                int count = 0;
                                // With no known length, everything up to the end of the stream is
                                // saved and reported as success, because nothing can be checked
                                // against a size.
                                while ((count = is.read(buffer)) >= 0) {
                                    out.write(buffer, 0, count);
                                    byteDone += count;
                                    gauge.setLabel("Downloading... " + (byteDone / 1000) + "KB of unknow filesize");
                                }
                                download_flag = false;
                                return true;
                            }
                        } catch (Exception e) {
                            // isDownloading is still true after a real error but false after a
                            // cancel, which makes the next read fail once the stream is null.
                            if (isDownloading[index]) {
                                str.setText(str.getText() + "\n" + "Error Code 1: " + e.getMessage());
                            } else {
                                str.setText(str.getText() + "\n" + "  Cancelled...");
                            }
                            return false;
                        } finally {
                            if (out != null) {
                                out.close();
                            }
                        }
                    }
                } catch (Exception e) {
                    str.setText(str.getText() + "\n" + "Error Downloading Song: " + e.getMessage());
                } finally {
                    // is may have been nulled by a cancel; the null check skips the close in that
                    // case.
                    if (is != null) {
                        is.close();
                    }
                }

            } else {
                download_flag = false;
                str.setText(str.getText() + "\n\nError: Sorry! This song is temporarily " + " unavailable.");
            }
        } catch (Exception e) {
            download_flag = false;
            str.setText(str.getText() + "\n" + "Error Code 2: " + e.getMessage());
        } finally {
            if (hc != null) {
                try {
                    hc.close();
                } catch (Exception e) {
                }
            }
        }
        // Reached after a non-OK response, an outer exception or a caught download error; every
        // such path reports failure.
        download_flag = false;
        return false;
    }

    /**
     * Handles track changes in two cases: a VOLUME_CHANGED event while nextFlag or prevFlag is
     * set, and END_OF_MEDIA, which moves on to the next downloaded song.
     */
    public void playerUpdate(Player player, java.lang.String event, java.lang.Object eventData) {

        // Next/previous requests are handled on the volume changed event.
        if (PlayerListener.VOLUME_CHANGED.equals(event)) {
            if (MP3Player.nextFlag) {
                // Searches forward for a downloaded file; when the index reaches number_of_songs
                // it wraps to 0, so with songs 0 to 49 and song 49 playing, the check of "50.mp3"
                // finds nothing and the search goes on at 0.
                int nextIndex = currentPlaying + 1;

                while (true) {
                    if (isFileExisted(nextIndex + MP3Player.FILE_EXTENSION)) {
                        // Landing back on the playing song means it is the only download found;
                        // currentPlaying becomes 999 so processPlay restarts it instead of just
                        // showing the canvas.
                        if (nextIndex == currentPlaying) {
                            currentPlaying = 999;
                        }
                        MP3Player.nextFlag = false;
                        processPlay(nextIndex);
                        return;
                    } else {
                        if (nextIndex == MP3Player.number_of_songs) {
                            nextIndex = 0;
                        } else {
                            nextIndex++;
                        }
                    }
                }
            }
            if (MP3Player.prevFlag) {
                int prevIndex;
                // Starting from song 0 sets prevIndex to number_of_songs, so the decrement gives
                // the last song: with 50 songs it checks 49.
                if (currentPlaying == 0) {
                    prevIndex = MP3Player.number_of_songs;
                } else {
                    prevIndex = currentPlaying;
                }

                prevIndex--;

                while (true) {
                    if (isFileExisted(prevIndex + MP3Player.FILE_EXTENSION)) {
                        if (prevIndex == currentPlaying) {
                            currentPlaying = 999;
                        }
                        MP3Player.prevFlag = false;
                        processPlay(prevIndex);
                        break;
                    } else {
                        // Wraps from 0 back to the last index; a song found at the current index
                        // is restarted through the 999 marker as in the forward search.
                        if (prevIndex == 0) {
                            prevIndex = MP3Player.number_of_songs;
                        }
                        prevIndex--;
                    }
                }

            }

        }
        // Reaching the end of the file.
        if (PlayerListener.END_OF_MEDIA.equals(event)) {
            // A finished song moves to the next downloaded one with the same forward wrap-around,
            // so the playlist loops through whatever songs are on disk.
            int nextIndex = currentPlaying + 1;

            while (true) {
                if (isFileExisted(nextIndex + MP3Player.FILE_EXTENSION)) {
                    if (nextIndex == currentPlaying) {
                        currentPlaying = 999;
                    }
                    processPlay(nextIndex);
                    break;
                } else {
                    if (nextIndex == MP3Player.number_of_songs) {
                        nextIndex = 0;
                    } else {
                        nextIndex++;
                    }
                }
            }

        }
    }
    /** Opens test connections so the permission prompts appear, then checks the permissions. */
    private boolean checkPermission() {
        // Opening an HTTP URL and the music folder triggers the device's permission prompts;
        // failures, including a null path from getFullMusicPath, are ignored because only the
        // checks below decide.
        try {
            Connector.open("http://www.google.com");
            Connector.open(getFullMusicPath(), Connector.READ_WRITE);
        } catch (Exception | Error e) {
        }

        // MIDlet.checkPermission returns 1 for allowed, 0 for denied and -1 when unknown, so only
        // three allowed permissions reach the sum of 3.
        int result = checkPermission("javax.microedition.io.Connector.file.read")
                + checkPermission("javax.microedition.io.Connector.file.write")
                + checkPermission("javax.microedition.io.Connector.http");

        final int RIM_PERMISSION_ALLOWED = 1;
        // Any permission not allowed shows the instruction form with only Exit, and startMIDlet
        // then skips the whole startup.
        if (result < RIM_PERMISSION_ALLOWED * 3) {

            Form form = new Form("Request permissions");
            form.append("This app needs read/write data and Internet connection permissions "
                    + "to work properly. Please exit and go to Home Screen > Menu > "
                    + "Applications > App.Manager > Select this app in the app list "
                    + "> Options > Application access > for each permission in the "
                    + "list, set it to 'Always Allowed'. Note some phones may have different "
                    + "ways for doing this.");
            form.addCommand(cmdExit);
            form.setCommandListener(this);
            switchDisplayable(null, form);

            return false;
        } else {
            return true;
        }
    }

    
    
    
    /**
     * Method that represents the constructor of the MIDlet.
     */
    public void constructorMainApp() {
        // Sets up state that startMIDlet, getLstPlayList, createFolder and commandAction all read,
        // so it must run before them; the alert in particular is used by almost every error path.
        alert = new Alert("Error", "", null, AlertType.WARNING);
        this.midletPaused = false;
        this.volumeRecordStore = null;

        this.is = null;
        this.pause_flag = false;
        this.download_flag = false;

        /* List of URLs of all songs. */
        this.urls = new String[]{
                    "http://media.northwind.example/tm/LoveInstrumental64K/01.%20Tere%20Mere%20Sapne.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/02..%20Yaad%20Kiya%20Dil%20Ne.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/03.%20Main%20Piya%20Teri.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/04.%20Akhiyon%20Ko%20Rehne%20Do.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/05.%20Dil%20Tadap%20Tadap%20Ke.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/06.%20Teri%20Aankhon%20Ke%20Siva.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/07.%20Yeh%20Raat%20Bhigi%20Bhigi.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/08.%20Tumhen%20Yaad%20Hoga.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/09.%20Yeh%20Raat%20Yeh%20Chandni.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/10.%20Woh%20Chand%20Khila.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/11.%20Main%20Tere%20Ishq%20Mein.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/12.%20Khwab%20Ho%20Tum%20Ya.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/13.%20Mere%20Samne%20Wali%20Khidki%20Mein.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/14.%20O%20Saathi%20Re.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/15.%20Bahon%20Mein%20Chale%20Aao.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/16.%20Mere%20Sapno%20Ki%20Rani.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/17.%20Deewana%20Hua%20Baadal.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/18.%20Dil%20Jo%20Na%20Keh%20Saka.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/19.%20Jawaniya%20Yeh%20Mast%20Mast.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/20.%20Yeh%20Dil%20Na%20Hota%20Bechara.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/21.%20Akele%20Akele%20Kahan%20Ja%20Rahe%20Ho.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/22.%20Bindiya%20Chamkegi.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/23.%20Aao%20Na%20Gale%20Lagao%20Na.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/24.%20Do%20Lafzon%20Ki%20Hai.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/25.%20Mosey%20Chhal%20Kiye%20Jaaye.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/26.%20Ghar%20Aaya%20Mera%20Pardesi.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/27.%20Mere%20Naina%20Saawan%20Bhado.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/28.%20O%20Mere%20Dil%20Ke%20Chain.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/29.%20Piya%20Tose%20Naina%20Laage%20Re.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/30.%20Pyar%20Kiya%20To%20Darna%20Kya.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/31.%20Chhukar%20Mere%20Man%20Ko.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/32.%20Aur%20Is%20Dil%20Mein.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/33.%20Dil%20Deewana.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/34.%20Parde%20Mein%20Rehne%20Do.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/35.%20In%20Ankhon%20Ki%20Masti%20Mein.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/36.%20Jo%20Humne%20Dastaan%20Apni%20Sunayi.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/37.%20Khaali%20Haath%20Sham%20Aayi%20Hai.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/38.%20Main%20Hoon%20Prem%20Rogi.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/39.%20Justji%20Jiski%20Thi.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/40.%20Dilbar%20Dil%20Se%20Pyare.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/41.%20Mujhko%20Dekhoge%20Jahan%20Tak.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/42.%20Saare%20Sapne%20Kahan%20Kho%20Gaye.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/43.%20Ehsaan%20Tera%20Hoga%20Mujhpar.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/44.%20Sanam%20Teri%20Kasam.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/45.%20Na%20Tum%20Jano%20Na%20Hum.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/46.%20Aaj%20Phir%20Jeene%20Ki%20Tamanna%20Hai.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/47.%20Aakhir%20Tumhen%20Aana%20Hai.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/48.%20Tumse%20Milke%20Aisa%20Laga.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/49.%20Tum%20Mile%20Dil%20Khile.mp3",
                    "http://media.northwind.example/tm/LoveInstrumental64K/50.%20Mera%20Kuchh%20Samaan.mp3"
                };

        /* List of all song names. */
        this.titles = new String[]{
                    "Tere Mere Sapne", "Yaad Kiya Dil Ne", "Main Piya Teri", "Akhiyon Ko Rehne Do",
                    "Dil Tadap Tadap Ke", "Teri Aankhon Ke Siva", "Yeh Raat Bhigi Bhigi", "Tumhen Yaad Hoga",
                    "Yeh Raat Yeh Chandni", "Woh Chand Khila", "Main Tere Ishq Mein", "Khwab Ho Tum Ya",
                    "Mere Samne Wali Khidki Mein", "O Saathi Re", "Bahon Mein Chale Aao", "Mere Sapno Ki Rani",
                    "Deewana Hua Baadal", "Dil Jo Na Keh Saka", "Jawaniya Yeh Mast Mast", "Yeh Dil Na Hota Bechara",
                    "Akele Akele Kahan Ja Rahe Ho", "Bindiya Chamkegi", "Aao Na Gale Lagao Na", "Do Lafzon Ki Hai",
                    "Mosey Chhal Kiye Jaaye", "Ghar Aaya Mera Pardesi", "Mere Naina Saawan Bhado", "O Mere Dil Ke Chain",
                    "Piya Tose Naina Laage Re", "Pyar Kiya To Darna Kya", "Chhukar Mere Man Ko", "Aur Is Dil Mein",
                    "Dil Deewana", "Parde Mein Rehne Do", "In Ankhon Ki Masti Mein", "Jo Humne Dastaan Apni Sunayi",
                    "Khaali Haath Sham Aayi Hai", "Main Hoon Prem Rogi", "Justji Jiski Thi", "Dilbar Dil Se Pyare",
                    "Mujhko Dekhoge Jahan Tak", "Saare Sapne Kahan Kho Gaye", "Ehsaan Tera Hoga Mujhpar",
                    "Sanam Teri Kasam", "Na Tum Jano Na Hum", "Aaj Phir Jeene Ki Tamanna Hai", "Aakhir Tumhen Aana Hai",
                    "Tumse Milke Aisa Laga", "Tum Mile Dil Khile", "Mera Kuchh Samaan"
                };

        // Sized from titles so every song index used by process and processDownload has a slot;
        // urls must hold the same number of entries.
        this.isDownloading = new boolean[titles.length];
        this.downloadingForm = new Form[titles.length];

        this.cmdPlay = new Command("Play", Command.ITEM, 0);
        this.downloadPause = new Command(" Pause", Command.ITEM, 6);
        this.downloadResume = new Command("Resume", Command.ITEM, 6);
        // The Playlist command is shared by the About form and every download form, and
        // commandAction always answers it by showing lstPlayList.
        this.cmdToLstPlayList = new Command(" Playlist", Command.OK, 2);
        this.downloadCancel = new Command(" Cancel", Command.CANCEL, 1);
        this.cmdExit = new Command("Exit ", Command.BACK, 2);

        // UNREALIZED makes resumeMIDlet do nothing until pauseApp has recorded a real player
        // state.
        this.beforePauseAppState = Player.UNREALIZED;

        // -1 tells processPlay that no song has been loaded yet.
        this.currentPlaying = -1;
        
        this.cmdAboutUs = new Command(" About Us",Command.ITEM,1);

    }
    
    
    /**
     * The first call builds the start config table and calls VservManager's showAtStart; every
     * later call goes to startMainApp, which resumes after a pause or runs startMIDlet.
     */
    protected void startApp()
    {
    	if(isStartInstanceRunning)
    	{
    		startMainApp();
    	}
    	else
    	{
    		// Set before the VservManager call, so a startApp call that arrives during that call
    		// already takes the startMainApp branch.
    		isStartInstanceRunning = true;
    		
    		configHashTable = new Hashtable();
    		
    		configHashTable.put("showAt", "both");
    		
    		/*
    		This key corresponds to the ID of your application.
    		*/
    		configHashTable.put("appId_start", "YOUR_APP_ID");

    		/*
    		Value of this key corresponds to whether viewing the start ad is mandatory.
    		*/
    		configHashTable.put("viewMandatory_start", "false");

    		//Initalize the VservManager
    		new VservManager(this, configHashTable).showAtStart();
    	}
    }
}
