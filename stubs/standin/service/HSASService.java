/*
 * Stand-in for the hsas payroll service (IHSASService) that runs collaboration tasks. For each
 * task-center entry row handed in, it looks for the row's collaboration rule in the in-memory store
 * (entity payRollActGrpClass, id payRollActGrpId) and answers per entry id whether it succeeded,
 * which it does only when that rule is stored.
 */
package standin.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class HSASService {

    public static Map<Long, Map<String, Object>> executeCloudCollaTask(Map<String, Object> paramMap) {
        Map<Long, Map<String, Object>> result = new HashMap<>(16);
        for (Map<String, Object> entry : (List<Map<String, Object>>) paramMap.get("taskCenterEntryData")) {
            boolean ruleStored = new SWCDataServiceHelper((String) entry.get("payRollActGrpClass"))
                    .queryOne("id", entry.get("payRollActGrpId")) != null;
            Map<String, Object> entryResult = new HashMap<>(4);
            entryResult.put("success", ruleStored);
            result.put((Long) entry.get("centerEntId"), entryResult);
        }
        return result;
    }
}
