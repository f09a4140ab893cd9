/*
 * Stand-in for the host platform's DynamicObject: a data record of a named entity whose properties
 * are kept by name. A dotted path such as "empposorgrel.person.id" walks referenced objects, and a
 * reference held as a plain id answers its ".id" path with that id.
 */
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.DynamicObjectType;

public class DynamicObject implements Serializable {

    private final DynamicObjectType dataEntityType;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(String entityName) {
        this.dataEntityType = new DynamicObjectType(entityName);
    }

    public DynamicObjectType getDataEntityType() {
        return dataEntityType;
    }

    public Object get(String name) {
        if (values.containsKey(name)) {
            return values.get(name);
        }
        int dot = name.indexOf('.');
        if (dot < 0) {
            return null;
        }
        Object head = values.get(name.substring(0, dot));
        String rest = name.substring(dot + 1);
        if (head instanceof DynamicObject) {
            return ((DynamicObject) head).get(rest);
        }
        return "id".equals(rest) ? head : null;
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public String getString(String name) {
        Object value = get(name);
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).get("id");
        }
        return value == null ? null : String.valueOf(value);
    }

    public long getLong(String name) {
        String value = getString(name);
        return value == null || value.isEmpty() ? 0L : Long.parseLong(value);
    }

    public int getInt(String name) {
        return (int) getLong(name);
    }

    public boolean getBoolean(String name) {
        return Boolean.parseBoolean(getString(name));
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public BigDecimal getBigDecimal(String name) {
        Object value = get(name);
        return value == null ? null : new BigDecimal(String.valueOf(value));
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    /** An entry property not yet set starts as an empty collection kept under that name. */
    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        Object value = get(name);
        if (value == null) {
            value = new DynamicObjectCollection();
            values.put(name, value);
        }
        return (DynamicObjectCollection) value;
    }
}
