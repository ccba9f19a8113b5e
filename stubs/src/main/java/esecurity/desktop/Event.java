/*
 * Stand-in for the event of the outside desktop toolkit (esecurity.desktop, not available): what
 * a listener of a page element receives.
 */
package esecurity.desktop;

public class Event {
}
