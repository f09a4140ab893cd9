/*
 * Turns an incoming message into core HR message entities: parse decodes a Base64-serialized map,
 * reads its billNo and asks the hrcs application's IHRCSMsgService.getDataBySub for that bill
 * through a billno filter, then parseResult maps each returned row to one
 * CoreHRMessageContentEntity. The service is a stateless singleton reached through getInstance.
 * The result is an empty list when the message or its bill number is empty, null when the remote
 * query returns nothing, and a KDBizException when the remote call or the mapping fails.
 */
package kd.swc.hpdi.business.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.swc.hpdi.common.entity.CoreHRMessageContentEntity;
import kd.swc.hsbp.common.util.SWCJSONUtils;
import kd.swc.hsbp.common.util.SWCMServiceUtils;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * 根据消息中的单据号调用HRCS接口查询变动单据，并解析为消息实体内容
 */
public class ExpChangeReceiveMsgParseService implements IReceiveMsgParseService {

    private static final Log LOGGER = LogFactory.getLog(ExpChangeReceiveMsgParseService.class);
    // HRCS 单据查询 API 的 id
    private static final Long EXP_BILL_QUERY_API_ID = 1449239926729140224L;

    private ExpChangeReceiveMsgParseService() {
    }

    /**
     * Holder class: the single instance is built when Load is first initialized, which happens on
     * the first getInstance call, and the JVM runs that initialization once.
     */
    private static class Load {
        private static final ExpChangeReceiveMsgParseService instance = new ExpChangeReceiveMsgParseService();
    }

    /**
     * 获取实例
     *
     * @return 接收消息服务
     */
    public static ExpChangeReceiveMsgParseService getInstance() {
        return Load.instance;
    }

    /**
     * 解析数据
     *
     * @param data 消息数据
     * @return 消息实体内容
     */
    @Override
    public List<CoreHRMessageContentEntity> parse(String data) {
        // 反序列化并获取单据号，再根据单据号查询对象
        if (SWCStringUtils.isEmpty(data)) return new ArrayList<>(1);
        // Decoding and the casts to Map and String happen before the try block, so a malformed
        // payload or a non-string billNo throws its own exception rather than the wrapped
        // KDBizException.
        Map<String, Object> contentMap = (Map<String, Object>) SerializationUtils.deSerializeFromBase64(data);
        String billNo = (String) contentMap.get("billNo");
        if (SWCStringUtils.isEmpty(billNo)) return new ArrayList<>(1);
        QFilter billNoFilter = new QFilter("billno", "=", contentMap.get("billNo"));
        try {
            // The arguments are the API id, the billno filter and a null third argument; the
            // returned value is cast unchecked to a list of row maps.
            List<Map<String, Object>> result =
                    (List<Map<String, Object>>) SWCMServiceUtils.invokeHRMPService(
                            "hrcs",
                            "IHRCSMsgService",
                            "getDataBySub",
                            new Object[]{EXP_BILL_QUERY_API_ID, billNoFilter, null});
            LOGGER.info("[colla] call hrcs IHRCSMsgService.getDataBySub result = {}", SWCJSONUtils.toString(result));
            return parseResult(result);
        } catch (Exception ex) {
            LOGGER.info("[colla] call hrcs IHRCSMsgService.getDataBySub error.", ex);
            // Any failure inside the try, including one thrown while mapping rows in parseResult,
            // is rethrown as KDBizException carrying the original cause and an empty error code.
            throw new KDBizException(ex, new ErrorCode("", ex.getMessage()));
        }
    }

    /**
     * 解析 API 数据
     *
     * @param result API 返回数据
     * @return 消息实体内容
     */
    private List<CoreHRMessageContentEntity> parseResult(List<Map<String, Object>> result) {
        // 查询结果为空时返回 null
        if (CollectionUtils.isEmpty(result)) return null;
        return result.stream().map(item -> {
            CoreHRMessageContentEntity coreHRMessageContentEntity = new CoreHRMessageContentEntity();
            coreHRMessageContentEntity.setFlowType("0");
            coreHRMessageContentEntity.setPersonId(item.get("ham_dispatchrecordchg.person"));
            coreHRMessageContentEntity.setDepempId(item.get("ham_dispatchrecordchg.depemp"));
            coreHRMessageContentEntity.setEmployeeId(item.get("ham_dispatchrecordchg.depemp.employee"));
            // The version ids are filled from the same keys as the ids just above, so each id and
            // its version id carry the same value.
            coreHRMessageContentEntity.setPersonVId(item.get("ham_dispatchrecordchg.person"));
            coreHRMessageContentEntity.setDepempVId(item.get("ham_dispatchrecordchg.depemp"));
            coreHRMessageContentEntity.setEmployeeVId(item.get("ham_dispatchrecordchg.depemp.employee"));
            coreHRMessageContentEntity.setBillNo(item.get("ham_dispatchrecordchg.billno"));
            coreHRMessageContentEntity.setEffectTime(item.get("ham_dispatchrecordchg.startdate"));
            return coreHRMessageContentEntity;
        }).collect(Collectors.toList());
    }
}
