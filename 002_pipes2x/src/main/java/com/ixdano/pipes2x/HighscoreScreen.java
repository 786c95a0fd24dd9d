/*
 * Shows the per-board highscore tables and, after a game, lets the player enter a name for a new
 * ranking. Boards are read from the .dat files in the highscores folder into a map from board key
 * to 20 entries (ten time results, then ten move counts), plus a list of keys that paging walks.
 * The scoring constructor loads everything, finds the first entry in the matching slice that the
 * score equals or beats, and switches to name entry. Submitting inserts the new entry, rewrites
 * every board file and returns to the table. run() drives a render-and-poll loop whose button
 * handling depends on the state field.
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

public final class HighscoreScreen {
	private boolean finished = false;
	/**
	 * Board key (width + "x" + height + " " + level) to a Vector of 20 entries: slots 0-9 hold
	 * times and slots 10-19 move counts, each slice ordered so that the first slot a new score
	 * matches or beats is where it belongs.
	 */
	private HashMap boards;
	/**
	 * Board keys in the order the directory listing gave the files, plus any board findEntry
	 * creates; boardIndex indexes this list.
	 */
	private Vector boardNames;
	private SDLSurface rankSurfaces[];
	/**
	 * Table layout in pixels: rows 19 apart starting at y 40, rank labels at x 60, and scores 150
	 * further right at x 210.
	 */
	private static int rowHeight = 19;
	private static int scoreOffset = 150;
	private static int columnX = 60;
	private static int originY = 40;
	private int boardIndex;
	/**
	 * 0 shows the first ten slots (times) and 1 the last ten (moves); the value also selects the
	 * column header.
	 */
	private int pageIndex;
	private SDLSurface headerSurfaces[];
	private SDLSurface newHighscoreSurface;
	private SDLSurface nameSurface;
	private SDLSurface savingSurface;
	private String currentLetter;
	/**
	 * Kept in 0..37 by wrapping, so currentLetter is always letters[letterIndex].
	 */
	private int letterIndex;
	private String playerName;
	private String level;
	private int mode;
	private int width;
	private int height;
	private String score;
	/**
	 * The existing entry the new score displaces. markNewEntry finds it by reference, so it must
	 * be the very object stored in boards.
	 */
	private Attribute currentEntry;
	// 0 = entering a name, 1 = showing the table, 2 = saving
	private int state;
	private SDLSurface codeLine1;
	private SDLSurface codeLine2;
	private SDLSurface letterGlyph;
	/**
	 * Checksum text shown on two lines and saved with the entry. It is null without a license
	 * code, and concatenation then writes it to the file as "null".
	 */
	private String code;
	/**
	 * Counts renders to time the letter blink against blinkPeriod.
	 */
	private int blinkCounter;
	private static int blinkPeriod = 5;
	/**
	 * 38 choices cycled by buttons 6 and 2; "END" submits the name instead of being appended.
	 */
	private String[] letters = {
		"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
		"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "_", "0",
		"1", "2", "3", "4", "5", "6", "7", "8", "9", "END"
	};
	/**
	 * Score-entry constructor: mode selects the slice, and for time mode score must be "MM:SS".
	 */
	public HighscoreScreen(String level, int mode, int width, int height, String score) throws Exception {
		this.boards = new HashMap();
		this.boardNames = new Vector();
		this.rankSurfaces = new SDLSurface[10];
		this.boardIndex = 0;
		this.pageIndex = 0;
		this.headerSurfaces = new SDLSurface[2];
		this.newHighscoreSurface = null;
		this.nameSurface = null;
		this.savingSurface = null;
		this.letterIndex = 0;
		this.playerName = null;
		this.level = null;
		this.mode = -1;
		this.width = -1;
		this.height = -1;
		this.score = null;
		this.currentEntry = null;
		this.state = 1;
		this.codeLine1 = null;
		this.codeLine2 = null;
		this.letterGlyph = null;
		this.code = null;
		this.blinkCounter = 0;
		this.level = level;
		this.mode = mode;
		this.width = width;
		this.height = height;
		this.score = score;
		// Starts from the last name entered; length() requires PipesApp.lastPlayer to be non-null.
		this.playerName = PipesApp.lastPlayer;
		if( this.playerName.length() > 0 ) {
			this.nameSurface = PipesApp.menuFont.renderTextBlended( "Name: " + this.playerName, PipesApp.textColor );
		}
		// Must come before findEntry because it fills boards. It also frees and re-renders
		// nameSurface, replacing the one rendered above.
		this.loadSurfaces();
		this.currentEntry = this.findEntry( this.mode, this.score );
		// When no slot qualifies, state stays 1 and the table opens on board 0, page 0.
		if( this.currentEntry != null ) {
			if( PipesApp.licenseCode != null && PipesApp.licenseCode.length() > 0 ) {
				this.code = Checksum.computeChecksum( this.level, this.mode, this.score, this.width, this.height, PipesApp.licenseCode );
				// The code is split at len / 2; for an 11-character code, line one gets 5
				// characters and line two gets 6.
				int len = this.code.length();
				this.codeLine1 = PipesApp.menuFont.renderTextBlended( this.code.substring( 0, len / 2 ), PipesApp.textColor );
				this.codeLine2 = PipesApp.menuFont.renderTextBlended( this.code.substring( len / 2, len ), PipesApp.textColor );
			}
			this.state = 0;
		} else {
			PipesApp.log( "no higher score" );
		}
	}
	/**
	 * View-only constructor: no score is given, so state stays 1 and only the tables are browsed.
	 */
	public HighscoreScreen() throws Exception {
		this.boards = new HashMap();
		this.boardNames = new Vector();
		this.rankSurfaces = new SDLSurface[10];
		this.boardIndex = 0;
		this.pageIndex = 0;
		this.headerSurfaces = new SDLSurface[2];
		this.newHighscoreSurface = null;
		this.nameSurface = null;
		this.savingSurface = null;
		this.letterIndex = 0;
		this.playerName = null;
		this.level = null;
		this.mode = -1;
		this.width = -1;
		this.height = -1;
		this.score = null;
		this.currentEntry = null;
		this.state = 1;
		this.codeLine1 = null;
		this.codeLine2 = null;
		this.letterGlyph = null;
		this.code = null;
		this.blinkCounter = 0;
		this.loadSurfaces();
	}
	/**
	 * Locates the board by a case-insensitive key match, then scans the current mode's slice for
	 * the slot that still holds currentEntry and replaces it there.
	 */
	private void markNewEntry( String playerName ) {
		Attribute entry;
		String name = this.width + "x" + this.height + " " + this.level;
		for( int i = 0; i < this.boardNames.size(); i++ ) {
			String boardName = (String)this.boardNames.elementAt( i );
			if( name.compareToIgnoreCase( boardName ) == 0 ) {
				int k = this.mode * 10;
				Vector entries = (Vector)this.boards.get( name );
				int range = ( this.mode + 1 ) * 10;
				while( k < range ) {
					entry = (Attribute)entries.elementAt( k );
				    if( this.mode == PipesApp.typeTime ) {
						if( this.currentEntry == entry ) {
							this.replaceEntry( playerName, this.score, entries, k, range, this.code );
							return;
						}
						k++;
					} else if( this.mode == PipesApp.typeMove ) {
						if( this.currentEntry == entry ) {
							this.replaceEntry( playerName, this.score, entries, k, range, this.code );
							return;
						}
						k++;
					}
				}
			}
		}
	}
	/**
	 * Keeps the slice at ten entries. Example: entryIndex 12, nextIndex 20 removes slot 19 and
	 * inserts at 12, so the old slots 12-18 move to 13-19.
	 */
	private void replaceEntry( String playerName, String score, Vector entries, int entryIndex, int nextIndex, String code ) {
		Attribute entry = new Attribute( this.mode, playerName, score, code );
		// Removing before inserting keeps nextIndex - 1 pointing at the slice's last slot and the
		// Vector at 20 elements.
		entries.removeElementAt( nextIndex - 1 );
		entries.insertElementAt( entry, entryIndex );
	}
	/**
	 * Rewrites every loaded board, not only the changed one, in the layout loadBoardFile reads
	 * back.
	 */
	private void saveBoards() throws Exception {
		// Set first so the next render shows the table rather than "Saving...".
		this.state = 1;
		Iterator it = this.boards.keySet().iterator();
		while( it.hasNext() ) {
			String boardName = (String)it.next();
			File file = new File( PipesApp.basePath + "ressources/highscores/" + boardName + ".dat" );
			FileWriter writer = new FileWriter( file );
			BufferedWriter bw = new BufferedWriter( writer );
			bw.write( boardName + "\n" );
			bw.write( "[TIME]\n" );
			Vector entries = (Vector)this.boards.get( boardName );
			for( int i = 0; i < 10; i++ ) {
				Attribute entry = (Attribute)entries.elementAt( i );
				// A time score "MM:SS" adds a colon, so time lines have four colon-separated
				// fields; loadBoardFile rejoins the middle two.
				bw.write( entry.name + ":" + entry.score + ":" + entry.code + "\n" );
			}
			bw.write( "[MOVE]\n" );
			for( int j = 10; j < 20; j++ ) {
				Attribute entry = (Attribute)entries.elementAt( j );
				bw.write( entry.name + ":" + entry.score + ":" + entry.code  + "\n" );
			}
			bw.close();
		}
	}
	/**
	 * Returns the entry the score displaces in its board, or null if it beats none. A board with
	 * no data is created first.
	 */
	private Attribute findEntry( int type, String val ) {
		String boardName = this.width + "x" + this.height + " " + this.level;
		int min = -1, sec = -1, cnt = -1;
		if( type == PipesApp.typeTime ) {
			// "01:30" gives min 1 and sec 30; the character at index 2 is skipped as the
			// separator.
			min = Integer.parseInt( val.substring( 0, 2 ) );
			sec = Integer.parseInt( val.substring( 3, 5 ) );
		} else if( type == PipesApp.typeMove ) {
			cnt = Integer.parseInt( val );
		} else {
			System.out.println( "wrong type: " + type );
			System.exit( -1 );
		}
		Vector entries = (Vector)this.boards.get( boardName );
		// Placeholder scores "99:99" and "666" let any ordinary result rank, and adding the key to
		// boardNames makes the new board pageable.
		if( entries == null ) {
			// make new scores
			System.out.println( "no scores found make new scores!" );
			entries = createDefaultScores();
			this.boards.put( boardName, entries );
			this.boardNames.add( boardName );
			return findMatchingEntry( entries, min, sec, cnt );
		}
		return findMatchingEntry( entries, min, sec, cnt );
	}
	private static Vector createDefaultScores() {
		Vector entries = new Vector();
		for( int i = 0; i < 10; i++ ) {
			entries.add( new Attribute( PipesApp.typeTime, "Pipemaster", "99:99", "ABC123" ) );
		}
		for( int i = 0; i < 10; i++ ) {
			entries.add( new Attribute( PipesApp.typeMove, "Pipemaster", "666", "ABC123" ) );
		}
		return entries;
	}
	/**
	 * Scans from the slice start and returns the first entry that is equal or worse. Example:
	 * "01:30" against "02:00" wins on minutes, and against "01:30" wins the tie, so equal scores
	 * rank above older ones.
	 */
	private Attribute findMatchingEntry( Vector entries, int min, int sec, int cnt ) {
		Attribute entry;
		for( int k = this.mode * 10; k < ( this.mode + 1 ) * 10; ) {
			entry = (Attribute)entries.elementAt( k );
		    if( this.mode == PipesApp.typeTime ) {
				int ml = Integer.parseInt( entry.score.substring( 0, 2 ) );
				int sl = Integer.parseInt( entry.score.substring( 3, 5 ) );
				if( min < ml ) {
					return entry;
				}
				if( min == ml && sec <= sl ) {
					return entry;
				}
				k++;
			} else if( this.mode == PipesApp.typeMove ) {
				int cl = Integer.parseInt( entry.score );
				if( cnt <= cl ) {
					return entry;
				}
				k++;
			}
		}
		return null;
	}
	/**
	 * Loads the boards, then prerenders the fixed text and the first letter glyph.
	 */
	private void loadSurfaces() throws Exception {
		int i;
		PipesApp.log( "init highscores" );
		this.loadBoards();
		PipesApp.log( "highscores loaded" );
		// Rank labels "1." to "10." are indexed by row, so both pages share them.
		for( i = 0; i < 10; i++ ) {
			this.rankSurfaces[i] = PipesApp.highScoreFont.renderTextBlended( ( i + 1 ) + ".", PipesApp.textColor );
		}
		this.headerSurfaces[0] = PipesApp.highScoreFont.renderTextBlended( "TIME", PipesApp.textColor );
		this.headerSurfaces[1] = PipesApp.highScoreFont.renderTextBlended( "MOVES", PipesApp.textColor );
		this.newHighscoreSurface = PipesApp.messageFont.renderTextBlended( "New Highscore!", PipesApp.textColor );
		this.savingSurface = PipesApp.messageFont.renderTextBlended( "Saving...", PipesApp.textColor );
		this.currentLetter = this.letters[ this.letterIndex ];
		this.letterGlyph = PipesApp.menuFont.renderTextBlended( this.currentLetter, PipesApp.textColor );
		// With the default constructor playerName is still null here, so the text reads "Name: null".
		if( this.nameSurface != null ) {
			this.nameSurface.freeSurface();
		}
		this.nameSurface = PipesApp.menuFont.renderTextBlended( "Name: " + this.playerName, PipesApp.textColor );
		PipesApp.log( "init highscores done" );
	}
	/**
	 * Each file in the highscores folder is read as one board.
	 */
	private void loadBoards() throws Exception {
		File highscoreFolder = new File( PipesApp.basePath + "ressources/highscores/" );
		File[] files = highscoreFolder.listFiles();
		for( int i = 0; i < files.length; i++ ) {
			Vector entries = new Vector();
			this.loadBoardFile( files[i], entries );
			// loadBoardFile adds exactly one key per call and boardNames starts empty, so element
			// i is the key of file i.
			this.boards.put( this.boardNames.elementAt( i ), entries );
		}
	}
	private void loadBoardFile( File file, Vector entries ) throws Exception {
		String line = null;
		BufferedReader reader = new BufferedReader( new FileReader( file ) );
		// The first line of the file is the board key, e.g. "8x6 EASY", matched case-insensitively
		// against width + "x" + height + " " + level elsewhere. The section header lines are
		// read and skipped.
		this.boardNames.add( reader.readLine() );
		reader.readLine();
		for( int i = 0; i < 10; i++ ) {
			line = reader.readLine();
			StringTokenizer tok = new StringTokenizer( line, ":" );
			// Splits "NAME:MM:SS:CODE" into name, "MM:SS" and code. Move lines below are
			// "NAME:COUNT:CODE".
			entries.add( new Attribute( PipesApp.typeTime, tok.nextToken(), tok.nextToken() + ":" + tok.nextToken(), tok.nextToken() ) );
		}
		reader.readLine();
		for( int i = 0; i < 10; i++ ) {
			line = reader.readLine();
			StringTokenizer tok = new StringTokenizer( line, ":" );
			entries.add( new Attribute( PipesApp.typeMove, tok.nextToken(), tok.nextToken(), tok.nextToken() ) );
		}
		reader.close();
	}
	/**
	 * Does nothing on an empty name, so name entry continues.
	 */
	private void submitName() throws Exception {
		if( this.playerName.length() > 0 ) {
			PipesApp.lastPlayer = this.playerName;
			// The first render shows "Saving..." while the file is written. After saveBoards
			// resets the state, the second render shows the updated table on this game's board and
			// page.
			this.state = 2;
			this.render();
			this.markNewEntry( this.playerName );
			this.saveBoards();
			this.findBoardIndex();
			this.render();
		}
	}
	/**
	 * Renders every pass but handles input only when the console reports a button change.
	 */
	public final void run() throws Exception {
		PipesApp.console.resetButtons();
		while( !this.finished ) {
			this.render();
			if( PipesApp.console.getJoyButtonChanges() ) {
				if( this.state == 1 ) {
					// Button 8 leaves only from the table. During name entry, button 8 submits
					// instead.
					if( PipesApp.console.isButtonClicked( 8 ) ) {
						break;
					}
					this.handleBoardPaging();
				} else if( this.state == 0 ) {
					this.handleNameInput();
				}
			}
			// Limits the loop to at most one pass per 25 ms, which also sets the blink speed.
			Thread.sleep( 25 );
		}
	}
	/**
	 * Buttons 6 and 2 cycle letters, 13 appends or submits on "END", 12 deletes, and 8 submits.
	 */
	private void handleNameInput() throws Exception {
		if( PipesApp.console.isButtonClicked( 6 ) ) {
			// Wraps from "END" (index 37) back to "A".
			if( this.letterIndex < this.letters.length - 1 ) {
				this.letterIndex++;
			} else {
				this.letterIndex = 0;
			}
			this.currentLetter = this.letters[ this.letterIndex ];
			this.refreshLetterGlyph();
		} else if( PipesApp.console.isButtonClicked( 2 ) ) {
			if( this.letterIndex > 0 ) {
				this.letterIndex--;
			} else {
				this.letterIndex = this.letters.length - 1;
			}
			this.currentLetter = this.letters[ this.letterIndex ];
			this.refreshLetterGlyph();
		} else if( PipesApp.console.isButtonClicked( 13 ) ) {
			if( this.currentLetter.compareToIgnoreCase( "END" ) == 0 ) {
				this.submitName();
			} else if( this.playerName.length() < 9 ) {
				this.playerName = this.playerName + this.currentLetter;
				// After loadSurfaces, nameSurface is always set, so the re-render runs.
				if( this.nameSurface != null ) {
					this.nameSurface.freeSurface();
					this.nameSurface = PipesApp.menuFont.renderTextBlended( "Name: " + this.playerName, PipesApp.textColor );
					this.letterGlyph.freeSurface();
					this.letterGlyph = PipesApp.menuFont.renderTextBlended( this.currentLetter, PipesApp.textColor );
				}
			}
		} else if( PipesApp.console.isButtonClicked( 12 ) ) {
			// On an empty name nothing is removed and no surface is redrawn.
			if( this.playerName.length() > 0 ) {
				this.playerName = this.playerName.substring( 0, this.playerName.length() - 1 );
				if( this.nameSurface != null ) {
					this.nameSurface.freeSurface();
					this.nameSurface = PipesApp.menuFont.renderTextBlended( "Name: " + this.playerName, PipesApp.textColor );
				}
				this.letterGlyph.freeSurface();
				this.letterGlyph = PipesApp.menuFont.renderTextBlended( this.currentLetter, PipesApp.textColor );
			}
		} else if( PipesApp.console.isButtonClicked( 8 ) ) {
			this.submitName();
		}
	}
	/**
	 * Points the table at the board and page of the score just entered; if no key matches,
	 * boardIndex keeps its value.
	 */
	private void findBoardIndex() {
		this.pageIndex = this.mode;
		String name = this.width + "x" + this.height + " " + this.level;
		for( int i = 0; i < this.boardNames.size(); i++ ) {
			String board = (String)this.boardNames.elementAt( i );
			if( name.compareToIgnoreCase( board ) == 0 ) {
				this.boardIndex = i;
				break;
			}
		}
	}
	/**
	 * Re-renders the name and the selected letter after the letter changes. nameSurface is freed
	 * without a null check, relying on loadSurfaces having set it.
	 */
	private void refreshLetterGlyph() throws Exception {
		if( this.letterIndex != -1 ) {
			this.nameSurface.freeSurface();
			this.nameSurface = PipesApp.menuFont.renderTextBlended( "Name: " + this.playerName, PipesApp.textColor );
			if( this.letterGlyph != null ) {
				this.letterGlyph.freeSurface();
			}
			this.letterGlyph = PipesApp.menuFont.renderTextBlended( this.currentLetter, PipesApp.textColor );
		}
	}
	/**
	 * Buttons 6 and 2 step through boards with wraparound; buttons 0 and 4 swap pages.
	 */
	private void handleBoardPaging() {
		if( PipesApp.console.isButtonClicked( 6 ) ) {
			if( this.boardIndex < this.boardNames.size() - 1 ) {
				this.boardIndex++;
			} else {
				this.boardIndex = 0;
			}
		} else if( PipesApp.console.isButtonClicked( 2 ) ) {
			if( this.boardIndex > 0 ) {
				this.boardIndex--;
			} else {
				this.boardIndex = this.boardNames.size() - 1;
			}
		} else if( PipesApp.console.isButtonClicked( 0 ) || PipesApp.console.isButtonClicked( 4 ) ) {
			// Toggles 0 and 1.
			this.pageIndex = 1 - this.pageIndex;
		}
	}
	private void render() throws Exception {
		this.drawCurrentState();
		PipesApp.console.repaint();
	}
	/**
	 * Clears first, so each state draws onto an empty screen.
	 */
	private void drawCurrentState() throws Exception {
		PipesApp.console.clearScreen();
		if( this.state == 0 ) {
			this.drawNewHighscore();
		} else if( this.state == 1 ) {
			this.drawTable();
		} else if( this.state == 2 ) {
			this.drawSaving();
		}
	}
	/**
	 * Centered on the point (160, 120).
	 */
	private void drawSaving() throws Exception {
		PipesApp.console.drawImage( this.savingSurface, 160 - this.savingSurface.getWidth() / 2, 120 - this.savingSurface.getHeight() / 2 );
	}
	/**
	 * Centers the title around x 160 and aligns the name and code lines with its left edge.
	 */
	private void drawNewHighscore() throws Exception {
		int xpos = 160 - this.newHighscoreSurface.getWidth() / 2;
		PipesApp.console.drawImage( this.newHighscoreSurface, xpos, originY );
		PipesApp.console.drawImage( this.nameSurface, xpos, originY + 50 );
		// the selected letter blinks behind the name
		if( this.letterGlyph != null ) {
			// The counter runs 1..11: at 1-5 the letter is hidden, and at 6-11 it is shown before
			// resetting. That is about 11 passes of at least 25 ms each per blink.
			if( this.blinkCounter > blinkPeriod ) {
				PipesApp.console.drawImage( this.letterGlyph, xpos + this.nameSurface.getWidth() + 2, originY + 50 );
			}
		}
		if( this.blinkCounter > blinkPeriod * 2 ) {
			this.blinkCounter = 0;
		}
		this.blinkCounter++;
		xpos = 160 - this.newHighscoreSurface.getWidth() / 2;
		PipesApp.console.drawImage( this.newHighscoreSurface, xpos, originY );
		PipesApp.console.drawImage( this.nameSurface, xpos, originY + 50 );
		// Only present when a license code produced a checksum; both lines are set together.
		if( this.codeLine1 != null ) {
			PipesApp.console.drawImage( this.codeLine1, xpos, originY + 100 );
			PipesApp.console.drawImage( this.codeLine2, xpos, originY + 120 );
		}
	}
	/**
	 * Draws ten rows of the selected board from index pageIndex * 10, with the board key and
	 * column header above them.
	 */
	private void drawTable() throws Exception {
		int tablePage = this.pageIndex;
		if( this.boardNames.size() > 0 ) {
			for( int i = tablePage * 10; i < ( tablePage + 1 ) * 10; i++ ) {
				String boardName = (String)this.boardNames.elementAt( this.boardIndex );
				Vector entries = (Vector)this.boards.get( boardName );
				// Slots 9 and 19 use the wider "10." label, which is shifted 10 pixels left.
				if( i == 9 || i == 19 ) {
					PipesApp.console.drawImage( rankSurfaces[ i % 10 ], columnX - 10, originY + rowHeight * ( i % 10 ) );
				} else {
					PipesApp.console.drawImage( rankSurfaces[ i % 10 ], columnX, originY + rowHeight * ( i % 10 ) );
				}
				SDLSurface boardSurface = null;
				String boardValue = (String)this.boardNames.elementAt( this.boardIndex );
				if( tablePage == 0 ) {
					// The board title is rendered, drawn and freed on every row. The same text is
					// redrawn ten times per frame at y 15.
					boardSurface = PipesApp.highScoreFont.renderTextBlended( boardValue, PipesApp.textColor );
				} else if( tablePage == 1 ) {
					boardSurface = PipesApp.highScoreFont.renderTextBlended( boardValue, PipesApp.textColor );
				}
				PipesApp.console.drawImage( boardSurface, columnX, originY - 25 );
				boardSurface.freeSurface();
				PipesApp.console.drawImage( this.headerSurfaces[ tablePage ], columnX + scoreOffset, originY - 25 );
				// Entries are indexed by the absolute slot i, so page 1 reads slots 10-19.
				Attribute entry = (Attribute)entries.elementAt( i );
				SDLSurface text = PipesApp.highScoreFont.renderTextBlended( entry.name, PipesApp.textColor );
				PipesApp.console.drawImage( text, columnX + 20, originY + rowHeight * ( i % 10 ) );
				text.freeSurface();
				text = PipesApp.highScoreFont.renderTextBlended( entry.score, PipesApp.textColor );
				PipesApp.console.drawImage( text, columnX + scoreOffset, originY + rowHeight * ( i % 10 ) );
				text.freeSurface();
			}
		} else {
			// With no board loaded, a centered message replaces the table.
			SDLSurface noScores = PipesApp.highScoreFont.renderTextBlended( "No Highscores", PipesApp.textColor );
			PipesApp.console.drawImage( noScores, 160 - noScores.getWidth() / 2, 120 - noScores.getHeight() / 2 );
			noScores.freeSurface();
		}
	}
}
