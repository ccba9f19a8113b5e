/*
 * Stand-in for the root updater's modes of the outside CAPI library (not available).
 */
package it.actalis.ellips.capi.tsl.rootupdater;

public enum UpdateMode {
    ATSL
}
