/*
 * Stand-in for the host platform's pair, used for combo items (value, caption).
 */
package kd.bos.xdb.util;

public class Pair<A, B> {

    private final A first;
    private final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
