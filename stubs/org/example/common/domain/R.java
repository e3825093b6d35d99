package org.example.common.domain;

import lombok.Data;

/**
 * 统一返回结果（替身：代替厂商common模块中未发布的R，仅含本模块用到的成员）
 */
@Data
public class R<T> {

    private int code;

    private String message;

    private T data;

    public static <T> R<T> ok(T data) {
        R<T> r = new R<>();
        r.setCode(200);
        r.setMessage("success");
        r.setData(data);
        return r;
    }
}
