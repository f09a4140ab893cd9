/*
 * Stand-in for the host platform's entity metadata, which the grid helper hands to each column.
 */
package kd.bos.metadata.entity;

public class EntityMetadata {
}
