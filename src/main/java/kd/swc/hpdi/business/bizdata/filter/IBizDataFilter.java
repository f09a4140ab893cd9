/*
 * One link in a chain of checks over uploaded business data; each implementation records its
 * findings in responses, then calls the next filter.
 */
package kd.swc.hpdi.business.bizdata.filter;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 业务数据过滤器：校验上传的业务数据，错误结果按业务数据识别号写入responses，再交给下一个过滤器
 */
public interface IBizDataFilter {

    void doFilter(Map<String, Object> queryMap,
                  List<DynamicObject> bizDataEntries,
                  IBizDataFilter filter,
                  Map<String, Map<String, Object>> responses);
}
