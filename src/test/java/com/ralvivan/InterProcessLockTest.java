package com.ralvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class InterProcessLockTest {

	/** Runs the call on a thread of its own and returns its result. */
	static <T> T onOtherThread(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<>(call);
		new Thread(task).start();
		return task.get();
	}

	@Test
	public void socketLockExcludesOtherHoldersOfTheName() {
		InterProcessLock a = InterProcessLock.createSocketLock("ipc.test.socket");
		InterProcessLock b = InterProcessLock.createSocketLock("ipc.test.socket");
		assertFalse(b.isLocked());
		a.lock();
		a.lock();
		assertTrue(a.isLockedHere());
		assertFalse(a.isLockedByOthers());
		assertTrue(b.isLockedByOthers());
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
		InterProcessLock other = InterProcessLock.createSocketLock("ipc.test.thread");
		assertTrue(other.isLockedByOthers());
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
		assertEquals(false, onOtherThread(() -> lock.tryLockUninterruptibly(0)));
		lock.unlock();
		assertEquals(true, onOtherThread(() -> {
			boolean locked = lock.tryLockUninterruptibly(0);
			lock.unlock();
			return locked;
		}));
		assertFalse(lock.isLocked());
	}

	@Test
	public void interruptsAreKeptForTheCaller() throws Exception {
		InterProcessLock lock = InterProcessLock.createSocketLock("ipc.test.interrupt");
		Thread.currentThread().interrupt();
		try {
			lock.lockInterruptibly();
			fail();
		} catch (InterruptedException expected) {
		}
		Thread.currentThread().interrupt();
		assertTrue(lock.tryLockUninterruptibly(0));
		assertTrue(Thread.interrupted());
		lock.unlock();
	}
}
