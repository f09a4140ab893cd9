package kd.swc.hpdi.business.helper;

import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * 业务数据集成实体的数据服务
 */
public class HPDIDataServiceHelper {

    /** 业务数据 */
    public static final SWCDataServiceHelper HPDI_BIZDATA_HELPER = new SWCDataServiceHelper("hpdi_bizdata");

    /** 业务数据关联关系 */
    public static final SWCDataServiceHelper HPDI_BIZDATARELATION_HELPER = new SWCDataServiceHelper("hpdi_bizdatarelation");
}
