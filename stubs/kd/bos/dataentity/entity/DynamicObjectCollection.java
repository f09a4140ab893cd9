/*
 * Stand-in for the host platform's DynamicObjectCollection: the rows of an entry property, kept as
 * a plain list.
 */
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
}
