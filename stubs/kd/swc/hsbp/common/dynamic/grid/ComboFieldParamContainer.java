/*
 * Stand-in for the host platform's combo column parameters: the options, as value and caption
 * pairs.
 */
package kd.swc.hsbp.common.dynamic.grid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.xdb.util.Pair;

public class ComboFieldParamContainer extends FieldParamContainer {

    private final List<Pair> items = new ArrayList<>();

    public List<Pair> getItems() {
        return items;
    }

    public void addItems(Pair[] pairs) {
        items.addAll(Arrays.asList(pairs));
    }
}
