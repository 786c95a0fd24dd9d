/*
 * Shows the title screen and the main menu. The title sprites in Res.letters scroll upward on each
 * repaint until the first one reaches YPOS; after that the four entries are drawn over
 * Res.menuBottom, the selected one in white and the others in grey. mainGameLoop polls buttons
 * continuously and repaints at most once per 50 ticks. It ends when start is pressed on the first
 * or fourth entry, then frees the entry surfaces and returns the chosen index. Start on the second
 * or third entry runs a HighscoreScreen or InstructionsScreen loop inside doButtons, and control
 * then comes back to this menu.
 */
package com.ixdano.pipes2x;

import sdljava.SDLTimer;
import sdljava.video.SDLColor;
import sdljava.video.SDLSurface;

public class MenuScreen {
    private static int NR_ITEMS = 4;
    private static int ITEMSPACING = 20;
    private boolean stopped = false;
    Sprite[] letters = null;
    private int currentIndex = 0;
    /**
     * Tick count of the last repaint; init sets it so the 50-tick throttle counts from creation.
     */
    private long repaintTime = -1;
    private int speed = 1;
    private static int YPOS = 15;
    
    /**
     * Pre-rendered labels kept index-aligned: active[i] and inactive[i] hold the same text in
     * white and grey, and drawMenu picks one per entry.
     */
    private SDLSurface[] active = new SDLSurface[NR_ITEMS];
    private SDLSurface[] inactive = new SDLSurface[NR_ITEMS];
    private static int MENUOFFSET = 145; 

    public int difficulty = 0;
    
    private SDLColor white = new SDLColor(255,255,255);
    private SDLColor grey = new SDLColor(125, 125, 125);
    /**
     * Remaining repaint frames during which the current skin preview and its name are drawn; L or
     * R sets it to 100, select to 150.
     */
    private int showtime = 0; 
    
    public MenuScreen() throws Exception {
        letters = Res.letters;
        
        init();
    }

    public void init() throws Exception {
        active[0] = Res.menuFont.renderTextBlended("New Game", white);
        active[1] = Res.menuFont.renderTextBlended("Highscores", white);
        active[2] = Res.menuFont.renderTextBlended("Instructions", white);
        active[3] = Res.menuFont.renderTextBlended("Exit", white);
        
        inactive[0] = Res.menuFont.renderTextBlended("New Game", grey);
        inactive[1] = Res.menuFont.renderTextBlended("Highscores", grey);
        inactive[2] = Res.menuFont.renderTextBlended("Instructions", grey);
        inactive[3] = Res.menuFont.renderTextBlended("Exit", grey);        
        repaintTime = SDLTimer.getTicks();
    }
    
    public int mainGameLoop() throws Exception {
        Res.gp2x.resetButtons();
        
        while (!stopped) {
            doButtons();
            long currentTime = SDLTimer.getTicks();
            // Repaints only when more than 50 ticks have passed since repaintTime.
            if ((currentTime - repaintTime) > 50) {
                repaintTime = currentTime;
                repaint();
            }
        }
        // The entry surfaces are freed here, so init must render them again before drawMenu can
        // draw them.
        for (int i = 0; i < NR_ITEMS; i++) {
            active[i].freeSurface();
            inactive[i].freeSurface();
        }
        // Only 0 or 3 can come back, because only those indices set stopped.
        return currentIndex;
    }
    

    
    public void doMove() {
        for (int i = 0; i < letters.length; i++) {
            letters[i].r.y-=speed;
        }
    }
    
    public void doButtons() throws Exception {
        boolean playSound = false;
        // Start, up and down are read only on polls where getJoyButtonChanges reports a change;
        // the skin, select and volume keys are read on the other polls.
        if (Res.gp2x.getJoyButtonChanges()) {        
            // 8 = start, 0 = up, 4 = down
            if(Res.gp2x.isButtonClicked(8)){
               if(currentIndex == 0 || currentIndex == 3){
                   stopped = true;
               }else if(currentIndex == 1){
                   new HighscoreScreen().mainGameLoop();
               }else if(currentIndex == 2){
                   new InstructionsScreen().mainGameLoop();                
               }
            } else if(Res.gp2x.isButtonClicked(0)){
                // Up from the first entry wraps to the last (index 3), and down from the last
                // wraps to 0.
                if(currentIndex > 0){
                    currentIndex--;
                }else{
                    currentIndex = active.length-1;
                }
                playSound = true;
            } else if(Res.gp2x.isButtonClicked(4)){
                if(currentIndex < active.length-1){
                    currentIndex++;
                }else{
                    currentIndex = 0;
                }
                playSound = true;
            }        
        } else {
            // 11 = R, 10 = L, 9 = select, 16/17 = volume up/down
            if(Res.gp2x.isButtonClicked(11)){
                Res.nextSkin();
                // Each repaint comes more than 50 ticks after the previous one, so 100 frames keep
                // the preview visible for at least 100 * 50 = 5000 ticks.
                showtime = 100;
            } else if(Res.gp2x.isButtonClicked(10)){
                Res.previousSkin();
                showtime = 100;
            } else if(Res.gp2x.isButtonClicked(9) || Res.gp2x.isButtonPressed(9)) {
                // While select is held this keeps resetting the counter to 150, so the preview
                // stays up until select is released.
                showtime = 150;
            } else if(Res.gp2x.isButtonClicked(16)){
                SFX.volumeUp();
                Res.showVolume = Res.VOLUMETIME;
            } else if(Res.gp2x.isButtonClicked(17)){
                SFX.volumeDown();
                Res.showVolume = Res.VOLUMETIME;               
            }
        }    
        if(playSound){
           SFX.playSound(SFX.INTRO_SOUND);
        }       
    }

    public void repaint() throws Exception {
        draw();
        // During the scroll phase every letter moves up by speed pixels per repaint and the menu
        // is not drawn; once letters[0] is at or above YPOS (15), the menu and the volume overlay
        // take over.
        if(letters[0].r.y > YPOS){
            doMove();
        } else {
            drawMenu();        
            if(Res.showVolume > -1){
              Res.drawVolume();
              Res.showVolume--;
            }    
        }
        if(showtime > 0){
            showtime--;
            // The preview is drawn after the menu so it covers it: the skin image is centred on x
            // = 160 at y 80, with its name above at y 40.
            Res.gp2x.drawImage(Res.currentSkinSurface, 160-(Res.currentSkinSurface.getWidth()/2), 80);
            Res.gp2x.drawImage(Res.skinNameSurface, 160-(Res.skinNameSurface.getWidth()/2), 40);
        }
        Res.gp2x.repaint();        
    }
    
    public void drawMenu(){
        Res.gp2x.drawImage(Res.menuBottom, 0, 125);
        for(int i=0;i<active.length;i++){
            if(i == currentIndex){
                // Entries are centred on x = 160 and stacked ITEMSPACING apart from MENUOFFSET, at
                // y = 145, 165, 185 and 205.
                Res.gp2x.drawImage(active[i], 160-(active[i].getWidth()/2), (MENUOFFSET+(i*ITEMSPACING)));
            }else{
                Res.gp2x.drawImage(inactive[i], 160-(inactive[i].getWidth()/2), (MENUOFFSET+(i*ITEMSPACING)));            
            }
        }
    }
    
    public void draw() throws Exception {
        // The framebuffer is cleared on every repaint so the scrolling letters leave no trails.
        Res.gp2x.getFramebuffer().fillRect(0);
        for (int i = 0; i < letters.length; i++) {
            Sprite s = letters[i];
            Res.gp2x.drawImage(s.img, s.r.x, s.r.y);
        } 
    }

}
