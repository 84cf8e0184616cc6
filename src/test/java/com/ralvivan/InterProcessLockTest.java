/*
 * Tests InterProcessLock in its two forms: socket locks that hold a name, and thread locks that
 * also keep out other threads of the same process. Two lock objects on one name act as two
 * separate holders. startDaemon and onOtherThread run work on daemon threads as FutureTasks, so a
 * thread left blocked cannot keep the JVM alive. LcProtocolTest.waitFor polls a waiting thread's
 * state before the test acts. Locking counts: each lock() needs its own unlock(), and unlocking
 * without holding the lock throws IllegalStateException.
 */
package com.ralvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.ralvivan.LcProtocolTest.waitFor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InterProcessLockTest {

	/** Runs the call on a thread of its own and returns its result. */
	static <T> T onOtherThread(Callable<T> call) throws Exception {
		// get() blocks until the call ends. An exception thrown by the call comes back wrapped in
		// ExecutionException, as the unlock test below expects.
		return startDaemon(call).get();
	}

	@Test
	public void socketLockExcludesOtherHoldersOfTheName() {
		InterProcessLock a = InterProcessLock.createSocketLock("ipc.test.socket");
		InterProcessLock b = InterProcessLock.createSocketLock("ipc.test.socket");
		assertFalse(b.isLocked());
		a.lock();
		// The second lock() adds to a count, so at the assertion below one unlock() still leaves b
		// seeing the lock held.
		a.lock();
		assertTrue(a.isLockedHere());
		assertFalse(a.isLockedByOthers());
		assertTrue(b.isLockedByOthers());
		// A timeout of 0 makes the attempt return false at once instead of waiting.
		assertFalse(b.tryLockUninterruptibly(0));
		a.unlock();
		assertTrue("one unlock per lock", b.isLockedByOthers());
		a.unlock();
		assertFalse(b.isLocked());
		assertTrue(b.tryLockUninterruptibly(0));
		assertTrue(a.isLockedByOthers());
		b.unlock();
		try {
			b.unlock();
			fail();
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void threadLockExcludesOtherThreadsAndProcesses() throws Exception {
		final InterProcessLock lock = InterProcessLock.createThreadLock("ipc.test.thread");
		lock.lock();
		lock.lock();
		// A socket lock of the same name sees the thread lock as held by others, so a thread lock
		// holds the name too.
		InterProcessLock other = InterProcessLock.createSocketLock("ipc.test.thread");
		assertTrue(other.isLockedByOthers());
		// The owner holds the lock twice here. Another thread can neither take it nor unlock it;
		// the failed unlock surfaces as an ExecutionException caused by IllegalStateException.
		assertEquals(false, onOtherThread(() -> lock.tryLockUninterruptibly(0)));
		try {
			onOtherThread(() -> {
				lock.unlock();
				return null;
			});
			fail();
		} catch (ExecutionException e) {
			assertTrue(e.getCause() instanceof IllegalStateException);
		}
		lock.unlock();
		// Only one of the two holds has been released, so another thread still fails; the second
		// unlock frees it.
		assertEquals(false, onOtherThread(() -> lock.tryLockUninterruptibly(0)));
		lock.unlock();
		assertEquals(true, onOtherThread(() -> {
			// The other thread unlocks before returning, so the lock is free again for the final
			// assertion.
			boolean locked = lock.tryLockUninterruptibly(0);
			lock.unlock();
			return locked;
		}));
		assertFalse(lock.isLocked());
	}

	@Test
	public void interruptsAreKeptForTheCaller() throws Exception {
		InterProcessLock lock = InterProcessLock.createSocketLock("ipc.test.interrupt");
		// The interrupt flag is set before the call, so lockInterruptibly() throws without taking
		// the lock.
		Thread.currentThread().interrupt();
		try {
			lock.lockInterruptibly();
			fail();
		} catch (InterruptedException expected) {
		}
		Thread.currentThread().interrupt();
		// The uninterruptible attempt succeeds despite the pending interrupt and leaves the flag
		// set. Thread.interrupted() checks the flag and clears it, so the test thread ends
		// uninterrupted.
		assertTrue(lock.tryLockUninterruptibly(0));
		assertTrue(Thread.interrupted());
		lock.unlock();
	}

	static <T> FutureTask<T> startDaemon(Callable<T> call) {
		FutureTask<T> task = new FutureTask<>(call);
		Thread thread = new Thread(task);
		// Daemon threads do not keep the JVM running if a task never finishes.
		thread.setDaemon(true);
		thread.start();
		return task;
	}

	@Test
	public void aThreadWaitingForTheLockBlocksNoOtherCall() throws Exception {
		InterProcessLock lock = InterProcessLock.createThreadLock("ipc.test.queue");
		lock.lock();
		Thread[] waiter = new Thread[1];
		FutureTask<Boolean> waiting = startDaemon(() -> {
			waiter[0] = Thread.currentThread();
			lock.lock();
			lock.unlock();
			return true;
		});
		// TIMED_WAITING shows that the waiter has entered lock() and is waiting for the held lock.
		waitFor(() -> waiter[0] != null && waiter[0].getState() == Thread.State.TIMED_WAITING);
		// isLocked() must answer from a third thread within 5 seconds while the waiter waits, so
		// waiting takes nothing that isLocked() needs.
		assertTrue(startDaemon(lock::isLocked).get(5, TimeUnit.SECONDS));
		lock.lock();
		lock.unlock();
		// The owner re-locks and unlocks in between; only the last of its two unlocks lets the
		// waiter in, which then returns true.
		lock.unlock();
		assertTrue(waiting.get(5, TimeUnit.SECONDS));
	}

	@Test
	public void lockWaitsOutAnInterruptAndKeepsIt() throws Exception {
		// Runs once with a socket-lock waiter and once with a thread-lock waiter, both against a
		// socket-lock holder on the same name.
		for (boolean threadLock : new boolean[] { false, true }) {
			InterProcessLock holder = InterProcessLock.createSocketLock("ipc.test.wait");
			InterProcessLock lock = threadLock ? InterProcessLock.createThreadLock("ipc.test.wait")
					: InterProcessLock.createSocketLock("ipc.test.wait");
			holder.lock();
			Thread[] waiter = new Thread[1];
			FutureTask<Boolean> waiting = startDaemon(() -> {
				waiter[0] = Thread.currentThread();
				lock.lock();
				lock.unlock();
				return Thread.interrupted();
			});
			// Waits until the waiter's stack shows it inside createSocket, that is, inside its
			// wait for the lock.
			waitFor(() -> waiter[0] != null && Arrays.toString(waiter[0].getStackTrace()).contains("createSocket"));
			waiter[0].interrupt();
			// the waiter takes the interrupt in and goes on waiting
			waitFor(() -> !waiter[0].isInterrupted());
			startDaemon(() -> {
				holder.unlock();
				return null;
			}).get(5, TimeUnit.SECONDS);
			// The waiter returns true, so the interrupt it absorbed while waiting is set again
			// once lock() returns.
			assertTrue(waiting.get(5, TimeUnit.SECONDS));
		}
	}
}
