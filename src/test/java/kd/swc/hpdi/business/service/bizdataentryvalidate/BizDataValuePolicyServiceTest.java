/*
 * Checks BizDataValuePolicyService.validate(dataTypeId, bill, rowIndex) against the rules of each
 * entry row's business item. It answers a message naming the row as rowIndex + 1 and the item, an
 * empty string when the bill has no failing row of that data type, and null for a data type id
 * with no rule. Tests build bills with entry or by hand and mostly compare exact messages.
 */
package kd.swc.hpdi.business.service.bizdataentryvalidate;

import static kd.swc.hpdi.TestData.date;
import static kd.swc.hpdi.TestData.obj;
import static kd.swc.hpdi.TestData.withRows;
import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

class BizDataValuePolicyServiceTest {

    /**
     * Writes name and datatype into the bizItem passed in, so the caller's item object is changed
     * too.
     */
    private static DynamicObject entry(String dataType, String value, DynamicObject bizItem) {
        bizItem.set("name", "Item");
        bizItem.set("datatype", obj("hpdi_datatype", "number", dataType));
        return withRows(obj("hpdi_bizdatabill"), obj("hpdi_bizdatabillent", "value", value, "bizitem", bizItem));
    }

    /**
     * The item allows two decimals and bounds 1 to 10; a true minNull or maxNull leaves that bound
     * unchecked, as the cases below show.
     */
    private static String decimal(String value, boolean minNull, boolean maxNull) {
        DynamicObject item = obj("hpdi_bizitem", "scalelimit", "2", "isminvalnull", minNull, "ismaxvalnull", maxNull,
                "minvalue", new BigDecimal("1"), "maxvalue", new BigDecimal("10"));
        return BizDataValuePolicyService.validate(1010L, entry("1010_S", value, item), 2);
    }

    @Test
    void validateDispatchesByDataTypeAndNamesTheRow() {
        DynamicObject text = entry("1030_S", "abcdef", obj("hpdi_bizitem", "datalength", 5));

        // Row index 2 shows as the third row; "abcdef" has six characters against a data length of
        // 5.
        assertEquals("“业务数据分录”第3行，“Item”项目值长度不符合业务项目数据长度（5）要求。",
                BizDataValuePolicyService.validate(1030L, text, 2));
        assertEquals("", BizDataValuePolicyService.validate(1010L, text, 2), "no decimal rows in a text entry");
        assertNull(BizDataValuePolicyService.validate(9999L, text, 2));
    }

    @Test
    void decimalRuleReportsEachViolationCode() {
        assertEquals("“业务数据分录”第3行，“Item”项目值小数位数需控制在2内。", decimal("5.123", true, true));
        assertEquals("“业务数据分录”第3行，“Item”项目值不符合最小（1.00）输入值的要求。", decimal("0.5", false, true));
        assertEquals("“业务数据分录”第3行，“Item”项目值不符合最大（10.00）输入值的要求。", decimal("11", true, false));
        // With both bounds on, 11 breaks only the maximum, yet the message names both bounds.
        assertEquals("“业务数据分录”第3行，“Item”项目值不符合最小（1.00）、最大（10.00）输入值的要求。", decimal("11", false, false));
        assertEquals("", decimal("5.12", false, false));
    }

    @Test
    void amountRuleChecksCurrencyPrecisionAndTheItemsCurrencies() {
        DynamicObjectCollection currencies = new DynamicObjectCollection();
        currencies.add(obj("hpdi_bizitemcurrency", "fbasedataid_id", 1L,
                "fbasedataid", obj("bd_currency", "id", 1L, "name", "CNY")));
        DynamicObject item = obj("hpdi_bizitem", "currency", currencies);
        DynamicObject usd = obj("bd_currency", "id", 2L, "amtprecision", 2);

        // Both bills use currency id 2, outside the item's list that holds only CNY (id 1); 12.5
        // fits precision 2, so the list message comes out.
        DynamicObject outsideList = entry("1020_S", "12.5", item);
        outsideList.set("currency", usd);
        // 12.555 has three decimals against amtprecision 2, and that message is returned instead
        // of the currency-list one.
        DynamicObject tooPrecise = entry("1020_S", "12.555", item);
        tooPrecise.set("currency", usd);

        assertEquals("“业务数据分录”第1行，金额类型的项目“Item”币别需要在业务项目规定的币别范围内[CNY]。",
                BizDataValuePolicyService.validate(1020L, outsideList, 0));
        assertEquals("“业务数据分录”第1行，“Item”项目值需控制在对应币别的币别精度范围2内。",
                BizDataValuePolicyService.validate(1020L, tooPrecise, 0));
    }

