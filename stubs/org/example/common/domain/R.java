package org.example.common.domain;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 统一返回结果（替身：代替厂商common模块中未发布的R，仅含本模块用到的成员）
 */
@Data
@AllArgsConstructor
public class R<T> {

    private int code;

    private String message;

    private T data;

    public static <T> R<T> ok(T data) {
        return new R<>(200, "success", data);
    }
}
