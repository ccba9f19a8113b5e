/*
 * Stand-in for the listener of the outside desktop toolkit (not available).
 */
package esecurity.desktop;

@FunctionalInterface
public interface Listener<T> {

    void notify(T event);
}
