/*
 * Stand-in for the hrcs message service (IHRCSMsgService) of the HR cloud. An API is kept in the
 * in-memory store under "hrcs_msgapi" with its id, number, the entity it reads and its output
 * fields (comma separated). getDataBySub returns the entity's stored records that pass the filter,
 * one map per record keyed by those fields; a field may start with the entity name, and a
 * referenced object answers with its id.
 */
package standin.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class HRCSMsgService {

    public static List<Map<String, Object>> getDataBySub(Long apiId, QFilter filter) {
        DynamicObject api = new SWCDataServiceHelper("hrcs_msgapi").queryOne("", apiId);
        if (api == null) {
            throw new IllegalArgumentException("hrcs API " + apiId + " is not set up");
        }
        String entity = api.getString("entity");
        QFilter[] filters = filter == null ? new QFilter[0] : new QFilter[]{filter};
        String[] fields = api.getString("fields").split(",");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (DynamicObject record : new SWCDataServiceHelper(entity).query("", filters, null)) {
            Map<String, Object> row = new HashMap<>(16);
            for (String field : fields) {
                String path = field.startsWith(entity + ".") ? field.substring(entity.length() + 1) : field;
                Object value = record.get(path);
                row.put(field, value instanceof DynamicObject ? ((DynamicObject) value).get("id") : value);
            }
            rows.add(row);
        }
        return rows;
    }
}
