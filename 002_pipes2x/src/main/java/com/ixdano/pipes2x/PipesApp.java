/*
 * Loads the game's shared resources and holds them as static state: settings from an XML
 * properties file, fonts, title sprites, sound, and the tile frames of the selected skin. init
 * must run first. It reads the settings, loads the fonts before anything renders text, starts
 * sound, checks the license, builds the title, lists the skin folders and loads the first skin,
 * then maps colour pixels on the console framebuffer. nextSkin and previousSkin move skinIndex
 * around the skin list with wrap-around and reload its surfaces, freeing the old ones. rescale
 * zooms those frames to fit a grid, and saveSettings writes the volume back to the same file.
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

public final class PipesApp {
  /**
   * Pixel width of one square tile frame. reloadSkin resets it to 25, and rescale sets it to the
   * width of the zoomed frames.
   */
  public static int tileSize = 25;

  
  
/*
* Rendering items
*/

  private static SDLSurface[][] activeFrames = new SDLSurface[5][4];

  /**
   * Frames cut from the skin's inactive.png, in the same layout as activeFrames: 5 sheet rows,
   * then 4 columns. reloadSkin frees and refills every slot, and rescale swaps each one for a
   * zoomed copy.
   */
  private static SDLSurface[][] inactiveFrames = new SDLSurface[5][4];

  public static GP2x console = null;

  public static SDLTrueTypeFont messageFont = null;

  public static SDLTrueTypeFont infoFont = null;

  public static SDLTrueTypeFont menuFont = null;

  public static SDLTrueTypeFont highScoreFont = null;

  /**
   * Five letter sprites that loadTitle places left to right; the third entry shares the first
   * entry's surface.
   */
  public static SpriteFrame[] titleItems = new SpriteFrame[5];

  private static int titleX = 5;

  private static int titleY = 50;

  public static String basePath = null;

  public static int levelEasy = 0;

  public static int levelHard = 1;

  public static int typeTime = 0;

  public static int typeMove = 1;

  public static SDLColor textColor = new SDLColor(255, 255, 255);

  /**
   * Stays -1 until init maps it on the console framebuffer; the same holds for the white, black
   * and green pixels.
   */
  public static long redPixel = -1;

  public static long whitePixel = -1;

  public static long blackPixel = -1;

  /**
   * Position in skinFiles of the skin that reloadSkin loads.
   */
  public static int skinIndex = 0;

  /**
   * Entries of the skins directory in listFiles order. Each entry must hold skin.properties,
   * active.png, inactive.png, cursor.png and background.png.
   */
  private static File[] skinFiles = null;

  private static int titleSpacing = 4;

  /**
   * The whole active sheet, kept after the frames are cut from it. It is freed when the next skin
   * replaces it.
   */
  public static SDLSurface activeImage = null;

  public static SDLSurface cursorImage = null;

  public static SDLSurface backgroundImage = null;

  public static SDLSurface skinNameImage = null;

  public static SDLSurface menuBottomImage = null;

  public static int infoX = 0;

  public static int infoY = 0;

  public static String licenseCode = null;

  private static int checkNumberA = 12;

  private static int checkNumberB = 25;

  private static String checkSuffixA = "bb";

  private static String checkSuffixB = "aa";

  /**
   * Set true only by verifyLicense, when the stored code matches.
   */
  public static boolean unlocked = false;

  private static Properties settings = null;

  public static long greenPixel = -1;

  public static int showVolume = -1;

  public static boolean verbose = true;

  public static String lastPlayer = "";

  public static SDLSurface settingsBackground = null;

  /**
   * Returns the four frames of one sheet row from the active or inactive set. An index of -1 gives
   * null, and an index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
   */
  public static SDLSurface[] getFrames(int index, boolean active) {
    if (index != -1) {
      return (active ? activeFrames[index] : inactiveFrames[index]);
    } 
    return null;
  }

  private static void applySound(Properties props) throws Exception {
    Sound.loadSounds(props);
  }

  /**
   * Needs skinFiles, basePath and messageFont to be set already, because the skin name is rendered
   * with messageFont at the end.
   */
  private static void reloadSkin() throws Exception {
    Properties skinProperties = new Properties();
    FileInputStream stream = new FileInputStream(skinFiles[skinIndex].getAbsolutePath() + "/skin.properties");

    skinProperties.load(stream);
    stream.close();
    applySound(skinProperties);
    

    infoX = Integer.parseInt(skinProperties.getProperty("infox"));
    infoY = Integer.parseInt(skinProperties.getProperty("infoy"));
    int infoFontSize = Integer.parseInt(skinProperties.getProperty("infofontsize"));
    // The previous font is closed before it is replaced, so repeated skin changes do not leave old
    // fonts open.
    if (infoFont != null) infoFont.closeFont();
    infoFont = SDLTTF.openFont(basePath + skinProperties.getProperty("infofont"), infoFontSize);

    if (cursorImage != null) cursorImage.freeSurface();
    if (backgroundImage != null) backgroundImage.freeSurface();

    SDLSurface activeSheet = SDLImage.load(skinFiles[skinIndex].getAbsolutePath() + "/active.png");
    SDLSurface inactiveSheet = SDLImage.load(skinFiles[skinIndex].getAbsolutePath() + "/inactive.png");

    cursorImage = SDLImage.load(skinFiles[skinIndex].getAbsolutePath() + "/cursor.png");
    backgroundImage = SDLImage.load(skinFiles[skinIndex].getAbsolutePath() + "/background.png");

    // Reset because an earlier rescale may have changed tileSize; the sheets are always cut at 25
    // pixels.
    tileSize = 25;
    SDLRect tileRect = new SDLRect();
    tileRect.height = tileSize;
    tileRect.width = tileSize;

    // Cut the 5x4 tile sheets into single frames
    for (int i = 0; i < 5; i++) {
      // The rect sets where the whole sheet lands inside a tile-sized frame. Negative offsets
      // shift the sheet so that only tile (i, j) covers the frame; for example, row 2, column 3
      // gives y = -50 and x = -75.
      tileRect.y = (-i) * tileSize;

      for (int j = 0; j < 4; j++) {
        tileRect.x = (-j) * tileSize;

        // Frames from an earlier skin or rescale are freed before the slots are overwritten.
        if (activeFrames[i][j] != null) activeFrames[i][j].freeSurface();
        if (inactiveFrames[i][j] != null) inactiveFrames[i][j].freeSurface();

        activeFrames[i][j] = createFrameSurface();
        inactiveFrames[i][j] = createFrameSurface();

        activeSheet.blitSurface(activeFrames[i][j], tileRect);
        inactiveSheet.blitSurface(inactiveFrames[i][j], tileRect);
      }
    }

    // Only the inactive sheet is freed here; the active sheet lives on as activeImage.
    inactiveSheet.freeSurface();
    if (activeImage != null) activeImage.freeSurface();

    activeImage = activeSheet;

    // The last path segment is the displayed name; for example, a folder ending in skins/classic
    // shows as classic.
    String skinName = skinFiles[skinIndex].toString();
    int lastSep = skinName.lastIndexOf(File.separator);

    if (skinNameImage != null) skinNameImage.freeSurface();
    skinNameImage = messageFont.renderTextBlended(skinName.substring(lastSep + 1), textColor);
  }

  public static void nextSkin() throws Exception {
    // Wraps to the first skin after the last; with 3 skins, index 2 becomes 0.
    if (skinIndex < skinFiles.length - 1) skinIndex++; else skinIndex = 0; 
    reloadSkin();
  }

  public static void previousSkin() throws Exception {
    // Wraps to the last skin before the first; index 0 becomes length - 1.
    if (skinIndex > 0) skinIndex--; else skinIndex = skinFiles.length - 1; 
    reloadSkin();
  }

  private static void exitWithError() {
    System.exit(-1);
  }

  /**
   * A positive volume draws a green bar at x 96 that is as many pixels wide as the volume, so 128
   * spans x 96 to 224. Zero shows the words "sound off" centred on x 160.
   */
  public static void drawVolume() throws Exception {
    if (Sound.getVolume() > 0) {
      console.getFramebuffer().fillRect(new SDLRect(96, 200, Sound.getVolume(), 5), greenPixel);
    } else {
      SDLSurface offText = messageFont.renderTextBlended("sound off", textColor);
      console.drawImage(offText, 160 - offText.getWidth() / 2, 200);
      offText.freeSurface();
    } 
  }

  /**
   * Each size is parsed from settings; a missing size key makes parseInt throw
   * NumberFormatException.
   */
  private static void loadFonts() throws Exception {
    int menuFontSize = Integer.parseInt(settings.getProperty("menufontsize"));
    menuFont = SDLTTF.openFont(basePath + settings.getProperty("menufont"), menuFontSize);

    int highScoreSize = Integer.parseInt(settings.getProperty("highscorefontsize"));
    highScoreFont = SDLTTF.openFont(basePath + settings.getProperty("highscorefont"), highScoreSize);

    int messageSize = Integer.parseInt(settings.getProperty("messagefontsize"));
    messageFont = SDLTTF.openFont(basePath + settings.getProperty("messagefont"), messageSize);
  }

  /**
   * Each letter starts right of the previous letter's width plus titleSpacing. For example, a
   * 30-pixel first letter at x 5 puts the second at x 39.
   */
  private static void loadTitle() throws Exception {

    titleItems[0] = new SpriteFrame(new SDLRect(titleX, titleY), SDLImage.load(basePath + "/ressources/title/p.gif"));
    titleItems[1] = new SpriteFrame(new SDLRect(titleItems[0].rect.x + titleItems[0].rect.width + titleSpacing, titleY), SDLImage.load(basePath + "/ressources/title/i.gif"));
    titleItems[2] = new SpriteFrame(new SDLRect(titleItems[1].rect.x + titleItems[1].rect.width + titleSpacing, titleY), titleItems[0].surface);
    titleItems[3] = new SpriteFrame(new SDLRect(titleItems[2].rect.x + titleItems[2].rect.width + titleSpacing, titleY), SDLImage.load(basePath + "/ressources/title/e.gif"));
    titleItems[4] = new SpriteFrame(new SDLRect(titleItems[3].rect.x + titleItems[3].rect.width + titleSpacing, titleY), SDLImage.load(basePath + "/ressources/title/s.gif"));

    menuBottomImage = SDLImage.load(basePath + "/ressources/title/menuBottom.gif");
  }

  // Exits unless a stored code matches the checksum built from the nick
  private static void verifyLicense() throws Exception {
    settings.getProperty("music");
    
    // With no stored code, nothing is checked and unlocked stays false.
    licenseCode = settings.getProperty("code");

    if (licenseCode != null && licenseCode.length() > 0) {
      String nick = settings.getProperty("nick");
      if (nick != null && nick.length() > 0) {
        // The candidate joins the nick, both numbers and both suffixes with spaces. Its hex digest
        // is compared to the code ignoring case, and a mismatch or a missing nick ends the
        // process.
        String candidate = String.valueOf(nick) + " " + checkNumberA + " " + checkNumberB + " " + checkSuffixA + " " + checkSuffixB;
        String licenseTest = Checksum.digestToHex(candidate.getBytes());
        if (licenseTest.compareToIgnoreCase(licenseCode) == 0) {
          unlocked = true;
        } else {
          exitWithError();
        } 
      } else {
        exitWithError();
      } 
    } 
    SDLImage.load(String.valueOf(basePath) + settings.getProperty("playerbackground"));
  }

  public static void init(String path, GP2x newDisplay) throws Exception {
    log("res init");
    basePath = path;
    console = newDisplay;
    log("loading properties: " + path + "ressources/pipes.properties");

    settings = new Properties();
    // path is joined directly to "ressources", so it must end with a separator.
    FileInputStream propertiesStream = new FileInputStream(path + "ressources/pipes.properties");
    settings.loadFromXML(propertiesStream);
    propertiesStream.close();

    log("load fonts");
    loadFonts();
    log("fonts loaded");

    // The caption can be shown only now, because it needs messageFont.
    SDLSurface loadingCaption = messageFont.renderTextBlended("loading...", textColor);
    newDisplay.drawImage(loadingCaption, 160 - loadingCaption.getWidth() / 2, 100);
    newDisplay.repaint();
    loadingCaption.freeSurface();

    settingsBackground = SDLImage.load(path + "/ressources/gfx/settingsbackground.png");
    log("properties are fine");
    log("sfx init");

    Sound.init(settings);

    log("sfx is fine");
    log("set properties");

    verifyLicense();

    log("properties set");
    log("load intro");

    loadTitle();

    log("intro ready");

    // Skin 0 is whichever entry listFiles returns first.
    skinFiles = new File(path + "/ressources/gfx/skins/").listFiles();

    log("load initial skin");

    reloadSkin();

    log("skin loaded");

    // Pixel values are mapped through the framebuffer so they match its pixel format.
    greenPixel = console.getFramebuffer().mapRGB(0, 255, 0);

    whitePixel = console.getFramebuffer().mapRGB(255, 255, 255);

    blackPixel = console.getFramebuffer().mapRGB(0, 0, 0);

    redPixel = console.getFramebuffer().mapRGB(255, 0, 0);
  }

  /**
   * Only the volume is updated; the whole settings set loaded by init is then rewritten as XML.
   */
  public static void saveSettings() throws Exception {
    console.clearScreen();
    SDLSurface loadingCaption = messageFont.renderTextBlended("saving...", textColor);
    console.drawImage(loadingCaption, 160 - loadingCaption.getWidth() / 2, 100);
    console.repaint();
    loadingCaption.freeSurface();

    log("saving properties to " + basePath + "ressources/pipes.properties");

    settings.setProperty("soundvolume", String.valueOf(Sound.getVolume()));

    FileOutputStream propertiesStream = new FileOutputStream(basePath + "ressources/pipes.properties");
    settings.storeToXML(propertiesStream, null);
    propertiesStream.close();

    log("Properties stored");
  }

  private static SDLSurface createFrameSurface() throws Exception {
    // Makes a 16-bit surface with zero masks, tileSize pixels square.
    return SDLVideo.createRGBSurface(0, tileSize, tileSize, 16, 0, 0, 0, 0);
  }

  public static void log(String logString) {
    if (verbose) System.out.println(logString); 
  }

  /**
   * The input surface is freed, so callers must replace their reference with the returned one.
   */
  private static SDLSurface zoomSurface(SDLSurface surface, double dfactorX, double dfactorY) throws Exception {
    SDLSurface result = SDLGfx.zoomSurface(surface, dfactorX, dfactorY, true);
    surface.freeSurface();
    return result;
  }

  // Scales the cursor and all frames so the grid fits into 225 pixels
  public static void rescale(int columns, int rows) throws Exception {
    // The grid of columns by rows tiles is fitted into 225 pixels. For example, 9 tiles of 25
    // pixels give a factor of 225 / 225 = 1.0, and 15 tiles give 0.6.
    double dfactorX = 225.0D / (columns * tileSize);
    double dfactorY = 225.0D / (rows * tileSize);
    System.out.println("scaling: " + columns + ": " + dfactorX);

    if (cursorImage != null) cursorImage = zoomSurface(cursorImage, dfactorX, dfactorY);
    
    for (int i = 0; i < 5; i++) {
      for (int j = 0; j < 4; j++) {
        activeFrames[i][j] = zoomSurface(activeFrames[i][j], dfactorX, dfactorY);
        inactiveFrames[i][j] = zoomSurface(inactiveFrames[i][j], dfactorX, dfactorY);
      }
    }
    // tileSize follows the zoomed width. For example, 15 columns give 25 × 0.6 = 15.
    tileSize = inactiveFrames[0][0].getWidth();
  }
}
