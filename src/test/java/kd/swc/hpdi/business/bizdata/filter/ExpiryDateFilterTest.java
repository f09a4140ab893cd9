/*
 * Runs ExpiryDateFilter against stored hpdi_bizdata records and checks which uploads it reports.
 * Each test stores records under its own codes and relation and item ids because the store is
 * shared, calls doFilter with a next filter that does nothing or records its arguments, and reads
 * the responses keyed by upload code. The tests expect a report only for an upload with an expiry
 * date that overlaps another stored record of the same relation and item in status 3, and the next
 * filter to get the same queryMap, entries and responses objects.
 */
package kd.swc.hpdi.business.bizdata.filter;

import static kd.swc.hpdi.TestData.date;
import static kd.swc.hpdi.TestData.obj;
import static kd.swc.hpdi.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.swc.hpdi.business.bizdata.enums.PresentErrorEnum;

class ExpiryDateFilterTest {

    /**
     * Stored records hold the relation as a nested hrpi_depemp object with an id, while upload
     * passes the bare id; the filter must match the two forms.
     */
    private static DynamicObject stored(String code, long relId, long itemId, String from, String to, String status) {
        return save(obj("hpdi_bizdata", "bizdatacode", code, "empposorgrel", obj("hrpi_depemp", "id", relId),
                "bizitem", itemId, "effectivedate", date(from), "expirydate", to == null ? null : date(to),
                "bizdatastatus", status, "billtype", "1"));
    }

    /**
     * Builds an unsaved upload; a null to leaves the expiry date empty.
     */
    private static DynamicObject upload(String code, long relId, long itemId, String from, String to) {
        return obj("hpdi_bizdata", "bizdatacode", code, "empposorgrel", relId, "bizitem", itemId,
                "effectivedate", date(from), "expirydate", to == null ? null : date(to));
    }

    /**
     * Runs the filter with a do-nothing next filter and returns the collected responses.
     */
    private static Map<String, Map<String, Object>> filter(DynamicObject... entries) {
        Map<String, Map<String, Object>> responses = new HashMap<>();
        new ExpiryDateFilter().doFilter(new HashMap<>(), Arrays.asList(entries), (q, e, f, r) -> { }, responses);
        return responses;
    }

    @Test
    void overlapWithPushedRecordIsReportedThenNextFilterRuns() {
        // Stored January 1 to 31 in status 3; the upload runs January 15 to February 15, so they
        // share January 15 to 31.
        stored("EXP-S1", 9101L, 9201L, "2026-01-01", "2026-01-31", "3");
        Map<String, Object> queryMap = new HashMap<>();
        List<DynamicObject> entries = Arrays.asList(upload("EXP-U1", 9101L, 9201L, "2026-01-15", "2026-02-15"));
        Map<String, Map<String, Object>> responses = new HashMap<>();
        // Holds the arguments given to the next filter so the test can check they are the same
        // instances.
        Object[] nextCall = new Object[3];

        new ExpiryDateFilter().doFilter(queryMap, entries, (q, e, f, r) -> {
            nextCall[0] = q;
            nextCall[1] = e;
            nextCall[2] = r;
        }, responses);

        Map<String, Object> response = responses.get("EXP-U1");
        // The message names the stored record's code and dates, not the upload's.
        assertEquals("更新失效日期后不能与已推送算薪业务数据重叠，业务数据识别号：EXP-S1，生效日期：2026-01-01，失效日期：2026-01-31",
                response.get("key_result_error_msg"));
        assertEquals(PresentErrorEnum.OUT_INPUT_TIME.getCode(), response.get("key_present_error_msg"));
        assertSame(queryMap, nextCall[0]);
        assertSame(entries, nextCall[1]);
        assertSame(responses, nextCall[2]);
    }

    @Test
    void openEndedStoredRecordOverlapsEveryLaterBoundedUpload() {
        // Stored record with no expiry date, open from 2026-01-01 onward.
        stored("EXP-S2", 9102L, 9202L, "2026-01-01", null, "3");

        // EXP-U2 lies in June 2030, inside the open stored span; EXP-U3 has no expiry date.
        Map<String, Map<String, Object>> responses = filter(
                upload("EXP-U2", 9102L, 9202L, "2030-06-01", "2030-06-30"),
                upload("EXP-U3", 9102L, 9202L, "2030-06-01", null));

        // The stored expiry date is null, so the message ends right after its label.
        assertTrue(((String) responses.get("EXP-U2").get("key_result_error_msg")).endsWith("生效日期：2026-01-01，失效日期："));
        assertEquals(1, responses.size(), "an upload with no expiry date is not reported");
    }

    @Test
    void onlyOtherPushedRecordsOfTheSameRelationAndItemCount() {
        // Status 2, so it does not count even though EXP-U4 falls inside its year.
        stored("EXP-S4", 9104L, 9204L, "2026-01-01", "2026-12-31", "2");
        // Shares the code EXP-U5 with the upload, so it is the upload's own record and is not
        // compared.
        stored("EXP-U5", 9105L, 9205L, "2026-01-01", "2026-12-31", "3");
        // Ends January 31, before EXP-U6 starts; EXP-U7 uses this relation but item 9204, and the
        // only record with item 9204 has another relation.
        stored("EXP-S6", 9106L, 9206L, "2026-01-01", "2026-01-31", "3");

        Map<String, Map<String, Object>> responses = filter(
                upload("EXP-U4", 9104L, 9204L, "2026-03-01", "2026-03-31"),
                upload("EXP-U5", 9105L, 9205L, "2026-03-01", "2026-03-31"),
                upload("EXP-U6", 9106L, 9206L, "2026-02-01", "2026-02-28"),
                upload("EXP-U7", 9106L, 9204L, "2026-01-10", "2026-01-20"));

        // The responses are shown as the failure message.
        assertTrue(responses.isEmpty(), responses.toString());
    }
}
