/*
 * Stand-in for the host platform that loads this module: it fills the in-memory store with a few
 * records, then calls each entry of the module once, as the host would, and prints what comes back.
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.metadata.entity.EntityMetadata;
import kd.swc.hpdi.business.HPDIResMgrBusiness;
import kd.swc.hpdi.business.bizdata.filter.ExpiryDateFilter;
import kd.swc.hpdi.business.helper.BizDataBillEntryGridHelper;
import kd.swc.hpdi.business.helper.BizDataRelationHelper;
import kd.swc.hpdi.business.msgreceive.TaskCenterExecuteAsyncHelper;
import kd.swc.hpdi.business.service.DefaultReceiveMsgParseService;
import kd.swc.hpdi.business.service.ExpChangeReceiveMsgParseService;
import kd.swc.hpdi.business.service.bizdataentryvalidate.BizDataValuePolicyService;
import kd.swc.hpdi.common.entity.CollaResultEntity;
import kd.swc.hpdi.common.entity.CoreHRMessageContentEntity;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.dynamic.grid.DecimalFieldParamContainer;

public class HostExample {

    public static void main(String[] args) throws Exception {
        // Business data: one pushed, open-ended record for position relation 1001 and item 2001.
        DynamicObject posRel = obj("hrpi_depemp", "id", 1001L, "person", 3001L);
        DynamicObject stored = obj("hpdi_bizdata", "bizdatacode", "BD-0001", "empposorgrel", posRel, "bizitem", 2001L,
                "effectivedate", date("2026-01-01"), "bizdatastatus", "3", "billtype", "1",
                "bizdatadim", obj("hpdi_bizdatadim", "id", 4001L, "payrollgroup", 4101L));
        save(stored);

        DynamicObject upload = obj("hpdi_bizdata", "bizdatacode", "BD-0002", "empposorgrel", 1001L, "bizitem", 2001L,
                "effectivedate", date("2026-03-01"), "expirydate", date("2026-03-31"));
        Map<String, Map<String, Object>> responses = new HashMap<>();
        new ExpiryDateFilter().doFilter(new HashMap<>(), Collections.singletonList(upload),
                (queryMap, entries, next, results) -> { }, responses);
        System.out.println("ExpiryDateFilter.doFilter -> " + responses);

        DynamicObject bill = obj("hpdi_bizdatabill", "bizdatacode", "BD-0003", "empposorgrel", 1001L);
        bill.getDynamicObjectCollection("entryentity").add(obj("hpdi_bizdatabillent", "bizitem", 2001L,
                "effectivedate", date("2026-04-01")));
        Set<Long> empRelIds = new HashSet<>();
        Set<Long> itemIds = new HashSet<>();
        BizDataRelationHelper.getEmpRelsAndItems(Collections.singletonList(bill), empRelIds, itemIds);
        Set<String> codes = Collections.singleton("BD-0003");
        Map<String, List<DynamicObject>> byRel = BizDataRelationHelper.getSubmitBizData(empRelIds, itemIds, codes);
        Map<String, List<DynamicObject>> byDim = BizDataRelationHelper.getSubmitBizDataByDim(
                Collections.singleton(3001L), Collections.singleton(4101L), itemIds, codes);
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("billno", "BILL-0001");
        DynamicObject relation = BizDataRelationHelper.setRelationShip(queryMap, byRel.get("10012001").get(0), bill);
        System.out.println("BizDataRelationHelper -> relations " + empRelIds + ", items " + itemIds
                + ", stored by relation " + byRel.keySet() + ", by dimension " + byDim.keySet()
                + ", relationdata " + bill.getString("relationdata") + ", relation flag " + relation.getString("isconfilct")
                + " " + relation.getString("billno") + " " + relation.getString("bizdatacode")
                + " -> " + relation.getString("relationbizdatacode"));

        DynamicObject entry = obj("hpdi_bizdatabill");
        entry.getDynamicObjectCollection("entryentity").add(obj("hpdi_bizdatabillent", "value", "12.345",
                "bizitem", obj("hpdi_bizitem", "name", "Overtime hours", "scalelimit", "2",
                        "datatype", obj("hpdi_datatype", "number", "1010_S"))));
        System.out.println("BizDataValuePolicyService.validate(1010) -> " + BizDataValuePolicyService.validate(1010L, entry, 0));

        Map<String, Object> column = new HashMap<>();
        column.put("key", "overtime");
        column.put("name", "Overtime hours");
        column.put("scaleLimit", 2);
        DecimalFieldParamContainer decimal = (DecimalFieldParamContainer) BizDataBillEntryGridHelper
                .createContainer("1010_S", new EntityMetadata(), column);
        Container panel = new Container();
        panel.setKey("panel");
        Control field = new Control();
        field.setKey("overtime");
        panel.getItems().add(field);
        Control found = BizDataBillEntryGridHelper.findControl(Arrays.asList(new Control(), panel), "overtime");
        System.out.println("BizDataBillEntryGridHelper -> " + decimal.getKey() + " " + decimal.getTextAlign()
                + " scale " + decimal.getScale() + ", findControl(overtime) nested: " + (found == field));

        System.out.println("HPDIResMgrBusiness -> " + HPDIResMgrBusiness.getMsgOfMustInput("a,b") + " | "
                + HPDIResMgrBusiness.getMsgOfBizItemNotValid("X01") + " | "
                + HPDIResMgrBusiness.getMsgOfUpdateExpiryDateLaterThanPeriod("2026-01", "2026-01-31") + " | "
                + HPDIResMgrBusiness.getMsgOfRollbackResult(3, 2, 1));

        // Core-HR change record 5001 of person 3001, moving out of one position and into another.
        new SWCDataServiceHelper("hpfs_chgcategory").saveOne(obj("hpfs_chgcategory", "id", 1090L, "chgevent", 1020L));
        DynamicObject chgRecord = obj("hpfs_chgrecord", "id", 5001L, "billno", "CHG-0001", "billid", 5101L,
                "event", 5201L, "billsource", "hpfs", "chgaction", 5301L, "chgcategory", 1090L, "chgrule", 5401L,
                "effecttime", date("2026-05-01"), "datastatus", "1", "evententity", "hpfs_chgevent");
        chgRecord.getDynamicObjectCollection("entryentity").add(chgRow(3001L, 6001L, "1"));
        chgRecord.getDynamicObjectCollection("entryentity").add(chgRow(3001L, 6002L, "2"));
        new SWCDataServiceHelper("hpfs_chgrecord").saveOne(chgRecord);
        Map<String, Object> content = new HashMap<>();
        content.put("chgrecordId", 5001L);
        List<CoreHRMessageContentEntity> messages = DefaultReceiveMsgParseService.getInstance()
                .parse(SerializationUtils.serializeToBase64(content));
        System.out.println("DefaultReceiveMsgParseService.parse -> ");
        messages.forEach(message -> System.out.println("  " + message.toMap()));

        // Dispatch change bill DSP-0001, read through hrcs API 1449239926729140224.
        new SWCDataServiceHelper("hrcs_msgapi").saveOne(obj("hrcs_msgapi", "id", 1449239926729140224L,
                "number", "dispatchchg", "entity", "ham_dispatchrecordchg", "fields",
                "ham_dispatchrecordchg.person,ham_dispatchrecordchg.depemp,ham_dispatchrecordchg.depemp.employee,"
                        + "ham_dispatchrecordchg.billno,ham_dispatchrecordchg.startdate"));
        new SWCDataServiceHelper("ham_dispatchrecordchg").saveOne(obj("ham_dispatchrecordchg", "billno", "DSP-0001",
                "person", 3001L, "depemp", obj("hrpi_depemp", "id", 6003L, "employee", 7001L),
                "startdate", date("2026-06-01")));
        Map<String, Object> dispatch = new HashMap<>();
        dispatch.put("billNo", "DSP-0001");
        System.out.println("ExpChangeReceiveMsgParseService.parse -> ");
        ExpChangeReceiveMsgParseService.getInstance().parse(SerializationUtils.serializeToBase64(dispatch))
                .forEach(message -> System.out.println("  " + message.toMap()));

        // Task center 8001 for the flow-in message: subscription SUB-01 reads the person API.
        DynamicObject personApi = obj("hrcs_msgapi", "id", TaskCenterExecuteAsyncHelper.PERSON_API_ID,
                "number", "person", "entity", "hrpi_person", "fields", "boid,personindexid,name");
        new SWCDataServiceHelper("hrcs_msgapi").saveOne(personApi);
        new SWCDataServiceHelper("hrpi_person").saveOne(obj("hrpi_person", "boid", 3001L, "personindexid", 3100L,
                "name", "Li Lei"));
        new SWCDataServiceHelper("hpdi_subapisetting").saveOne(obj("hpdi_subapisetting", "msgsubno", "SUB-01",
                "api", personApi));
        DynamicObject rule = obj("hsas_payrollactgrp", "id", 9001L, "sourcevid", 9002L);
        new SWCDataServiceHelper("hsas_payrollactgrp").saveOne(rule);
        DynamicObject taskCenter = obj("hpdi_taskcenter", "id", 8001L, "taskrule", obj("hpdi_taskrule", "id", 8101L),
                "orgmsgrecvcenter", obj("hpdi_orgmsgrecvcenter", "id", 8201L, "msgsubno", "SUB-01"),
                "org", obj("bos_org", "id", 8301L, "number", "ORG-01"));
        taskCenter.getDynamicObjectCollection("entryentity").add(obj("hpdi_taskcenterent", "id", 8011L,
                "collarule", rule, "collaruleclass", "hsas_payrollactgrp", "taskexecutestatusent", "A"));
        CoreHRMessageContentEntity flowIn = messages.stream().filter(CoreHRMessageContentEntity::getInbound).findFirst().get();
        CollaResultEntity<String> result = TaskCenterExecuteAsyncHelper.getInstance().executeTask(taskCenter, flowIn, "1").get();
        DynamicObject savedTaskCenter = new SWCDataServiceHelper("hpdi_taskcenter").queryOne("", 8001L);
        System.out.println("TaskCenterExecuteAsyncHelper.executeTask -> success " + result.isSuccess()
                + ", task center status " + savedTaskCenter.getString("taskexecutestatus")
                + ", executed " + (savedTaskCenter.getDate("taskexecutedate") != null));
    }

    private static DynamicObject chgRow(long personId, long depEmpId, String flowType) {
        DynamicObject row = obj("hpfs_chgrecordent");
        row.set("hrpi_person", obj("hrpi_person", "boid", personId, "chgmode", "1"));
        row.set("hrpi_depemp", obj("hrpi_depemp", "boid", depEmpId, "vid", depEmpId + 1, "chgmode", "1", "flowtype", flowType));
        return row;
    }

    private static DynamicObject obj(String entity, Object... properties) {
        DynamicObject object = new DynamicObject(entity);
        for (int i = 0; i < properties.length; i += 2) {
            object.set((String) properties[i], properties[i + 1]);
        }
        return object;
    }

    private static void save(DynamicObject object) {
        new SWCDataServiceHelper(object.getDataEntityType().getName()).saveOne(object);
    }

    private static Date date(String text) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd").parse(text);
    }
}
