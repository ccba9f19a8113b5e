/*
 * Stand-in for the document source of the outside CAPI library (not available).
 */
package it.actalis.ellips.capi.datahandlers.inputs;

public interface InputHandler {
}
