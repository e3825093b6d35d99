package com.quavirel.log.dto;

import lombok.Data;

/**
 * 操作日志分页查询条件
 */
@Data
public class OperateLogQueryDTO {

    private Integer pageNum = 1;

    private Integer pageSize = 10;

    private String platform;

    private Integer userId;

    /**
     * 开始日期，yyyy-MM-dd
     */
    private String startTime;

    /**
     * 结束日期，yyyy-MM-dd
     */
    private String endTime;

    private String title;

    private String requestUrl;
}
