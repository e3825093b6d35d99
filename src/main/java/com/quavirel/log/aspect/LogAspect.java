/*
 * Wraps each method annotated with @Log: the target runs first, then an OperateLog is filled from
 * the annotation's title, the platform and userId headers, the request URI, the cached body when a
 * RequestWrapper is in the request chain, and the current time, and is passed to LogService.save
 * before the result is returned.
 */
package com.quavirel.log.aspect;

import cn.hutool.core.convert.Convert;

import com.quavirel.log.anno.Log;
import com.quavirel.log.entity.OperateLog;
import com.quavirel.log.service.LogService;
import com.quavirel.log.wrapper.RequestWrapper;

import java.util.Date;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.util.WebUtils;

/**
 * 操作日志切面，记录@Log方法的每次调用
 */
@Aspect
@Component
public class LogAspect {

    @Resource
    private LogService logService;

    @Around("@annotation(com.quavirel.log.anno.Log)")
    public Object around(ProceedingJoinPoint joinPoint) throws Throwable {
        // A target that throws leaves no log, because the exception escapes before any record is
        // built.
        Object result = joinPoint.proceed();
        Log log = AnnotatedElementUtils.findMergedAnnotation(((MethodSignature) joinPoint.getSignature()).getMethod(), Log.class);
        // This needs a request bound to the current thread; otherwise Spring throws here, after
        // the target has already run.
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
        RequestWrapper requestWrapper = WebUtils.getNativeRequest(request, RequestWrapper.class);
        OperateLog operateLog = new OperateLog();
        operateLog.setTitle(log.title());
        operateLog.setPlatform(request.getHeader("platform"));
        // A missing or non-numeric userId header yields null instead of an exception.
        operateLog.setUserId(Convert.toInt(request.getHeader("userId"), null));
        operateLog.setRequestUrl(request.getRequestURI());
        operateLog.setRequestBody(requestWrapper == null ? null : requestWrapper.getBody());
        operateLog.setCreateTime(new Date());
        this.logService.save(operateLog);
        return result;
    }
}
