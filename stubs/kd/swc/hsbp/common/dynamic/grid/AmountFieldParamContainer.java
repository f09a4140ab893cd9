/*
 * Stand-in for the host platform's amount column parameters: a decimal column tied to a currency
 * field.
 */
package kd.swc.hsbp.common.dynamic.grid;

public class AmountFieldParamContainer extends DecimalFieldParamContainer {

    private String currencyFieldId;

    public String getCurrencyFieldId() {
        return currencyFieldId;
    }

    public void setCurrencyFieldId(String currencyFieldId) {
        this.currencyFieldId = currencyFieldId;
    }
}
