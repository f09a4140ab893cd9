/*
 * Tests BizDataRelationHelper: collecting relation and item ids from bills, fetching stored
 * records grouped by relation and item or by person, payroll group and item, and setRelationShip,
 * which compares an import's dates with the latest stored record. Group keys are the ids joined as
 * text with no separator, so relation 9331 and item 9351 give 93319351, and person 9341, payroll
 * group 9371 and item 9351 give 934193719351. setRelationShip is expected to mark the import A
 * when it starts after the stored record and fits its span, C when it starts on or before it, and
 * to return null when the two are unrelated.
 */
package kd.swc.hpdi.business.helper;

import static kd.swc.hpdi.TestData.date;
import static kd.swc.hpdi.TestData.obj;
import static kd.swc.hpdi.TestData.save;
import static kd.swc.hpdi.TestData.withRows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;

class BizDataRelationHelperTest {

    /**
     * All records share relation 9331 with person 9341, item 9351 and payroll group 9371; only
     * code, date, status and bill type vary.
     */
    private static void stored(String code, String from, String status, String billType) {
        save(obj("hpdi_bizdata", "bizdatacode", code, "bizitem", 9351L, "effectivedate", date(from),
                "bizdatastatus", status, "billtype", billType,
                "empposorgrel", obj("hrpi_depemp", "id", 9331L, "person", 9341L),
                "bizdatadim", obj("hpdi_bizdatadim", "id", 9361L, "payrollgroup", obj("hsas_payrollgrp", "id", 9371L))));
    }

    private static List<String> codes(List<DynamicObject> records) {
        return records.stream().map(record -> record.getString("bizdatacode")).collect(Collectors.toList());
    }

    /**
     * Import bill with one entry row holding the dates; a null to leaves the expiry date empty.
     */
    private static DynamicObject excel(String from, String to) {
        return withRows(obj("hpdi_bizdatabill", "bizdatacode", "REL-IMPORT"),
                obj("hpdi_bizdatabillent", "effectivedate", date(from), "expirydate", to == null ? null : date(to)));
    }

    /**
     * Unsaved latest stored record starting from and ending to, which may be null for an open end.
     */
    private static DynamicObject last(String from, String to) {
        return obj("hpdi_bizdata", "bizdatacode", "REL-LAST", "effectivedate", date(from),
                "expirydate", to == null ? null : date(to));
    }

    @Test
    void storedRecordsAreGroupedNewestFirstAndRelatedToTheImport() {
        // Of these five, REL-3 (status 6) and REL-5 (bill type 2) are expected to be left out, and
        // REL-4 is dropped through excluded.
        stored("REL-1", "2026-01-01", "3", "1");
        stored("REL-2", "2026-03-01", "1", "1");
        stored("REL-3", "2026-05-01", "6", "1");
        stored("REL-4", "2026-04-01", "3", "1");
        stored("REL-5", "2026-06-01", "3", "2");
        // Bill on relation 9331 with two rows: item 9351 starting 2026-03-15, and item 9352 with
        // no date.
        DynamicObject bill = withRows(obj("hpdi_bizdatabill", "bizdatacode", "REL-4", "empposorgrel", 9331L),
                obj("hpdi_bizdatabillent", "bizitem", 9351L, "effectivedate", date("2026-03-15")),
                obj("hpdi_bizdatabillent", "bizitem", 9352L));
        Set<Long> empRelIds = new HashSet<>();
        Set<Long> itemIds = new HashSet<>();
        Set<String> excluded = Collections.singleton("REL-4");

        // Fills both sets in place from the bill header and its rows.
        BizDataRelationHelper.getEmpRelsAndItems(Collections.singletonList(bill), empRelIds, itemIds);
        Map<String, List<DynamicObject>> byRel = BizDataRelationHelper.getSubmitBizData(empRelIds, itemIds, excluded);
        Map<String, List<DynamicObject>> byDim = BizDataRelationHelper.getSubmitBizDataByDim(
                Collections.singleton(9341L), Collections.singleton(9371L), itemIds, excluded);
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("billno", "REL-BILL");
        // Relates the bill to REL-2, the newest record of its group.
        DynamicObject relation = BizDataRelationHelper.setRelationShip(queryMap, byRel.get("93319351").get(0), bill);

        assertEquals(Collections.singleton(9331L), empRelIds);
        assertEquals(new HashSet<>(Arrays.asList(9351L, 9352L)), itemIds);
        // Newest first: REL-2 from March before REL-1 from January.
        assertEquals(Arrays.asList("REL-2", "REL-1"), codes(byRel.get("93319351")));
        assertEquals(Arrays.asList("REL-2", "REL-1"), codes(byDim.get("934193719351")));
        // The row starts 2026-03-15, after REL-2's start of March 1, and REL-2 has no end, so the
        // bill header is marked A.
        assertEquals("A", bill.getString("relationdata"));
        assertEquals(Arrays.asList("B", "REL-BILL", "REL-4", "REL-2"), Arrays.asList(relation.getString("isconfilct"),
                relation.getString("billno"), relation.getString("bizdatacode"), relation.getString("relationbizdatacode")));
    }

    @Test
    void laterImportIsRelatedAsAOnlyWithinTheStoredSpan() {
        // Each case is stored expiry, import start, import end, with the stored record starting
        // 2026-01-10: open stored with open import; import starting on the stored end of January
        // 20; and import from January 15 running past that end to January 25.
        String[][] related = {
                {null, "2026-01-15", null},
                {"2026-01-20", "2026-01-20", null},
                {"2026-01-20", "2026-01-15", "2026-01-25"},
        };
        for (String[] dates : related) {
            DynamicObject excelObj = excel(dates[1], dates[2]);
            // A null queryMap gives an empty billno on the relation.
            DynamicObject relation = BizDataRelationHelper.setRelationShip(null, last("2026-01-10", dates[0]), excelObj);
            assertEquals("A", excelObj.getString("relationdata"));
            assertEquals("B", relation.getString("isconfilct"));
            assertEquals("", relation.getString("billno"));
        }
        // Unrelated cases: import starting January 21, after the stored end; import ending January
        // 18, before the stored end; and a bounded import against an open stored record.
        String[][] unrelated = {
                {"2026-01-20", "2026-01-21", null},
                {"2026-01-20", "2026-01-15", "2026-01-18"},
                {null, "2026-01-15", "2026-01-25"},
        };
        for (String[] dates : unrelated) {
            DynamicObject excelObj = excel(dates[1], dates[2]);
            assertNull(BizDataRelationHelper.setRelationShip(null, last("2026-01-10", dates[0]), excelObj));
            assertNull(excelObj.getString("relationdata"));
        }
    }

    @Test
    void importStartingNoLaterThanTheStoredRecordIsRelatedAsC() {
        // Imports starting before or exactly on the stored start of January 10.
        for (String from : new String[]{"2026-01-05", "2026-01-10"}) {
            DynamicObject excelObj = excel(from, "2026-01-08");
            DynamicObject relation = BizDataRelationHelper.setRelationShip(null, last("2026-01-10", "2026-01-20"), excelObj);
            assertEquals("C", excelObj.getString("relationdata"));
            assertEquals("A", relation.getString("isconfilct"));
        }
        // A stored record without an effective date gives no relation.
        DynamicObject noEffectiveDate = obj("hpdi_bizdata", "bizdatacode", "REL-LAST");
        assertNull(BizDataRelationHelper.setRelationShip(null, noEffectiveDate, excel("2026-01-05", null)));
    }
}
