/*
 * Stand-in for the host platform's micro-service caller. The remote services the module reaches
 * (hpfs, hrcs, hsas) are not here, so each call goes to the small replacement of that service in
 * standin.service, which answers from the in-memory store.
 */
package kd.swc.hsbp.common.util;

import java.util.Map;

import kd.bos.orm.query.QFilter;
import standin.service.HPFSPersonChgService;
import standin.service.HRCSMsgService;
import standin.service.HSASService;

public class SWCMServiceUtils {

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... params) {
        return invoke(serviceName, methodName, params);
    }

    public static Object invokeHRMPService(String appId, String serviceName, String methodName, Object... params) {
        return invoke(serviceName, methodName, params);
    }

    private static Object invoke(String serviceName, String methodName, Object[] params) {
        switch (serviceName + "." + methodName) {
            case "IHPFSPersonChgService.getChgInfoByRecordId":
                return HPFSPersonChgService.getChgInfoByRecordId((Long) params[0]);
            case "IHRCSMsgService.getDataBySub":
                return HRCSMsgService.getDataBySub((Long) params[0], (QFilter) params[1]);
            case "IHSASService.executeCloudCollaTask":
                return HSASService.executeCloudCollaTask((Map<String, Object>) params[0]);
            default:
                throw new UnsupportedOperationException("No stand-in for " + serviceName + "." + methodName);
        }
    }
}
