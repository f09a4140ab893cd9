/*
 * Gathers stored business data for comparison with imported entries and builds relation objects
 * linking an import to an existing record. Both query methods group stored records into lists
 * under a concatenated id key, newest effective date first. They leave out statuses "5" to "8" and
 * the imported codes. setRelationShip compares one import with one stored record by their
 * effective and expiry dates and marks the import's relationdata. It then returns a relation
 * object from saveRelationObj, or null when no rule matches.
 */
package kd.swc.hpdi.business.helper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;

/**
 * <p>业务数据关联关系辅助类</p>
 */

public class BizDataRelationHelper {
    private static Log logger = LogFactory.getLog(BizDataRelationHelper.class);

    private static final String[] EXCLUDE_BIZ_DATA_STATUS_ARR = {"5", "6", "7", "8"};

    /**
     * 从单据实体构造人员任职小组和业务项目数据
     *
     * @param bizDataBillEntries 业务数据单据
     * @param empRelIds          人员任职小组id
     * @param itemIds            业务项目id
     */
    public static void getEmpRelsAndItems(List<DynamicObject> bizDataBillEntries, Set<Long> empRelIds, Set<Long> itemIds) {
        // Fills the caller's sets: position relation ids come from each bill header, and item ids
        // come from every row of its entryentity collection, so one bill can add several items.
        for (DynamicObject bizData : bizDataBillEntries) {
            empRelIds.add(bizData.getLong("empposorgrel.id"));
            DynamicObjectCollection bizDataDetails = bizData.getDynamicObjectCollection("entryentity");
            for (DynamicObject bizDataDetail : bizDataDetails) {
                itemIds.add(bizDataDetail.getLong("bizitem.id"));
            }
        }
    }

    /**
     * 根据人员任职小组ID和业务项目ID查询业务数据(排除指定业务数据状态的数据)
     *
     * @param empRelIds    人员任职小组ID
     * @param itemIds      业务项目ID
     * @param bizDataCodes 排除的业务数据识别号
     *
     * @return 业务数据
     */
    public static Map<String, List<DynamicObject>> getSubmitBizData(Set<Long> empRelIds, Set<Long> itemIds, Set<String> bizDataCodes) {
        List<QFilter> list = new ArrayList<>();

        list.add(new QFilter("empposorgrel", "in", empRelIds));
        list.add(new QFilter("bizitem", "in", itemIds));
        list.add(new QFilter("bizdatastatus", "not in", EXCLUDE_BIZ_DATA_STATUS_ARR));
        list.add(new QFilter("billtype", "=", "1"));
        // 排除自己
        list.add(new QFilter("bizdatacode", "not in", bizDataCodes));

        // Descending effective-date order puts the most recent stored record first in each grouped
        // list.
        DynamicObject[] bizDatas = HPDIDataServiceHelper.HPDI_BIZDATA_HELPER.query("empposorgrel,bizdatacode,bizitem,effectivedate,expirydate,bizdatastatus,calperiod",
                list.toArray(new QFilter[list.size()]), "effectivedate desc");

        Map<String, List<DynamicObject>> submitBizDataMap = new HashMap<>(16);
        // A null query result yields an empty map.
        if (bizDatas != null) {
            for (DynamicObject bizData : bizDatas) {
                String empPosId = bizData.getString("empposorgrel.id");
                String bizitemId = bizData.getString("bizitem.id");
                // Same key layout as the grouping in ExpiryDateFilter: position relation id text
                // followed by business item id text.
                String empItemKey = empPosId + bizitemId;
                putValueToListValueMap(submitBizDataMap, bizData, empItemKey);
            }
        }

        return submitBizDataMap;
    }

    public static Map<String, List<DynamicObject>> getSubmitBizDataByDim(Set<Long> personIds, Set<Long> payrollGrpIds, Set<Long> bizItemIds, Set<String> bizDataCodes) {
        QFilter filter = new QFilter("empposorgrel.person.id", "in", personIds);
        filter.and("bizdatadim.payrollgroup.id", "in", payrollGrpIds);
        filter.and("bizitem", "in", bizItemIds);
        filter.and("billtype", "=", "1");
        filter.and("bizdatastatus", "not in", EXCLUDE_BIZ_DATA_STATUS_ARR);
        filter.and("bizdatacode", "not in", bizDataCodes);

        DynamicObject[] bizDataArr = HPDIDataServiceHelper.HPDI_BIZDATA_HELPER.query("empposorgrel,bizdatacode,bizitem,effectivedate,expirydate,bizdatastatus,calperiod,bizdatadim",
                new QFilter[]{filter}, "effectivedate desc");

        Map<String, List<DynamicObject>> submitBizDataMap = new HashMap<>(16);
        for (DynamicObject bizData : bizDataArr) {
            String personId = bizData.getString("empposorgrel.person.id");
            String payrollGrpId = bizData.getString("bizdatadim.payrollgroup.id");
            String bizItemId = bizData.getString("bizitem.id");

            // The key is person id, then payroll group id, then business item id, with no
            // separator; lookups must build it the same way.
            String key = personId + payrollGrpId + bizItemId;
            putValueToListValueMap(submitBizDataMap, bizData, key);
        }

        return submitBizDataMap;
    }


