/*
 * Runs Main as a separate Java process with a given nick and registration code written into the
 * settings file, and reads its combined output to tell whether it quit or reached the title. A
 * wrong code must end the process with exit value 255, while an empty code lets it run on.
 */
package com.ixdano.pipes2x;

import static com.ixdano.pipes2x.Harness.*;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

/** The registration check, in a program of its own. */
public class RegistrationTest {

	/** Starts Main with this nick and code; the exit value, or -1 while it runs at the title. */
	private int start(String nick, String code) throws Exception {
		prepare();
		File settings = file("ressources/pipes.properties");
		Properties p = new Properties();
		p.loadFromXML(new FileInputStream(settings));
		p.setProperty("nick", nick);
		p.setProperty("code", code);
		p.storeToXML(new FileOutputStream(settings), null);
		File out = file("pipes.txt");
		// Headless AWT and the root path are passed on the command line, and stdout and stderr
		// both go to pipes.txt, which each launch truncates so an earlier run's output can't
		// satisfy the checks.
		Process main = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-Djava.awt.headless=true", "-Dapplication.root.path=" + root,
				"-cp", System.getProperty("java.class.path"), "com.ixdano.pipes2x.Main")
				.redirectErrorStream(true).redirectOutput(out).start();
		// Polls up to 300 times, waiting up to 100 ms each time, until the log shows the skin
		// loaded.
		for (int i = 0; i < 300 && !Files.readString(out.toPath()).contains("skin loaded"); i++) {
			if (main.waitFor(100, MILLISECONDS)) {
				// A process that ends early must have stopped before printing properties set.
				assertFalse(Files.readString(out.toPath()).contains("properties set"));
				return main.exitValue();
			}
		}
		// Still running at the title, so the process is killed and -1 marks that it did not exit.
		main.destroyForcibly();
		return -1;
	}

	@Test(timeout = 120000)
	public void aCodeThatIsNotTheNicksDigestEndsTheProgram() throws Exception {
		assertEquals(255, start("player", "0123456789abcdef0123456789abcdef"));
		assertEquals(255, start("", "0123456789abcdef0123456789abcdef"));
	}

	@Test(timeout = 60000)
	public void withoutACodeTheGameRunsUnregistered() throws Exception {
		assertEquals(-1, start("player", ""));
	}
}
