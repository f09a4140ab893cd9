/*
 * Gathers the data a subscribed message needs. For each API configured on the subscription it
 * takes the business-object id the message holds for that API, fetches rows through the remote
 * getDataBySub service, passes them through an identity conversion and keeps the first row per API
 * number. The intended order is getSubMsgApiData, then convertResultData, then
 * apiResultProcessing, all fed the apiIdNumberMap built by
 * SubApiSettingHelper.getParamMapByMsgSubNo. Separately, executeOtherFlowInTasks moves tasks that
 * wait on the given task centers from status B to A.
 */
package kd.swc.hpdi.business.msgreceive;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.swc.hpdi.common.entity.CoreHRMessageContentEntity;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.util.SWCMServiceUtils;

/**
 * 协作消息服务辅助类：订阅接口数据的获取与处理，协作任务流转
 */
public class HPDICollaMsgServiceHelper {

    // 接口id -> 消息实体中用作过滤的业务对象id
    private static final Map<Long, String> API_MSG_ID_KEY = new HashMap<>(8);

    static {
        // Only these four APIs can be queried: for any other API id the lookup key is null, the
        // message map has no null key, so that API is skipped.
        API_MSG_ID_KEY.put(TaskCenterExecuteAsyncHelper.PERSON_API_ID, "personId");
        API_MSG_ID_KEY.put(TaskCenterExecuteAsyncHelper.EMPLOYEE_API_ID, "employeeId");
        API_MSG_ID_KEY.put(TaskCenterExecuteAsyncHelper.CMPEMP_API_ID, "comempId");
        API_MSG_ID_KEY.put(TaskCenterExecuteAsyncHelper.DEPEMP_API_ID, "depempId");
    }

    // 懒汉模式实现单例模式
    private static class Load {
        private final static HPDICollaMsgServiceHelper instance = new HPDICollaMsgServiceHelper();
    }

    public static HPDICollaMsgServiceHelper getInstance() {
        return Load.instance;
    }

    /**
     * 获取订阅接口数据（不含转换）：按消息中的业务对象id调用各接口
     *
     * @return 接口编码 -> 接口数据
     */
    public Map<String, List<Map<String, Object>>> getSubMsgApiData(String msgSubNo, CoreHRMessageContentEntity msgEntity,
                                                                   Map<String, Object> paramMapByMsgSubNo) {
        // Expects the map built by getParamMapByMsgSubNo; without apiIdNumberMap the forEach below
        // throws NullPointerException.
        Map<Long, String> apiIdNumberMap = (Map<Long, String>) paramMapByMsgSubNo.get("apiIdNumberMap");
        Map<String, Object> msgMap = msgEntity.toMap();
        Map<String, List<Map<String, Object>>> apiResultData = new HashMap<>(16);
        apiIdNumberMap.forEach((apiId, apiNumber) -> {
            // Example: for PERSON_API_ID the key is personId, so a message with personId 9401
            // queries boid = 9401; a message without that id leaves this API out of the result.
            Object boId = msgMap.get(API_MSG_ID_KEY.get(apiId));
            if (boId == null) {
                return;
            }
            // The result list is cast without checking its element types.
            List<Map<String, Object>> result = (List<Map<String, Object>>) SWCMServiceUtils.invokeHRMPService("hrcs",
                "IHRCSMsgService", "getDataBySub", new Object[] {apiId, new QFilter("boid", "=", boId), null});
            // Stored under the API number, which is the key apiResultProcessing reads.
            apiResultData.put(apiNumber, result);
        });
        return apiResultData;
    }

    /**
     * 接口数据转换：未配置转换，按原数据返回
     */
    public Map<String, List<Map<String, Object>>> convertResultData(Map<String, List<Map<String, Object>>> apiResultData,
                                                                    Map<String, Object> paramMapByMsgSubNo) {
        // Returns the very same map, so later changes to the result also change the input.
        return apiResultData;
    }

    /**
     * 接口数据处理：每个接口取其第一条数据
     *
     * @return 接口编码 -> 数据
     */
    public Map<String, Object> apiResultProcessing(Map<String, List<Map<String, Object>>> convertResultData,
                                                   CoreHRMessageContentEntity msgEntity, Map<Long, String> apiIdNumberMap) {
        Map<String, Object> result = new HashMap<>(16);
        // Walks the configured APIs, not the fetched data, so an API skipped for lack of an id
        // still appears here with a null value; msgEntity is not read.
        apiIdNumberMap.values().forEach(apiNumber -> {
            List<Map<String, Object>> rows = convertResultData.get(apiNumber);
            // Only the first row counts; an empty or missing list gives null.
            result.put(apiNumber, CollectionUtils.isEmpty(rows) ? null : rows.get(0));
        });
        return result;
    }

    /**
     * 协作任务流转：等待该任务（pretaskcenter）的转入任务由等待（B）转为待执行（A）
     */
    public void executeOtherFlowInTasks(DynamicObject[] taskCenters) {
        for (DynamicObject taskCenter : taskCenters) {
            // The entity name comes from each record, so every task center queries the table of
            // its own type.
            SWCDataServiceHelper taskCenterOrm = new SWCDataServiceHelper(taskCenter.getDataEntityType().getName());
            // Picks tasks that name this one as pretaskcenter and are still in status B; tasks in
            // any other status are left untouched.
            QFilter filter = new QFilter("pretaskcenter", "=", taskCenter.getLong("id"));
            filter.and("taskexecutestatus", "=", "B");
            for (DynamicObject flowInTask : taskCenterOrm.query("", new QFilter[]{filter}, null)) {
                flowInTask.set("taskexecutestatus", "A");
                // Each released task is saved on its own, one save per row.
                taskCenterOrm.saveOne(flowInTask);
            }
        }
    }
}
