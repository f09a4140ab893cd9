package kd.swc.hpdi.common.constants;

/**
 * 业务数据单据常量
 */
public interface BizDataBillConstants {
}
