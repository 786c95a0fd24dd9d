/*
 * Holds the game's shared resources as static state: fonts, colours, per-skin tile images and the
 * intro title sprites, all loaded from files under basePath. init must run first: it reads
 * pipes.properties as XML, opens the fonts that the loading text, loadSkin and drawVolume render
 * with, starts SFX, checks the registration fields, builds the title and then loads the first skin
 * directory. loadSkin cuts a skin's active and inactive sheets into 5 by 4 tile surfaces that
 * getTileImages hands out, and nextSkin and previousSkin cycle through the skin directories.
 * scaleSkin stretches the tiles to fit the playing field, and saveProperties writes the current
 * volume back to the same file.
 */
package com.ixdano.pipes2x;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import sdljava.image.SDLImage;
import sdljava.ttf.SDLTTF;
import sdljava.ttf.SDLTrueTypeFont;
import sdljava.video.SDLColor;
import sdljava.video.SDLRect;
import sdljava.video.SDLSurface;
import sdljava.video.SDLVideo;

import sdljavax.gfx.SDLGfx;

import val.gp2x.GP2x;

public class Res {
	/**
	 * Edge length of one tile; loadSkin resets it to 25 before cutting the sheets, and scaleSkin
	 * then replaces it with the scaled width.
	 */
	public static int TILEWIDTH = 25;	// tile-width in pixels

	/**
	 * Indexed as [tile type][column]; loadSkin fills both arrays and frees the old surfaces first.
	 */
	private static SDLSurface[][] greenTileImages = new SDLSurface[5][4];	// green tile images
	private static SDLSurface[][] redTileImages = new SDLSurface[5][4];	// red   tile images

	public static GP2x gp2x = null;
	public static SDLTrueTypeFont messageFont = null; // font used for in game-messages
	public static SDLTrueTypeFont infoFont 	  = null; // font used in display info
	public static SDLTrueTypeFont menuFont    = null; // font used in the game menu
	public static SDLTrueTypeFont highscoreFont = null; //font used for highscore

	public static Sprite[] letters = new Sprite[5];	// the letters which are used for the intro-title
	private static int XPOS = 5;  // x-position of the title
	private static int YPOS = 50; // y-position of the title

	public static String basePath = null;		// base path for all pictures, sounds etc.

	//Just some constants
	public static int EASY = 0;
	public static int HARD = 1;
	public static int TYPE_TIME = 0;
	public static int TYPE_MOVE = 1;

	public static SDLColor COLOR_WHITE = new SDLColor(255,255,255);
	public static SDLColor COLOR_BLACK = new SDLColor(0,0,0);
	/**
	 * Framebuffer pixel values from mapRGB, set only at the end of init after the first skin is
	 * loaded; they hold -1 until then.
	 */
	public static long              COLOR_RED   = -1;
	public static long              COLOR_WHITEL = -1;
	public static long              COLOR_BLACKL = -1;
	
	public static String musicDir = null;			// music dir
	public static SDLSurface playerBackground = null;// the background image for the playerrankings
	/**
	 * Index into skinDirs; nextSkin and previousSkin wrap it around at both ends.
	 */
	public static int currentSkin = 0; 		// index of the current skin
	private static File[] skinDirs = null;		// the skin-dirs
	private static int TITLE_SPACING = 4;		// the spacing between the characters of the title

	public static SDLSurface currentSkinSurface = null;		// the surface containing the tiled skin
	public static SDLSurface cursorSurface = null;			// the cursor
	public static SDLSurface backgroundSurface = null;		// the pictures behind the backpipes and the playingfield
	public static SDLSurface skinNameSurface = null;		// the rendered name of the current skin
	public static SDLSurface menuBottom = null;	// the image for the bottom of the menu

	public static int TIMEX = 0;	// position of the time-information
	public static int TIMEY = 0;	// --- " ---

	/**
	 * Registration code from the properties, which loadProperties compares with a digest built
	 * from the nick.
	 */
	public static String code = null;
	private static int DOFFSET = -339352971;
	private static int factorA = 12;
	private static int factorB = 25;
	private static String tagB = "bb";
	private static String tagA = "aa";

	/**
	 * Becomes true only when a non-empty code matches the digest; a mismatching code ends the
	 * process instead.
	 */
	public static boolean isReg = false;
	private static Properties properties = null;

	public static final int VOLUMETIME = 50;
	public static long COLOR_VOLUME = -1;
	public static int showVolume = -1;

	public static boolean log = true;

	public static String lastPlayer = "";

	public static SDLSurface settingsBackground = null;

