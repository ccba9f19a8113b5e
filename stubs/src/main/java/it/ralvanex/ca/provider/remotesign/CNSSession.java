/*
 * Stand-in for the maker's remote-signing session (it.ralvanex.ca.provider.remotesign.CNSSession),
 * which is not available. Placeholder so that ConfigParameter compiles; the Swing program's
 * stand-ins give it its members.
 */
package it.ralvanex.ca.provider.remotesign;

public class CNSSession {
}
