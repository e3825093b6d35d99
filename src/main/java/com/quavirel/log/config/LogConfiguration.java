/*
 * Spring configuration that turns on @Async, scans the log package, and supplies the logThreadPool
 * executor used by MongoLogServiceImpl.save, plus a filter registration that wraps every request.
 */
package com.quavirel.log.config;

import com.quavirel.log.wrapper.RequestBodyReaderFilter;

import io.netty.util.concurrent.DefaultThreadFactory;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableAsync;

/**
 * 日志boot配置类
 */
@Configuration
@EnableAsync
@ComponentScan(basePackages = "com.quavirel.log")
public class LogConfiguration {

    /**
     * 日志线程池
     */
    @Bean
    public ThreadPoolExecutor logThreadPool() {
        // Two core threads; threads three to five start only once the 65,536-slot queue (1 << 16)
        // is full, and idle extra threads stop after 600 seconds. With the queue full and all five
        // threads busy, CallerRunsPolicy runs the task on the submitting thread, so it is not
        // dropped.
        return new ThreadPoolExecutor(2, 5,
                600, TimeUnit.SECONDS,
                new ArrayBlockingQueue<>(1 << 16), new DefaultThreadFactory("log-pool"),
                new ThreadPoolExecutor.CallerRunsPolicy());
    }

    /**
     * 请求体过滤器，用于读取请求体的值
     */
    @Bean
    public FilterRegistrationBean<RequestBodyReaderFilter> requestBodyReaderFilter() {
        FilterRegistrationBean<RequestBodyReaderFilter> registrationBean = new FilterRegistrationBean<>();
        registrationBean.setFilter(new RequestBodyReaderFilter());
        registrationBean.addUrlPatterns("/*");
        // Order -1 runs this filter before filters with a higher order value, so they see the
        // wrapped request.
        registrationBean.setOrder(-1);
        return registrationBean;
    }
}