	/**
	 * Returns the four column images of one tile-type row, taken from the active or the inactive
	 * sheet; NONETILE gives null, and any other value outside 0 to 4 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static SDLSurface[] getTileImages(int tileType, boolean active) {
		if (tileType!=Tile.NONETILE)
			if (active)
				return greenTileImages[tileType];
			else
				return redTileImages[tileType];
		else
			return null;
	}

	public static void loadSounds(Properties properties) throws Exception{
	  SFX.loadSounds(properties);
	}

	/**
	 * Reads skin.properties from the current skin directory, swaps the cursor and turn sounds,
	 * reopens the info font and replaces every skin surface; firstTime is never read. It needs
	 * skinDirs and messageFont, which init sets up before its first call.
	 */
	public static void loadSkin(boolean firstTime) throws Exception {
	  //load skin.properties
	  Properties prop = new Properties();
	  FileInputStream fis = new FileInputStream(skinDirs[currentSkin].getAbsolutePath()+"/skin.properties");
		prop.load(fis);
	  fis.close();

	  loadSounds(prop);

	  //init time-vars, read from skin.properties
	  TIMEX = Integer.parseInt(prop.getProperty("infox"));
	  TIMEY = Integer.parseInt(prop.getProperty("infoy"));
	  int fontSize = Integer.parseInt(prop.getProperty("infofontsize"));

	  if (infoFont != null) infoFont.closeFont();
	  infoFont = SDLTTF.openFont(basePath + prop.getProperty("infofont"), fontSize);

	  // free the previous skin
	  if (currentSkinSurface != null) {
	    currentSkinSurface.freeSurface();
	    currentSkinSurface = null;
	  }
	  if (cursorSurface != null)		   cursorSurface.freeSurface();
		if (backgroundSurface != null)   backgroundSurface.freeSurface();

	  // load the skin-images
	  SDLSurface greenImages = SDLImage.load(skinDirs[currentSkin].getAbsolutePath()+"/active.png");
	  SDLSurface redImages = SDLImage.load(skinDirs[currentSkin].getAbsolutePath()+"/inactive.png");
	  cursorSurface = SDLImage.load(skinDirs[currentSkin].getAbsolutePath()+"/cursor.png");
	  backgroundSurface = SDLImage.load(skinDirs[currentSkin].getAbsolutePath()+"/background.png");

	  //cut skins nicely
	  SDLRect rect = new SDLRect();
	  // Resets the width for the cut; scaleSkin has to be run again after a skin change.
	  TILEWIDTH = 25;
	  rect.height = TILEWIDTH;
	  rect.width = TILEWIDTH;
	  // The negative offsets shift the whole sheet so that the tile at row i, column j lands at
	  // the target's origin; for example i=2, j=3 gives rect (-75, -50), so sheet pixel (75, 50)
	  // ends up at (0, 0) of the 25x25 surface.
	  for (int i=0; i<5; i++) {
		rect.y=-i*TILEWIDTH;
		for (int j=0; j<4; j++) {
		  rect.x=-j*TILEWIDTH;
			// Freeing the old tiles before creating new ones keeps repeated skin loads from piling
			// up surfaces.
			if (greenTileImages[i][j] != null) greenTileImages[i][j].freeSurface();
			if (redTileImages[i][j] != null) redTileImages[i][j].freeSurface();
		  greenTileImages[i][j] = createSurface();
		  redTileImages[i][j] = createSurface();
		  greenImages.blitSurface(greenTileImages[i][j], rect);
		  redImages.blitSurface(redTileImages[i][j], rect);
		}
	  }
	  // The inactive sheet is not needed once it is cut, while the active sheet is kept as
	  // currentSkinSurface.
	  redImages.freeSurface();

	  if (currentSkinSurface != null) currentSkinSurface.freeSurface();
	  currentSkinSurface = greenImages;

    // The displayed skin name is the last path component of the directory, so a path ending in
    // skins/wood shows as wood.
    String dir = skinDirs[currentSkin].toString();
    int pos = dir.lastIndexOf(File.separator);
		if (skinNameSurface != null) skinNameSurface.freeSurface();
		skinNameSurface = messageFont.renderTextBlended(dir.substring(pos+1), Res.COLOR_WHITE);
	}

	/**
	 * Load the next available skin
	 */
	public static void nextSkin() throws Exception {
	  // Wraps from the last entry back to 0; the order is whatever listFiles returned.
	  if (currentSkin < skinDirs.length-1) currentSkin++;
	  else currentSkin = 0;
	  loadSkin(false);
	}

