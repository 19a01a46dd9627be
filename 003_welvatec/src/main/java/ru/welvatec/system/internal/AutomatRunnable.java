/*
 * Runs the wrapped task as "AUTOMAT" with copyPbSession false, so the new principal never holds a
 * PbSession.
 */
package ru.welvatec.system.internal;

import ru.welvatec.system.PbSystemException;

final class AutomatRunnable implements Runnable {

    private final Runnable task;

    public AutomatRunnable(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            RunAsExecutor.runAs(task, "AUTOMAT", false);
        } catch (Exception e) {
            // Only Exception subclasses are wrapped here; an Error thrown by the task passes
            // through unchanged.
            throw new PbSystemException("Ошибка во время выполнения задачи от имени системы", e);
        }
    }

}
