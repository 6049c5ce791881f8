/*
 * Checks that trySleep waits at least the time asked and returns soon, without throwing, when the
 * thread is already interrupted.
 */
package lorvevik.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ThreadUtilsTest {

	@Test
	public void sleepsAndEndsEarlyOnInterrupt() {
		long start = System.nanoTime();
		ThreadUtils.trySleep(50);
		assertTrue(System.nanoTime() - start >= 50_000_000L);

		Thread.currentThread().interrupt();
		start = System.nanoTime();
		ThreadUtils.trySleep(10_000);
		assertTrue(System.nanoTime() - start < 5_000_000_000L);
	}
}
