/*
 * Stand-in for the hpfs person change service (IHPFSPersonChgService) of the core-HR cloud. It
 * answers getChgInfoByRecordId from the change records kept in the in-memory store under
 * "hpfs_chgrecord": the record's bill and change fields, and per entry row the employee, position
 * relations and person parts (boid, vid, chgmode, flowtype), each part only with what is set.
 */
package standin.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class HPFSPersonChgService {

    private static final String[] PARTS = {"hrpi_employee", "hrpi_cmpemp", "hrpi_depemp", "hrpi_person"};
    private static final String[] PART_FIELDS = {"boid", "vid", "chgmode", "flowtype"};

    public static Map<String, Object> getChgInfoByRecordId(Long recordId) {
        DynamicObject record = new SWCDataServiceHelper("hpfs_chgrecord").queryOne("", recordId);
        Map<String, Object> result = new HashMap<>(4);
        result.put("success", record != null);
        if (record == null) {
            return result;
        }
        Map<String, Object> data = new HashMap<>(16);
        data.put("billNo", record.getString("billno"));
        data.put("billId", record.getLong("billid"));
        data.put("eventId", record.getLong("event.id"));
        data.put("billSource", record.getString("billsource"));
        data.put("chgActionId", record.getLong("chgaction.id"));
        data.put("chgCategoryId", record.getLong("chgcategory.id"));
        data.put("chgRuleId", record.getLong("chgrule.id"));
        data.put("effectTime", record.getDate("effecttime").getTime());
        data.put("datastatus", record.getString("datastatus"));
        data.put("eventEntity", record.getString("evententity"));
        List<Map<String, Map<String, Object>>> rows = new ArrayList<>();
        for (DynamicObject row : record.getDynamicObjectCollection("entryentity")) {
            Map<String, Map<String, Object>> parts = new HashMap<>(8);
            for (String part : PARTS) {
                DynamicObject partObj = row.getDynamicObject(part);
                if (partObj == null) {
                    continue;
                }
                Map<String, Object> fields = new HashMap<>(8);
                for (String field : PART_FIELDS) {
                    if (partObj.get(field) != null) {
                        fields.put(field, partObj.get(field));
                    }
                }
                parts.put(part, fields);
            }
            rows.add(parts);
        }
        data.put("data", rows);
        result.put("data", data);
        return result;
    }
}
