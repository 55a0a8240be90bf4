/*
 * Read by reflection at run time; name is the column's name in every statement and type goes into
 * CREATE TABLE.
 */
package com.calsalio.dao.common.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段对应的列名和列类型。只有带此注解的字段才会存入表中。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name();

    String type() default "TEXT";
}
