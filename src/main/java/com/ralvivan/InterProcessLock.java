/*
 * Provides a named lock that holds across processes on one device, built on binding an abstract
 * LocalServerSocket name that only one socket can hold at a time. SocketProcessLock does the
 * binding and counts re-entries per instance, not per thread. ReentrantThreadLock puts a fair
 * ReentrantLock in front of it, so within a process one thread at a time owns the socket lock and
 * re-entry is tracked per thread. Each lock call must be matched by an unlock from the same
 * holder. The uninterruptible methods retry after interrupts and set the thread's interrupt flag
 * again before returning.
 */
package com.ralvivan;

import android.net.LocalServerSocket;
import android.os.SystemClock;

import com.ralvivan.support.util.Logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

public abstract class InterProcessLock {

    /**
     * Each call builds a new lock object. Two objects made from the same path still exclude each
     * other, even in one process, because both bind the same socket name.
     */
    public static final ReentrantThreadLock createThreadLock(String onlyPathInDemain) {
        return new ReentrantThreadLock(onlyPathInDemain);
    }

    /**
     * 针对本进程采用LOCAL地址空间的抽象套接字的进程锁
     *
     * @param onlyPathInDemain 套接字的绝对路径，确保在一个进程的所有LOCAL套接字里面<STRONG>唯一</STRONG>
     */
    public static final SocketProcessLock createSocketLock(String onlyPathInDemain) {
        return new SocketProcessLock(onlyPathInDemain);
    }

    public abstract void lock();

    public abstract boolean tryLockUninterruptibly(long timeoutByMs);

    public abstract void lockInterruptibly() throws InterruptedException;

    public abstract boolean tryLockInterruptibly(long timeoutByMs) throws InterruptedException;

    public abstract void unlock();

    public abstract boolean isLocked();

    public abstract boolean isLockedHere();

    public abstract boolean isLockedByOthers();

    /**
     * Holding the lock means holding lockPath bound as a LocalServerSocket, since a name can be
     * bound only once at a time. The guard socket is held only while acquiring or probing, so
     * those steps never interleave across processes.
     */
    private static class SocketProcessLock extends InterProcessLock {
        // -------------------------------------------------------------------------------------------------------------------------------------------------------------------------
        // 属性区
        private static final String TAG = "ReentrantProcessLock";
        private final AtomicReference<LocalServerSocket> guardSocket = new AtomicReference<LocalServerSocket>();
        private final String guardPath;
        /**
         * Non-null exactly while this instance holds the lock, and holdCount is above zero in
         * exactly those cases; isLockedHere checks that pairing.
         */
        private final AtomicReference<LocalServerSocket> lockSocket = new AtomicReference<LocalServerSocket>();
        private final String lockPath;
        private final String name;
        private int holdCount = 0;

        private SocketProcessLock(String onlyPathInDemain) {
            // The two prefixes keep the lock name and guard name distinct for one path. For
            // example, path "a" binds "MockMutexByLsc.a" and "MockMutexByLscG.a".
            lockPath = "MockMutexByLsc." + onlyPathInDemain;
            guardPath = "MockMutexByLscG." + onlyPathInDemain;
            name = onlyPathInDemain;
        }

        @Override
        public synchronized void lock() {
            // Long.MAX_VALUE makes the wait effectively unbounded and the boolean result is
            // ignored. Interrupts during the wait are absorbed and the flag is restored
            // afterwards.
            tryLockUninterruptibly(Long.MAX_VALUE);
            Logger.debug(TAG, name + " lock");
        }

        @Override
        public synchronized boolean tryLockUninterruptibly(long timeoutByMs) {
            final long begain = SystemClock.elapsedRealtime();
            // Any pending interrupt is cleared first so tryLockInterruptibly does not throw at
            // once. It is remembered and set again in the finally block.
            boolean isInterrupted = Thread.interrupted();
            try {
                long timeoutLeftByMs = timeoutByMs;
                while (true) {
                    try {
                        return tryLockInterruptibly(timeoutLeftByMs);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        isInterrupted = true;
                        // The flag is cleared again so the retry does not throw at once.
                        Thread.interrupted();
                        // The deadline counts from the first call. For example, a 1000 ms timeout
                        // with an interrupt after 300 ms leaves 700 ms for the retry.
                        timeoutLeftByMs = timeoutByMs - (SystemClock.elapsedRealtime() - begain);
                        if (timeoutLeftByMs <= 0)
                            return false;
                        else
                            continue;
                    }
                }
            } finally {
                if (isInterrupted)
                    Thread.currentThread().interrupt();
            }
        }

        @Override
        public synchronized void lockInterruptibly() throws InterruptedException {
            tryLockInterruptibly(Long.MAX_VALUE);
        }

