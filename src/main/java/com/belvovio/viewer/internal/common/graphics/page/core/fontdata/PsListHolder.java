/*
 * Wraps one PsValueList, created empty by the constructor, behind a getter and setter.
 */
package com.belvovio.viewer.internal.common.graphics.page.core.fontdata;

public class PsListHolder {
    private PsValueList list;

    public PsListHolder() {
        setList(new PsValueList());
    }

    public final PsValueList getList() {
        return list;
    }

    public final void setList(PsValueList value) {
        list = value;
    }

}
