/*
 * Stand-in for the language codes of the outside CAPI library (not available).
 */
package it.actalis.ellips.capi.core.msg;

public enum LanguagesCode {
    IT, EN, DE
}
