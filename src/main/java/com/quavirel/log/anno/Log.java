package com.quavirel.log.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.core.annotation.AliasFor;

/**
 * 日志注解
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Log {

    /**
     * 标题/描述【与title值等效】
     */
    String value() default "";

    /**
     * 标题/描述【与value值等效】
     */
    @AliasFor(value = "value")
    String title() default "";
}