	/**
	 * Load the previous available skin
	 */
	public static void previousSkin() throws Exception {
	  if (currentSkin > 0) currentSkin--;
		else currentSkin = skinDirs.length - 1;
	  loadSkin(false);
	}

	/**
	 * Ends the whole JVM with exit status -1.
	 */
	private static void startIt() {
	  System.exit(-1);
	}

	/**
	 * At a positive volume, draws a green bar at (96, 200) whose width in pixels equals the
	 * volume, so 128 gives a 128-pixel bar; at zero, draws the "sound off" text centred on x 160
	 * instead. COLOR_VOLUME is valid only after init.
	 */
	public static void drawVolume() throws Exception {
		if (SFX.getVolume() > 0) {
			gp2x.getFramebuffer().fillRect(new SDLRect(96,200,SFX.getVolume(),5), COLOR_VOLUME);
		} else {
			SDLSurface tmp = messageFont.renderTextBlended("sound off", Res.COLOR_WHITE);
			gp2x.drawImage(tmp,
				160-tmp.getWidth()/2,
				200
			);
			tmp.freeSurface();
		}
	}

	/**
	 * Each font path is basePath plus the property value; a missing size key makes parseInt throw.
	 */
	private static void loadFonts() throws Exception{
	  int fontSize = Integer.parseInt(properties.getProperty("menufontsize"));
	  menuFont = SDLTTF.openFont(basePath + properties.getProperty("menufont"),fontSize);
	  fontSize = Integer.parseInt(properties.getProperty("highscorefontsize"));
	  highscoreFont = SDLTTF.openFont(basePath + properties.getProperty("highscorefont"),fontSize);
	  fontSize = Integer.parseInt(properties.getProperty("messagefontsize"));
	  messageFont = SDLTTF.openFont(basePath + properties.getProperty("messagefont"),fontSize);
	}

	/**
	 * Places the five title sprites from left to right starting at XPOS, each at the previous
	 * sprite's r.x plus r.width plus TITLE_SPACING; if the first sprite's r.width is 30, the
	 * second starts at 5+30+4=39. The third sprite reuses the first letter's image instead of
	 * loading a file.
	 */
	private static void loadIntro() throws Exception {

	  letters[0] = new Sprite(new SDLRect(XPOS, YPOS), SDLImage.load(basePath + "/ressources/title/p.gif"));
	  SDLRect r = letters[0].r;
	  letters[1] = new Sprite(new SDLRect(r.x + r.width + TITLE_SPACING, YPOS), SDLImage.load(basePath + "/ressources/title/i.gif"));
	  r = letters[1].r;
	  letters[2] = new Sprite(new SDLRect(r.x + r.width + TITLE_SPACING, YPOS), letters[0].img);
	  r = letters[2].r;
	  letters[3] = new Sprite(new SDLRect(r.x + r.width + TITLE_SPACING, YPOS), SDLImage.load(basePath + "/ressources/title/e.gif"));
	  r = letters[3].r;
	  letters[4] = new Sprite(new SDLRect(r.x + r.width + TITLE_SPACING, YPOS), SDLImage.load(basePath + "/ressources/title/s.gif"));

	  menuBottom = SDLImage.load(basePath + "/ressources/title/menuBottom.gif");
	}

	/**
	 * When the code is non-empty, the digest of the nick joined with the two factors and the two
	 * tags must equal the code, ignoring case, or startIt exits, and an empty nick also exits. A
	 * missing or empty code skips the check and leaves isReg false.
	 */
	public static void loadProperties() throws Exception {
	  musicDir = properties.getProperty("music");

	  // verify the registration code against a digest of the nick
	  code = properties.getProperty("code");
	  if (code!=null && code.length()>0) {
	    String nick = properties.getProperty("nick");
		if (nick!=null && nick.length()>0) {
		  String digestInput = nick  + " " + factorA + " " + factorB + " " + tagB + " " + tagA;
		  digestInput = Digester.generate(digestInput.getBytes());
		  if (digestInput.compareToIgnoreCase(code) != 0)
		  startIt();
		  else
		  isReg = true;
	    } else {
		  startIt();
		}
	  }
	  playerBackground = SDLImage.load(basePath+ properties.getProperty("playerbackground"));
	}

