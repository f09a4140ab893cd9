/*
 * Checks DefaultReceiveMsgParseService.parse, which reads a Base64-serialized map naming a change
 * record and answers one CoreHRMessageContentEntity per kept row of that record. Each test saves
 * records through the helpers below, calls parse and reads the results through toMap. The tests
 * cover row order, copied fields, skipped rows, rows that make parse throw and which id key is
 * used. Each test uses its own record and row ids, so records saved by another test do not match
 * its lookups.
 */
package kd.swc.hpdi.business.service;

import static kd.swc.hpdi.TestData.date;
import static kd.swc.hpdi.TestData.obj;
import static kd.swc.hpdi.TestData.save;
import static kd.swc.hpdi.TestData.withRows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDBizException;
import kd.swc.hpdi.common.entity.CoreHRMessageContentEntity;

class DefaultReceiveMsgParseServiceTest {

    /**
     * The boid and chgmode set here come after the extra name/value pairs, so they win over any
     * same-named pair in more.
     */
    private static DynamicObject part(String entity, long boId, String chgMode, Object... more) {
        DynamicObject part = obj(entity, more);
        part.set("boid", boId);
        part.set("chgmode", chgMode);
        return part;
    }

    /**
     * The person part gets no vid, while the depemp part gets vid depEmpId + 1; row(9612L, "2")
     * thus carries depemp boid 9612 and vid 9613.
     */
    private static DynamicObject row(long depEmpId, String flowType) {
        return obj("hpfs_chgrecordent", "hrpi_person", part("hrpi_person", 9601L, "1"),
                "hrpi_depemp", part("hrpi_depemp", depEmpId, "1", "vid", depEmpId + 1, "flowtype", flowType));
    }

    /**
     * Every record gets billno "CHG-" plus its id and the same effect time, so records differ only
     * by id, category and rows.
     */
    private static void record(long recordId, long categoryId, DynamicObject... rows) {
        save(withRows(obj("hpfs_chgrecord", "id", recordId, "billno", "CHG-" + recordId, "billid", 9701L,
                "event", 9702L, "billsource", "hpfs", "chgaction", 9703L, "chgcategory", categoryId, "chgrule", 9704L,
                "effecttime", date("2026-05-01"), "datastatus", "1", "evententity", "hpfs_chgevent"), rows));
    }

    /**
     * Arguments alternate key and value; an odd count fails at content[i + 1] before parse is
     * called.
     */
    private static List<CoreHRMessageContentEntity> parse(Object... content) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < content.length; i += 2) {
            map.put((String) content[i], content[i + 1]);
        }
        return DefaultReceiveMsgParseService.getInstance().parse(SerializationUtils.serializeToBase64(map));
    }

    private static List<Object> values(List<CoreHRMessageContentEntity> entities, String key) {
        return entities.stream().map(entity -> entity.toMap().get(key)).collect(Collectors.toList());
    }

    @Test
    void changeRecordRowsBecomeMessagesFlowOutFirst() {
        record(9501L, 9599L, row(9611L, "1"), row(9612L, "2"));

        List<CoreHRMessageContentEntity> entities = parse("affactionId", 9801L, "chgrecordId", 9501L);

        // Rows are saved flow-in first, so this order shows that parse puts flowtype "2" rows
        // ahead instead of keeping row order.
        assertEquals(Arrays.asList("2", "1"), values(entities, "flowType"));
        // inbound is false for the flowtype "2" row and true for the "1" row.
        assertEquals(Arrays.asList(false, true), values(entities, "inbound"));
        Map<String, Object> flowOut = entities.get(0).toMap();
        assertEquals(9612L, flowOut.get("depempId"));
        assertEquals(9613L, flowOut.get("depempVId"));
        assertEquals(9601L, flowOut.get("personVId"), "a part without vid keeps its boid as version");
        // Record-level values reach the message: recordId, billNo, category and effect time come
        // from the record, affactionId from the content map.
        assertEquals(Arrays.asList(9501L, 9801L, "CHG-9501", 9599L, date("2026-05-01")), Arrays.asList(flowOut.get("recordId"),
                flowOut.get("affactionId"), flowOut.get("billNo"), flowOut.get("chgCategoryId"), flowOut.get("effectTime")));
    }

    @Test
    void ignoredRowsAreSkipped() {
        DynamicObject unchanged = obj("hpfs_chgrecordent", "hrpi_employee", part("hrpi_employee", 9621L, "4"),
                "hrpi_cmpemp", part("hrpi_cmpemp", 9622L, "4"), "hrpi_person", part("hrpi_person", 9623L, "4"),
                "hrpi_depemp", part("hrpi_depemp", 9624L, "4", "flowtype", "1"));
        // Every part of unchanged has chgmode "4"; under the part-time category that row is
        // dropped and only 9625 comes out.
        record(9502L, DefaultReceiveMsgParseService.PART_TIME_ACTION_TYPE, unchanged, row(9625L, "1"));
        // Under category 1080 the flowtype "2" row 9631 is dropped and the flowtype "1" row kept.
        record(9503L, 1080L, row(9631L, "2"), row(9632L, "1"));
        // Category 9598 points at change event 1010, and its record 9504 then gives an empty list,
        // not null.
        save(obj("hpfs_chgcategory", "id", 9598L, "chgevent", obj("hpfs_chgevent", "id", 1010L)));
        record(9504L, 9598L, row(9641L, "2"));

        assertEquals(Arrays.asList(9625L), values(parse("chgrecordId", 9502L), "depempId"));
        assertEquals(Arrays.asList(9632L), values(parse("chgrecordId", 9503L), "depempId"));
        assertTrue(parse("chgrecordId", 9504L).isEmpty());
    }

    @Test
    void rowWithoutPositionRelationOrFlowTypeFails() {
        record(9505L, 9599L, obj("hpfs_chgrecordent", "hrpi_person", part("hrpi_person", 9651L, "1"),
                "hrpi_depemp", part("hrpi_depemp", 9652L, "1")));
        record(9506L, 9599L, obj("hpfs_chgrecordent", "hrpi_person", part("hrpi_person", 9653L, "1")));

        // Both messages carry the record id; a depemp part without flowtype and a row without a
        // depemp part give different texts.
        assertEquals("事物变动消息9505中组织人流动类型为空，不能创建协作任务。",
                assertThrows(KDBizException.class, () -> parse("chgrecordId", 9505L)).getMessage());
        assertEquals("事物变动消息9506中组织人为空，不能创建协作任务。",
                assertThrows(KDBizException.class, () -> parse("chgrecordId", 9506L)).getMessage());
    }

    @Test
    void recordIdIsChosenAndMissingRecordsAnswered() {
        record(9507L, 9599L, row(9661L, "1"));
        record(9508L, 9599L, row(9662L, "1"));

        // chgrecordId wins when both keys are set, while a chgrecordId of 0 falls back to
        // recordId.
        assertEquals(Arrays.asList(9507L), values(parse("chgrecordId", 9507L, "recordId", 9508L), "recordId"));
        assertEquals(Arrays.asList(9508L), values(parse("chgrecordId", 0L, "recordId", 9508L), "recordId"));
        // An id with no saved record answers null, unlike empty content, which answers an empty
        // list.
        assertNull(parse("chgrecordId", 9509L));
        assertTrue(DefaultReceiveMsgParseService.getInstance().parse("").isEmpty());
    }
}
