/*
 * Stand-in for a configuration domain of the outside remote-configuration client (not available):
 * its id and its values.
 */
package esecurity.dsd.core;

import java.util.Map;
import java.util.Optional;

public class Domain {

    private final String id;
    private final Map<String, Object> values;

    public Domain(String id, Map<String, Object> values) {
        this.id = id;
        this.values = values;
    }

    public String getId() {
        return id;
    }

    public <T> Optional<T> getValue(String key, Class<T> type) {
        Object value = values.get(key);
        return type.isInstance(value) ? Optional.of(type.cast(value)) : Optional.empty();
    }
}
