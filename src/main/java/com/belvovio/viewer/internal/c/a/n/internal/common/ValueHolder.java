/*
 * Holds a single non-null Color2 on a ScaledHandle built with argument 0. The constructor goes
 * through setValue, so null is rejected at construction as well as on later sets.
 */
package com.belvovio.viewer.internal.c.a.n.internal.common;

import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

public class ValueHolder extends ScaledHandle {
    private Color2 value;

    public ValueHolder(Color2 value) {
        super(0);
        setValue(value);
    }

    public Color2 getValue() {
        return this.value;
    }

    public void setValue(Color2 value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        this.value = value;
    }
}
