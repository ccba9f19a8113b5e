/*
 * Stand-in for the background task of the outside desktop toolkit (not available): the work runs
 * on its own thread, then the follow-up on the Swing thread.
 */
package esecurity.desktop.task;

import esecurity.desktop.View;

public class Task {

    private final Runnable work;
    private final Runnable onDone;

    public Task(Runnable work, Runnable onDone) {
        this.work = work;
        this.onDone = onDone;
    }

    public void start() {
        new Thread(() -> {
            try {
                work.run();
            } finally {
                View.ui(onDone);
            }
        }, "Task").start();
    }
}
