/*
 * Starts the example application with MockMvc against an in-memory MongoDB server and checks the
 * log module end to end: records are saved through LogService and read back through the
 * /operateLog/page endpoint, LogService.detail or MongoTemplate. All tests share the operate_log
 * collection, which is emptied before each one, and each test polls with await until saved
 * documents are visible rather than asserting right after a save.
 */
package com.quavirel.example;

import cn.hutool.core.date.DateUtil;

import com.jayway.jsonpath.JsonPath;
import com.quavirel.log.entity.OperateLog;
import com.quavirel.log.service.LogService;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.ServletException;

import org.bson.types.ObjectId;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;

import static org.awaitility.Awaitility.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * 日志模块测试，经示例宿主应用与进程内MongoDB替身
 */
@SpringBootTest
@AutoConfigureMockMvc
class OperateLogTest {

    @Resource
    private MockMvc mockMvc;

    @Resource
    private LogService logService;

    @Resource
    private MongoTemplate mongoTemplate;

    @DynamicPropertySource
    static void mongo(DynamicPropertyRegistry registry) {
        // The server starts and gets its address before the Spring context is created, so the
        // context connects to it through spring.data.mongodb.uri, with /test naming the database.
        String uri = new MongoServer(new MemoryBackend()).bindAndGetConnectionString() + "/test";
        registry.add("spring.data.mongodb.uri", () -> uri);
    }

    @BeforeEach
    void clear() {
        this.mongoTemplate.remove(new Query(), OperateLog.class);
    }

    @Test
    void pageSortsPagesAndFilters() throws Exception {
        // Four records with distinct platforms, users, URLs and days, arranged so that each query
        // below separates them in a different way.
        this.save("web", 1, "新增订单", "/order/add", "2026-12-01 00:00:00");
        this.save("app", 2, "删除订单", "/order.json", "2026-12-02 12:00:00");
        this.save("web", 2, "登录", "/orderXjson", "2026-12-03 23:59:59");
        this.save("webapp", 12, "查询", "/user", "2026-12-04 00:00:00");
        await().until(() -> this.mongoTemplate.count(new Query(), OperateLog.class) == 4);

        // With no filters all four come back, newest createTime first.
        assertEquals(List.of("查询", "登录", "删除订单", "新增订单"), this.titles("{}"));
        // pageNum is one-based: page 2 of size 2 skips the two newest records.
        assertEquals(List.of("删除订单", "新增订单"), this.titles("{\"pageNum\":2,\"pageSize\":2}"));
        // Platform matches exactly, so webapp is excluded.
        assertEquals(List.of("登录", "新增订单"), this.titles("{\"platform\":\"web\"}"));
        // userId 2 matches exactly and does not pick up 12.
        assertEquals(List.of("登录", "删除订单"), this.titles("{\"userId\":2}"));
        assertEquals(List.of("删除订单", "新增订单"), this.titles("{\"title\":\"订单\"}"));
        // The dot matches literally: /orderXjson would match if it were a regex wildcard, and
        // /order/add has no dot.
        assertEquals(List.of("删除订单"), this.titles("{\"requestUrl\":\"/order.\"}"));
        // endTime covers its whole day, keeping 23:59:59 on 12-03 but dropping 00:00:00 on 12-04.
        assertEquals(List.of("登录", "删除订单", "新增订单"), this.titles("{\"startTime\":\"2026-12-01\",\"endTime\":\"2026-12-03\"}"));
        // Blank or empty strings act as no filter.
        assertEquals(4, this.titles("{\"platform\":\" \",\"title\":\"\",\"requestUrl\":\"\"}").size());
        // pageNum 0 is rejected, and the handler's failure surfaces from perform as a
        // ServletException.
        assertThrows(ServletException.class, () -> this.titles("{\"pageNum\":0}"));
    }

    @Test
    void detailReturnsSavedLog() {
        String id = this.save("web", 1, "新增订单", "/order/add", "2026-12-01 08:00:00").getId();
        await().until(() -> this.logService.detail(id) != null);
        assertEquals("新增订单", this.logService.detail(id).getTitle());
        assertNull(this.logService.detail(new ObjectId().toHexString()));
    }

    @Test
    void logAnnotatedCall() throws Exception {
        // The non-ASCII character checks that the body survives being cached as bytes and decoded
        // as UTF-8.
        String body = "{\"item\":\"书\"}";
        String reply = this.mockMvc.perform(post("/order").contentType("application/json").content(body.getBytes(StandardCharsets.UTF_8))
                .header("platform", "web").header("userId", "7")).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        assertEquals(body, reply);
        await().until(() -> this.mongoTemplate.count(new Query(), OperateLog.class) == 1);
        OperateLog operateLog = this.mongoTemplate.findOne(new Query(), OperateLog.class);
        // The title comes from the endpoint's @Log, userId is converted from the header text 7,
        // and the URL is the path only.
        assertEquals(List.of("下单", "web", 7, "/order", body), List.of(operateLog.getTitle(), operateLog.getPlatform(),
                operateLog.getUserId(), operateLog.getRequestUrl(), operateLog.getRequestBody()));
    }

    /**
     * Assigns the id before saving so the caller can look the record up by it; createTime is
     * parsed from yyyy-MM-dd HH:mm:ss text.
     */
    private OperateLog save(String platform, Integer userId, String title, String requestUrl, String createTime) {
        OperateLog operateLog = new OperateLog();
        operateLog.setId(new ObjectId().toHexString());
        operateLog.setPlatform(platform);
        operateLog.setUserId(userId);
        operateLog.setTitle(title);
        operateLog.setRequestUrl(requestUrl);
        operateLog.setCreateTime(DateUtil.parseDateTime(createTime));
        this.logService.save(operateLog);
        return operateLog;
    }

    private List<String> titles(String query) throws Exception {
        String json = this.mockMvc.perform(post("/operateLog/page").contentType("application/json").content(query))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        // Checks the code in the R wrapper before pulling titles from the page's content list.
        assertEquals(200, (int) JsonPath.read(json, "$.code"));
        return JsonPath.read(json, "$.data.content[*].title");
    }
}