    /**
     * Appends to the list under mKey, creating it on first use, so the query order is kept within
     * each list.
     */
    private static void putValueToListValueMap(Map<String, List<DynamicObject>> map, DynamicObject value, String mKey) {
        List<DynamicObject> valueList = map.get(mKey);
        if (valueList == null) {
            valueList = new ArrayList<>(10);
            map.put(mKey, valueList);
        }
        valueList.add(value);
    }

    /** 对比导入数据和原有记录的关联关系，满足条件时生成关联关系对象 */
    public static DynamicObject setRelationShip(Map<String, Object> queryMap, DynamicObject lastBizData, DynamicObject excelObj) {
        if (lastBizData == null || excelObj == null) {
            return null;
        }
        // Only the first detail row is compared; an import with no detail rows throws
        // IndexOutOfBoundsException here.
        DynamicObject detail = excelObj.getDynamicObjectCollection("entryentity").get(0);
        Date excelEffectDate = detail.getDate("effectivedate");
        Date excelExpiryDate = detail.getDate("expirydate");
        Date transSalaryDate = lastBizData.getDate("effectivedate");
        Date transSalaryExpiryDate = lastBizData.getDate("expirydate");
        // Without both effective dates there is nothing to compare, so no relation is made.
        if (excelEffectDate == null || transSalaryDate == null) {
            return null;
        }
        //导入生效日期在原有记录的生效日期后。
        if (excelEffectDate.after(transSalaryDate)) {
            //原有-->无失效日期，导入-->无失效日期
            if (transSalaryExpiryDate == null && excelExpiryDate == null) {
                // For example, a stored record open-ended from day 10 and an import open-ended
                // from day 15: the import is marked "A" and the relation flag is "B".
                excelObj.set("relationdata", "A");
                logger.info("setRelationShip...bizdatacode={}",excelObj.getString("bizdatacode"));
                return saveRelationObj(queryMap, excelObj, lastBizData,  "B");
            }
            //原有-->有失效日期，导入-->无失效日期。
            if (transSalaryExpiryDate != null && excelExpiryDate == null && ( !excelEffectDate.after(transSalaryExpiryDate))) {
                // An open-ended import must start no later than the stored expiry. With a stored
                // record from day 10 to day 20, an import from day 20 matches and one from day 21
                // returns null.
                excelObj.set("relationdata", "A");
                return saveRelationObj(queryMap, excelObj, lastBizData, "B");
            }
            //原有-->有失效日期，导入-->有失效日期(导入失效日期不早于原有失效日期)
            if (transSalaryExpiryDate != null && excelExpiryDate != null && (!excelEffectDate.after(transSalaryExpiryDate) ) && (!excelExpiryDate.before(transSalaryExpiryDate))) {
                // The import must start within the stored span and end no earlier than it. With a
                // stored record from day 10 to day 20, an import from day 15 to day 25 matches,
                // while one from day 15 to day 18 returns null. A stored open-ended record paired
                // with an import that has an expiry also returns null.
                excelObj.set("relationdata", "A");
                return saveRelationObj(queryMap, excelObj, lastBizData,  "B");
            }
        } else if (excelEffectDate.before(transSalaryDate) || (excelEffectDate.compareTo(transSalaryDate) == 0)) {
            //导入数据生效日不晚于原值
            excelObj.set("relationdata", "C");
            // Any import starting on or before the stored effective date gets relationdata "C" and
            // flag "A", whatever the expiry dates.
            return saveRelationObj(queryMap, excelObj, lastBizData, "A");
        }
        return null;
    }

    /**
     * Fills a new relation object with the current time, the given flag, the bill number from
     * queryMap (empty when queryMap is null) and both business data codes. It returns the object
     * to the caller; this method does not save it.
     */
    public static DynamicObject saveRelationObj(Map<String, Object> queryMap, DynamicObject excelObj, DynamicObject lastBizData,  String isConflict){
        DynamicObject relationObj = HPDIDataServiceHelper.HPDI_BIZDATARELATION_HELPER.generateEmptyDynamicObject();
        relationObj.set("dataobtaintime", new Date());
        relationObj.set("isconfilct", isConflict);
        relationObj.set("billno", queryMap == null ? "" : queryMap.get("billno"));
        relationObj.set("bizdatacode", excelObj.getString("bizdatacode"));
        relationObj.set("relationbizdatacode", lastBizData.getString("bizdatacode"));
        logger.info("setRelationShip...saveRelationObj...bizdatacode={}",excelObj.getString("bizdatacode"));
        return relationObj;
    }
}
