/*
 * Error kinds for reported business data, each carrying the string code written into a response.
 */
package kd.swc.hpdi.business.bizdata.enums;

/**
 * 业务数据提报错误类型
 */
public enum PresentErrorEnum {

    /** 录入时间超出范围（与已推送算薪业务数据重叠） */
    OUT_INPUT_TIME("1");

    private final String code;

    PresentErrorEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
