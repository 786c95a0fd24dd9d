/*
 * Runs one round of a tile-rotation puzzle and starts a new board after each recorded win. The
 * constructor builds a Board through reset and renders the fixed labels; mainGameLoop then repeats
 * doButtons, draw and a 35 ms sleep until running is cleared. doButtons turns held direction
 * buttons into per-frame counters that moveCursor converts into cursor steps. It rotates the tile
 * under the cursor and asks the board to recheck its connections. Once the board is solved, start
 * opens the highscore entry and reset builds a fresh board of the same size. draw repaints the
 * board only when redrawBoard is set, but refreshes the info panel and the overlays every frame.
 */
package com.ixdano.pipes2x;

import sdljava.SDLTimer;
import sdljava.video.SDLColor;
import sdljava.video.SDLRect;
import sdljava.video.SDLSurface;

public class Pipes {

    private int OFFSETX = 7;
    private int OFFSETY = 7;

    /**
     * Cursor rectangle in screen pixels: x and y are the column or row times TILEWIDTH plus
     * OFFSETX or OFFSETY, so integer division by TILEWIDTH recovers the tile index as long as the
     * offset stays below TILEWIDTH.
     */
    private SDLRect pos = new SDLRect();
    private long selectColor = 0xFFFFFFFF;
    private Board b = null;
    private static int DEFAULTWIDTH = 15;
    private static int DEFAULTHEIGHT = 15;
    private boolean solved = false;

    private boolean running = true;

    private SDLSurface winSurface = null;

    private int moves = 0;
    /**
     * Tick count when the current board was built; drawTime measures elapsed time from it and
     * reset restores it.
     */
    private long startTime = -1;
    private SDLSurface time = null;

    private SDLColor white = null;

    private long black = 0x000000;

    private SDLSurface timeText = null;
    private SDLSurface movesText = null;

    private int difficulty = -1;
    private int type = -1;
    /**
     * Last text rendered by drawTime, reused as the score value when a timed round is recorded.
     */
    String timeString = null;

    private SFX player = null;

    public static int DEFAULTPLAYERTIME = 100;
    private boolean showBoard = false;
    
    private static int CURSOR_DELAY = 8;
    /**
     * Number of consecutive frames each direction button has been held; clicking that button
     * clears it, and moveCursor reads these counters for key repeat.
     */
    private int upValue = 0;
    private int downValue = 0;
    private int leftValue = 0;
    private int rightValue = 0;
    
    /**
     * Set whenever the board or the cursor may have changed; draw repaints the background, board
     * and cursor only while it is true, then clears it.
     */
    private boolean redrawBoard = true;

    /**
     * Screen area behind the info panel; it is restored from the background before new text is
     * drawn so that old digits disappear.
     */
    private SDLRect timeRect = null;
        
    public Pipes( int w, int h, int difficulty, int type ) throws Exception {
        this.difficulty = difficulty;
        this.type = type;
        
        // The colour of the win-box border is mapped through the framebuffer, so Res.gp2x must
        // already be set up.
        selectColor = Res.gp2x.getFramebuffer().mapRGBA(255,255,255,2);

        // reset creates the Board and places the cursor, so it has to run before any call to draw
        // or doButtons.
        reset(w, h);
        
        white = new SDLColor(255,255,255);

        winSurface = Res.messageFont.renderTextBlended("Done!",white);

        timeText = Res.infoFont.renderTextBlended("Time",white);
        movesText = Res.infoFont.renderTextBlended("Moves",white);              
        
        timeRect = new SDLRect();
        timeRect.x = Res.TIMEX-5;
        timeRect.y = Res.TIMEY-5;
        timeRect.width = 100;
        timeRect.height = 100;
        
        startTime = SDLTimer.getTicks();
        
        Res.log("ready to start game");
    }
    
    public void mainGameLoop() throws Exception{
        Res.gp2x.resetButtons();
        
        while(running){
            doButtons();
            draw();
            // Each frame sleeps 35 ms after drawing, which also sets the pace of the cursor key
            // repeat.
            Thread.sleep(35);
        }
        // The surfaces rendered in the constructor are freed only here, after the loop ends.
        winSurface.freeSurface();
        timeText.freeSurface();
        movesText.freeSurface();
        if(time != null){
            time.freeSurface();
        }
    }
    
