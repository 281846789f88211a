/*
 * Holds three int values named primary, secondary and tertiary on a TransformState subclass, each
 * behind a getter and setter that store and return it unchanged, starting at zero.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics4;

public final class TriadRecord extends TransformState {
    private int primary;
    private int secondary;
    private int tertiary;

    public int getPrimary() {
        return this.primary;
    }

    public void setPrimary(int Template) {
        this.primary = Template;
    }

    public int getSecondary() {
        return this.secondary;
    }

    public void setSecondary(int Template) {
        this.secondary = Template;
    }

    public int getTertiary() {
        return this.tertiary;
    }

    public void setTertiary(int Template) {
        this.tertiary = Template;
    }
}
