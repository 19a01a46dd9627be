/*
 * Wraps each task in AutomatRunnable before handing it to the delegate, so every thread it makes
 * runs its work as "AUTOMAT".
 */
package ru.welvatec.system.internal;

import java.util.concurrent.ThreadFactory;

public class RunAsThreadFactory implements ThreadFactory {

    private final ThreadFactory delegate;

    public RunAsThreadFactory(ThreadFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public Thread newThread(Runnable r) {
        return delegate.newThread(new AutomatRunnable(r));
    }

}