	/**
	 * The order matters: the fonts must exist before the loading text is rendered, SFX.init must
	 * create the sounds array before loadSkin calls SFX.loadSounds, and the colour fields are
	 * mapped last.
	 */
	public static void init(String basePath, GP2x gp2x) throws Exception{
	  Res.log("res init");
	  Res.basePath = basePath;
	  Res.gp2x = gp2x;

	  //load initial properties
	  Res.log("loading properties: "+basePath+"ressources/pipes.properties");
	  properties = new Properties();
	  // basePath is joined directly here, so it needs a trailing separator; the later paths add a
	  // leading slash of their own.
	  FileInputStream fis = new FileInputStream(basePath + "ressources/pipes.properties");
	properties.loadFromXML(fis);
	  fis.close();

	  Res.log("load fonts");
	  Res.loadFonts();
	  Res.log("fonts loaded");
	  SDLSurface loading = Res.messageFont.renderTextBlended("loading...", Res.COLOR_WHITE);
		gp2x.drawImage(loading, 160-loading.getWidth()/2,100);
		gp2x.repaint();
	  loading.freeSurface();

	  settingsBackground = SDLImage.load(basePath + "/ressources/gfx/settingsbackground.png");

	  Res.log("properties are fine");
	  Res.log("sfx init");
	  SFX.init(properties);
	  Res.log("sfx is fine");

	  Res.log("set properties");
	  loadProperties();
	  Res.log("properties set");

	  Res.log("load intro");
	  loadIntro();
	  Res.log("intro ready");

	  //make skin-dir-listing
	  skinDirs = new File(basePath+ "/ressources/gfx/skins/").listFiles();

	  //just fix some fonts etc.
	  Res.log("load initial skin");
	  loadSkin(true);
	  Res.log("skin loaded");

	  COLOR_VOLUME  = Res.gp2x.getFramebuffer().mapRGB(0,255,0);
	  COLOR_WHITEL  = Res.gp2x.getFramebuffer().mapRGB(255,255,255);
	  COLOR_BLACKL  = Res.gp2x.getFramebuffer().mapRGB(0,0,0);
	  COLOR_RED     = Res.gp2x.getFramebuffer().mapRGB(255,0,0);
	}

	/**
	 * Only the soundvolume key changes; every other key read by init is written back unchanged to
	 * the same file.
	 */
	public static void saveProperties() throws Exception {
		gp2x.clearScreen();
		SDLSurface saving = Res.messageFont.renderTextBlended("saving...", Res.COLOR_WHITE);
		gp2x.drawImage(saving, 160-saving.getWidth()/2,100);
		gp2x.repaint();
	  saving.freeSurface();

	  Res.log("saving properties to "+Res.basePath  + "ressources/pipes.properties");
	  properties.setProperty("soundvolume", ""+SFX.getVolume());
	  FileOutputStream fos = new FileOutputStream(Res.basePath + "ressources/pipes.properties");
	  properties.storeToXML(fos, null);
	  fos.close();
	  Res.log("Properties stored");
	}

	/**
	 * Creates a blank square 16-bit surface, TILEWIDTH on each side, with flags and colour masks
	 * all zero.
	 */
	private static SDLSurface createSurface() throws Exception {
	  return SDLVideo.createRGBSurface(0L, TILEWIDTH, TILEWIDTH, 16, 0L, 0L, 0L, 0L);
	}

	public static void log(String msg) {
	  if (log)
	  System.out.println(msg);
	}
	
	/**
	 * Frees the input and returns the zoomed copy with smoothing off, so callers must replace
	 * their reference with the result.
	 */
	public static SDLSurface scaleSurface(SDLSurface surface, double x, double y) throws Exception {
			SDLSurface tmp = SDLGfx.zoomSurface(surface, x, y, false);
			surface.freeSurface();
			return tmp;
	}
	
	/**
	 * Fits nrX by nrY tiles into a 225-pixel field; for example, 6 columns of 25-pixel tiles give
	 * 225/150 = 1.5. Only the cursor and the tiles are scaled. It has to follow each loadSkin,
	 * because afterwards TILEWIDTH is already the scaled width.
	 */
	public static void scaleSkin(int nrX, int nrY) throws Exception{
		double fX = 225.0/(nrX*TILEWIDTH);
		double fY = 225.0/(nrY*TILEWIDTH);
		if (fX != 1 || fY != 1){
			log("scaling skin to: "+fX);
			if(cursorSurface != null){
				cursorSurface = scaleSurface(cursorSurface, fX, fY);
			}
			for(int i=0; i<5; i++){
				for(int j=0; j<4; j++){
					greenTileImages[i][j] = scaleSurface(greenTileImages[i][j], fX, fY);
					redTileImages[i][j] = scaleSurface(redTileImages[i][j], fX, fY);
				}
			}
			// The width is read back from a scaled surface so that it matches whatever size the
			// zoom produced; it reflects fX only.
			TILEWIDTH = redTileImages[0][0].getWidth();
		}else log("no scaling!");
	}
}