        @Override
        public synchronized boolean tryLockInterruptibly(long timeoutByMs) throws InterruptedException {
            // 初始化时间
            final long begain = SystemClock.elapsedRealtime();

            long timeoutLeftByMs = timeoutByMs;

            // 1.检测线程是否被中断，并抛出中断异常(finalThrow)
            if (Thread.currentThread().isInterrupted())
                throw new InterruptedException();
                // 2.若该进程已拥有该锁，则无条件地加锁该锁(checkReentrant)
            else if (lockSocket.get() != null) {
                // A held socket with no recorded holds means the socket and the count are out of
                // step, so it throws rather than counting on from zero.
                if (holdCount <= 0)
                    throw new IllegalStateException();
                ++holdCount;
            }
            // 3.还不是本线程拥有锁的情况(doLock)
            else {
                // 确认能获取到守护锁(acquire_guardSocket)
                try {
                    // The guard is bound first, so no other process can be part-way through its
                    // own acquire or probe while this one binds the lock name.
                    if (!createSocket(guardSocket, timeoutLeftByMs, guardPath))
                        return false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    throw e;
                }
                // 3.1 校验最后把持守护锁的情况(doLock_acquired_Guard_SocketFirst)
                if (timeoutByMs > 0) {
                    // 重新计算剩余时间
                    timeoutLeftByMs = timeoutByMs - (SystemClock.elapsedRealtime() - begain);

                    // 3.1.1 超时检测，超过最大允许时间(doLock_acquired_Guard_finalCheck)
                    if (timeoutLeftByMs <= 0) {
                        // 3.1.1.1 释放守护进程锁
                        closeSocket(guardSocket, guardPath);
                        // 3.1.1.2 守护锁已把持超时退出
                        return false;
                    }
                }

                // 3.2 单纯执行加锁(doLock_acquired_Guard_realAction)
                try {
                    // When timeoutByMs is 0, the remaining time is never recomputed, so the lock
                    // name gets a single bind attempt. On every failure path the guard is closed
                    // before returning or rethrowing.
                    if (!createSocket(lockSocket, timeoutLeftByMs, lockPath)) {
                        // 3.2.1 释放守护进程锁
                        closeSocket(guardSocket, guardPath);
                        // 3.2.2 把持主进程锁超时退出
                        return false;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // 3.2.1 释放守护进程锁
                    closeSocket(guardSocket, guardPath);
                    // 3.2.2 被中断，抛出中断异常
                    throw e;
                }
                // 3.3 释放守护进程锁(releaseGuardSocketWhenFirst)
                closeSocket(guardSocket, guardPath);
                // 3.4 首次加锁，持有计数必须从0开始
                if (holdCount == 0)
                    ++holdCount;
                else
                    throw new IllegalStateException();

            }
            // 3.5 本进程已拥有且成功把持了套接字锁，回报调用方成功(finalReturn)
            return true;
        }

        @Override
        public synchronized boolean isLocked() {
            // Checks this instance first, since probing would otherwise try to bind a name this
            // instance already holds.
            if (isLockedHere()) {
                Logger.debug(TAG, name + " isLocked:" + true);
                return true;
            }
            if (isLockedByOthers()) {
                Logger.debug(TAG, name + " isLocked:" + true);
                return true;
            }
            Logger.debug(TAG, name + " isLocked:" + false);
            return false;
        }

        @Override
        public synchronized boolean isLockedHere() {
            if (lockSocket.get() != null) {
                if (holdCount <= 0)
                    throw new IllegalStateException();
                Logger.debug(TAG, name + " isLockedHere:" + true);
                return true;
            } else {
                if (holdCount != 0)
                    throw new IllegalStateException();
                Logger.debug(TAG, name + " isLockedHere:" + false);
                return false;
            }
        }

        @Override
        public synchronized boolean isLockedByOthers() {
            // When not held here, it probes under the guard so the probe cannot overlap another
            // process's acquire, waiting as long as the guard is taken.
            if (isLockedHere()) {
                Logger.debug(TAG, name + " isLockedByOthers:" + false);
                return false;
            }
            // 连接守护锁
            acquireSocket(guardSocket, Long.MAX_VALUE, guardPath);
            // 尝试获取锁
            boolean canLock = acquireSocket(lockSocket, 0, lockPath);
            // A zero timeout is a single bind attempt. Success means nobody held the name, so the
            // socket is closed again at once and nothing stays held.
            if (canLock)
                closeSocket(lockSocket, lockPath);
            // 断开守护锁
            closeSocket(guardSocket, guardPath);

            Logger.debug(TAG, name + " isLockedByOthers:" + !canLock);
            // The answer is a snapshot: once the guard is closed, another process may take or
            // release the lock.
            return !canLock;
        }

        @Override
        public synchronized void unlock() {

            // 查看自己的套接字是否已经断开
            if (lockSocket.get() == null)
                throw new IllegalStateException();
            if (holdCount <= 0)
                throw new IllegalStateException();
            --holdCount;
            // Only the last release unbinds. It does so without the guard, which a waiting
            // acquirer holds until it binds the name this release frees.
            if (holdCount == 0) {
                // 关闭占滩锁
                closeSocket(lockSocket, lockPath);
            }
            Logger.debug(TAG, name + " unlock");
        }

        // 不可中断地尝试获取套接字，中断状态在返回前恢复
        private static final boolean acquireSocket(AtomicReference<LocalServerSocket> socketRef, long timeoutByMs, String _path) {
            if (socketRef == null)
                throw new IllegalArgumentException();
            if (socketRef.get() != null)
                throw new IllegalArgumentException();
            if (_path == null)
                throw new IllegalArgumentException();

            final long begain = SystemClock.elapsedRealtime();
            // Clears and remembers any pending interrupt; the finally block sets it again before
            // returning, whatever the result.
            boolean isInterrupted = Thread.interrupted();
            try {
                long timeoutLeftByMs = timeoutByMs;
                while (true) {
                    try {
                        return createSocket(socketRef, timeoutByMs, _path);
                    } catch (InterruptedException e) {
                        Logger.debug(TAG,"ReentrantProcessLock:lsCreate:"+e.getMessage());

                        isInterrupted = true;
                        timeoutLeftByMs = timeoutByMs - (SystemClock.elapsedRealtime() - begain);
                        if (timeoutLeftByMs <= 0)
                            return false;
                        else
                            continue;
                    }
                }
            } finally {
                if (isInterrupted)
                    Thread.currentThread().interrupt();
            }
        }

        // 尝试获取套接字
        private static final boolean createSocket(AtomicReference<LocalServerSocket> socketRef, long timeoutByMs, String _path)
                throws InterruptedException {
            // The reference must be empty, so each holder owns at most one bound socket at a time.
            if (socketRef == null)
                throw new IllegalArgumentException();
            if (socketRef.get() != null)
                throw new IllegalArgumentException();
            if (_path == null)
                throw new IllegalArgumentException();

            final long begain = SystemClock.elapsedRealtime();
            final Thread currentThread = Thread.currentThread();
            while (true) {
                try {
                    // Constructing a LocalServerSocket binds the name; an IOException here is
                    // treated as the name being taken, and binding is tried again.
                    LocalServerSocket ls = new LocalServerSocket(_path);
                    Logger.debug(TAG,"!!!!!!!!!!!!!!!!!!!!!!!!  lock:"+_path+" ok");
                    socketRef.set(ls);
                    Logger.debug(TAG,"!!!!!!!!!!!!!!!!!!!!!!!!  lock:"+_path+" ok     return");
                    return true;
                } catch (IOException e) {
                    Logger.error(TAG,"!!!!!!!!!!!!!!!!!!!!!!!!  lock:"+_path+" "+e.getMessage());
                    if (currentThread.isInterrupted())
                        throw new InterruptedException();
                    // Retries at once while time remains. With timeoutByMs 0 the first failure
                    // returns false; with Long.MAX_VALUE it keeps trying until bound or
                    // interrupted.
                    if (timeoutByMs - (SystemClock.elapsedRealtime() - begain) > 0) {
                        SystemClock.sleep(0);
                        continue;
                    }
                    Logger.debug(TAG,"!!!!!!!!!!!!!!!!!!!!!!!!  lock:"+_path+"  failed:"+e.getMessage());
                    return false;
                }
            }

        }

        /**
         * Retries close until it succeeds and clears the reference only afterwards, so the holder
         * is not shown empty while the name may still be bound.
         */
        private final static void closeSocket(AtomicReference<LocalServerSocket> socketRef, String _path) {
            if (socketRef.get() == null)
                throw new IllegalStateException();
            while (true) {
                try {
                    LocalServerSocket ls = socketRef.get();
                    ls.close();
                    socketRef.set(null);
                    Logger.debug(TAG, _path + " close:" + " ok");
                    return;
                } catch (IOException e) {
                    Logger.warn(TAG,_path + " close:" + " "+e.getMessage());
                    SystemClock.sleep(0);
                }
            }
        }

    }

