/*
 * Stand-in for the host platform's grid column parameters: the settings every kind of dynamic grid
 * column shares.
 */
package kd.swc.hsbp.common.dynamic.grid;

import kd.bos.entity.Features;
import kd.bos.metadata.entity.EntityMetadata;

public class FieldParamContainer {

    private String key;
    private String name;
    private boolean hyperlink;
    private String backColor;
    private String lock;
    private EntityMetadata entityMetadata;
    private String width;
    private Features features;
    private String textAlign;
    private Boolean mustInput;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHyperlink(boolean hyperlink) {
        this.hyperlink = hyperlink;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }

    public void setLock(String lock) {
        this.lock = lock;
    }

    public void setEntityMetadata(EntityMetadata entityMetadata) {
        this.entityMetadata = entityMetadata;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setFeatures(Features features) {
        this.features = features;
    }

    public String getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(String textAlign) {
        this.textAlign = textAlign;
    }

    public void setMustInput(Boolean mustInput) {
        this.mustInput = mustInput;
    }
}
