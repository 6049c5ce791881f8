/*
 * Sleeps while ignoring interruption.
 */
package lorvevik.util;

public class ThreadUtils {

	public static void trySleep(long milliseconds) {
		// An interrupt ends the sleep early with no sign to the caller.
		try { Thread.sleep(milliseconds); } catch (InterruptedException ex) {}
	}
}
