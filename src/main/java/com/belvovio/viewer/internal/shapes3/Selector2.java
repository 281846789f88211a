/*
 * Contract for a selector over TObj: bind the items, test whether an object is accepted, bind an
 * object with a callback, and supply an empty value.
 */
package com.belvovio.viewer.internal.shapes3;

interface Selector2<TObj, TNoValue> {
    /**
     * 绑定到基础数据
     */
    void setItems(TObj[] value);

    /**
     * 是否可以执行
     */
    boolean canAccept(TObj obj);

    /**
     * 绑定基础数据选值
     */
    void bind(TObj obj, ObjectProcessor<TObj> callback);

    /**
     * 获取空值
     */
    TNoValue getEmptyValue();
}
