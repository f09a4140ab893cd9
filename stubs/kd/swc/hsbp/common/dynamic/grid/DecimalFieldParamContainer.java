/*
 * Stand-in for the host platform's decimal column parameters: the common settings and a scale.
 */
package kd.swc.hsbp.common.dynamic.grid;

public class DecimalFieldParamContainer extends FieldParamContainer {

    private Integer scale;

    public Integer getScale() {
        return scale;
    }

    public void setScale(Integer scale) {
        this.scale = scale;
    }
}
