/*
 * Passes a collaboration parameter map to the remote executeCloudCollaTask operation of
 * IHSASService and returns that service's answer, cast to a map from entry id to result map.
 */
package kd.swc.hpdi.business.cloudcolla;

import java.util.Map;

import kd.swc.hsbp.common.util.SWCMServiceUtils;

/**
 * 云协作处理辅助类：调用算薪服务执行协作任务
 */
public class HPDICloudCollaHelper {

    // 懒汉模式实现单例模式
    private static class Load {
        private final static HPDICloudCollaHelper instance = new HPDICloudCollaHelper();
    }

    public static HPDICloudCollaHelper getInstance() {
        return Load.instance;
    }

    /**
     * 执行协作任务
     *
     * @param paramMap 协作处理参数
     * @return 任务中心分录id -> 执行结果（success）
     */
    public Map<Long, Map<String, Object>> executeCloudCollaTask(Map<String, Object> paramMap) {
        // The cast is unchecked, so the key and value types are not verified here.
        return (Map<Long, Map<String, Object>>) SWCMServiceUtils.invokeBizService("swc", "hsas", "IHSASService",
            "executeCloudCollaTask", new Object[] {paramMap});
    }
}
