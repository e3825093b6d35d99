/*
 * Paging and filter conditions for an operation log query; pageNum and pageSize default to 1 and
 * 10.
 */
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

    private String startTime;

    private String endTime;

    private String title;

    private String requestUrl;
}
