/*
 * Mutable value holding an enabled flag and a name. It supports field-by-field copying, two clone
 * methods that both return copy(), and equality and hashing over the same two fields.
 */
package com.belvovio.viewer.internal.c.a.n.internal.core;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.flags.CloneBase;

public class SettingsState

    extends CloneBase

{

    public boolean enabled;

    public String name;

    // Copies the values into the destination instance.

    public void copyTo(SettingsState dest) {

        dest.enabled = enabled;

        dest.name = name;

    }

    // Creates a copy.

    public SettingsState copy() {

        SettingsState settings = new SettingsState();

        // copyTo assigns the name reference, so the copy shares the same String.
        copyTo(settings);

        return settings;

    }

    public Object clone() {

        return copy();

    }

    private boolean isEqualTo(SettingsState other) {

        return (other.enabled == enabled)

            && ObjectUtils.equals(other.name, name);

    }

    public boolean equals(Object obj) {

        assert obj != null;

        if (ObjectUtils.referenceEquals(null, obj))

            return false;

        if (ObjectUtils.referenceEquals(this, obj))

            return true;

        if (!(obj instanceof SettingsState))

            return false;

        return isEqualTo((SettingsState) obj);

    }

    public int hashCode() {

        // Example: enabled true with a null name hashes to 31. Equal objects hash alike because
        // equals and hashCode use the same fields.
        return (enabled ? 1 : 0) * 31 +

            ((name != null) ? name.hashCode() : 0);

    }

    @Override
    public Object Clone() {

        return copy();

    }

}
