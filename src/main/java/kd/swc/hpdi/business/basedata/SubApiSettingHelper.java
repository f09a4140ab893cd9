/*
 * Looks up the APIs configured for one message subscription and returns them in a parameter map
 * under the single key apiIdNumberMap, whose value maps each API id to its API number. One shared
 * instance is created lazily by the nested holder class the first time getInstance is called.
 */
package kd.swc.hpdi.business.basedata;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * 消息订阅接口设置辅助类
 */
public class SubApiSettingHelper {

    // 懒汉模式实现单例模式
    private static class Load {
        private final static SubApiSettingHelper instance = new SubApiSettingHelper();
    }

    public static SubApiSettingHelper getInstance() {
        return Load.instance;
    }

    /**
     * 获取消息订阅设置的接口参数
     *
     * @param msgSubNo 消息订阅编码
     * @return apiIdNumberMap：接口id -> 接口编码
     */
    public Map<String, Object> getParamMapByMsgSubNo(String msgSubNo) {
        // Matches hpdi_subapisetting records on msgsubno alone; an unknown code gives an empty
        // array and so an empty inner map, not null.
        DynamicObject[] settings = new SWCDataServiceHelper("hpdi_subapisetting")
            .query("msgsubno,api", new QFilter[]{new QFilter("msgsubno", "=", msgSubNo)}, null);
        Map<Long, String> apiIdNumberMap = new HashMap<>(16);
        for (DynamicObject setting : settings) {
            // Two settings naming the same API collapse into one entry, and the later one's number
            // wins.
            apiIdNumberMap.put(setting.getLong("api.id"), setting.getString("api.number"));
        }
        Map<String, Object> paramMap = new HashMap<>(4);
        paramMap.put("apiIdNumberMap", apiIdNumberMap);
        return paramMap;
    }
}
