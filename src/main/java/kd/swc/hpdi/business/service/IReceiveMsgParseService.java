package kd.swc.hpdi.business.service;

import java.util.List;

import kd.swc.hpdi.common.entity.CoreHRMessageContentEntity;

/**
 * 接收消息解析服务
 */
public interface IReceiveMsgParseService {

    /**
     * 解析消息内容
     *
     * @param data 消息数据
     * @return 消息实体内容
     */
    List<CoreHRMessageContentEntity> parse(String data);
}
