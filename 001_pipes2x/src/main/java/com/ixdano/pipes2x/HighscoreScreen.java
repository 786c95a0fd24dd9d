/*
 * Keeps persistent top-ten tables, one per caption of board size and difficulty, and lets the
 * player view them or enter a name for a new score. Each caption maps to a single 20-entry Vector:
 * ten time entries, then ten move entries. The constructor loads every table from disk and renders
 * fixed text. It then checks whether the finished game's value ties or beats an entry; if so the
 * screen opens in name input, otherwise in table view. Finishing the name inserts the entry,
 * rewrites every table file and switches to the table just played. The scores map and the captions
 * list must stay in step.
 */
package com.ixdano.pipes2x;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import sdljava.video.SDLSurface;

public class HighscoreScreen {
	
	private boolean stopped = false;

	/**
	 * Caption, built as width + "x" + height + " " + difficulty, to its entries. Indexes 0 to 9
	 * hold the time table and 10 to 19 the move table, each best first, because a new entry goes
	 * before the first one it ties or beats.
	 */
	private HashMap scores = new HashMap();
	/**
	 * Captions in load order, with later-created tables appended. currentScoreIndex indexes this
	 * list, and loadHighscores relies on it growing by exactly one element per file read.
	 */
	private Vector captions = new Vector();
	
	/**
	 * Rank labels "1." to "10.", rendered once in init and reused every frame.
	 */
	private SDLSurface numbers[] = new SDLSurface[10];
	
	private static int GAP = 19;
	private static int TOPGAP = 150;
	private static int OFFSETX = 60;
	private static int OFFSETY = 40;
	
	/**
	 * currentScoreIndex picks the caption shown; currentTypeIndex picks the time half (0) or the
	 * move half (1) of its Vector.
	 */
	private int currentScoreIndex = 0;
	private int currentTypeIndex = 0;
	
	private SDLSurface types[] = new SDLSurface[2];
	
	private SDLSurface highscoreSurface = null;
	private SDLSurface nameSurface = null;
	private SDLSurface savingSurface = null;
	/**
	 * currentChar is always input[currentInput], the symbol the player is choosing.
	 */
	private String currentChar;
	private int currentInput = 0;
	private String name = null;
	
	private String diff = null;
	private int type = -1;
	private int width = -1;
	private int height = -1;
	private String value = null;
	private HighscoreEntry beatenEntry = null;
	
	private static final int DRAW_INPUT = 0;
	private static final int DRAW_HIGHSCORE = 1;
	
	private static final int DRAW_SAVING = 2;
	
	/**
	 * Starts in table view; the constructor switches to DRAW_INPUT only when the new value places.
	 */
	private int state = DRAW_HIGHSCORE;
	
	private SDLSurface codeSurface1 = null;
	private SDLSurface codeSurface2 = null;
	
	private SDLSurface currentSurface = null;
	private String code = null;
	/**
	 * Frame counter for the blinking cursor. With BLINK_SPEED 5 the checked value runs 1 to 11, so
	 * the cursor is hidden on 5 frames and shown on 6 of each 11.
	 */
	private int showTime = 0;
	private static int BLINK_SPEED = 5;
	int scoreIndex = 0;
	
	/**
	 * 38 selectable symbols: 26 letters, underscore, ten digits and "END", which finishes entry
	 * instead of being appended. Stepping wraps at both ends.
	 */
	private String[] input = new String[] { "A", "B", "C", "D", "E", "F", 
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", 
			"U", "V", "W", "X", "Y", "Z", "_",
			"0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
			"END" };
	
	public HighscoreScreen(String diff, int type, int width, int height, String value) throws Exception {
		this.diff = diff;
		this.type = type;
		this.width = width;
		this.height = height;
		
		this.value = value;
		
		// Res.lastPlayer must be non-null, since its length is read. init then frees and
		// re-renders this surface.
		name = Res.lastPlayer;
		if (name.length() > 0) {
			nameSurface = Res.menuFont.renderTextBlended("Name: " + name, Res.COLOR_WHITE);
		}
	
		// init must come first because it fills scores and captions, which isNewHighscore
		// searches.
		init();

		// beatenEntry is the first table entry the new value ties or beats; null means the score
		// does not place and the screen only shows tables.
		beatenEntry = isNewHighscore(diff, type, width, height, value);
		if (beatenEntry != null) {
			String account = Res.code;
			if (account != null && account.length() > 0) {
				// The code is shown in two halves split at l / 2; a 9-character code gives 4 then
				// 5 characters. With no account set, no code surfaces exist and drawNameInput
				// skips them.
				code = Digester.generate(diff, type, value, width, height, account);
				int l = code.length();
				codeSurface1 = Res.menuFont.renderTextBlended(code.substring(0, l / 2), Res.COLOR_WHITE);
				codeSurface2 = Res.menuFont.renderTextBlended(code.substring(l / 2, l), Res.COLOR_WHITE);
			}
			state = DRAW_INPUT;
		} else {
			Res.log("no higher score");
		}
		
	}
	
