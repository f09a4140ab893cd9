/*
 * Parses a Base64-serialized core HR change message into one CoreHRMessageContentEntity per
 * changed-data row. It takes chgrecordId or recordId from the message, fetches change details
 * through the hpfs IHPFSPersonChgService, and reads the change category's event once. Rows that
 * are empty or rejected by isIgnored are skipped; each kept row gets the shared header fields plus
 * per-entity boid and vid, and must have a depemp part with a flow type. The list is sorted by
 * flow type descending, so flow type 2 rows come before 1.
 */
package kd.swc.hpdi.business.service;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.swc.hpdi.common.entity.CoreHRMessageContentEntity;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.util.SWCJSONUtils;
import kd.swc.hsbp.common.util.SWCMServiceUtils;
import kd.swc.hsbp.common.util.SWCStringUtils;

public class DefaultReceiveMsgParseService implements IReceiveMsgParseService {

    private final static Log LOGGER = LogFactory.getLog(DefaultReceiveMsgParseService.class);

    private static final String BOID = "boid";
    private static final String RECORD_ID = "recordId";
    private static final String CHG_RECORD_ID = "chgrecordId";
    private static final String CHG_MODE = "chgmode";
    private static final String FLOW_TYPE = "flowtype";
    private static final String HRPI_PERSON = "hrpi_person";
    private static final String HRPI_DEPEMP = "hrpi_depemp";
    private static final String HRPI_CMPEMP = "hrpi_cmpemp";
    private static final String HRPI_EMPLOYEE = "hrpi_employee";
    /**
     * chgmode value treated as no change; isIgnored compares each entity's chgmode text against
     * it.
     */
    private static final String CHANGE_MODE_UNCHANGED = "4";
    /**
     * Category ids and event ids whose rows are skipped when the depemp flow type is 2 or 0;
     * filled once in the static block below.
     */
    private static final Set<Long> FLOW_IN_IGNORE_ACTION_TYPE_ID = new HashSet<>(16);
    private static final Set<Long> FLOW_IN_IGNORE_CHANGE_EVENT_ID = new HashSet<>(16);

    /**
     * Flow type codes as read from flowtype in depemp data: 1 marks an entity inbound, and 0 is
     * what isIgnored uses when depemp or its flowtype key is absent.
     */
    private static final class FlowType {
        private static final String FLOW_IN = "1";
        private static final String FLOW_OUT = "2";
        private static final String FLOW_EMPTY = "0";
    }

    /**
     * 兼职动作类型
     */
    public static final Long PART_TIME_ACTION_TYPE = 1070L;

    // 转出或流动类型为空时需忽略的变动分类与变动事件
    static {
        // contains() uses Long equality, so these literals keep the L suffix to match the boxed
        // Long ids from the change data.
        FLOW_IN_IGNORE_ACTION_TYPE_ID.add(1080L);
        FLOW_IN_IGNORE_ACTION_TYPE_ID.add(102010L);
        FLOW_IN_IGNORE_ACTION_TYPE_ID.add(1160L);
        FLOW_IN_IGNORE_ACTION_TYPE_ID.add(1150L);
        FLOW_IN_IGNORE_ACTION_TYPE_ID.add(1030L);
        FLOW_IN_IGNORE_ACTION_TYPE_ID.add(1010L);
        FLOW_IN_IGNORE_CHANGE_EVENT_ID.add(1010L);
    }

    // 懒汉模式实现单例模式
    private DefaultReceiveMsgParseService(){}
    private static class Load {
        /**
         * Built once by JVM class initialization on the first getInstance call.
         */
        private final static DefaultReceiveMsgParseService instance = new DefaultReceiveMsgParseService();
    }

    public static DefaultReceiveMsgParseService getInstance(){
        return Load.instance;
    }

    @Override
    public List<CoreHRMessageContentEntity> parse(String data) {
        // Delegates directly; empty content gives an empty list.
        return splitMsgReceiveLogContent(data);
    }


    /**
     * 拆分核心人力传入的事物变动消息明细
     *
     * @param content
     * @return
     */
    public List<CoreHRMessageContentEntity> splitMsgReceiveLogContent(String content) {
        // Empty content returns an immutable empty list without deserializing.
        if (SWCStringUtils.isEmpty(content)) {
            return Collections.emptyList();
        }

        return parMsgContent(content);
    }

