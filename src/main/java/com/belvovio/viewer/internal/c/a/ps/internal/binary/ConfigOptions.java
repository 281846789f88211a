/*
 * Holds an enabled flag and a label, with value equality over both fields. copy, Clone and CloneTo
 * all go through copyTo, so a new field also needs adding there, in fieldsEqual and in hashCode.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.lang.CloneableBase;

public class ConfigOptions extends CloneableBase {
    public boolean enabled;
    public String label;

    @Override
    public int hashCode() {
        // label may be null here, as equals accepts null labels through
        // ObjectUtil.areEqual. 1231 and 1237 match the values Boolean.hashCode uses.
        return (this.enabled ? 1231 : 1237) ^ (this.label == null ? 0 : this.label.hashCode());
    }

    public void copyTo(ConfigOptions target) {
        target.enabled = this.enabled;
        target.label = this.label;
    }

    public ConfigOptions copy() {
        ConfigOptions ret = new ConfigOptions();
        this.copyTo(ret);
        return ret;
    }

    private boolean fieldsEqual(ConfigOptions other) {
        return other.enabled == this.enabled && ObjectUtil.areEqual(other.label, this.label);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else {
            // Any object that is not a ConfigOptions, including null, is unequal.
            return !(obj instanceof ConfigOptions) ? false : this.fieldsEqual((ConfigOptions)obj);
        }
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        // The cast throws ClassCastException for a target that is not a ConfigOptions.
        this.copyTo((ConfigOptions)target);
    }
}
