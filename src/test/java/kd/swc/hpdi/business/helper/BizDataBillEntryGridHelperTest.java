/*
 * Tests two parts of BizDataBillEntryGridHelper: createContainer, which turns a data type code and
 * a settings map into a grid column container, and the lookups over a tree of controls. create
 * puts key col_ plus the type code into the map, followed by alternating name and value settings.
 * The column tests expect the container class each code yields, its alignment, the scale taken
 * from scaleLimit, the default currency field id and display property, the combo items, and null
 * for an unknown code. The lookup tests build nested containers holding two controls with the same
 * key and check which one each method finds.
 */
package kd.swc.hpdi.business.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.form.IFormView;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.xdb.util.Pair;
import kd.swc.hsbp.common.dynamic.grid.AmountFieldParamContainer;
import kd.swc.hsbp.common.dynamic.grid.BasedataFieldParamContainer;
import kd.swc.hsbp.common.dynamic.grid.ComboFieldParamContainer;
import kd.swc.hsbp.common.dynamic.grid.DateParamContainer;
import kd.swc.hsbp.common.dynamic.grid.DecimalFieldParamContainer;
import kd.swc.hsbp.common.dynamic.grid.FieldParamContainer;
import kd.swc.hsbp.common.dynamic.grid.TextFieldParamContainer;

class BizDataBillEntryGridHelperTest {

    /**
     * Settings alternate name and value, like TestData.obj; a new EntityMetadata is passed each
     * time.
     */
    private static FieldParamContainer create(String dataType, Object... settings) {
        Map<String, Object> map = new HashMap<>();
        map.put("key", "col_" + dataType);
        for (int i = 0; i < settings.length; i += 2) {
            map.put((String) settings[i], settings[i + 1]);
        }
        return BizDataBillEntryGridHelper.createContainer(dataType, new EntityMetadata(), map);
    }

    private static Control control(String key) {
        Control control = new Control();
        control.setKey(key);
        return control;
    }

    private static Container container(String key, Control... items) {
        Container container = new Container();
        container.setKey(key);
        container.getItems().addAll(Arrays.asList(items));
        return container;
    }

    @Test
    void createContainerBuildsTheColumnOfEachDataType() {
        FieldParamContainer text = create("1030_S");
        // scaleLimit 4 is expected to become the decimal column's scale.
        DecimalFieldParamContainer decimal = (DecimalFieldParamContainer) create("1010_S", "scaleLimit", 4);
        FieldParamContainer date = create("1050_S");
        // Scale 2 comes from scaleLimit; the currency field id is expected to default to the text
        // 0.
        AmountFieldParamContainer amount = (AmountFieldParamContainer) create("1020_S", "scaleLimit", 2);
        BasedataFieldParamContainer basedata = (BasedataFieldParamContainer) create("BASEDATA", "baseEntityId", "bd_currency");
        // Two pairs given, so two combo items are expected.
        ComboFieldParamContainer combo = (ComboFieldParamContainer) create("COMBO", "pairs",
                new Pair[]{new Pair<>("1", "Yes"), new Pair<>("0", "No")});

        assertInstanceOf(TextFieldParamContainer.class, text);
        assertEquals(Arrays.asList("col_1030_S", "left"), Arrays.asList(text.getKey(), text.getTextAlign()));
        assertEquals(Arrays.asList("right", 4), Arrays.asList(decimal.getTextAlign(), decimal.getScale()));
        assertInstanceOf(DateParamContainer.class, date);
        assertEquals("left", date.getTextAlign());
        assertEquals(Arrays.asList("right", 2, "0"),
                Arrays.asList(amount.getTextAlign(), amount.getScale(), amount.getCurrencyFieldId()));
        // With no displayProp given, the base data column is expected to show name.
        assertEquals(Arrays.asList("left", "bd_currency", "name"),
                Arrays.asList(basedata.getTextAlign(), basedata.getBaseEntityId(), basedata.getDisplayProp()));
        assertEquals(2, combo.getItems().size());
        // An unrecognised code yields null rather than a fallback column.
        assertNull(create("9999_S"));
    }

    @Test
    void optionalSettingsApplyOnlyWhenGivenInTheirType() {
        // scaleLimit given as the text 2 instead of an Integer is expected to be ignored, leaving
        // the scale null.
        assertNull(((AmountFieldParamContainer) create("1020_S", "scaleLimit", "2")).getScale());
        // With no dateFormatFmt the format stays null; given one, the pattern is kept as passed.
        assertNull(((DateParamContainer) create("1050_S")).getDateFormat());
        assertEquals("yyyy-MM", ((DateParamContainer) create("1050_S", "dateFormatFmt", "yyyy-MM")).getDateFormat().toPattern());
        assertEquals("number", ((BasedataFieldParamContainer) create("BASEDATA", "displayProp", "number")).getDisplayProp());
    }

    @Test
    void controlsAreFoundDepthFirstAndAllGetTheView() {
        // Two controls share the key amount: one nested in inner inside outer, one later at the
        // top level.
        Control nested = control("amount");
        Control later = control("amount");
        Container inner = container("inner", control("name"), nested);
        List<Control> controls = Arrays.asList(control("title"), container("outer", inner), later);

        // findControlIndex looks only at the top-level list: amount sits at index 2 (title, outer,
        // later), and name, found only inside inner, gives -1.
        assertEquals(2, BizDataBillEntryGridHelper.findControlIndex(controls, "amount"));
        assertEquals(-1, BizDataBillEntryGridHelper.findControlIndex(controls, "name"));
        // findControl searches depth first, so the nested amount is found before the later
        // top-level one, and containers themselves can be found by key.
        assertSame(nested, BizDataBillEntryGridHelper.findControl(controls, "amount"));
        assertSame(inner, BizDataBillEntryGridHelper.findControl(controls, "inner"));
        assertNull(BizDataBillEntryGridHelper.findControl(controls, "missing"));

        // Only identity is compared, so an empty anonymous view is enough.
        IFormView view = new IFormView() { };
        // setControlView is expected to reach nested controls and containers, not just the top
        // level.
        BizDataBillEntryGridHelper.setControlView(controls, view);
        assertSame(view, nested.getView());
        assertSame(view, inner.getView());
        assertSame(view, later.getView());
    }
}
