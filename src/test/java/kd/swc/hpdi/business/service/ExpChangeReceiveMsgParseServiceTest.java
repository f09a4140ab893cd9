/*
 * Checks ExpChangeReceiveMsgParseService.parse, which reads a Base64-serialized map holding billNo
 * and answers messages for the ham_dispatchrecordchg records with that bill number. An hrcs_msgapi
 * record saved before each test names the entity and the prefixed field paths the service is
 * expected to read.
 */
package kd.swc.hpdi.business.service;

import static kd.swc.hpdi.TestData.date;
import static kd.swc.hpdi.TestData.obj;
import static kd.swc.hpdi.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.swc.hpdi.common.entity.CoreHRMessageContentEntity;

class ExpChangeReceiveMsgParseServiceTest {

    /**
     * The last test overwrites the record at this id with one lacking entity and fields, which
     * makes the call fail.
     */
    private static final long EXP_BILL_QUERY_API_ID = 1449239926729140224L;
    private static final String PREFIX = "ham_dispatchrecordchg.";

    /**
     * Runs before each test so the full api record is back after the last test replaces it.
     */
    @BeforeEach
    void setUpDispatchApi() {
        save(obj("hrcs_msgapi", "id", EXP_BILL_QUERY_API_ID, "entity", "ham_dispatchrecordchg", "fields",
                PREFIX + "person," + PREFIX + "depemp," + PREFIX + "depemp.employee," + PREFIX + "billno," + PREFIX + "startdate"));
    }

    private static List<CoreHRMessageContentEntity> parse(String billNo) {
        Map<String, Object> content = new HashMap<>();
        content.put("billNo", billNo);
        return ExpChangeReceiveMsgParseService.getInstance().parse(SerializationUtils.serializeToBase64(content));
    }

    @Test
    void dispatchBillRowsBecomeMessages() {
        save(obj("ham_dispatchrecordchg", "billno", "DSP-9901", "person", 9911L,
                "depemp", obj("hrpi_depemp", "id", 9912L, "employee", 9913L), "startdate", date("2026-06-01")));
        // A second bill that must not show up in the result for DSP-9901.
        save(obj("ham_dispatchrecordchg", "billno", "DSP-9902", "person", 9921L));

        List<CoreHRMessageContentEntity> entities = parse("DSP-9901");

        assertEquals(1, entities.size());
        Map<String, Object> message = entities.get(0).toMap();
        // flowType is "0" for this bill, and employeeId and employeeVId both come from
        // depemp.employee, 9913.
        assertEquals(Arrays.asList("0", 9911L, 9912L, 9913L, 9913L, "DSP-9901", date("2026-06-01")),
                Arrays.asList(message.get("flowType"), message.get("personVId"), message.get("depempId"),
                        message.get("employeeId"), message.get("employeeVId"), message.get("billNo"), message.get("effectTime")));
    }

    @Test
    void missingInputOrRowsAnswerEmptyOrNullAndAFailingCallIsThrown() {
        // Null content and an empty bill number give an empty list, while an unknown bill number
        // gives null.
        assertTrue(ExpChangeReceiveMsgParseService.getInstance().parse(null).isEmpty());
        assertTrue(parse("").isEmpty());
        assertNull(parse("DSP-9909"));
        save(obj("hrcs_msgapi", "id", EXP_BILL_QUERY_API_ID));
        assertThrows(RuntimeException.class, () -> parse("DSP-9901"), "a failing call must not pass as no data");
    }
}
