/*
 * Stand-in for the GP2X handheld's device class; the device itself is not rebuilt. It keeps a
 * 320x240 framebuffer and the state of the console's buttons. Where there is a display it shows
 * the framebuffer in a window and turns keys into buttons; headless it opens no window, and
 * pressButton/releaseButton feed the buttons as the key handler does.
 */
package val.gp2x;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.LinkedList;

import javax.swing.JFrame;
import javax.swing.JPanel;

import sdljava.video.SDLRect;
import sdljava.video.SDLSurface;

public class GP2x {
	private static final int BUTTONS = 19;

	private SDLSurface framebuffer = new SDLSurface(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB));
	private BufferedImage shown = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
	private JPanel panel = null;

	private LinkedList events = new LinkedList();	// waiting presses (button) and releases (-button - 1)
	private boolean[] down = new boolean[BUTTONS];
	private boolean[] held = new boolean[BUTTONS];
	private boolean[] clicked = new boolean[BUTTONS];

	public GP2x() {
		if (!GraphicsEnvironment.isHeadless()) {
			openWindow();
		}
	}

	private void openWindow() {
		final Thread creator = Thread.currentThread();
		panel = new JPanel() {
			protected void paintComponent(Graphics g) {
				synchronized (shown) {
					g.drawImage(shown, 0, 0, getWidth(), getHeight(), null);
				}
			}
		};
		panel.setPreferredSize(new Dimension(640, 480));
		JFrame frame = new JFrame("pipes2x");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(panel);
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(e -> {
			int button = button(e.getKeyCode());
			if (button >= 0 && e.getID() == KeyEvent.KEY_PRESSED) pressButton(button);
			if (button >= 0 && e.getID() == KeyEvent.KEY_RELEASED) releaseButton(button);
			return false;
		});
		frame.pack();
		frame.setVisible(true);

		// the program ends when the thread that created the device ends, as on the console
		Thread watcher = new Thread() {
			public void run() {
				try {
					creator.join();
				} catch (InterruptedException e) {
				}
				System.exit(0);
			}
		};
		watcher.setDaemon(true);
		watcher.start();
	}

	private static int button(int keyCode) {
		switch (keyCode) {
			case KeyEvent.VK_UP: return 0;
			case KeyEvent.VK_LEFT: return 2;
			case KeyEvent.VK_DOWN: return 4;
			case KeyEvent.VK_RIGHT: return 6;
			case KeyEvent.VK_ENTER: return 8;
			case KeyEvent.VK_SPACE: return 9;
			case KeyEvent.VK_L: return 10;
			case KeyEvent.VK_R: return 11;
			case KeyEvent.VK_A: return 12;
			case KeyEvent.VK_B: return 13;
			case KeyEvent.VK_PLUS: case KeyEvent.VK_EQUALS: case KeyEvent.VK_ADD: return 16;
			case KeyEvent.VK_MINUS: case KeyEvent.VK_SUBTRACT: return 17;
		}
		return -1;
	}

	public SDLSurface getFramebuffer() {
		return framebuffer;
	}

	public void drawImage(SDLSurface surface, int x, int y) {
		surface.blitSurface(framebuffer, new SDLRect(x, y));
	}

	public void clearScreen() {
		framebuffer.fillRect(0L);
	}

	public void repaint() {
		if (panel != null) {
			synchronized (shown) {
				shown.setData(framebuffer.getImage().getRaster());
			}
			panel.repaint();
		}
	}

	/** A press of a button already down adds nothing, so key auto-repeat does no harm. */
	public synchronized void pressButton(int button) {
		if (!down[button]) {
			down[button] = true;
			events.add(Integer.valueOf(button));
		}
	}

	public synchronized void releaseButton(int button) {
		if (down[button]) {
			down[button] = false;
			events.add(Integer.valueOf(-button - 1));
		}
	}

	/**
	 * Takes the oldest waiting press or release: a press marks its button held, a release marks it
	 * no longer held and clicked. Earlier click marks are forgotten first. False when none waits.
	 */
	public synchronized boolean getJoyButtonChanges() {
		if (events.isEmpty()) {
			return false;
		}
		int event = ((Integer) events.removeFirst()).intValue();
		Arrays.fill(clicked, false);
		if (event >= 0) {
			held[event] = true;
		} else {
			held[-event - 1] = false;
			clicked[-event - 1] = true;
		}
		return true;
	}

	public synchronized boolean isButtonPressed(int button) {
		return held[button];
	}

	/** Reading a click clears it. */
	public synchronized boolean isButtonClicked(int button) {
		boolean click = clicked[button];
		clicked[button] = false;
		return click;
	}

	public synchronized void resetButtons() {
		events.clear();
		Arrays.fill(down, false);
		Arrays.fill(held, false);
		Arrays.fill(clicked, false);
	}
}
