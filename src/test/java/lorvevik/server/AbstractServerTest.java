/*
 * Drives AbstractServer through its life cycle with a subclass that counts process calls, records
 * which threads ran its hooks, and logs each status change a listener hears as type:old>data.
 * Tests boot the server, wait on a status or a count, then down it and join the server thread
 * before reading what it recorded. Together they fix the order of statuses, how SKIP pauses
 * process, what a failing initialize or process does, and which calls throw IllegalStateException.
 */
package lorvevik.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import lorvevik.util.ThreadUtils;

public class AbstractServerTest {

	/**
	 * Counts process calls and records the thread that ran initialize and terminate.
	 */
	static class TestServer extends AbstractServer {
		final AtomicInteger processed = new AtomicInteger();
		final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
		/**
		 * A latch of zero lets initialize pass at once; one test swaps in a latch of one to hold
		 * the server in INITIALZING.
		 */
		volatile CountDownLatch initializeGate = new CountDownLatch(0);
		volatile Exception initializeFailure;
		volatile Exception firstProcessFailure;
		/**
		 * The count starts at one, so the default of zero never matches and process never switches
		 * to SKIP.
		 */
		volatile int skipAt;
		volatile Thread started, initializedOn, terminatedOn;

		TestServer() {
			addServerListener(e -> heard.add(e.type + ":" + e.old + ">" + e.data));
		}
		@Override
		protected void postBoot() {
			// Keeps the server's thread field so tests can join it and compare it with the threads
			// that ran initialize and terminate.
			started = thread;
		}
		@Override
		protected void initialize() throws Exception {
			initializedOn = Thread.currentThread();
			initializeGate.await();
			if (null != initializeFailure)
				throw initializeFailure;
		}
		@Override
		protected void process() throws Exception {
			int count = processed.incrementAndGet();
			// Only the first call throws, so a loop that keeps going counts on from two.
			if (1 == count && null != firstProcessFailure)
				throw firstProcessFailure;
			if (count == skipAt)
				changeStatus(ServerStatus.SKIP);
			Thread.sleep(1);
		}
		@Override
		protected void terminate() {
			terminatedOn = Thread.currentThread();
		}
		void awaitProcessed(int count) {
			while (processed.get() < count)
				ThreadUtils.trySleep(1);
		}
		/**
		 * down(true), then waits for the server thread so that its last event has been heard.
		 */
		void downAndJoin() throws InterruptedException {
			down(true);
			started.join();
		}
	}

	@Test(timeout = 10000)
	public void bootsProcessesAndGoesDown() throws Exception {
		TestServer server = new TestServer();
		server.boot(true);
		// boot(true) returns with PROCESSING already set, while the tests that use boot() wait for
		// a status instead.
		assertTrue(server.isStatus(ServerStatus.PROCESSING));
		server.awaitProcessed(3);
		server.downAndJoin();
		assertEquals(ServerStatus.TERMINATED, server.getStatus());
		assertSame(server.started, server.initializedOn);
		assertSame(server.started, server.terminatedOn);
	}

	@Test(timeout = 10000)
	public void listenersHearEachChangeInOrder() throws Exception {
		TestServer server = new TestServer();
		List<ServerEvent> removed = new ArrayList<ServerEvent>();
		// Added and removed before boot, this listener must hear nothing.
		ServerListener listener = removed::add;
		server.addServerListener(listener);
		server.removeServerListener(listener);
		List<ServerEvent> once = new ArrayList<ServerEvent>();
		server.addServerListener(new ServerListener() {
			@Override
			public void handle(ServerEvent e) {
				once.add(e);
				// It removes itself while handling the first event and must receive that one event
				// only.
				server.removeServerListener(this);
			}
		});
		server.boot(true);
		server.downAndJoin();
		// Every change is heard once and in order; a down from PROCESSING goes straight from
		// DOWNING to TERMINATED, with no TERMINATING.
		assertEquals(Arrays.asList("1:TERMINATED>BOOTING", "1:BOOTING>INITIALZING", "1:INITIALZING>PROCESSING",
				"1:PROCESSING>DOWNING", "1:DOWNING>TERMINATED"), server.heard);
		assertTrue(removed.isEmpty());
		assertEquals(1, once.size());
		assertThrows(IllegalArgumentException.class, () -> server.addServerListener(null));
	}

