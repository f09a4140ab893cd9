/*
 * Rejects uploaded business data entries whose effective span would overlap stored records for the
 * same employee position relation and business item. doFilterCore loads candidate stored records
 * in one query and groups them by a key made of the position relation id followed by the business
 * item id. It then checks each uploaded entry against its group and writes an error response keyed
 * by the entry's business data code. After its own check, doFilter passes the same query map,
 * entries and shared responses map to the filter it was given, so responses accumulate across
 * filters.
 */
package kd.swc.hpdi.business.bizdata.filter;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.swc.hpdi.business.bizdata.enums.PresentErrorEnum;
import kd.swc.hpdi.business.helper.HPDIDataServiceHelper;
import kd.swc.hsbp.common.util.SWCArrayUtils;
import kd.swc.hsbp.common.util.SWCDateTimeUtils;

/**
 * 变更失效日期过滤器<br>
 * 当业务数据在业务数据平台存在已推送算薪业务数据时，不允许与该业务数据生效日期重叠
 */
public class ExpiryDateFilter implements IBizDataFilter {

    @Override
    public void doFilter(Map<String, Object> queryMap,
                         List<DynamicObject> bizDataEntries,
                         IBizDataFilter filter,
                         Map<String, Map<String, Object>> responses) {
        // The own check runs before delegation, so the next filter already sees any responses
        // recorded here.
        doFilterCore(bizDataEntries, responses);
        filter.doFilter(queryMap, bizDataEntries, filter, responses);
    }

    private void doFilterCore(List<DynamicObject> bizDataEntries,
                              Map<String, Map<String, Object>> responses) {
        DynamicObject[] bizDataFromDB = getBizDataFromDB(bizDataEntries);
        // With no stored candidates nothing can overlap, so every entry passes and responses stay
        // untouched.
        if (SWCArrayUtils.isEmpty(bizDataFromDB)) {
            return;
        }

        String errorMsg = ResManager.loadKDString("更新失效日期后不能与已推送算薪业务数据重叠，业务数据识别号：{0}，生效日期：{1}，失效日期：{2}", "ExpiryDateFilter_0", "swc-hpdi-business");
        Map<String, List<DynamicObject>> bizDataGroupingMap = getBizDataGroupingMap(bizDataFromDB);
        for (DynamicObject bizDataEntry : bizDataEntries) {
            // 外部业务数据编码
            String bizDataCode = bizDataEntry.getString("bizdatacode");
            // 人员任职经历id
            long empPosOrgRelId = bizDataEntry.getLong("empposorgrel.id");
            // 业务项目id
            long bizItemId = bizDataEntry.getLong("bizitem.id");
            // 生效日期
            Date effectiveDate = bizDataEntry.getDate("effectivedate");
            // 失效日期
            Date expiryDate = bizDataEntry.getDate("expirydate");
            // The key must be built exactly as in getBizDataGroupingMap: position relation id text
            // followed directly by business item id text.
            List<DynamicObject> bizDatas = bizDataGroupingMap.get(empPosOrgRelId + "" + bizItemId);
            if (CollectionUtils.isEmpty(bizDatas)) {
                continue;
            }

            for (DynamicObject bizData : bizDatas) {
                // 业务数据编码
                String bizDataCodeFromDB = bizData.getString("bizdatacode");
                // 生效日期
                Date effectiveDateFromDB = bizData.getDate("effectivedate");
                // 失效日期（原始值）
                Date expiryDateFromDBOrg = bizData.getDate("expirydate");
                // 失效日期（重新赋值）
                Date expiryDateFromDB = bizData.getDate("expirydate");
                // A stored record with no expiry date is treated as running up to the far date
                // from getMaxDate, so it overlaps every upload that starts after it begins.
                if (expiryDateFromDB == null) {
                    expiryDateFromDB = getMaxDate();
                }

                // [表格中失效日期有值 && 业务数据平台中的业务数据生效日期不晚于上传的业务数据失效日期 && 上传的业务数据生效日期不晚于业务数据平台中的业务数据失效日期]
                if (expiryDate != null && !(effectiveDateFromDB.after(expiryDate) || effectiveDate.after(expiryDateFromDB))) {
                    String response = MessageFormat.format(errorMsg, bizDataCodeFromDB,
                            SWCDateTimeUtils.formatDate(effectiveDateFromDB),
                            expiryDateFromDBOrg == null ? "" : SWCDateTimeUtils.formatDate(expiryDateFromDBOrg));
                    Map<String, Object> responseMap = new HashMap<>(4);
                    responseMap.put("key_result_error_msg", response);
                    responseMap.put("key_present_error_msg", PresentErrorEnum.OUT_INPUT_TIME.getCode());
                    responses.put(bizDataCode, responseMap);
                    // Only the first overlapping record is reported, which is the earliest because
                    // results are ordered by effective date. Entries sharing a business data code
                    // overwrite each other's response.
                    break;
                }
            }
        }
    }

    /**
     * Fixed far-future date used as the upper bound for open-ended stored records.
     */
    private Date getMaxDate() {
        Calendar ca = Calendar.getInstance();
        ca.set(2999, Calendar.DECEMBER, 31, 0, 0, 0);
        return ca.getTime();
    }

    private Map<String, List<DynamicObject>> getBizDataGroupingMap(DynamicObject[] bizDataFromDB) {
        Map<String, List<DynamicObject>> bizDataGroupingMap = new HashMap<>(16);
        for (DynamicObject bizData : bizDataFromDB) {
            String empKey = bizData.getString("empposorgrel.id") + bizData.getString("bizitem.id");
            List<DynamicObject> bizs = bizDataGroupingMap.get(empKey);
            if (bizs == null) {
                bizs = new ArrayList<>(10);
                bizDataGroupingMap.put(empKey, bizs);
            }
            bizs.add(bizData);
        }
        return bizDataGroupingMap;
    }

    private DynamicObject[] getBizDataFromDB(List<DynamicObject> bizDataEntries) {
        Set<Long> empPosOrgRelIds = new HashSet<>(16);
        Set<Long> bizItemIds = new HashSet<>(16);
        Set<String> bizDataCodes = new HashSet<>(16);
        bizDataEntries.forEach(bizDataEntry -> {
            empPosOrgRelIds.add(bizDataEntry.getLong("empposorgrel.id"));
            bizItemIds.add(bizDataEntry.getLong("bizitem.id"));
            bizDataCodes.add(bizDataEntry.getString("bizdatacode"));
        });

        // The position relation and item in-filters apply independently, so combinations absent
        // from the upload can come back; the grouping key screens those out later.
        QFilter qFilter = new QFilter("bizdatastatus", "=", "3");
        qFilter.and("billtype", "=", "1");
        qFilter.and("empposorgrel", "in", empPosOrgRelIds);
        qFilter.and("bizitem", "in", bizItemIds);
        // Excluding the uploaded codes keeps an entry from being compared with its own stored
        // copy.
        qFilter.and("bizdatacode", "not in", bizDataCodes);
        return HPDIDataServiceHelper.HPDI_BIZDATA_HELPER.query(
                "empposorgrel.id,bizitem.id,effectivedate,bizdatacode,expirydate",
                new QFilter[]{qFilter},
                "effectivedate"
        );
    }
}
