/*
 * Part of the stand-ins for the outside form library (not available): a list of files that a form
 * shows, telling its listeners of each change.
 */
package esecurity.crypto.gui.model;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FileList<T extends File> {

    protected final List<T> files = new CopyOnWriteArrayList<>();
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();

    public List<T> getList() {
        return files;
    }

    /** Adds the files not yet listed. */
    public void addAll(List<? extends T> added) {
        for (T file : added) {
            if (!files.contains(file)) {
                files.add(file);
            }
        }
        changed();
    }

    public void clear() {
        files.clear();
        changed();
    }

    public void reset(List<? extends T> list) {
        files.clear();
        files.addAll(list);
        changed();
    }

    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    protected void changed() {
        listeners.forEach(Runnable::run);
    }
}