	public HighscoreScreen() throws Exception {
		init();
	}
	
	public void updateHighscore(String name) {
		String comp = width + "x" + height + " " + diff;
		
		for (int i = 0; i < captions.size(); i++) {
			String caption = (String) captions.elementAt(i);
			if (caption.compareToIgnoreCase(comp) == 0) {
				// The played type's slice of ten: type 1 scans indexes 10 to 19.
				int start = type * 10;
				Vector entries = (Vector) scores.get(comp);
				int end = (type + 1) * 10;
				while(start < end) {
					HighscoreEntry entry = (HighscoreEntry) entries.elementAt(start);
					if (type == Res.TYPE_TIME) {
						// Matches by identity, so beatenEntry must be an entry of this same Vector,
						// as set by isNewHighscore.
						if (beatenEntry == entry) {
							update(name, value, entries, start, end, code);
							return;
						}
					} else if (type == Res.TYPE_MOVE){
						if (beatenEntry == entry) {
							update(name, value, entries, start, end, code);
							return;
						}
					}
					start++;
				}
			}
		}
	}
	
	/**
	 * Keeps each table at exactly ten entries. Removing finish - 1 first leaves the other type's
	 * indexes unchanged; the insert then shifts the rest down. Example: insert 12, finish 20 drops
	 * entry 19 and moves 12..18 to 13..19.
	 */
	public void update(String name, String value, Vector entries, int insert, int finish, String code) {
		HighscoreEntry newEntry = new HighscoreEntry(type, name, value, code);
		entries.removeElementAt(finish - 1); //remove last item
		entries.insertElementAt(newEntry, insert); //insert new item
	}
	
	public void save() throws Exception {
		// Set first so that the repaint after saving shows the tables.
		state = DRAW_HIGHSCORE;
		Iterator it = scores.keySet().iterator();
		while(it.hasNext()) {
			String caption = (String) it.next();
			// One file per caption, holding the caption line, "[TIME]", ten name:value:code lines,
			// "[MOVE]" and ten more lines. This is the layout loadScores expects. Each open file
			// overwrites the earlier one.
			File file = new File(Res.basePath + "ressources/highscores/" + caption + ".dat");
            FileWriter fileWriter = new FileWriter(file);
            BufferedWriter writer = new BufferedWriter(fileWriter);
            writer.write(caption + "\n");
            writer.write("[TIME]\n");
            
            Vector entries = (Vector) scores.get(caption);
            for (int i = 0; i < 10; i++) {
            	HighscoreEntry entry = (HighscoreEntry) entries.elementAt(i);
            	writer.write(entry.name + ":" + entry.value + ":" + entry.code + "\n");
            }
            writer.write("[MOVE]\n");
            for (int i = 10; i < 20; i++) {
            	HighscoreEntry entry = (HighscoreEntry) entries.elementAt(i);
            	writer.write(entry.name + ":" + entry.value + ":" + entry.code + "\n");
            }
            writer.close();
		}
	}
	
	// only looks at the highscores of the given type
	public HighscoreEntry isNewHighscore(String difficulty, int type, int w, int h, String value) {

		String comp = width + "x" + height + " " + diff;
		
		int min = -1;
		int sec = -1;
		int moves = -1;
		// Time values must be "MM:SS": "01:23" gives min 1 and sec 23. Any other type ends the
		// process.
		if (type == Res.TYPE_TIME) {
			
			min = Integer.parseInt(value.substring(0, 2));
			sec = Integer.parseInt(value.substring(3, 5));
		} else if (type == Res.TYPE_MOVE){
			moves = Integer.parseInt(value);
		} else {
			System.out.println("wrong type: " + type);
			System.exit(-1);
		}
		
		Vector entries = (Vector) scores.get(comp);		
		// A caption seen for the first time gets a placeholder table, registered in both scores
		// and captions so that it is drawn and saved like a loaded one.
		if (entries == null) {
			System.out.println("no scores found make new scores!");
			entries = makeNewScores();
			scores.put(comp, entries);
			captions.add(comp);
			
			return findHigherEntry(entries, min, sec, moves);
		} else {
			return findHigherEntry(entries, min, sec, moves);
		}
	}
	
