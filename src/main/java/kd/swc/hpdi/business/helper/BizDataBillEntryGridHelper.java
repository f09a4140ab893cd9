/*
 * Static helpers for the business data list screen: locating controls in a control tree, attaching
 * a form view to a whole tree, and building column parameter containers for a dynamic grid.
 * createContainer reads a data-type code, decides text alignment, writes it into the caller's
 * parameter map and dispatches to one of six builders. Each builder reads the shared settings from
 * that same map by fixed keys (key, name, lock, width, mustInput, textAlign) and adds its
 * type-specific ones. The map must therefore be filled before the call.
 */
package kd.swc.hpdi.business.helper;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import kd.bos.entity.Features;
import kd.bos.form.IFormView;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.xdb.util.Pair;
import kd.swc.hpdi.common.constants.BizDataBillConstants;
import kd.swc.hsbp.common.dynamic.grid.AmountFieldParamContainer;
import kd.swc.hsbp.common.dynamic.grid.BasedataFieldParamContainer;
import kd.swc.hsbp.common.dynamic.grid.ComboFieldParamContainer;
import kd.swc.hsbp.common.dynamic.grid.DateParamContainer;
import kd.swc.hsbp.common.dynamic.grid.DecimalFieldParamContainer;
import kd.swc.hsbp.common.dynamic.grid.FieldParamContainer;
import kd.swc.hsbp.common.dynamic.grid.TextFieldParamContainer;
import kd.swc.hsbp.common.util.SWCStringUtils;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * <p>业务数据管理，列表界面辅助类</p>
 */
public class BizDataBillEntryGridHelper implements BizDataBillConstants {

