/*
 * Counted only on a field that also has Column; any other generator value, case ignored, leaves
 * the key to the caller.
 */
package com.calsalio.dao.common.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 主键字段。generator 为 "AUTOINCREMENT" 时由数据库生成(列类型须为 INTEGER)。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
    String generator() default "";
}