    /**
     * 解析事务变动消息
     *
     * @param content
     * @return
     */
    private List<CoreHRMessageContentEntity> parMsgContent(String content) {
        // 解析报文
        Map<String, Object> contentMap = (Map<String, Object>) SerializationUtils.deSerializeFromBase64(content);
        // affactionId is copied unchanged onto every entity; these casts expect Long values in the
        // message.
        Long affactionId = (Long)contentMap.get("affactionId");
        // chgrecordId takes precedence over recordId; see getChgrecordId.
        Long recordId = getChgrecordId(contentMap);

        // 调用变动信息查询接口
        Map<String, Object> eventData = (Map<String, Object>) SWCMServiceUtils.invokeBizService("hr", "hpfs", "IHPFSPersonChgService",
            "getChgInfoByRecordId", new Object[] {recordId});

        Boolean success = (Boolean)eventData.get("success");
        // When the service reports no success this returns null rather than an empty list, so
        // callers of parse must handle null.
        if(!success) {
            return null;
        }

        // JSON conversion for the log can throw IOException; it is only logged and parsing
        // continues.
        try {
            LOGGER.info("[colla] 1.1 IHPFSPersonChgService.getChgInfoByRecordId,recordId = {},result = {}", recordId, SWCJSONUtils.toString(eventData));
        } catch (IOException e) {
            LOGGER.info("[colla] parse data error.", e);
        }

        Map<String, Object> datas = (Map<String, Object>)eventData.get("data");
        String billNo = (String) datas.get("billNo");
        Long billId = (Long)datas.get("billId");
        Long eventId = (Long)datas.get("eventId");
        String billSource = (String)datas.get("billSource");
        Long chgActionId = (Long)datas.get("chgActionId");
        Long chgCategoryId = (Long)datas.get("chgCategoryId");
        Long chgRuleId = (Long)datas.get("chgRuleId");
        // effectTime arrives as milliseconds since the epoch; the same Date object is set on every
        // entity.
        Date effectTime = new Date((Long)datas.get("effectTime"));
        String datastatus = (String)datas.get("datastatus");
        String dataEventEntity = (String)datas.get("eventEntity");

        // Each row maps an entity name such as hrpi_person to that entity's fields (boid, vid,
        // chgmode, flowtype).
        List<Map<String, Map<String, Object>>> dataList = (List<Map<String, Map<String, Object>>>)datas.get("data");
        List<CoreHRMessageContentEntity> entityResultList = new ArrayList<>(10);

        // Read once before the loop; a missing category leaves changeEventId null, and
        // contains(null) on a HashSet is false, so only the category set can then cause a skip.
        DynamicObject dynamicObject = new SWCDataServiceHelper("hpfs_chgcategory").queryOne("chgevent", chgCategoryId);
        Long changeEventId = dynamicObject!=null?dynamicObject.getLong("chgevent.id"): null;
        for (Map<String, Map<String, Object>> map : dataList) {
            // 判断变动人员得是否为空，或者是否是无需处理的业务类型
            // 0.如果变动分类或变动事件属于需忽略的类型，而且组织人流动类型为转出或为空，则消息不处理
            // 1.如果是兼职类型，字段变动记录中，如果员工、外层任职经历、内层任职经历、个人信息均为“无变动”，则消息不处理
            if(CollectionUtils.isEmpty(map) || isIgnored(chgCategoryId, changeEventId, map)) {
                continue;
            }

            // 事物变动消息
            CoreHRMessageContentEntity tempEntity = new CoreHRMessageContentEntity();
            // 员工id
            tempEntity.setEmployeeId(getBizBoId(HRPI_EMPLOYEE, map));
            // 外层任职经历id
            tempEntity.setComempId(getBizBoId(HRPI_CMPEMP, map));
            // 内层任职经历id
            tempEntity.setDepempId(getBizBoId(HRPI_DEPEMP, map));
            // 个人信息id
            tempEntity.setPersonId(getBizBoId(HRPI_PERSON, map));

            // 员工id版本
            tempEntity.setEmployeeVId(getBizVId(HRPI_EMPLOYEE, map));
            // 外层任职经历id版本
            tempEntity.setComempVId(getBizVId(HRPI_CMPEMP, map));
            // 内层任职经历id版本
            tempEntity.setDepempVId(getBizVId(HRPI_DEPEMP, map));
            // 个人信息id版本
            tempEntity.setPersonVId(getBizVId(HRPI_PERSON, map));

            tempEntity.setChgCategoryId(chgCategoryId);
            tempEntity.setChgActionId(chgActionId);
            tempEntity.setChgRuleId(chgRuleId);
            tempEntity.setEffectTime(effectTime);
            tempEntity.setDatastatus(datastatus);
            tempEntity.setBillId(billId);
            tempEntity.setBillNo(billNo);
            tempEntity.setBillSource(billSource);
            tempEntity.setEventEntity(dataEventEntity);
            tempEntity.setEventId(eventId);
            tempEntity.setRecordId(recordId);
            tempEntity.setAffactionId(affactionId);

            Map<String, Object> depEmp = map.get(HRPI_DEPEMP);
            // A kept row without depemp data aborts the whole parse, discarding entities already
            // built for earlier rows.
            if(CollectionUtils.isEmpty(depEmp)) {
                throw new KDBizException(ResManager.loadKDString("事物变动消息{0}中组织人为空，不能创建协作任务。", "DefaultReceiveMsgParseService_0",
                    "swc-hpdi-business",
                    recordId));
            }

            String flowType = (String)depEmp.get(FLOW_TYPE);
            if(SWCStringUtils.isEmpty(flowType)) {
                throw new KDBizException(ResManager.loadKDString("事物变动消息{0}中组织人流动类型为空，不能创建协作任务。", "DefaultReceiveMsgParseService_1",
                    "swc-hpdi-business",
                    recordId));
            }

            // Only flow type 1 marks the entity inbound; any other non-empty value, such as 2,
            // gives false.
            tempEntity.setInbound(FlowType.FLOW_IN.equals(flowType));
            tempEntity.setFlowType(flowType);
            entityResultList.add(tempEntity);
        }

        // Flow types are parsed as integers, with empty treated as 0; secondParam - firstParam
        // orders descending, e.g. 2 vs 1 gives 1, so 2 comes first. Stream sorting is stable, so
        // equal types keep row order, and a non-numeric type throws NumberFormatException.
        return entityResultList.stream().sorted((first, second) -> {
            String firstFlowType = first.getFlowType();

            int firstParam = 0;
            int secondParam = 0;

            if(!SWCStringUtils.isEmpty(firstFlowType)) {
                firstParam = Integer.parseInt(firstFlowType);
            }

            String secondFlowType = second.getFlowType();
            if(!SWCStringUtils.isEmpty(secondFlowType)) {
                secondParam = Integer.parseInt(secondFlowType);
            }

            // 降序 转出2 在前 转入1 在后
            return secondParam - firstParam;
        }).collect(Collectors.toList());
    }