    @Test
    void dateRuleNeedsYyyyMmDdWithinTheItemsBounds() {
        String formatError = "“业务数据分录”第1行，“Item”数据不符合业务项目数据类型要求(yyyy-MM-dd)。";
        // Slash separators, a two-digit year and letters in the month each fail the yyyy-MM-dd
        // check.
        for (String malformed : new String[]{"2026/01/01", "26-01-01", "2026-ab-01"}) {
            assertEquals(formatError, BizDataValuePolicyService.validate(1050L,
                    entry("1050_S", malformed, obj("hpdi_bizitem")), 0), malformed);
        }
        DynamicObject bounded = obj("hpdi_bizitem", "earliestdate", date("2026-01-01"), "lastdate", date("2026-12-31"));
        assertEquals("“业务数据分录”第1行，“Item”项目值不符合最早（2026-01-01）、最晚（2026-12-31）日期要求。",
                BizDataValuePolicyService.validate(1050L, entry("1050_S", "2027-01-01", bounded), 0));
        assertEquals("", BizDataValuePolicyService.validate(1050L, entry("1050_S", "2026-06-01", bounded), 0));
        DynamicObject earliestOnly = obj("hpdi_bizitem", "earliestdate", date("2026-01-01"));
        DynamicObject latestOnly = obj("hpdi_bizitem", "lastdate", date("2026-12-31"));
        // Each boundary date passes with both bounds set or with only the matching one; assertAll
        // runs all four cases so one failure does not hide the rest.
        assertAll(Stream.of(new Object[][]{{"2026-01-01", bounded}, {"2026-12-31", bounded},
                {"2026-01-01", earliestOnly}, {"2026-12-31", latestOnly}}).map(boundary -> () ->
                assertEquals("", BizDataValuePolicyService.validate(1050L,
                        entry("1050_S", (String) boundary[0], (DynamicObject) boundary[1]), 0), "bounds are inclusive")));
    }

    @Test
    void anEmptyValueSkipsOnlyItsOwnRow() {
        // The currency with amtprecision 2 sits on the bill, as in the amount test, so 12.555
        // breaks precision 2.
        DynamicObject entry = obj("hpdi_bizdatabill", "currency", obj("bd_currency", "id", 2L, "amtprecision", 2));
        Object[][] types = {{1010L, "1010_S", "5.123", obj("hpdi_bizitem", "scalelimit", "2")},
                {1020L, "1020_S", "12.555", obj("hpdi_bizitem")},
                {1050L, "1050_S", "2026/01/01", obj("hpdi_bizitem")},
                {1030L, "1030_S", "abcdef", obj("hpdi_bizitem", "datalength", 5)}};
        // Each data type gets an empty-value row followed by a row that breaks its rule, all in
        // one bill.
        for (Object[] type : types) {
            DynamicObject item = (DynamicObject) type[3];
            item.set("name", "Item");
            item.set("datatype", obj("hpdi_datatype", "number", type[1]));
            withRows(entry, obj("hpdi_bizdatabillent", "value", "", "bizitem", item),
                    obj("hpdi_bizdatabillent", "value", type[2], "bizitem", item));
        }
        // validate must still report a problem for every type, so an empty value must not stop the
        // check of later rows; the message names row 1 because the row index passed is 0.
        assertAll(Stream.of(types).map(type -> () -> {
            String message = BizDataValuePolicyService.validate((Long) type[0], entry, 0);
            assertTrue(message != null && message.startsWith("“业务数据分录”第1行，"), (String) type[1]);
        }));
    }
}
