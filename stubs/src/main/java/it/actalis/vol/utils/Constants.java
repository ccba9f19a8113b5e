/*
 * Stand-in for the constants of the outside library (not available): the name of the library's
 * logger.
 */
package it.actalis.vol.utils;

public final class Constants {

    public static final String CAPI_LOGGER_NAME = "CAPI";

    private Constants() {
    }
}
