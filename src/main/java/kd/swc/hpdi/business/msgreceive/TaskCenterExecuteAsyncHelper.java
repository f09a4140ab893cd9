/*
 * Runs a collaboration task-center record asynchronously on a dedicated thread pool. executeTask
 * captures the caller's RequestContext and submits a callable that re-installs it on the pool
 * thread, checks that the record still has its task rule, builds one parameter map from subscribed
 * API data, converted results and verification-bill data, and hands that map to the cloud
 * collaboration RPC. The record is saved with status D when no runnable entries remain, C before
 * the RPC call, and E with the exception message on failure. The returned result is a success only
 * when every RPC result entry carries success true.
 */
package kd.swc.hpdi.business.msgreceive;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.swc.hpdi.business.basedata.SubApiSettingHelper;
import kd.swc.hpdi.business.cloudcolla.HPDICloudCollaHelper;
import kd.swc.hpdi.common.entity.CollaResultEntity;
import kd.swc.hpdi.common.entity.CoreHRMessageContentEntity;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.business.threadpool.SWCThreadPoolFactory;

import org.apache.commons.collections4.MapUtils;

public class TaskCenterExecuteAsyncHelper {
    private static final Log log = LogFactory.getLog(TaskCenterExecuteAsyncHelper.class) ;

    /**
     * API ids used by getKey to find the matching list in the API result data through
     * apiIdNumberMap, tried in the order person, employee, cmpemp, depemp.
     */
    public static final Long PERSON_API_ID = 1355771386509054976L ;
    public static final Long EMPLOYEE_API_ID = 1355777059179385856L ;
    public static final Long CMPEMP_API_ID = 1355822002220487680L ;
    public static final Long DEPEMP_API_ID = 1355810811012109312L ;

    // 懒汉模式实现单例模式
    private static class Load{
        /**
         * JVM class initialization runs this once, on the first getInstance call, with no explicit
         * locking.
         */
        private final static TaskCenterExecuteAsyncHelper instance = new TaskCenterExecuteAsyncHelper();
    }

    public final static TaskCenterExecuteAsyncHelper getInstance(){
        return Load.instance;
    }

    /**
     * 预校验单据
     * @param taskCenterDyobj 单据
     * @param taskRuleDyobj 对应协作任务编排单据
     * @return
     */
    private boolean validatePreExecuteTask(DynamicObject taskCenterDyobj,DynamicObject taskRuleDyobj){
        // Only the missing-rule check exists, and it throws rather than returning false, so inside
        // call() it reaches the catch block and the record is saved with status E.
        if(null == taskRuleDyobj){
            throw new KDBizException(ResManager.loadKDString("协作任务编排已被删除。", "TaskCenterExecuteAsyncHelper_0","swc-hpdi-business"));
        }
        // 后续待补充其他校验。
        return true;
    }

    /**
     * 异步执行协作处理
     *
     * @param taskCenter
     * @param msgEntity
     * @param taskExecManner
     * @return
     */
    public Future<CollaResultEntity<String>> executeTask(DynamicObject taskCenter, CoreHRMessageContentEntity msgEntity, String taskExecManner) {
        // RequestContext.get() is read here on the submitting thread so call() can install the
        // same context on the pool thread; the Future yields the CollaResultEntity when call()
        // finishes.
        return SWCThreadPoolFactory.getTaskCenterExecuteThreadPool()
            .submit(new TaskCenterExecuteCallable(RequestContext.get(), taskCenter,
                msgEntity, taskExecManner));
    }

    /**
     * 任务中心ORM线程类
     */
    private class TaskCenterExecuteCallable implements Callable<CollaResultEntity<String>> {

        /**
         * Context captured from the submitting thread, applied at the start of call() before any
         * data access.
         */
        private RequestContext context;
        private DynamicObject taskCenter;
        private CoreHRMessageContentEntity msgEntity;
        private String taskExecManner;

        public TaskCenterExecuteCallable(RequestContext context, DynamicObject taskCenter, CoreHRMessageContentEntity msgEntity,
                                         String taskExecManner) {
            this.context = context;
            this.taskCenter = taskCenter;
            this.msgEntity = msgEntity;
            this.taskExecManner = taskExecManner;
        }