    /**
     * 可重入的线程锁(锁的默认行为是不出现异常)
     *
     * <li>1.阻塞类方法刻意不传出中断异常<br/>
     * <li>
     * 2.确保中断状态不会被吞复原(i.e.当线程正确被设为中断状态后,退出阻塞类方法前会重新取回中断状态,在保证阻塞类方法正常行为的情况下,避免中断状态吞没的错误的发生
     * )<br/>
     * <li>3.把超时和中断异常无视化不会在捕获后直接重置Thread的中断状态而是等到退出阻塞类方法前改置<br/>
     */
    private static class ReentrantThreadLock extends InterProcessLock {

        private final SocketProcessLock processLock;
        /**
         * Fair, so timed waiters get the lock in arrival order. The untimed tryLock in
         * tryLockInterruptibly ignores fairness and can take a free lock ahead of them.
         */
        private final ReentrantLock threadLock = new ReentrantLock(true);

        private ReentrantThreadLock(String onlyPathInDemain) {
            // Owns its own SocketProcessLock, so threadLock serializes only the threads that go
            // through this object.
            processLock = new SocketProcessLock(onlyPathInDemain);
        }

        @Override
        public void lock() {
            tryLockUninterruptibly(Long.MAX_VALUE);
        }

        @Override
        public boolean tryLockUninterruptibly(long timeoutByMs) {
            long begain = SystemClock.elapsedRealtime();
            boolean isInterrupted = Thread.interrupted();
            try {
                long timeoutLeftByMs = timeoutByMs;
                while (true) {
                    try {
                        return tryLockInterruptibly(timeoutLeftByMs);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        isInterrupted = true;
                        Thread.interrupted();
                        timeoutLeftByMs = timeoutByMs - (SystemClock.elapsedRealtime() - begain);
                        if (timeoutLeftByMs <= 0)
                            return false;
                        else
                            continue;
                    }
                }
            } finally {
                if (isInterrupted)
                    Thread.currentThread().interrupt();
            }
        }

