/*
 * Stand-in for an extra configuration source of the outside remote-configuration client (not
 * available).
 */
package esecurity.dsd.client;

public interface DomainConfigProvider {
}
