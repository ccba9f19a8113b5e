/*
 * Stand-in for the container formats of the outside validation library (not available).
 */
package esecurity.validator.constants;

public enum ContainerFormat {
    NONE, ASIC
}