        @Override
        public void lockInterruptibly() throws InterruptedException {
            tryLockInterruptibly(Long.MAX_VALUE);
        }

        @Override
        public boolean tryLockInterruptibly(long timeoutByMs) throws InterruptedException {
            long begain = SystemClock.elapsedRealtime();

            if (Thread.currentThread().isInterrupted())
                throw new InterruptedException();
            // The untimed tryLock is tried first; only when it fails does the thread wait up to
            // timeoutByMs. TimeUnit saturates the conversion of Long.MAX_VALUE rather than
            // overflowing.
            if (!threadLock.tryLock()) {
                if (!threadLock.tryLock(timeoutByMs, TimeUnit.MILLISECONDS)) {
                    return false;
                }
            }
            // A hold count above one means this thread re-entered. The process lock must already
            // be held from the outer entry, so it is not taken again.
            if (threadLock.getHoldCount() > 1) {
                if (!processLock.isLockedHere()) {
                    threadLock.unlock();
                    throw new IllegalStateException("\u7ebf\u7a0b\u62e5\u6709\u4e86\u672c\u5730\u9501\uff0c\u9501\u5b9a\u6570\u5927\u4e8e1\uff0c\u4f46\u5e76\u6ca1\u6709\u83b7\u53d6\u5230\u7cfb\u7edf\u672c\u5730\u5957\u63a5\u5b57\u9501");
                }
                return true;
            } else if (timeoutByMs > 0) {
                // A first entry that used up its time waiting for threadLock gives it back and
                // fails without touching the process lock.
                if (timeoutByMs - (SystemClock.elapsedRealtime() - begain) <= 0) {
                    threadLock.unlock();
                    return false;
                }
            }
            // If the process lock times out or throws, the finally block releases threadLock, so a
            // failed attempt leaves no thread hold behind.
            boolean locked = false;
            try {
                locked = processLock.tryLockInterruptibly(timeoutByMs);
            } finally {
                // 未获取到进程锁时释放线程锁
                if (!locked)
                    threadLock.unlock();
            }
            return locked;
        }

        @Override
        public synchronized boolean isLocked() {
            return isLockedHere() || isLockedByOthers();
        }

        @Override
        public synchronized boolean isLockedHere() {
            // Reports holds made through processLock by any thread of this object, not just the
            // calling thread.
            return processLock.isLockedHere();
        }

        @Override
        public synchronized boolean isLockedByOthers() {
            return processLock.isLockedByOthers();
        }

        @Override
        public void unlock() {
            // Only the owning thread may unlock. Only the outermost unlock, at hold count 1,
            // releases the process lock, and it does so before threadLock so no other thread
            // enters until the socket name is freed.
            if (!threadLock.isHeldByCurrentThread())
                throw new IllegalStateException("\u672c\u7ebf\u7a0b\u5e76\u4e0d\u62e5\u6709\u6b64\u9501");
            if (threadLock.getHoldCount() == 1)
                processLock.unlock();
            threadLock.unlock();

        }
    }
}