	/**
	 * Placeholder tables use "99:99" and "666", so any time under 99 minutes and any count up to
	 * 666 moves places.
	 */
	public Vector makeNewScores() {
		Vector entries = new Vector();
		for (int i = 0; i < 10; i++) {
			HighscoreEntry entry = new HighscoreEntry(Res.TYPE_TIME, "Plumber", "99:99", "ABC123");
			entries.add(entry);
		}
		for (int i = 0; i < 10; i++) {
			HighscoreEntry entry = new HighscoreEntry(Res.TYPE_MOVE, "Plumber", "666", "ABC123");
			entries.add(entry);
		}
		return entries;
	}
	
	/**
	 * Scans the slice for the type field, best first, and returns the first entry the new value
	 * ties or beats; ties place above the older entry. Times compare minutes, then seconds: 01:30
	 * against 01:45 has equal minutes and 30 <= 45, so that entry is returned. Returns null when
	 * the value is worse than all ten.
	 */
	public HighscoreEntry findHigherEntry(Vector entries, int min, int sec, int moves) {
		int start = type * 10;
		while (start < (type + 1) * 10) {
			HighscoreEntry entry = (HighscoreEntry) entries.elementAt(start);
			if (type == Res.TYPE_TIME) {
				int min1 = Integer.parseInt(entry.value.substring(0, 2));
				int sec1 = Integer.parseInt(entry.value.substring(3, 5));
				if (min < min1) {
					return entry;
				} else if (min == min1) {
					if (sec <= sec1) {
						return entry;
					}
				}
			} else if (type == Res.TYPE_MOVE){
				if (moves <= Integer.parseInt(entry.value)) {
					return entry;
				}
			}
			start++;
		}
		return null;
	}
	
	public void init() throws Exception {
		Res.log("init highscores");
		loadHighscores();
		Res.log("highscores loaded");
		
		for (int i = 0; i < 10; i++) {
			numbers[i] = Res.highscoreFont.renderTextBlended((i + 1) + ".", Res.COLOR_WHITE);
		}
		
		types[0] = Res.highscoreFont.renderTextBlended("TIME", Res.COLOR_WHITE);
		types[1] = Res.highscoreFont.renderTextBlended("MOVES", Res.COLOR_WHITE);
	
		highscoreSurface = Res.messageFont.renderTextBlended("New Highscore!", Res.COLOR_WHITE);
		savingSurface = Res.messageFont.renderTextBlended("Saving...", Res.COLOR_WHITE);
		
		// Input starts on "A" at index 0.
		currentChar = input[currentInput];
		currentSurface = Res.menuFont.renderTextBlended(currentChar, Res.COLOR_WHITE); 
		
		if (nameSurface != null) nameSurface.freeSurface();
		nameSurface = Res.menuFont.renderTextBlended("Name: " + name, Res.COLOR_WHITE);
		
		Res.log("init highscores done");
	}
	
