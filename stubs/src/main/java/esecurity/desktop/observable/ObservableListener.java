/*
 * Stand-in for the value listener of the outside desktop toolkit (not available): notify(value)
 * runs run(value).
 */
package esecurity.desktop.observable;

public abstract class ObservableListener<T> {

    public void notify(T value) {
        run(value);
    }

    protected abstract void run(T value);
}