    /**
     * Returns chgrecordId if positive, else recordId if positive, else null; e.g. chgrecordId 0
     * and recordId 5 gives 5.
     */
    private Long getChgrecordId(Map<String, Object> contentMap) {
        Long chgrecordId = (Long)contentMap.get(CHG_RECORD_ID);
        if(chgrecordId != null && chgrecordId > 0) {
            return chgrecordId;
        }

        Long recordId = (Long)contentMap.get(RECORD_ID);
        if(recordId != null && recordId > 0) {
            return recordId;
        }

        return null;
    }

    /**
     * A missing entity gives a null chgmode, and a null chgmode value becomes the text "null";
     * neither equals 4, so such rows are kept.
     */
    private boolean isIgnored(Long chgCategoryId, Long changeEventId, Map<String, Map<String, Object>> map) {
        Map<String, Object> employee = map.get(HRPI_EMPLOYEE);
        Map<String, Object> cmpEmp = map.get(HRPI_CMPEMP);
        Map<String, Object> depEmp = map.get(HRPI_DEPEMP);
        Map<String, Object> person = map.get(HRPI_PERSON);

        String employeeChgMode = employee == null ? null : String.valueOf(employee.get(CHG_MODE));
        String cmpEmpChgMode = cmpEmp == null ? null : String.valueOf(cmpEmp.get(CHG_MODE));
        String depEmpChgMode = depEmp == null ? null : String.valueOf(depEmp.get(CHG_MODE));
        String personChgMode = person == null ? null : String.valueOf(person.get(CHG_MODE));

        // 如果是兼职类型，字段变动记录中，如果员工、外层任职经历、内层任职经历、个人信息均为“无变动”，则消息不处理
        if(PART_TIME_ACTION_TYPE.equals(chgCategoryId)) {
            return CHANGE_MODE_UNCHANGED.equals(employeeChgMode) && CHANGE_MODE_UNCHANGED.equals(cmpEmpChgMode)
                && CHANGE_MODE_UNCHANGED.equals(depEmpChgMode) && CHANGE_MODE_UNCHANGED.equals(personChgMode);
        }

        // getOrDefault supplies 0 when the flowtype key is absent.
        String flowType = FlowType.FLOW_EMPTY;

        if(depEmp != null) {
            flowType = (String)depEmp.getOrDefault(FLOW_TYPE, FlowType.FLOW_EMPTY);
        }

        // 如果变动分类或变动事件属于需忽略的类型，而且组织人流动类型为转出或为空，则消息不处理
        return (FLOW_IN_IGNORE_ACTION_TYPE_ID.contains(chgCategoryId)
            || FLOW_IN_IGNORE_CHANGE_EVENT_ID.contains(changeEventId))
            // 转出或为空
            && (FlowType.FLOW_OUT.equals(flowType) || FlowType.FLOW_EMPTY.equals(flowType));
    }

    /**
     * Returns the boid of the named entity, or null when that entity is absent from the row.
     */
    private Long getBizBoId(String bizEntity, Map<String, Map<String, Object>> map) {
        Map<String, Object> bizData = map.get(bizEntity);

        if(bizData == null) {
            return null;
        }

        return (Long)bizData.get(BOID);
    }

    /**
     * Falls back to boid when vid is missing or 0; e.g. boid 9 with vid 0 gives 9.
     */
    private Long getBizVId(String bizEntity, Map<String, Map<String, Object>> map) {
        Map<String, Object> bizData = map.get(bizEntity);

        if(bizData == null) {
            return null;
        }

        Long vid = (Long)bizData.get("vid");
        if(vid == null || vid == 0) {
            return getBizBoId(bizEntity, map);
        }

        return vid;

    }
}
