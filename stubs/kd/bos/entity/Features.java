/*
 * Stand-in for the host platform's field features; the grid helper sets fresh defaults.
 */
package kd.bos.entity;

public class Features {
}
