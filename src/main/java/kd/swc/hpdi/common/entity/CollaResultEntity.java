/*
 * Outcome of a collaboration step built fluently: success stores data and fail stores a message,
 * each setting the flag and returning the same object.
 */
package kd.swc.hpdi.common.entity;

/**
 * 协作处理结果
 *
 * @param <T> 成功时的数据
 */
public class CollaResultEntity<T> {

    private boolean success;
    private T data;
    private String message;

    public CollaResultEntity<T> success(T data) {
        this.success = true;
        this.data = data;
        return this;
    }

    /**
     * Earlier data is kept when fail is called after success.
     */
    public CollaResultEntity<T> fail(String message) {
        this.success = false;
        this.message = message;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
