/*
 * Stand-in for a remote configuration server of the outside remote-configuration client (not
 * available): the server's name, address and credentials, as built.
 */
package esecurity.dsd.client.config;

public final class RemoteConfigProvider {

    private final String name;
    private final String host;
    private final int port;

    private RemoteConfigProvider(Builder b) {
        this.name = b.name;
        this.host = b.host;
        this.port = b.port;
    }

    public static Builder create(String name) {
        return new Builder(name);
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name + "(" + host + ":" + port + ")";
    }

    public static final class Builder {

        private final String name;
        private String host;
        private int port;

        Builder(String name) {
            this.name = name;
        }

        public Builder proxyAddress(String proxyAddress) {
            return this;
        }

        public Builder proxyPort(int proxyPort) {
            return this;
        }

        public Builder proxyAuthentication(String user, String password) {
            return this;
        }

        public Builder host(String host) {
            this.host = host;
            return this;
        }

        public Builder port(int port) {
            this.port = port;
            return this;
        }

        public Builder useSSL(boolean useSSL) {
            return this;
        }

        public Builder username(String username) {
            return this;
        }

        public Builder password(String password) {
            return this;
        }

        public RemoteConfigProvider build() {
            return new RemoteConfigProvider(this);
        }
    }
}
