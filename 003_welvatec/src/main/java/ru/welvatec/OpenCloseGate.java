/*
 * Lets threads pass only while the gate is open, and lets close wait until every thread that
 * passed has left. A passing thread takes the shared read lock, then waits on openedCondition
 * under lock until closed is false, and keeps the read lock until it calls exit. The gate starts
 * closed, so open must run before any thread can pass.
 */
package ru.welvatec;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

final class OpenCloseGate {

	/**
	 * Потоки, прошедшие awaitOpen, удерживают readLock до вызова exit.
	 * При закрытии захватывается writeLock, поэтому закрытие ожидает
	 * освобождения readLock всеми потоками, а другие потоки при этом
	 * не могут захватить readLock.
	 */
	private final ReadWriteLock rwLock = new ReentrantReadWriteLock();
	
	private final Lock readLock = rwLock.readLock();
	
	private final Lock writeLock = rwLock.writeLock();

	private final Lock lock = new ReentrantLock();

	private final Condition openedCondition = lock.newCondition();

	/**
	 * Starts as true, so awaitOpen blocks until the first open. It is volatile, so isClosed can
	 * read it without taking either lock.
	 */
	private volatile boolean closed = true;
	
	final boolean isClosed() {
		return closed;
	}

	/**
	 * The synchronized modifier serializes close against open, so the closed flag never flips
	 * twice in a race.
	 */
	final synchronized void close() {
		if (closed) {
			return;
		}
		// Blocks until every thread between awaitOpen and exit has called exit.
		writeLock.lock();
		try {
			closed = true;
		} finally {
			writeLock.unlock();
		}
	}

	final synchronized void open() {
		lock.lock();
		try {
			if (closed) {
				closed = false;
				// Runs while holding lock, so a waiter cannot check closed and then miss this
				// wake-up.
				openedCondition.signalAll();
			}
		} finally {
			lock.unlock();
		}
	}
	
	final void awaitOpen() {
		readLock.lock();
		// The read lock is kept only after a successful pass; on interruption or any other
		// exception, the finally block releases it.
		boolean readUnlockNeed = true;
		try {
			lock.lock();
			try {
				while (closed) {
					openedCondition.await();
				}
				readUnlockNeed = false;
			} finally {
				lock.unlock();
			}
		} catch (InterruptedException e) {
			// Restores the interrupt flag before wrapping the exception, so callers can still see
			// the interruption.
			Thread.currentThread().interrupt();
			throw new RuntimeException(e);
		} finally {
			if (readUnlockNeed) {
				readLock.unlock();
			}
		}
	}

	private boolean tryAwaitOpen(long timeout, TimeUnit unit) throws InterruptedException {
		long start = System.nanoTime();
		// One budget measured from now is shared by the read lock, the mutex and the condition
		// wait. For example, with 100 ms where the read lock takes 30 ms, 70 ms remain for the
		// rest.
		long nanos = Math.max(0, unit.toNanos(timeout));
		boolean readUnlockNeed = true;
		if (!readLock.tryLock(nanos, TimeUnit.NANOSECONDS)) {
			return false;
		}
		try {
			boolean unlockNeed = false;
			try {
				long remaining = remainingNanos(nanos, start);
				if (lock.tryLock(remaining, TimeUnit.NANOSECONDS)) {
					unlockNeed = true;
				} else {
					return false;
				}
				while (closed) {
					remaining = remainingNanos(nanos, start);
					// Returns false once the budget is spent, and the finally blocks release both
					// locks.
					if (remaining == 0) {
						return false;
					}
					openedCondition.awaitNanos(remaining);
				}
				readUnlockNeed = false;
				return true;
			} finally {
				if (unlockNeed) {
					lock.unlock();
				}
			}
		} finally {
			if (readUnlockNeed) {
				readLock.unlock();
			}
		}
	}

	private long remainingNanos(long nanos, long start) {
		long now = System.nanoTime();
		long elapsed = (now - start);
		// Never negative; for example, nanos 100 with 130 elapsed gives 0.
		return elapsed >= nanos ? 0 : nanos - elapsed;
	}

	/**
	 * Must follow each successful awaitOpen exactly once, on the same thread, because the read
	 * lock is held per thread.
	 */
	final void exit() {
		readLock.unlock();
	}
	
}
