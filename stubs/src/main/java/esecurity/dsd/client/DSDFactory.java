/*
 * Stand-in for the remote-configuration client of the outside library (not available). The
 * configuration service cannot be had: this plain stand-in answers from the local properties file
 * named by the system property esecurity.dsd.file, whose keys are <domain>.<key> (for example
 * firma.app1). At bootstrap, when a server was given, each asked domain found in the file is loaded
 * and handed to the observer.
 */
package esecurity.dsd.client;

import esecurity.dsd.client.config.RemoteConfigProvider;
import esecurity.dsd.core.Domain;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public final class DSDFactory {

    private static final Map<String, Provider> PROVIDERS = new ConcurrentHashMap<>();

    private DSDFactory() {
    }

    public static void bootstrap(String application, RemoteConfigProvider first, RemoteConfigProvider second, List<String> domains,
            Observer observer, DomainConfigProvider[] extra) throws IOException {
        Provider provider = new Provider();
        String file = System.getProperty("esecurity.dsd.file");
        if ((first != null || second != null) && file != null) {
            Properties values = new Properties();
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            }
            for (String domain : domains) {
                Map<String, Object> domainValues = new HashMap<>();
                for (String key : values.stringPropertyNames()) {
                    if (key.startsWith(domain + ".")) {
                        domainValues.put(key.substring(domain.length() + 1), values.getProperty(key));
                    }
                }
                if (!domainValues.isEmpty()) {
                    provider.domains.put(domain, new Domain(domain, domainValues));
                }
            }
        }
        PROVIDERS.put(application, provider);
        for (Domain domain : provider.domains.values()) {
            provider.observable.tell(observer, domain);
        }
    }

    public static void close(String application) {
        PROVIDERS.remove(application);
    }

    public static Provider getProvider(String application) {
        return PROVIDERS.get(application);
    }

    public static Object get(String application, String domain, String key) {
        Provider provider = PROVIDERS.get(application);
        Domain d = provider == null ? null : provider.domains.get(domain);
        return d == null ? null : d.getValue(key, Object.class).orElse(null);
    }

    public static final class Provider {

        private final Map<String, Domain> domains = new ConcurrentHashMap<>();
        private final Notifier observable = new Notifier();

        public Collection<String> availableDomains() {
            return domains.keySet();
        }
    }

    private static final class Notifier extends Observable {

        void tell(Observer observer, Domain domain) {
            observer.update(this, domain);
        }
    }
}
