/*
 * Runs a settings menu where the player picks difficulty, a square board size and a game type,
 * then hands the choices out through getters. mainGameLoop redraws on every 10 ms pass and passes
 * button changes to doButtons, which moves the cursor entry along the links stored in each
 * SettingEntry, activates an entry, or resizes the board. setPos recomputes the red underline
 * rectangle pos whenever the cursor entry or its text changes. Once the loop ends, clear() frees
 * all rendered surfaces, so callers should only read the getters afterwards and should not draw
 * this instance again.
 */
package com.ixdano.pipes2x;

import java.util.Iterator;
import java.util.Vector;

import sdljava.video.SDLRect;
import sdljava.video.SDLSurface;

public class SettingsScreen {

	private boolean stopped = false;
	
	/**
	 * Id of the one entry that acts as a numeric spinner rather than an on/off choice; doButtons
	 * and updateSettings treat it separately.
	 */
	private static int SIZE_ID = 2;
	
	private SDLSurface levelSurface = null;
	private SDLSurface sizeSurface = null;
	private SDLSurface typeSurface = null;
	
	/**
	 * Layout: labels end at x 125 and entries start 20 or 80 pixels to the right of it; the rows
	 * sit at y 80, 130 and 180.
	 */
	private static int OFFSETX = 125;
	private static int OFFSETY = 80;
	private static int SPACINGX = 20;
	private static int SPACINGY = 50;
	
	private Vector settings = new Vector();
	
	private SDLRect pos = null;
	
	private SettingEntry currSetting = null;
	
	//initial values
	private int width = 9;
	/**
	 * The board starts at 9 x 9, and doButtons keeps width and height equal within 9..15.
	 */
	private int height = 9;
	private int type = Res.TYPE_TIME;
	private int diff = Res.EASY;
	
	public SettingsScreen() throws Exception {
		levelSurface = Res.infoFont.renderTextBlended("Level", Res.COLOR_WHITE);
		sizeSurface = Res.infoFont.renderTextBlended("Size", Res.COLOR_WHITE);
		typeSurface = Res.infoFont.renderTextBlended("Type", Res.COLOR_WHITE);
		
		// Each entry is stored at the index equal to its id, which getNext and getPrevious rely on
		// when they fetch by link; the row moves in doButtons treat the trailing numbers as links
		// forming a ring 0-1-2-3-4, with Easy and Hard in group 0, Time and Move in group 1, and
		// the size entry alone in group -1.
		settings.add(new SettingEntry(0, OFFSETX + SPACINGX, OFFSETY, "Easy", true, 1, 4, 0));
		settings.add(new SettingEntry(1, OFFSETX + SPACINGX*4, OFFSETY, "Hard", false, 2, 0, 0));
		settings.add(new SettingEntry(2, OFFSETX + SPACINGX, OFFSETY + SPACINGY, width + " x " + height, false, 3, 1, -1));
		settings.add(new SettingEntry(3, OFFSETX + SPACINGX, OFFSETY + SPACINGY*2, "Time", true, 4, 2, 1));
		settings.add(new SettingEntry(4, OFFSETX + SPACINGX*4, OFFSETY + SPACINGY*2, "Move", false, 0, 3, 1));
		
		pos = new SDLRect();
		currSetting = (SettingEntry)settings.get(0);
		setPos(currSetting);
	}
	
	/**
	 * Places a 3-pixel bar directly under the entry, one pixel wider on each side; for an entry at
	 * x 145 that is 60 wide, the bar spans x 144 to 205.
	 */
	public void setPos(SettingEntry se) {
		pos.x = se.getPosition().x-1;
		pos.y = se.getPosition().y + se.getHeight();
		pos.width = se.getWidth()+2;
		pos.height = 3;
	}
	
	public void mainGameLoop() throws Exception {
		while(!stopped) {
			repaint();
			
			// doButtons runs only when getJoyButtonChanges reports a change, while repaint runs on
			// every pass.
			if(Res.gp2x.getJoyButtonChanges()) {
				doButtons();
			}
			
			Thread.sleep(10L);
		}
		
		// Buttons are reset and surfaces freed only after doButtons has set stopped.
		Res.gp2x.resetButtons();
		clear();
	}
	
