/*
 * Stand-in for the host platform's base data column parameters: the base entity, whether its
 * detail can be opened, and the property shown.
 */
package kd.swc.hsbp.common.dynamic.grid;

public class BasedataFieldParamContainer extends FieldParamContainer {

    private String baseEntityId;
    private boolean viewDetail;
    private String displayProp;

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    public void setViewDetail(boolean viewDetail) {
        this.viewDetail = viewDetail;
    }

    public String getDisplayProp() {
        return displayProp;
    }

    public void setDisplayProp(String displayProp) {
        this.displayProp = displayProp;
    }
}
