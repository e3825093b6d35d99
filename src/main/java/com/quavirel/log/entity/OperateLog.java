/*
 * One operation log kept as a document in the operate_log MongoDB collection, with multi-word
 * fields stored under snake_case keys and id mapped to the document _id.
 */
package com.quavirel.log.entity;

import java.util.Date;

import lombok.Data;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * 操作日志
 */
@Data
@Document("operate_log")
public class OperateLog {

    @Id
    private String id;

    private String platform;

    @Field("user_id")
    private Integer userId;

    private String title;

    @Field("request_url")
    private String requestUrl;

    @Field("request_body")
    private String requestBody;

    @Field("create_time")
    private Date createTime;
}
