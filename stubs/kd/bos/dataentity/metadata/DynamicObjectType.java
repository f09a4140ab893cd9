/*
 * Stand-in for the host platform's entity type of a DynamicObject; it carries the entity name.
 */
package kd.bos.dataentity.metadata;

import java.io.Serializable;

public class DynamicObjectType implements Serializable {

    private final String name;

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