	public void doButtons() throws Exception {
		boolean playSound = false;
		
		// Each row move steps through the ring so the cursor lands in the next row and wraps from
		// Type back to Level: from Easy (0) two steps reach size (2), from Hard (1) one step does,
		// from size one step reaches Time (3), and from Time (two steps) or Move (one step) the
		// cursor ends on Easy.
		if(Res.gp2x.isButtonClicked(4)) { //move to the next row
			if(currSetting.getId() == 0) {
				currSetting = getNext(currSetting);
				currSetting = getNext(currSetting);
			} else if(currSetting.getId() == 1) {
				currSetting = getNext(currSetting);
			} else if(currSetting.getId() == SIZE_ID) {
				currSetting = getNext(currSetting);
			} else if(currSetting.getId() == 3) {
				currSetting = getNext(currSetting);
				currSetting = getNext(currSetting);
			} else if(currSetting.getId() == 4) {
				currSetting = getNext(currSetting);
			}
			
			setPos(currSetting);
			playSound = true;
		} else if(Res.gp2x.isButtonClicked(0)) { //move to the previous row
			// Moving up wraps from Level to Type: Easy steps back twice to Time (3), Hard twice to
			// Move (4), size twice to Easy (0), Time once to size (2), and Move twice to size (2).
			if(currSetting.getId() == 0) {
				currSetting = getPrevious(currSetting);
				currSetting = getPrevious(currSetting);
			} else if(currSetting.getId() == 1) {
				currSetting = getPrevious(currSetting);
				currSetting = getPrevious(currSetting);
			} else if(currSetting.getId() == SIZE_ID) {
				currSetting = getPrevious(currSetting);
				currSetting = getPrevious(currSetting);
			} else if(currSetting.getId() == 3) {
				currSetting = getPrevious(currSetting);
			} else if(currSetting.getId() == 4) {
				currSetting = getPrevious(currSetting);
				currSetting = getPrevious(currSetting);
			}
			
			setPos(currSetting);
			playSound = true;
		} else if(Res.gp2x.isButtonClicked(2)) { //previous entry
			currSetting = getPrevious(currSetting);
			
			setPos(currSetting);
			playSound = true;
		} else if(Res.gp2x.isButtonClicked(6)) { //next entry
			currSetting = getNext(currSetting);
			
			setPos(currSetting);
			playSound = true;
		} else if(Res.gp2x.isButtonClicked(13)) {
			
			// A choice entry becomes active and clears its group siblings before updateSettings
			// copies the choice into diff or type; selecting an entry that is already active still
			// plays the sound.
			if(currSetting.getId() != SIZE_ID) {
				//make active
				currSetting.setActive(true);
				setGroupMembersInactive(currSetting);
				
				updateSettings();
				
				playSound = true;
			} else {
				// The size grows by one per press up to 15 x 15; at the limit nothing changes and
				// no sound plays.
				if(width < 15) { //increase size
					width++;
					height++;
					
					currSetting.setText(width + " x " + height);
					setPos(currSetting); //we need to update the border
					playSound = true;
				}
			}
		} else if(Res.gp2x.isButtonClicked(12)) {
			if(currSetting.getId() == SIZE_ID) {
				// The same rule applies in reverse: at the lower bound of 9 x 9 the press does
				// nothing and plays no sound.
				if(width > 9) { //decrease size
					width--;
					height--;
					
					currSetting.setText(width + " x " + height);
					setPos(currSetting); //we need to update the border
					playSound = true;
				}
			}
		} else if(Res.gp2x.isButtonClicked(8)) { //leave the settings screen
			
			// Returning here skips the sound for the exit press.
			stopped = true;
			return;
		}
		
		if(playSound) {
			SFX.playSound(SFX.INTRO_SOUND);
		}
	}
	
	/**
	 * Clears every other entry that shares the given entry's group; the size entry's group -1 is
	 * held by no other entry.
	 */
	public void setGroupMembersInactive(SettingEntry currSetting) {
		SettingEntry se = null;
		
		for(Iterator it = settings.iterator();it.hasNext();) {
			se = (SettingEntry)it.next();
			
			if(se.getGroup() == currSetting.getGroup() && se != currSetting) {
				se.setActive(false);
			}
		}
	}

	public void repaint() throws Exception {
		draw();
		Res.gp2x.repaint();
	}
	
	/**
	 * Fetches by index into settings, which works because each entry sits at the index of its id;
	 * a link of -1 yields null.
	 */
	public SettingEntry getNext(SettingEntry se) {
		int next = se.getNext();
		
		if(next != -1) {
			return (SettingEntry)settings.get(next);
		}
		
		return null;
	}
	
	public SettingEntry getPrevious(SettingEntry se) {
		int prev = se.getPrevious();
		
		if(prev != -1) {
			return (SettingEntry)settings.get(prev);
		}
		
		return null;
	}
	
	/**
	 * Labels are right-aligned against OFFSETX by subtracting their rendered width, so a 40-pixel
	 * label starts at x 85; the bar is filled last so it lies over the entries.
	 */
	public void draw() throws Exception {
		Res.gp2x.clearScreen();
		
		Res.gp2x.drawImage(Res.settingsBackground, 0, 0);
		
		Res.gp2x.drawImage(levelSurface, OFFSETX-levelSurface.getWidth(), OFFSETY);
		Res.gp2x.drawImage(sizeSurface, OFFSETX-sizeSurface.getWidth(), OFFSETY + SPACINGY);
		Res.gp2x.drawImage(typeSurface, OFFSETX-typeSurface.getWidth(), OFFSETY + SPACINGY*2);
		
		SettingEntry se = null;
		
		for(Iterator it = settings.iterator();it.hasNext();) {
			se = (SettingEntry)it.next();
			se.draw();
		}
		
		Res.gp2x.getFramebuffer().fillRect(pos, Res.COLOR_RED);
	}
	
	/**
	 * Frees the three label surfaces and each entry's resources; nothing here renders them again,
	 * so draw cannot follow.
	 */
	public void clear() throws Exception {
		levelSurface.freeSurface();
		sizeSurface.freeSurface();
		typeSurface.freeSurface();
		
		SettingEntry se = null;
		
		for(Iterator it = settings.iterator();it.hasNext();) {
			se = (SettingEntry)it.next();
			se.free();
		}
	}

	/**
	 * The size entry has no branch here because its value lives in width and height instead.
	 */
	public void updateSettings() {
		int id = currSetting.getId();
		
		if(id == 0) {
			diff = Res.EASY;
		} else if(id == 1) {
			diff = Res.HARD;
		} else if(id == 3) {
			type = Res.TYPE_TIME;
		} else if(id == 4) {
			type = Res.TYPE_MOVE;
		}
	}
	
	public int getDiff() {
		return diff;
	}

	public int getHeight() {
		return height;
	}

	public int getType() {
		return type;
	}

	public int getWidth() {
		return width;
	}
}
