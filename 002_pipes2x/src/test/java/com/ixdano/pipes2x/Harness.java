package com.ixdano.pipes2x;

import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import val.gp2x.GP2x;

/**
 * Starts the game's resources as Main does, on a temporary copy of the shipped ressources/, with
 * a headless GP2x, and drives screens through its buttons.
 */
class Harness {
	static GP2x gp2x;
	static File root;

	/**
	 * A fresh copy of ressources/ in root; prepare() then init() is what start() does. A loop that
	 * a failed test left running ends on the missing device.
	 */
	static void prepare() throws Exception {
		PipesApp.console = null;
		Thread.sleep(100);
		root = Files.createTempDirectory("pipes2x").toFile();
		Path from = new File("../ressources").toPath();
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path p : (Iterable<Path>) paths::iterator) {
				Files.copy(p, root.toPath().resolve("ressources").resolve(from.relativize(p).toString()),
						StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	static void init() throws Exception {
		gp2x = new GP2x();
		PipesApp.verbose = false;
		PipesApp.skinIndex = 0;
		PipesApp.init(root.getPath() + File.separator, gp2x);
	}

	static void start() throws Exception {
		prepare();
		init();
	}

	static File file(String path) {
		return new File(root, path);
	}

	/** Runs a screen's loop on a thread of its own, until it has drawn its first frame. */
	static FutureTask run(Callable loop) throws Exception {
		gp2x.getFramebuffer().fillRect(0x123456);
		FutureTask task = background(loop);
		waitFor("a first frame", () -> pixel(0, 0) != 0x123456);
		return task;
	}

	static FutureTask background(Callable loop) {
		FutureTask task = new FutureTask(() -> {
			try {
				return loop.call();
			} catch (Throwable t) {
				t.printStackTrace();
				throw t;
			}
		});
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		thread.start();
		return task;
	}

	/** Presses and releases a button, and waits until the loop has taken both. */
	static void tap(int button) throws Exception {
		gp2x.pressButton(button);
		gp2x.releaseButton(button);
		LinkedList events = (LinkedList) field(gp2x, "events");
		waitFor("the loop to take button " + button, () -> events.isEmpty());
		Thread.sleep(100);
	}

	static void waitFor(String what, BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out waiting for " + what);
	}

	static int pixel(int x, int y) {
		return gp2x.getFramebuffer().getImage().getRGB(x, y) & 0xFFFFFF;
	}

	/** True when some pixel of the row between x0 and x1 has this colour. */
	static boolean rowHas(int y, int x0, int x1, int rgb) {
		for (int x = x0; x < x1; x++) {
			if (pixel(x, y) == rgb) {
				return true;
			}
		}
		return false;
	}

	static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** Turns the board's tiles, row by row, until power reaches every tile. */
	static boolean solve(Board b, int i) {
		if (i == b.width * b.height) {
			b.reset();
			return b.isComplete();
		}
		PipeTile t = b.cellAt(i % b.width, i / b.width);
		for (int turn = 0; turn < 4; turn++) {
			if (fits(b, t) && solve(b, i + 1)) {
				return true;
			}
			t.rotateRight();
		}
		return false;
	}

	private static boolean fits(Board b, PipeTile t) {
		PipeTile up = b.cellAt(t.x, t.y - 1);
		PipeTile left = b.cellAt(t.x - 1, t.y);
		return (up == null ? t.openings[0] == 0 : up.openings[2] == t.openings[0])
				&& (left == null ? t.openings[3] == 0 : left.openings[1] == t.openings[3])
				&& (t.x < b.width - 1 || t.openings[1] == 0) && (t.y < b.height - 1 || t.openings[2] == 0);
	}
}