        @Override
        public CollaResultEntity<String> call() {
            // 设置到当前线程复制进来的REQUEST_CONTEXT上
            RequestContext.copyAndSet(context);

            // Missing-rule, parameter-building and RPC failures all land in the catch below, which
            // records status E and returns a failed result instead of rethrowing.
            try {
                // 任务编排
                DynamicObject taskRule = taskCenter.getDynamicObject("taskrule");

                // 预校验协作任务中心
                validatePreExecuteTask(taskCenter,taskRule);

                // 获取协作任务分组数据、接口请求参数等参数  -- 协作任务编排。
                // 获取协作任务分组-开关
                Map<String, Object> paramMap = getRequestParamMap(taskCenter.getString("orgmsgrecvcenter.msgsubno"));

                // Only entries whose status is not D, as built by getTaskCenterEntryDatas; the
                // cast relies on getRequestParamMap having put a list here.
                List<Map<String, Object>> payRollActGrpList = (List<Map<String, Object>>) paramMap.get("taskCenterEntryData");

                // Nothing left to run, so the RPC is skipped; the one-argument saveTaskCenter
                // still refreshes entry versions and starts the follow-on flow.
                if(CollectionUtils.isEmpty(payRollActGrpList)) {
                    saveTaskCenter("D");
                    return new CollaResultEntity().success("");
                }

                // 修改执行时间和执行状态
                // 设置状态为执行中
                taskCenter.set("taskexecutedate", new Date());
                // Persisted before the RPC so the running status and execution date are stored;
                // this overload also clears executefailmsg and calls executeOtherFlowInTasks at
                // this point.
                saveTaskCenter("C");

                // 执行协作处理
                // 执行协作处理 远程rpc调用
                log.info("[colla] before call rpc service: IHSASService.executeCloudCollaTask");
                // Keyed by a Long id; each value is a map expected to hold a Boolean under
                // success.
                Map<Long, Map<String, Object>> result = HPDICloudCollaHelper.getInstance().executeCloudCollaTask(paramMap);

                // A null or empty result is a failure, and no save happens here, so the record
                // keeps status C.
                if (result == null || result.isEmpty()) {
                    return new CollaResultEntity().fail("");
                }

                // 判断是否有执行错误的数据 true代表执行成功，false代表执行失败。
                Set<Boolean> resultSet = new HashSet<>(16);
                // Collects the distinct success flags, counting a missing flag as false; e.g. {1:
                // success true, 2: no success key} gives {true, false}, so the task fails.
                result.forEach((resultId, resultMsg) -> {
                    Object success = resultMsg.get("success");

                    if (success != null) {
                        resultSet.add((Boolean) success);
                    } else {
                        resultSet.add(Boolean.FALSE);
                    }
                });

                if (resultSet.contains(Boolean.FALSE)) {
                    return new CollaResultEntity().fail("");
                }
            } catch (Exception ex) {
                // The two-argument overload keeps the exception message in executefailmsg and
                // neither touches entry versions nor starts the follow-on flow.
                log.info("[colla]:hpdi execute task error", ex);
                // 协作处理执行异常，更新任务状态为执行失败
                saveTaskCenter("E", ex.getMessage());
                return new CollaResultEntity().fail(ex.getMessage());
            }

            return new CollaResultEntity().success("");
        }

        /**
         * 协作任务中心，结果回写
         * @param status 单据状态
         * @param msg 日志消息
         */
        private void saveTaskCenter(String status, String msg) {
            // Writes only status and message, then saves the record.
            SWCDataServiceHelper taskCenterOrm = new SWCDataServiceHelper(taskCenter.getDataEntityType().getName());

            // 设置任务执行状态
            taskCenter.set("taskexecutestatus", status);
            // 写入执行失败信息
            taskCenter.set("executefailmsg", msg);

            taskCenterOrm.saveOne(taskCenter);
        }

