/*
 * Stand-in for the host platform's data service of one entity, backed by an in-memory store per
 * entity name that lives as long as the process. query filters with QFilter and orders by one
 * property, "desc" for newest first; all properties of a record come back whatever fields are
 * named. saveOne gives a record without an id the next free one.
 */
package kd.swc.hsbp.business.servicehelper;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class SWCDataServiceHelper {

    private static final Map<String, Map<Long, DynamicObject>> STORE = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_ID = new AtomicLong(100000L);

    private final String entityName;

    public SWCDataServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    private Map<Long, DynamicObject> records() {
        return STORE.computeIfAbsent(entityName, name -> new LinkedHashMap<>());
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(entityName);
    }

    public synchronized Object saveOne(DynamicObject object) {
        if (object.getLong("id") == 0L) {
            object.set("id", NEXT_ID.incrementAndGet());
        }
        records().put(object.getLong("id"), object);
        return object.get("id");
    }

    public synchronized DynamicObject queryOne(String fields, Object id) {
        return id == null ? null : records().get(Long.valueOf(String.valueOf(id)));
    }

    public synchronized DynamicObject[] query(String fields, QFilter[] filters, String orderBy) {
        Stream<DynamicObject> found = records().values().stream()
                .filter(object -> Stream.of(filters).allMatch(filter -> filter.test(object)));
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            String[] order = orderBy.trim().split("\\s+");
            Comparator<DynamicObject> comparator = Comparator.comparing(
                    object -> (Comparable<Object>) object.get(order[0]), Comparator.nullsFirst(Comparator.naturalOrder()));
            found = found.sorted(order.length > 1 && "desc".equalsIgnoreCase(order[1]) ? comparator.reversed() : comparator);
        }
        return found.toArray(DynamicObject[]::new);
    }
}
