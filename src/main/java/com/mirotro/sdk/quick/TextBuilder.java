package com.mirotro.sdk.quick;

/**
 * 创建以给定文本开头的 StringBuilder
 */
public final class TextBuilder {

    /**
     * start("code: ").append(3) builds "code: 3"; a null value appends "null".
     */
    public static StringBuilder start(String value) {
        return new StringBuilder().append(value);
    }
}