        /**
         * 协作任务中心，结果回写
         * @param status 单据状态
         */
        private void saveTaskCenter(String status) {
            SWCDataServiceHelper taskCenterOrm = new SWCDataServiceHelper(taskCenter.getDataEntityType().getName());

            // 设置任务执行状态
            taskCenter.set("taskexecutestatus", status);
            // 清空执行失败信息
            taskCenter.set("executefailmsg", null);

            // Each entry that is neither manual-verify nor status D gets collarulev set to
            // collarule.sourcevid before saving; entries that are D or manual-verify keep their
            // current version.
            DynamicObjectCollection taskCenterEntry = taskCenter.getDynamicObjectCollection("entryentity");

            for(DynamicObject dynamicObject : taskCenterEntry) {
                String executeStatus = dynamicObject.getString("taskexecutestatusent");

                boolean isManualVerify = dynamicObject.getBoolean("ismanualverify");

                if(!isManualVerify && !"D".equalsIgnoreCase(executeStatus)) {
                    dynamicObject.set("collarulev", dynamicObject.getLong("collarule.sourcevid"));
                }
            }

            // The record is saved first and then passed to executeOtherFlowInTasks as a
            // one-element array.
            taskCenterOrm.saveOne(taskCenter);

            // 协作任务流转处理【接收消息，并完成发送。】
            HPDICollaMsgServiceHelper.getInstance().executeOtherFlowInTasks(new DynamicObject[]{taskCenter});


        }

        /**
         * 获取协作处理接口参数
         *
         * @param msgSubNo
         * @return
         */
        private Map<String, Object> getRequestParamMap(String msgSubNo) {
            // 判断是否有自定义接口
            Map<String, Object> paramMapByMsgSubNo = SubApiSettingHelper.getInstance().getParamMapByMsgSubNo(msgSubNo);

            // 仅获取数据，不含转换
            HPDICollaMsgServiceHelper collaMsgServiceHelper = HPDICollaMsgServiceHelper.getInstance();
            // Raw API lists keyed by string; getKey looks them up using the values of
            // apiIdNumberMap.
            Map<String, List<Map<String, Object>>> apiResultData = collaMsgServiceHelper.getSubMsgApiData(msgSubNo, msgEntity, paramMapByMsgSubNo);

            // Maps API id to the key used in apiResultData; both getKey and apiResultProcessing
            // read it.
            Map<Long, String> apiIdNumberMap = (Map<Long, String>) paramMapByMsgSubNo.get("apiIdNumberMap");

            // 接口数据处理(包含转换,转换到监听器之后)
            Map<String, List<Map<String, Object>>> convertResultData = collaMsgServiceHelper.convertResultData(apiResultData, paramMapByMsgSubNo);
            // Conversion works on the raw data, while paramMap still carries the unconverted data
            // under apiResult, so the RPC receives both forms.
            Map<String, Object> convertedApiResultData = collaMsgServiceHelper.apiResultProcessing(convertResultData, msgEntity, apiIdNumberMap);

            // 获取校验流程所需数据
            Map<String, Object> verifyBillData = CollaMsgVerifyBillHelper.getInstance()
                .getAllVerifyBillDataForTaskExecute(taskCenter.getLong("id"));

            // Every value the RPC needs travels in this one map; call() also reads
            // taskCenterEntryData back from it to decide whether to run.
            Map<String, Object> paramMap = new HashMap<>(16);
            paramMap.put("taskCenterId", taskCenter.getLong("id"));
            paramMap.put("taskCenterClass", taskCenter.getDataEntityType().getName());
            paramMap.put("orgId", taskCenter.getLong("org.id"));
            paramMap.put("orgNumber", taskCenter.getString("org.number"));
            paramMap.put("apiResult", apiResultData);
            paramMap.put("apiIdNumberMap", apiIdNumberMap);
            paramMap.put("key", getKey(apiResultData, apiIdNumberMap));
            paramMap.put("convertedApiResult", convertedApiResultData);
            paramMap.put("taskCenterEntryData", getTaskCenterEntryDatas());
            paramMap.put("taskExecManner", taskExecManner);
            paramMap.put("isInbound", msgEntity.getInbound());
            paramMap.put("flowType", msgEntity.getFlowType());
            paramMap.put("effectTime", msgEntity.getEffectTime());
            paramMap.put("verifyBillData", verifyBillData);
            paramMap.put("msgEntity", msgEntity.toMap());
            paramMap.put("orgMsgRecvCenterId", taskCenter.getLong("orgmsgrecvcenter.id"));

            return paramMap;
        }

