/*
 * Gives each header-based block its own default ControlInfo at construction. setInfo can replace
 * it, null included.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public abstract class HeaderBase extends BaseObject {
    protected HeaderBase() {
    }

    private ControlInfo info = new ControlInfo();

    public final ControlInfo getInfo() {
        return info;
    }

    public final void setInfo(ControlInfo value) {
        info = value;
    }
}