	@Test(timeout = 10000)
	public void skipPausesProcessUntilResumed() throws Exception {
		TestServer server = new TestServer();
		server.skipAt = 2;
		server.boot();
		server.waitStatus(ServerStatus.SKIP);
		// The 50 ms wait gives the loop time for any further process call before the count of two
		// is checked.
		ThreadUtils.trySleep(50);
		assertEquals(2, server.processed.get());
		server.changeStatus(ServerStatus.PROCESSING);
		server.awaitProcessed(3);
		server.downAndJoin();
		assertSame(server.started, server.terminatedOn);
	}

	@Test(timeout = 10000)
	public void downDuringInitializeTerminatesWithoutProcessing() throws Exception {
		TestServer server = new TestServer();
		server.initializeGate = new CountDownLatch(1);
		server.boot();
		server.waitStatus(ServerStatus.INITIALZING);
		server.down();
		server.initializeGate.countDown();
		server.started.join();
		// A down during INITIALZING passes through TERMINATING, and process never runs.
		assertEquals(Arrays.asList("1:TERMINATED>BOOTING", "1:BOOTING>INITIALZING", "1:INITIALZING>DOWNING",
				"1:DOWNING>TERMINATING", "1:TERMINATING>TERMINATED"), server.heard);
		assertEquals(0, server.processed.get());
		assertSame(server.started, server.terminatedOn);
	}

	@Test(timeout = 10000)
	public void initializeFailureEndsWithoutTerminate() throws Exception {
		TestServer server = new TestServer();
		server.initializeFailure = new Exception("initialize");
		server.boot(true);
		// No down is needed, because a failed initialize ends the server thread by itself.
		server.started.join();
		assertEquals(ServerStatus.TERMINATED, server.getStatus());
		assertSame(server.initializeFailure, server.getException());
		// terminate is not called, yet getException keeps the thrown exception.
		assertNull(server.terminatedOn);
		assertEquals(0, server.processed.get());
	}

	@Test(timeout = 10000)
	public void processFailureEndsTheLoopByDefault() throws Exception {
		TestServer server = new TestServer();
		server.firstProcessFailure = new Exception("process");
		server.boot(true);
		server.started.join();
		assertEquals(ServerStatus.TERMINATED, server.getStatus());
		assertSame(server.firstProcessFailure, server.getException());
		// By default the first process error ends the loop after one call, and terminate still
		// runs.
		assertEquals(1, server.processed.get());
		assertSame(server.started, server.terminatedOn);
	}

	@Test(timeout = 10000)
	public void overridingHandleErrorKeepsTheLoop() throws Exception {
		List<Throwable> handled = Collections.synchronizedList(new ArrayList<Throwable>());
		TestServer server = new TestServer() {
			@Override
			protected void handleError(Throwable th) {
				handled.add(th);
			}
		};
		server.firstProcessFailure = new Exception("process");
		server.boot(true);
		// With handleError only recording the error, the loop goes on to a third process call, and
		// getException still returns that error.
		server.awaitProcessed(3);
		assertTrue(server.isStatus(ServerStatus.PROCESSING));
		assertEquals(Arrays.asList(server.firstProcessFailure), handled);
		assertSame(server.firstProcessFailure, server.getException());
		server.downAndJoin();
	}

	@Test(timeout = 10000)
	public void bootAndDownRefuseTheWrongState() throws Exception {
		TestServer server = new TestServer();
		// A down before boot, a second boot and a second down each throw IllegalStateException.
		assertThrows(IllegalStateException.class, () -> server.down());
		server.boot(true);
		assertThrows(IllegalStateException.class, () -> server.boot());
		server.down();
		assertThrows(IllegalStateException.class, () -> server.down());
		server.started.join();
	}
}
