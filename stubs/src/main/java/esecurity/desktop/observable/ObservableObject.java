/*
 * Stand-in for the observable value of the outside desktop toolkit (not available): setting the
 * value notifies its listeners.
 */
package esecurity.desktop.observable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ObservableObject<T> {

    private volatile T value;
    private final List<ObservableListener<T>> listeners = new CopyOnWriteArrayList<>();

    public ObservableObject(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
        listeners.forEach(l -> l.notify(value));
    }

    public void addListener(ObservableListener<T> listener) {
        listeners.add(listener);
    }
}
