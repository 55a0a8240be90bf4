package com.calsalio.dao.inter;

import java.util.List;

/**
 * 实体的数据库操作
 *
 * @param <T>  实体类型
 * @param <ID> 主键类型
 */
public interface IBaseDAO<T, ID> {

    /**
     * 查询全部
     *
     * @param orderBy 排序，如 "HOUSE_NAME" 或 "TOPIC_ID desc"，null 为不排序
     */
    List<T> queryAll(String orderBy);

    /** 按主键查询，没有时返回 null */
    T query(ID id);

    void insert(T entity);

    void insert(List<T> entities);

    /** 按主键 id 更新，没有这一行时插入 */
    void insertOrUpdate(T entity, ID id);

    void deleteAll();
}
