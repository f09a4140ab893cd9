/*
 * Routes a business data item type to the matching static check in BizDataValueValidatorService
 * through a map built once at class load, and turns any exception thrown by a check into a
 * KDBizException.
 */
package kd.swc.hpdi.business.service.bizdataentryvalidate;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;

/**
 * 业务数据-明细项目值校验 映射service
 */
public class BizDataValuePolicyService {

    private static Map<Long, BiFunction<DynamicObject, Integer, String>> dispatcher;

    static {
        dispatcher = new HashMap<>(16);
        // Each key pairs with a check that keeps only the entry's rows whose datatype number is
        // that key plus the suffix _S, so 1010 selects rows marked 1010_S.
        dispatcher.put(1010L, (entry, index) -> BizDataValueValidatorService.checkDecimalTypeValue(entry, index));
        dispatcher.put(1020L, (entry, index) -> BizDataValueValidatorService.checkAmountTypeValue(entry, index));
        dispatcher.put(1050L, (entry, index) -> BizDataValueValidatorService.checkDateTypeValue(entry, index));
        dispatcher.put(1030L, (entry, index) -> BizDataValueValidatorService.checkTextTypeValue(entry, index));
    }

    /**
     * 按数据类型分派校验
     *
     * @param type  类型
     * @param entry 明细实体
     * @param index 行数
     * @return 返回错误消息
     */
    public static String validate(long type, DynamicObject entry, int index) {
        // A type with no registered check yields null, while a registered check returns an empty
        // string when nothing fails, so callers see null and empty as different outcomes.
        BiFunction<DynamicObject, Integer, String> biFunction = dispatcher.get(type);
        if (biFunction == null) {
            return null;
        }
        try {
            return biFunction.apply(entry, index);
        } catch (Exception exception) {
            throw new KDBizException(exception, new ErrorCode("", exception.getMessage()));
        }
    }
}
