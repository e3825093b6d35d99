package com.quavirel.log.service;

import com.quavirel.log.dto.OperateLogQueryDTO;
import com.quavirel.log.entity.OperateLog;

import org.springframework.data.domain.Page;

/**
 * 日志服务
 */
public interface LogService {

    /**
     * 保存日志
     */
    void save(OperateLog operateLog);

    /**
     * 分页
     */
    Page<OperateLog> page(OperateLogQueryDTO operateLogQueryDTO);

    /**
     * 获取日志详情
     */
    OperateLog detail(String id);
}
