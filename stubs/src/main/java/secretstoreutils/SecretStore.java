/*
 * Stand-in for the outside secretstoreutils.SecretStore (not available). It is a plain stand-in:
 * it encrypts and decrypts nothing and returns what it is given.
 */
package secretstoreutils;

public final class SecretStore {

    private SecretStore() {
    }

    public static String CryptByPassword(String user, String salt, String value) {
        return value;
    }

    public static String DecryptByPassword(String user, String salt, String value) {
        return value;
    }
}