    /**
     * Searches only the given list, not nested containers. Returns the position of the first
     * control whose key equals the given key, or -1 when none matches. A null key matches a
     * control whose key is also null.
     */
    public static int findControlIndex(List<Control> controls, String key) {
        int index = -1;
        for (int i = 0; i < controls.size(); i++) {
            String target = controls.get(i).getKey();
            if (StringUtils.equals(target, key)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Depth-first search: each control is checked before its children, and a container's items are
     * searched before the next sibling, so the first match in that order wins. Returns null when
     * nothing at any depth matches.
     */
    public static Control findControl(List<Control> controls, String key) {
        for (Control control : controls) {
            String target = control.getKey();
            if (org.apache.commons.lang.StringUtils.equals(target, key)) {
                return control;
            }
            if (control instanceof Container) {
                Control subResult = findControl(((Container) control).getItems(), key);
                if (subResult != null) {
                    return subResult;
                }
            }
        }
        return null;
    }

    /**
     * Recursively gives every control, including those inside containers, the same view. A null or
     * empty list ends that branch.
     */
    public static void setControlView(List<Control> controls, IFormView view) {
        if (CollectionUtils.isEmpty(controls)) {
            return;
        }
        for (Control control : controls) {
            control.setView(view);
            if (control instanceof Container) {
                setControlView(((Container) control).getItems(), view);
            }
        }
    }

    /**
     * Alignment defaults to left and becomes right only for the codes "1010_S" and "1020_S", which
     * go to the decimal and amount builders. The map is changed in place, so textAlign stays in it
     * after the call. An unknown code returns null, and a null code throws NullPointerException
     * from the switch on a String.
     */
    public static FieldParamContainer createContainer(String dataType,
                                                      EntityMetadata entityMetadata,
                                                      Map<String, Object> map) {
        FieldParamContainer container = null;
        map.put("textAlign", "left");
        switch (dataType) {
            case "1030_S": {
                container = createTextContainer(entityMetadata, map);
                break;
            }
            case "1010_S": {
                map.put("textAlign", "right");
                container = createDecimalContainer(entityMetadata, map);
                break;
            }
            case "1050_S": {
                container = createDateContainer(entityMetadata, map);
                break;
            }
            case "1020_S": {
                map.put("textAlign", "right");
                container = createAmountContainer(entityMetadata, map);
                break;
            }
            case "BASEDATA": {
                container = createBaseDataContainer(entityMetadata, map);
                break;
            }
            case "COMBO": {
                container = createComboContainer(entityMetadata, map);
                break;
            }
            default:
                break;
        }
        return container;
    }

    /**
     * Builds a text column with no hyperlink, an empty back colour and fresh default Features; the
     * other builders repeat these same common settings.
     */
    public static TextFieldParamContainer createTextContainer(EntityMetadata entityMetadata, Map<String, Object> map) {
        TextFieldParamContainer textContainer = new TextFieldParamContainer();
        textContainer.setKey((String) map.get("key"));
        textContainer.setName((String) map.get("name"));
        textContainer.setHyperlink(false);
        textContainer.setBackColor("");
        textContainer.setLock((String) map.get("lock"));
        textContainer.setEntityMetadata(entityMetadata);
        textContainer.setWidth((String) map.get("width"));
        textContainer.setFeatures(new Features());
        textContainer.setTextAlign((String) map.get("textAlign"));
        // mustInput is cast to Boolean, so the map must hold a Boolean or nothing under that key.
        textContainer.setMustInput((Boolean) map.get("mustInput"));
        return textContainer;
    }

    public static DecimalFieldParamContainer createDecimalContainer(EntityMetadata entityMetadata, Map<String, Object> map) {
        DecimalFieldParamContainer decimalContainer = new DecimalFieldParamContainer();
        decimalContainer.setKey((String) map.get("key"));
        decimalContainer.setName((String) map.get("name"));
        decimalContainer.setHyperlink(false);
        decimalContainer.setBackColor("");
        decimalContainer.setLock((String) map.get("lock"));
        decimalContainer.setEntityMetadata(entityMetadata);
        decimalContainer.setWidth((String) map.get("width"));
        decimalContainer.setFeatures(new Features());
        decimalContainer.setTextAlign((String) map.get("textAlign"));
        decimalContainer.setMustInput((Boolean) map.get("mustInput"));
        // scaleLimit is cast directly, so a non-Integer value throws ClassCastException here; the
        // amount builder instead skips the scale in that case.
        decimalContainer.setScale((Integer) map.get("scaleLimit"));
        return decimalContainer;
    }

    public static DateParamContainer createDateContainer(EntityMetadata entityMetadata, Map<String, Object> map) {
        DateParamContainer dateContainer = new DateParamContainer();
        dateContainer.setKey((String) map.get("key"));
        dateContainer.setName((String) map.get("name"));
        dateContainer.setHyperlink(false);
        dateContainer.setBackColor("");
        dateContainer.setLock((String) map.get("lock"));
        dateContainer.setEntityMetadata(entityMetadata);
        dateContainer.setWidth((String) map.get("width"));
        dateContainer.setFeatures(new Features());
        dateContainer.setTextAlign((String) map.get("textAlign"));
        dateContainer.setMustInput((Boolean) map.get("mustInput"));
        dateContainer.setMinDate((String) map.get("minDate"));
        dateContainer.setMaxDate((String) map.get("maxDate"));
        dateContainer.setMask((String) map.get("mask"));
        // The date format is set only when dateFormatFmt is present. Its text becomes a
        // SimpleDateFormat pattern, which throws IllegalArgumentException when the pattern is
        // invalid.
        Object dateFormatFmt = map.get("dateFormatFmt");
        if (dateFormatFmt != null) {
            dateContainer.setDateFormat(new SimpleDateFormat(String.valueOf(dateFormatFmt)));
        }
        return dateContainer;
    }

    public static AmountFieldParamContainer createAmountContainer(EntityMetadata entityMetadata, Map<String, Object> map) {
        AmountFieldParamContainer amountContainer = new AmountFieldParamContainer();
        amountContainer.setKey((String) map.get("key"));
        amountContainer.setName((String) map.get("name"));
        amountContainer.setHyperlink(false);
        amountContainer.setBackColor("");
        amountContainer.setLock((String) map.get("lock"));
        amountContainer.setEntityMetadata(entityMetadata);
        amountContainer.setWidth((String) map.get("width"));
        amountContainer.setFeatures(new Features());
        amountContainer.setTextAlign((String) map.get("textAlign"));
        amountContainer.setMustInput((Boolean) map.get("mustInput"));
        // The currency field id is the fixed value "0" here, not read from the map.
        amountContainer.setCurrencyFieldId("0");

        Object scaleObj = map.get("scaleLimit");
        // Scale is applied only when scaleLimit is an Integer; a missing or differently typed
        // value leaves the container's default.
        if (scaleObj instanceof Integer) {
            amountContainer.setScale((Integer) scaleObj);
        }

        return amountContainer;
    }

    public static BasedataFieldParamContainer createBaseDataContainer(EntityMetadata entityMetadata, Map<String, Object> map) {
        BasedataFieldParamContainer baseDataContainer = new BasedataFieldParamContainer();
        baseDataContainer.setKey((String) map.get("key"));
        baseDataContainer.setName((String) map.get("name"));
        baseDataContainer.setHyperlink(false);
        baseDataContainer.setBackColor("");
        baseDataContainer.setLock((String) map.get("lock"));
        baseDataContainer.setEntityMetadata(entityMetadata);
        baseDataContainer.setWidth((String) map.get("width"));
        baseDataContainer.setFeatures(new Features());
        baseDataContainer.setTextAlign((String) map.get("textAlign"));
        baseDataContainer.setMustInput((Boolean) map.get("mustInput"));

        baseDataContainer.setBaseEntityId((String) map.get("baseEntityId"));
        Object viewDetail = map.get("viewDetail");
        // viewDetail is applied only when present; otherwise the container default stays.
        if (viewDetail != null) {
            baseDataContainer.setViewDetail((Boolean) viewDetail);
        }

        String displayProp = (String) map.get("displayProp");
        // An empty or missing displayProp falls back to "name", so a map without it shows the base
        // data's name property.
        if (SWCStringUtils.isEmpty(displayProp)) {
            displayProp = "name";
        }
        baseDataContainer.setDisplayProp(displayProp);

        return baseDataContainer;
    }

    public static ComboFieldParamContainer createComboContainer(EntityMetadata entityMetadata, Map<String, Object> map) {
        ComboFieldParamContainer comboContainer = new ComboFieldParamContainer();
        comboContainer.setKey((String) map.get("key"));
        comboContainer.setName((String) map.get("name"));
        comboContainer.setHyperlink(false);
        comboContainer.setBackColor("");
        comboContainer.setLock((String) map.get("lock"));
        comboContainer.setEntityMetadata(entityMetadata);
        comboContainer.setWidth((String) map.get("width"));
        comboContainer.setFeatures(new Features());
        comboContainer.setTextAlign((String) map.get("textAlign"));
        comboContainer.setMustInput((Boolean) map.get("mustInput"));
        // The pairs entry must hold a Pair array; its items become the combo's options.
        comboContainer.addItems((Pair[]) map.get("pairs"));

        return comboContainer;
    }
}
