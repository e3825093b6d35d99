/*
 * Stores and queries operate-log documents in MongoDB through MongoTemplate. save runs on the
 * logThreadPool executor. page builds one Query from the DTO's optional filters, counts all
 * matches, then fetches only the requested page sorted newest-first by create_time. detail looks
 * an entry up by id.
 */
package com.quavirel.log.service.impl;

import cn.hutool.core.date.DateUtil;

import com.quavirel.log.dto.OperateLogQueryDTO;
import com.quavirel.log.entity.OperateLog;
import com.quavirel.log.service.LogService;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

/**
 * 基于MongoDB实现的日志服务
 */
@Service
public class MongoLogServiceImpl implements LogService {

    @Resource
    private MongoTemplate mongoTemplate;

    @Async("logThreadPool")
    @Override
    public void save(OperateLog operateLog) {
        this.mongoTemplate.save(operateLog);
    }

    @Override
    public Page<OperateLog> page(OperateLogQueryDTO operateLogQueryDTO) {
        Query query = this.buildQuery(operateLogQueryDTO);
        // Converts to 0-based pages: pageNum 3 with pageSize 20 skips 40 documents.
        PageRequest pageRequest = PageRequest.of(operateLogQueryDTO.getPageNum() - 1, operateLogQueryDTO.getPageSize(), Sort.by(Sort.Direction.DESC, "create_time"));
        // Counted before paging is applied, so total covers all matches; with none, the find is
        // skipped and an empty page is returned.
        long total = this.mongoTemplate.count(query, OperateLog.class);
        if (total > 0L) {
            query.with(pageRequest);
            List<OperateLog> content = this.mongoTemplate.find(query, OperateLog.class);
            return new PageImpl<>(content, pageRequest, total);
        }
        return new PageImpl<>(Collections.emptyList(), pageRequest, total);
    }

    @Override
    public OperateLog detail(String id) {
        return this.mongoTemplate.findById(id, OperateLog.class);
    }

    /**
     * Each non-blank filter (non-null for userId) adds one AND-ed criterion; with no filters every
     * document matches.
     */
    private Query buildQuery(OperateLogQueryDTO operateLogQueryDTO) {
        String platform = operateLogQueryDTO.getPlatform();
        Integer userId = operateLogQueryDTO.getUserId();
        String startTime = operateLogQueryDTO.getStartTime();
        String endTime = operateLogQueryDTO.getEndTime();
        String title = operateLogQueryDTO.getTitle();
        String requestUrl = operateLogQueryDTO.getRequestUrl();

        Query query = new Query();
        if (StringUtils.isNotBlank(platform)) {
            query.addCriteria(Criteria.where("platform").is(platform));
        }
        if (Objects.nonNull(userId)) {
            query.addCriteria(Criteria.where("user_id").is(userId));
        }
        if (StringUtils.isNotBlank(requestUrl)) {
            // Pattern.quote turns the regex into a literal substring match, so '.' or '?' in a URL
            // are not regex operators; title is matched the same way.
            query.addCriteria(Criteria.where("request_url").regex(Pattern.quote(requestUrl)));
        }
        // Both bounds share one Criteria because Query rejects a second criterion on the same key.
        // Either bound may be given alone, and each covers its whole day.
        if (StringUtils.isNotBlank(startTime) || StringUtils.isNotBlank(endTime)) {
            Criteria criteria = Criteria.where("create_time");
            if (StringUtils.isNotBlank(startTime)) {
                // parseDateTime expects yyyy-MM-dd HH:mm:ss, so startTime and endTime must be
                // plain yyyy-MM-dd days.
                criteria.gte(DateUtil.parseDateTime(startTime + " 00:00:00"));
            }
            if (StringUtils.isNotBlank(endTime)) {
                criteria.lte(DateUtil.parseDateTime(endTime + " 23:59:59"));
            }
            query.addCriteria(criteria);
        }
        if (StringUtils.isNotBlank(title)) {
            query.addCriteria(Criteria.where("title").regex(Pattern.quote(title)));
        }

        return query;
    }
}
