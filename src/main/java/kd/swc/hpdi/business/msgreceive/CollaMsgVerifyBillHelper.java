/*
 * Loads every verification bill of one collaboration task center and returns them keyed by bill id
 * as text. One lazily created shared instance serves all callers.
 */
package kd.swc.hpdi.business.msgreceive;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * 协作校验单辅助类
 */
public class CollaMsgVerifyBillHelper {

    // 懒汉模式实现单例模式
    private static class Load {
        private final static CollaMsgVerifyBillHelper instance = new CollaMsgVerifyBillHelper();
    }

    public static CollaMsgVerifyBillHelper getInstance() {
        return Load.instance;
    }

    /**
     * 获取任务中心执行所需的全部校验单数据
     *
     * @param taskCenterId 协作任务中心id
     * @return 校验单id -> 校验单
     */
    public Map<String, Object> getAllVerifyBillDataForTaskExecute(long taskCenterId) {
        // Bills are matched on the taskcenter field only; a task center with no bills yields an
        // empty map.
        DynamicObject[] verifyBills = new SWCDataServiceHelper("hpdi_collaverifybill")
            .query("", new QFilter[]{new QFilter("taskcenter", "=", taskCenterId)}, null);
        Map<String, Object> verifyBillData = new HashMap<>(16);
        for (DynamicObject verifyBill : verifyBills) {
            // Keys are the id as a string, so callers must look bills up by that string form, not
            // by a Long.
            verifyBillData.put(verifyBill.getString("id"), verifyBill);
        }
        return verifyBillData;
    }
}
