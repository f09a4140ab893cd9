/*
 * Carries one personnel change message: the ids employeeId, comempId, depempId and personId with
 * their VId version counterparts, the change category, action and rule, the causing bill and
 * event, an inbound flag and a flow type. toMap flattens it into a map keyed by field name, which
 * HPDICollaMsgServiceHelper uses to find the id each API is queried by. Several setters take
 * Object and cast, so values read generically from API data can be passed straight in; a value of
 * another type, such as an Integer for a Long field, throws ClassCastException, while null stays
 * null.
 */
package kd.swc.hpdi.common.entity;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 事务变动消息实体：一条人员变动（员工、任职经历、个人信息及其版本，变动单据与变动分类，流动类型）
 * <br>派遣变动消息从接口数据按Object取值，对应的setter以Object接收
 */
public class CoreHRMessageContentEntity {

    /**
     * These four ids are the ones API lookups read, through their toMap keys.
     */
    private Long employeeId;
    private Long comempId;
    private Long depempId;
    private Long personId;
    /**
     * Version ids paired with the four ids above.
     */
    private Long employeeVId;
    private Long comempVId;
    private Long depempVId;
    private Long personVId;
    private Long chgCategoryId;
    private Long chgActionId;
    private Long chgRuleId;
    private Date effectTime;
    private String datastatus;
    private Long billId;
    private String billNo;
    private String billSource;
    private String eventEntity;
    private Long eventId;
    private Long recordId;
    private Long affactionId;
    private Boolean inbound;
    private String flowType;

    /**
     * Casts to Long: null passes through, an Integer fails.
     */
    public void setEmployeeId(Object employeeId) {
        this.employeeId = (Long) employeeId;
    }

    /**
     * Takes Long directly, unlike setEmployeeId, so a caller holding an Object must cast first.
     */
    public void setComempId(Long comempId) {
        this.comempId = comempId;
    }

    public void setDepempId(Object depempId) {
        this.depempId = (Long) depempId;
    }

    public void setPersonId(Object personId) {
        this.personId = (Long) personId;
    }

    public void setEmployeeVId(Object employeeVId) {
        this.employeeVId = (Long) employeeVId;
    }

    public void setComempVId(Long comempVId) {
        this.comempVId = comempVId;
    }

    public void setDepempVId(Object depempVId) {
        this.depempVId = (Long) depempVId;
    }

    public void setPersonVId(Object personVId) {
        this.personVId = (Long) personVId;
    }

    public void setChgCategoryId(Long chgCategoryId) {
        this.chgCategoryId = chgCategoryId;
    }

    public void setChgActionId(Long chgActionId) {
        this.chgActionId = chgActionId;
    }

    public void setChgRuleId(Long chgRuleId) {
        this.chgRuleId = chgRuleId;
    }

    public Date getEffectTime() {
        return effectTime;
    }

    /**
     * Casts to java.util.Date; a date given as text is not parsed here and throws.
     */
    public void setEffectTime(Object effectTime) {
        this.effectTime = (Date) effectTime;
    }

    public void setDatastatus(String datastatus) {
        this.datastatus = datastatus;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    /**
     * Casts to String; a numeric bill number throws.
     */
    public void setBillNo(Object billNo) {
        this.billNo = (String) billNo;
    }

    public void setBillSource(String billSource) {
        this.billSource = billSource;
    }

    public void setEventEntity(String eventEntity) {
        this.eventEntity = eventEntity;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public void setAffactionId(Long affactionId) {
        this.affactionId = affactionId;
    }

    public Boolean getInbound() {
        return inbound;
    }

    /**
     * Boxed, so null stays distinct from false.
     */
    public void setInbound(Boolean inbound) {
        this.inbound = inbound;
    }

    public String getFlowType() {
        return flowType;
    }

    public void setFlowType(String flowType) {
        this.flowType = flowType;
    }

    /**
     * 转为Map，键为字段名
     */
    public Map<String, Object> toMap() {
        // LinkedHashMap keeps keys in the order listed; with the default load factor 0.75,
        // capacity 32 holds up to 24 entries, so the 22 below fit without resizing.
        Map<String, Object> map = new LinkedHashMap<>(32);
        // Keys must match the strings HPDICollaMsgServiceHelper looks up (personId, employeeId,
        // comempId, depempId); renaming one here makes that API skipped silently.
        map.put("employeeId", employeeId);
        map.put("comempId", comempId);
        map.put("depempId", depempId);
        map.put("personId", personId);
        map.put("employeeVId", employeeVId);
        map.put("comempVId", comempVId);
        map.put("depempVId", depempVId);
        map.put("personVId", personVId);
        map.put("chgCategoryId", chgCategoryId);
        map.put("chgActionId", chgActionId);
        map.put("chgRuleId", chgRuleId);
        // Null fields are still put, so every key is present even when its value is null.
        map.put("effectTime", effectTime);
        map.put("datastatus", datastatus);
        map.put("billId", billId);
        map.put("billNo", billNo);
        map.put("billSource", billSource);
        map.put("eventEntity", eventEntity);
        map.put("eventId", eventId);
        map.put("recordId", recordId);
        map.put("affactionId", affactionId);
        map.put("inbound", inbound);
        map.put("flowType", flowType);
        return map;
    }
}
