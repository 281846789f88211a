package com.belvovio.viewer.internal.c.a.a.c.ba;

public final class ClipRecord extends BaseStructure {

    private AbstractRecord path;

    public final AbstractRecord getPath() {
        return this.path;
    }

    public final void setPath(AbstractRecord value) {
        this.path = value;
    }


    private int mode;


    public final int getMode() {
        return this.mode;
    }

    /**
     * Any int is accepted here, unlike StyleRecord.setMode, which allows only 0.
     */
    public final void setMode(int value) {
        this.mode = value;
    }

}
