/*
 * Stand-in for the host platform's date column parameters: bounds, input mask and display format.
 */
package kd.swc.hsbp.common.dynamic.grid;

import java.text.SimpleDateFormat;

public class DateParamContainer extends FieldParamContainer {

    private String minDate;
    private String maxDate;
    private String mask;
    private SimpleDateFormat dateFormat;

    public void setMinDate(String minDate) {
        this.minDate = minDate;
    }

    public void setMaxDate(String maxDate) {
        this.maxDate = maxDate;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public SimpleDateFormat getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(SimpleDateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }
}