    // Button codes: 0 = up, 4 = down, 2 = left, 6 = right, 8 = start, 9 = select,
    // 10 = L, 11 = R, 12/13 = rotate left/right, 16/17 = volume up/down
    public void doButtons() throws Exception{
        Res.gp2x.getJoyButtonChanges();
        // Holding L and R while clicking start ends the round at once, whether or not the board is
        // solved.
        if (Res.gp2x.isButtonPressed(10) && Res.gp2x.isButtonPressed(11) && Res.gp2x.isButtonClicked(8)) {
            running = false;
            return;
        }else if(Res.gp2x.isButtonClicked(16)){
            SFX.volumeUp();
            Res.showVolume = Res.VOLUMETIME;
        } else if(Res.gp2x.isButtonClicked(17)){
            SFX.volumeDown();
            Res.showVolume = Res.VOLUMETIME;
        }
        if(Res.gp2x.isButtonPressed(9)){
            if(Res.gp2x.isButtonClicked(2) || Res.gp2x.isButtonClicked(6) || Res.gp2x.isButtonClicked(11) || Res.gp2x.isButtonClicked(10)) {
                
            } else if(Res.gp2x.isButtonClicked(12)){
                
            }    
        }
        
        // Only an unsolved board accepts cursor movement and rotation; a solved board reacts only
        // to start (score entry) and select (toggle view).
        if (!b.solved()){
            
            // At most one direction is counted per frame, checked in the order up, down, left,
            // right.
            if(Res.gp2x.isButtonPressed(0)){
                upValue++;
                redrawBoard = true;
            } else if(Res.gp2x.isButtonPressed(4)){
                downValue++;
                redrawBoard = true;
            } else if(Res.gp2x.isButtonPressed(2)){
                leftValue++;
                redrawBoard = true;
            } else if(Res.gp2x.isButtonPressed(6)){
                rightValue++;
                redrawBoard = true;
            }
            if(Res.gp2x.isButtonClicked(0)){
                upValue = 0;
                redrawBoard = true;
            } else if(Res.gp2x.isButtonClicked(4)){
                downValue = 0;
                redrawBoard = true;
            } else if(Res.gp2x.isButtonClicked(2)){
                leftValue = 0;
                redrawBoard = true;
            } else if(Res.gp2x.isButtonClicked(6)){
                rightValue = 0;
                redrawBoard = true;
            }
            if (Res.gp2x.isButtonClicked(12) && !Res.gp2x.isButtonPressed(9)) {
                // Turns the pixel position into a tile index: column 3 sits at 3*TILEWIDTH+7,
                // which divides back to 3.
                int x = pos.x/Res.TILEWIDTH;
                int y = pos.y/Res.TILEWIDTH;
                
                b.getTileAt(x, y).rotateLeft();
                SFX.playSound(SFX.TURN_SOUND);
                draw();
                // Connections are rechecked after every rotation so that b.solved() below sees the
                // new orientation.
                b.checkConnections();
                if(!solved){moves++;}
                redrawBoard = true;
            }            
            else if (Res.gp2x.isButtonClicked(13)) {
                int x = pos.x/Res.TILEWIDTH;
                int y = pos.y/Res.TILEWIDTH;
                b.getTileAt(x, y).rotateRight();
                SFX.playSound(SFX.TURN_SOUND);
                draw();
                b.checkConnections();
                moves++;
                redrawBoard = true;
            }
            
            // Latches the win so that draw shows the result box from the next frame on.
            if( b.solved() ){
                solved = true;
            }
            
            moveCursor();
            
        } else if(Res.gp2x.isButtonClicked(8)){
            
            // check regged
            if(!Res.isReg){
                running = false;
                return;
            }
            String diff = null;
            String value = null;
            if(difficulty == Res.EASY){
                diff = "EASY";
            } else if(difficulty == Res.HARD){
                diff = "HARD";
            } else {
                Res.log("wrong difficulty: "+diff);
                System.exit(-1);
            }
            
            if(type == Res.TYPE_TIME){
                value = timeString;
            } else if(type == Res.TYPE_MOVE){
                value = ""+moves;
            } else {
                Res.log("wrong difficulty: "+diff);
                System.exit(-1);                
            }
            
            // The highscore screen runs its own loop; when it returns, a new board of the same
            // size replaces the solved one.
            HighscoreScreen hs = new HighscoreScreen(diff, type, b.width, b.height, value);
            hs.mainGameLoop();
            reset(b.width, b.height);
            
        } else if(Res.gp2x.isButtonClicked(9)){
            // Switches between the result box and the plain solved board.
            showBoard = !showBoard;
            redrawBoard = true;
        }
    }

