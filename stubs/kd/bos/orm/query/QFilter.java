/*
 * Stand-in for the host platform's query filter: a property path, a comparison ("=", "in",
 * "not in") and a value, joined by and() to further conditions. test() is what the in-memory
 * store of the stand-ins evaluates; a referenced object is compared by its id.
 */
package kd.bos.orm.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter implements Serializable {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(String property, String cp, Object value) {
        nests.add(new QFilter(property, cp, value));
        return this;
    }

    public boolean test(DynamicObject object) {
        String stored = object.getString(property);
        boolean matched;
        switch (cp.trim().toLowerCase()) {
            case "=":
                matched = Objects.equals(stored, value == null ? null : String.valueOf(value));
                break;
            case "in":
                matched = texts(value).contains(stored);
                break;
            case "not in":
                matched = !texts(value).contains(stored);
                break;
            default:
                throw new UnsupportedOperationException("QFilter comparison " + cp);
        }
        return matched && nests.stream().allMatch(nest -> nest.test(object));
    }

    private static List<String> texts(Object value) {
        Collection<?> values = value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
        List<String> texts = new ArrayList<>(values.size());
        values.forEach(item -> texts.add(item == null ? null : String.valueOf(item)));
        return texts;
    }
}
