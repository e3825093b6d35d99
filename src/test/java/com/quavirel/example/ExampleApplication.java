/*
 * Runs a Spring Boot web application with one @Log-annotated endpoint, so the logging aspect has a
 * real controller call to intercept.
 */
package com.quavirel.example;

import com.quavirel.log.anno.Log;

import java.util.Map;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 示例宿主应用：引入日志模块的Spring Boot应用
 */
@SpringBootApplication
@RestController
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Log("下单")
    @PostMapping("/order")
    public Map<String, Object> order(@RequestBody Map<String, Object> order) {
        return order;
    }
}