    // Moves once on the first held frame, then repeatedly after CURSOR_DELAY frames
    public void moveCursor(){
        
        // With up held, upValue is 1 on the first frame and the cursor moves; frames 2 to 8 do
        // nothing; from frame 9 on (9 > 8) it moves every frame, about every 35 ms.
        boolean hasMoved = false;
        
        if(upValue == 1 || upValue > CURSOR_DELAY){
            moveCursorUp();
            hasMoved = true;
        }else if(downValue == 1 || downValue > CURSOR_DELAY){
            moveCursorDown();
            hasMoved = true;
        }else if(leftValue == 1 || leftValue > CURSOR_DELAY){
            moveCursorLeft();
            hasMoved = true;
        }else if(rightValue == 1 || rightValue > CURSOR_DELAY){
            moveCursorRight();
            hasMoved = true;
        }
        if(hasMoved){
            SFX.playSound(SFX.CURSOR_SOUND);
        }        
    }
    
    public void moveCursorUp(){
        // At the top row the cursor wraps to the bottom row.
        if(pos.y > Res.TILEWIDTH){
            pos.y-=Res.TILEWIDTH;
        } else {
            pos.y = ((b.height-1)*Res.TILEWIDTH)+OFFSETY;
        }
    }
    
    public void moveCursorDown(){
        // Moves down unless the cursor is already on the last row, in which case it wraps to row 0
        // at OFFSETY.
        if(pos.y < (b.height * Res.TILEWIDTH)-Res.TILEWIDTH){
            pos.y+=Res.TILEWIDTH;
        } else {
            pos.y = OFFSETY;
        }        
    }
    
    public void moveCursorLeft(){
        // When pos.x is back at OFFSETX (the first column), the cursor wraps to the last column.
        if(pos.x > OFFSETX){
            pos.x-=Res.TILEWIDTH;
        } else {
            pos.x = ((b.width-1)*Res.TILEWIDTH)+OFFSETX;
        }        
    }
    
    public void moveCursorRight(){
        // On a 15-wide board the last column sits at 14*TILEWIDTH+7, which is not below
        // 14*TILEWIDTH, so the next step wraps to OFFSETX.
        if(pos.x < (b.width* Res.TILEWIDTH)-Res.TILEWIDTH){
            pos.x+=Res.TILEWIDTH;
        } else {
            pos.x = OFFSETX;
        }   
    }    
    