        /**
         * Maps each payrollactg id in the rule's entries to 1 for manual verification or 0
         * otherwise; on duplicate ids the first entry wins, and a null rule or empty entry list
         * gives an empty map.
         */
        private Map<Long, Integer> getManualVerifyIds(DynamicObject taskRule) {
            if(taskRule == null) {
                return Collections.emptyMap();
            }

            DynamicObjectCollection entryEntity = taskRule.getDynamicObjectCollection("entryentity");
            if(CollectionUtils.isEmpty(entryEntity)) {
                return Collections.emptyMap();
            }

            return entryEntity.stream()
                .collect(Collectors.toMap(
                    item -> item.getLong("payrollactg.id"),
                    item -> item.getBoolean("ismanualverify") ? 1 : 0,
                    (first, second) -> first
                ));
        }

        /**
         * Returns the first row's id from the first non-empty list in the order person, employee,
         * cmpemp, depemp; e.g. a person row with personindexid 0 and boid 42 gives "42", one with
         * personindexid 7 gives "7". Returns null when either map is empty or no list has rows.
         */
        private String getKey(Map<String, List<Map<String, Object>>> apiResultData, Map<Long, String> apiIdNumberMap) {
            if(CollectionUtils.isEmpty(apiResultData) || CollectionUtils.isEmpty(apiIdNumberMap)) {
                return null;
            }

            List<Map<String, Object>> person = apiResultData.get(apiIdNumberMap.get(PERSON_API_ID));
            if(!CollectionUtils.isEmpty(person)) {
                Map<String, Object> firstPerson = person.get(0);
                Long personIndexId = MapUtils.getLong(firstPerson, "personindexid");
                if(personIndexId == null || personIndexId == 0) {
                    return String.valueOf(firstPerson.get("boid"));
                } else {
                    return String.valueOf(personIndexId);
                }
            }

            List<Map<String, Object>> employee = apiResultData.get(apiIdNumberMap.get(EMPLOYEE_API_ID));
            if(!CollectionUtils.isEmpty(employee)) {
                return String.valueOf(employee.get(0).get("boid"));
            }

            List<Map<String, Object>> cmpemp = apiResultData.get(apiIdNumberMap.get(CMPEMP_API_ID));
            if(!CollectionUtils.isEmpty(cmpemp)) {
                return String.valueOf(cmpemp.get(0).get("boid"));
            }

            List<Map<String, Object>> depemp = apiResultData.get(apiIdNumberMap.get(DEPEMP_API_ID));
            if(!CollectionUtils.isEmpty(depemp)) {
                return String.valueOf(depemp.get(0).get("boid"));
            }

            return null;
        }

        /**
         * Drops entries with status D and turns each remaining one, in entry order, into a map of
         * rule id, rule class, version id, entry id and the stop-after-fail and manual-verify
         * flags.
         */
        private List<Map<String, Object>> getTaskCenterEntryDatas() {
            DynamicObjectCollection dynamicObjectCollection = taskCenter
                .getDynamicObjectCollection("entryentity");

            return dynamicObjectCollection.stream()
                .filter(item -> !"D".equals(item.getString("taskexecutestatusent")))
                .map(data -> {
                	Map<String, Object> temp = new HashMap<>(16);
                    temp.put("payRollActGrpId", data.getLong("collarule.id"));
                    temp.put("payRollActGrpClass", data.getString("collaruleclass"));
                    temp.put("payRollActGrpVid", data.getLong("collarulev.id"));
                    temp.put("centerEntId", data.getLong("id"));
                    temp.put("stopAfterFail", data.getBoolean("stopexecafterfail"));
                    // 是否需要人工校验
                    temp.put("isManualVerify", data.getBoolean("ismanualverify"));

                    return temp;
                }).collect(Collectors.toList());
        }
    }
}