	public void loadHighscores() throws Exception {
        // The directory must exist, as listFiles returns null otherwise. Table order follows the
        // order listFiles returns.
        File dir = new File(Res.basePath + "ressources/highscores/");
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
                Vector list = new Vector();
                loadScores(files[i], list);
                // captions.elementAt(i) is the caption loadScores just read from file i, because
                // it appends exactly one per call.
                scores.put(captions.elementAt(i), list);
        }
	}
	
	public void loadScores(File file, Vector entries) throws Exception {
        BufferedReader reader = new BufferedReader(new FileReader(file));
        captions.add(reader.readLine());
        // skip line [TIME]
        String buffer = reader.readLine();
        for (int i = 0; i < 10; i++) {
        	buffer = reader.readLine();
        	StringTokenizer tokenizer = new StringTokenizer(buffer, ":");
        	// A time line splits into four tokens because the value itself holds a colon, for
        	// example name, 01, 23, code. The middle two are rejoined into "01:23".
        	HighscoreEntry entry = new HighscoreEntry(HighscoreEntry.TYPE_TIME, 
        		tokenizer.nextToken(), (tokenizer.nextToken() + ":" + tokenizer.nextToken()), tokenizer.nextToken());
        	entries.add(entry);
        }
        // skip line [MOVE]
        buffer = reader.readLine();
        for (int i = 0; i < 10; i++) {
        	buffer = reader.readLine();
        	StringTokenizer tokenizer = new StringTokenizer(buffer, ":");
        	HighscoreEntry entry = new HighscoreEntry(HighscoreEntry.TYPE_MOVE, 
            		tokenizer.nextToken(), tokenizer.nextToken(), tokenizer.nextToken());
        	entries.add(entry);
        }
        reader.close();
	}
	
	public void nameInputFinished() throws Exception {
		// An empty name is ignored, so input stays open.
		if (name.length() > 0) {
			Res.lastPlayer = name;
			state = DRAW_SAVING;
			// Shows "Saving..." before the table update and file writes, then repaints again in
			// table view, which save switched to.
			repaint();
			updateHighscore(name);
			save();
			setHighscorePosition();
			repaint();
		}
	}
	
	public void mainGameLoop() throws Exception {
		Res.gp2x.resetButtons();
		while(!stopped) {
			repaint();
			if (Res.gp2x.getJoyButtonChanges()) {
				if (state == DRAW_HIGHSCORE) {
					// Button 8 leaves the screen only from table view. During input it finishes
					// the name, and the saving state ignores buttons.
					if (Res.gp2x.isButtonClicked(8)) {
						return;
					} else {
						doButtonsHighscore();
					}
				} else if (state == DRAW_INPUT) {
					doButtonsInput();
				}
			}
			Thread.sleep(25);
		}
	}

	public void doButtonsInput() throws Exception {
		// Buttons 6 and 2 step forward and back through input with wraparound, 13 appends the
		// symbol or finishes on "END", 12 deletes the last character and 8 finishes.
		if (Res.gp2x.isButtonClicked(6)) {
			if (currentInput < input.length - 1) {
				currentInput++;
			} else {
				currentInput = 0;
			}
			currentChar = input[currentInput];
			renderInput();
		} else if (Res.gp2x.isButtonClicked(2)) {
			if (currentInput > 0) {
				currentInput--;
			} else {
				currentInput = input.length - 1;
			}
			currentChar = input[currentInput];
			renderInput();
		} else if (Res.gp2x.isButtonClicked(13)) {
			if (currentChar.compareToIgnoreCase("END") == 0) {
				nameInputFinished();
			} else {
				// Names are capped at nine characters; further appends are ignored.
				if (name.length() < 9) {
					name += currentChar;
					if (nameSurface != null) {
						nameSurface.freeSurface();
						nameSurface = Res.menuFont.renderTextBlended("Name: " + name, Res.COLOR_WHITE);
						
						currentSurface.freeSurface();
						currentSurface = Res.menuFont.renderTextBlended(currentChar, Res.COLOR_WHITE);
					}
				}
			}
		} else if (Res.gp2x.isButtonClicked(12)) {
			if (name.length() > 0) {
				name = name.substring(0, name.length() - 1);
				
				if (nameSurface != null) {
					nameSurface.freeSurface();
					nameSurface = Res.menuFont.renderTextBlended("Name: " + name, Res.COLOR_WHITE);
				}
				currentSurface.freeSurface();
				currentSurface = Res.menuFont.renderTextBlended(currentChar, Res.COLOR_WHITE);
			}
		} else if (Res.gp2x.isButtonClicked(8)) {
			nameInputFinished();
		}
	}
	
	public void setHighscorePosition() {
		// Points the view at the table just updated: the played type's half, and the caption that
		// matches case-insensitively.
		currentTypeIndex = type;
		String comp = width + "x" + height + " " + diff;
		for (int i = 0; i < captions.size(); i++) {
			if (comp.compareToIgnoreCase((String) captions.elementAt(i)) == 0) {
				currentScoreIndex = i;
				return;
			}
		}
	}
	
	public void renderInput() throws Exception {
		if (currentInput != -1) {
			nameSurface.freeSurface();
			nameSurface = Res.menuFont.renderTextBlended("Name: " + name, Res.COLOR_WHITE);
			
			if (currentSurface != null) {
				currentSurface.freeSurface();
			}
			
			currentSurface = Res.menuFont.renderTextBlended(currentChar, Res.COLOR_WHITE); 
		}
	}
	
	public void doButtonsHighscore() {
		if (Res.gp2x.isButtonClicked(6)) {
			// Buttons 6 and 2 cycle through captions with wraparound; button 0 or 4 flips between
			// the time and move halves.
			if (currentScoreIndex < captions.size() - 1) {
				currentScoreIndex++;
			} else {
				currentScoreIndex = 0;
			}
		} else if (Res.gp2x.isButtonClicked(2)) {
			if (currentScoreIndex > 0) {
				currentScoreIndex--;
			} else {
				currentScoreIndex = captions.size() - 1;
			}
		} else if (Res.gp2x.isButtonClicked(0) || Res.gp2x.isButtonClicked(4)) {
			currentTypeIndex = 1 - currentTypeIndex;
		}
	}

	public void repaint() throws Exception {
		draw();
		Res.gp2x.repaint();
	}

	public void draw() throws Exception {
		Res.gp2x.clearScreen();
		if (state == DRAW_INPUT) {
			drawNameInput();
		} else if (state == DRAW_HIGHSCORE) {
			drawHighscore();
		} else if (state == DRAW_SAVING) {
			drawSaving();
		}
	}
	
	public void drawSaving() throws Exception {
		Res.gp2x.drawImage(savingSurface, 160 - savingSurface.getWidth() / 2, 120 - savingSurface.getHeight() / 2);
	}
	
	public void drawNameInput() throws Exception {
		// Everything is aligned to the left edge of the centred "New Highscore!" heading; the name
		// goes 50 pixels below it and the code halves 100 and 120 below.
		int pos = 160 - highscoreSurface.getWidth() / 2;
		Res.gp2x.drawImage(highscoreSurface, pos, OFFSETY);
		Res.gp2x.drawImage(nameSurface, pos, OFFSETY + 50);
		if (currentSurface != null && showTime > BLINK_SPEED) {
			// The blinking symbol sits 2 pixels right of the rendered name, so it follows as the
			// name grows.
			Res.gp2x.drawImage(currentSurface, pos + nameSurface.getWidth() + 2, OFFSETY + 50);
		}
		if (showTime > 2 * BLINK_SPEED) {
			showTime = 0;
		}
		showTime++;
		
		pos = 160 - highscoreSurface.getWidth() / 2;
		Res.gp2x.drawImage(highscoreSurface, pos, OFFSETY);
		Res.gp2x.drawImage(nameSurface, pos, OFFSETY + 50);
		
		if (codeSurface1 != null) {
			Res.gp2x.drawImage(codeSurface1, pos, OFFSETY + 100);
			Res.gp2x.drawImage(codeSurface2, pos, OFFSETY + 120);
		}
	}
	
	public void drawHighscore() throws Exception {
		if (captions.size() > 0) {
			// Draws ten rows for the chosen half. Row y is OFFSETY + GAP * (i % 10), so row 3 sits
			// at 40 + 57 = 97. Caption, name and value surfaces are rendered and freed again on
			// every frame.
			for (int i = currentTypeIndex * 10; i < (currentTypeIndex + 1) * 10; i++) {
				Vector entries = (Vector) scores.get(captions.elementAt(currentScoreIndex));
				// The "10." label, at index 9 or 19, starts 10 pixels further left than the
				// others.
				if (i == 9 || i == 19) {
					Res.gp2x.drawImage(numbers[i % 10], OFFSETX - 10, OFFSETY + GAP * (i % 10));
				} else {
					Res.gp2x.drawImage(numbers[i % 10], OFFSETX, OFFSETY + GAP * (i % 10));
				}
				
				SDLSurface caption = null;
				String captionText = (String) captions.elementAt(currentScoreIndex);
				if (currentTypeIndex == 0) {
					caption = Res.highscoreFont.renderTextBlended(captionText, Res.COLOR_WHITE);
				} else if (currentTypeIndex == 1) {
					caption = Res.highscoreFont.renderTextBlended(captionText, Res.COLOR_WHITE);
				}
				Res.gp2x.drawImage(caption, OFFSETX, OFFSETY - 25);
				caption.freeSurface();
				
				Res.gp2x.drawImage(types[currentTypeIndex], OFFSETX + TOPGAP, OFFSETY - 25);
				
				HighscoreEntry entry = (HighscoreEntry) entries.elementAt(i);
				SDLSurface tmp = Res.highscoreFont.renderTextBlended(entry.name, Res.COLOR_WHITE);
				Res.gp2x.drawImage(tmp, OFFSETX + 20, OFFSETY + GAP * (i % 10));
				tmp.freeSurface();
				
				tmp = Res.highscoreFont.renderTextBlended(entry.value, Res.COLOR_WHITE);
				Res.gp2x.drawImage(tmp, OFFSETX + TOPGAP, OFFSETY + GAP * (i % 10));
				tmp.freeSurface();
			} 
		} else {
			SDLSurface tmp = Res.highscoreFont.renderTextBlended("No Highscores", Res.COLOR_WHITE);
			Res.gp2x.drawImage(tmp, 160 - tmp.getWidth() / 2, 120 - tmp.getHeight() / 2);
			tmp.freeSurface();
		}
		
	}
	
}
