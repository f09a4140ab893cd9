/*
 * Stand-in for the host platform's data service of one entity, backed by an in-memory store per
 * entity name that lives as long as the process. query filters with QFilter and orders by one
 * property, "desc" for newest first; all properties of a record come back whatever fields are
 * named. saveOne gives a record without an id the next free one.
 */
package kd.swc.hsbp.business.servicehelper;

import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class SWCDataServiceHelper {

    private static final Map<String, Map<Long, DynamicObject>> STORE = new HashMap<>();
    private static final AtomicLong NEXT_ID = new AtomicLong(100000L);

    private final String entityName;

    public SWCDataServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    /** Callers hold the STORE lock: helpers are made per call, so the shared store is what is locked. */
    private Map<Long, DynamicObject> records() {
        return STORE.computeIfAbsent(entityName, name -> new LinkedHashMap<>());
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(entityName);
    }

    public void saveOne(DynamicObject object) {
        if (object.getLong("id") == 0L) {
            object.set("id", NEXT_ID.incrementAndGet());
        }
        synchronized (STORE) {
            records().put(object.getLong("id"), object);
        }
    }

    public DynamicObject queryOne(String fields, Object id) {
        synchronized (STORE) {
            return id == null ? null : records().get(Long.valueOf(String.valueOf(id)));
        }
    }

    public DynamicObject[] query(String fields, QFilter[] filters, String orderBy) {
        DynamicObject[] records;
        synchronized (STORE) {
            records = records().values().toArray(new DynamicObject[0]);
        }
        Stream<DynamicObject> found = Stream.of(records)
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