    public void draw() throws Exception {
        if(redrawBoard){
            Res.gp2x.drawImage(Res.backgroundSurface, 0, 0);        
            // The board is drawn at (7,7) and the cursor afterwards, so the cursor stays on top.
            b.draw(Res.gp2x,OFFSETX,OFFSETY);
            redrawBoard = false;
            drawSelect();        
        }    
        

        // Result box of 170 by 110 centred on (160,120): x = 160-85 = 75 and y = 120-55 = 65.
        int width = 170;
        int height = 110;
        int x = 160-(width/2);
        int y = 120-(height/2);
        
        if(solved){
            if(!showBoard){
                long black = Res.gp2x.getFramebuffer().mapRGB(0,0,0);
                // Gives a 1-pixel border: the whole box is filled with selectColor, then a
                // rectangle 2 px smaller, inset by 1, is filled black.
                Res.gp2x.getFramebuffer().fillRect(new SDLRect(x,y,width,height), selectColor);
                Res.gp2x.getFramebuffer().fillRect(new SDLRect(x+1,y+1,width-2,height-2), black);
                Res.gp2x.drawImage(winSurface,160-(winSurface.getWidth()/2),90);
                if(type == Res.TYPE_TIME){
                    Res.gp2x.drawImage(timeText,x+20,y+70);
                    Res.gp2x.drawImage(time,x+80,y+70);
                }else if(type == Res.TYPE_MOVE){
                    Res.gp2x.drawImage(movesText,x+35,y+70);
                    // The move count is rendered fresh each frame and freed right after drawing.
                    SDLSurface tmp = Res.infoFont.renderTextBlended(""+moves,white);
                    Res.gp2x.drawImage(tmp,x+105,y+70);
                    tmp.freeSurface();
                }                                    
            }// else we just show the board such as it is
        } else {
            if(type == Res.TYPE_TIME){
                drawTime();
            } else if(type == Res.TYPE_MOVE){
                drawMoves();
            } else { // draw them both
                drawTime();
                drawMoves();
            }
        }

        // The volume overlay counts down one frame per draw until showVolume drops below 0.
        if(Res.showVolume > -1){
            Res.drawVolume();
            Res.showVolume--;
        }

        Res.gp2x.repaint();

    }
    
    public void drawMoves() throws Exception {
        SDLSurface buffer = Res.gp2x.getFramebuffer();
        SDLSurface tmp = Res.infoFont.renderTextBlended(""+moves,white);
        
        // Clears the panel by copying the same rectangle from the background onto the framebuffer.
        Res.backgroundSurface.blitSurface(timeRect,buffer,timeRect );
        
        Res.gp2x.drawImage(movesText, Res.TIMEX-5, Res.TIMEY);
        Res.gp2x.drawImage(tmp, Res.TIMEX-5, Res.TIMEY+20);
        
        tmp.freeSurface();   
    }
    
    public void drawTime() throws Exception {
        long now = SDLTimer.getTicks();

        // Elapsed milliseconds since the board was built.
        long div = (now - startTime);
        // one second is 1000ms so if the div is less then show 00:00
        int sec = (int)(div/1000)%60;
        // Example: 125000 ms gives sec = 125 % 60 = 5 and min = 2, shown as "02:05"; minutes wrap
        // back to 0 after 59.
        int min = (int)((div/1000)/60)%60;
        if(time != null){
            // The previous time surface is freed before a new one is rendered each frame.
            time.freeSurface();
        }
        timeString = "";
        if(min < 10){
            timeString = "0"+min+":";
        }else{
            timeString = min+":";            
        }
        if(sec < 10){
            timeString += "0"+sec;
        }else{
            timeString += sec;
        }
        time = Res.infoFont.renderTextBlended(timeString, white);
        
        SDLSurface buffer = Res.gp2x.getFramebuffer();
        // The panel rectangle is sized to the rendered text plus margins so the background blit
        // covers both the label and the value.
        timeRect.width = time.getWidth()+20;
        timeRect.height = time.getHeight()+50;        
        
        Res.backgroundSurface.blitSurface(timeRect,buffer,timeRect );
        
        Res.gp2x.drawImage(timeText, Res.TIMEX, Res.TIMEY);        
        Res.gp2x.drawImage(time, Res.TIMEX, Res.TIMEY+25);

    }
    
    public void reset(int width, int height) throws Exception {
        // Each reset builds a new board and puts the cursor on the middle tile; for example, a
        // width of 15 gives column 15/2 = 7.
        b = new Board(width, height, difficulty);
        pos.x = (width/2)*Res.TILEWIDTH+OFFSETX;
        pos.y = (height/2)*Res.TILEWIDTH+OFFSETY;
        pos.width = Res.TILEWIDTH;
        pos.height = Res.TILEWIDTH;

        // Clears the counters, the key-repeat state and the timer so the next round starts fresh.
        solved = false;
        moves = 0;
        startTime = SDLTimer.getTicks();
        redrawBoard = true;
        showBoard = false;
        upValue = 0;
        downValue = 0;
        leftValue = 0;
        rightValue = 0;
        
    }

    public void drawSelect() throws Exception {
        Res.gp2x.drawImage(Res.cursorSurface, pos.x, pos.y);
    }

}
