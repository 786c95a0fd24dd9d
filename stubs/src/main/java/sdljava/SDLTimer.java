/*
 * Stand-in for sdljava's SDLTimer (the SDL binding is not served by any registry).
 */
package sdljava;

import java.lang.management.ManagementFactory;

public class SDLTimer {

	/** Milliseconds since the program started. */
	public static long getTicks() {
		// Counts from JVM start, unlike SDL, which counts from SDL_Init.
		return ManagementFactory.getRuntimeMXBean().getUptime();
	}
}
