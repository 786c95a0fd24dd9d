/*
 * A selectable text item on the settings screen: its label is rendered with infoFont and drawn at
 * a fixed position, with a one-pixel white frame when active. The id, next, previous and group
 * fields only store values for the calling screen, and free or setText must release the label
 * surface.
 */
package com.ixdano.pipes2x;

import sdljava.video.SDLRect;
import sdljava.video.SDLSurface;

public class SettingEntry {
  private int id;
  private SDLRect r;
  private SDLSurface text = null;
  private boolean active;
  private SDLRect border;
  private SDLRect border2;
  private int previous;
  private int next;
  private int group;
  private int BORDERSIZE = 1;

  public SettingEntry(int id, int x, int y, String text, boolean active, int next, int previous, int group) throws Exception{
	  this.id   = id;
	  r = new SDLRect();
	  border = new SDLRect();
	  border2 = new SDLRect();
    r.x = x;
	  r.y = y;
	  this.text = Res.infoFont.renderTextBlended(text, Res.COLOR_WHITE);

		// The outer frame starts one pixel up and left of the text and is 2 wider and 1 taller, so
		// 40x12 text gives a 42x13 rect at (x-1, y-1).
		border.x = r.x -1;
		border.y = r.y -1;
		border.width = this.text.getWidth() + 2;
		border.height = this.text.getHeight() + 1;
		
		// With BORDERSIZE 1 the inner rect starts at the text origin and is 2 smaller than the
		// frame, so 40x12 text gives 40x11 at (x, y), leaving exactly one white pixel on each
		// side.
		border2.x = r.x + BORDERSIZE - 1;
		border2.y = r.y + BORDERSIZE - 1;
		border2.width = border.width - 2;
		border2.height = border.height - 2;

		this.active = active;
 	  this.next   = next;
	  this.previous = previous;
	  this.group = group;
	}

  /**
   * The frame is filled before the text is drawn so that the label lies on top of the black inner
   * rect.
   */
  public void draw() throws Exception {
		if (active) {
			Res.gp2x.getFramebuffer().fillRect(border, Res.COLOR_WHITEL);
			Res.gp2x.getFramebuffer().fillRect(border2, Res.COLOR_BLACKL);
		}
		Res.gp2x.drawImage(text, r.x,r.y);
	}

	public void free() throws Exception {
		text.freeSurface();
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

  public int getNext() {
    return next;
  }

  public void setNext(int next) {
    this.next = next;
  }

  public int getPrevious() {
    return previous;
  }

  public void setPrevious(int previous) {
    this.previous = previous;
  }

  public SDLRect getPosition() {
    return r;
  }

  public int getHeight() {
    return text.getHeight();
  }

  public int getWidth() {
    return text.getWidth();
  }

  public int getGroup() {
    return group;
  }

  public void setGroup(int group) {
    this.group = group;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  /**
   * Frees the old label before rendering the new one; the frame rects keep the old text's size.
   */
  public void setText(String text) throws Exception {
    if (this.text != null)
      this.text.freeSurface();
    this.text = Res.infoFont.renderTextBlended(text, Res.COLOR_WHITE);
  }
}
