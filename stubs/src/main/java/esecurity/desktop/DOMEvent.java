/*
 * Stand-in for the page event kinds of the outside desktop toolkit (not available).
 */
package esecurity.desktop;

public enum DOMEvent {
    CLICK
}
