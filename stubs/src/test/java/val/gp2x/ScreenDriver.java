package val.gp2x;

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

/**
 * For the tests of both programs: a temporary copy of the shipped ressources/, and screens run
 * on threads of their own and driven through the buttons of a headless GP2x.
 */
public class ScreenDriver {
	public static GP2x gp2x;
	public static File root;

	/** A fresh copy of ressources/ in root. */
	public static void copyRessources() throws Exception {
		root = Files.createTempDirectory("pipes2x").toFile();
		Path from = new File("../ressources").toPath();
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path p : (Iterable<Path>) paths::iterator) {
				Files.copy(p, root.toPath().resolve("ressources").resolve(from.relativize(p).toString()),
						StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	public static File file(String path) {
		return new File(root, path);
	}

	/** Runs a screen's loop on a thread of its own, until it has drawn its first frame. */
	public static FutureTask run(Callable loop) throws Exception {
		gp2x.getFramebuffer().fillRect(0x123456);
		FutureTask task = background(loop);
		waitFor("a first frame", () -> pixel(0, 0) != 0x123456);
		return task;
	}

	public static FutureTask background(Callable loop) {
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
	public static void tap(int button) throws Exception {
		gp2x.pressButton(button);
		gp2x.releaseButton(button);
		LinkedList events = (LinkedList) field(gp2x, "events");
		waitFor("the loop to take button " + button, () -> events.isEmpty());
		Thread.sleep(100);
	}

	public static void waitFor(String what, BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out waiting for " + what);
	}

	public static int pixel(int x, int y) {
		return gp2x.getFramebuffer().getImage().getRGB(x, y) & 0xFFFFFF;
	}

	/** True when some pixel of the row between x0 and x1 has this colour. */
	public static boolean rowHas(int y, int x0, int x1, int rgb) {
		for (int x = x0; x < x1; x++) {
			if (pixel(x, y) == rgb) {
				return true;
			}
		}
		return false;
	}

	public static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
