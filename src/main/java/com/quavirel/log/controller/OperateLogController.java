/*
 * REST endpoint that takes a JSON query at POST /operateLog/page, passes it to LogService.page and
 * returns the resulting Spring Data page through R.ok.
 */
package com.quavirel.log.controller;

import com.quavirel.log.dto.OperateLogQueryDTO;
import com.quavirel.log.entity.OperateLog;
import com.quavirel.log.service.LogService;

import javax.annotation.Resource;

import org.example.common.domain.R;
import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 操作日志控制类
 */
@RestController
@RequestMapping("/operateLog")
public class OperateLogController {

    @Resource
    private LogService logService;

    /**
     * 分页
     */
    @PostMapping("/page")
    public R<Page<OperateLog>> page(@RequestBody OperateLogQueryDTO operateLogQueryDTO) {
        // pageNum is 1-based here; the Mongo implementation subtracts one, so a pageNum below 1
        // makes PageRequest.of throw.
        Page<OperateLog> page = this.logService.page(operateLogQueryDTO);
        return R.ok(page);
    }
}
