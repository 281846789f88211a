/*
 * A value holding an effect index and an enabled flag, both fixed at construction, plus a target
 * ImageResource. The target is the only field that can change later and stays null until setTarget
 * is called.
 */
package com.belvovio.viewer.internal.imaging.formats.ps.internal.effects;

import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.c.a.ps.internal.array.BaseValue;

public class TargetedEffect extends BaseValue {
    private boolean enabled;
    private int index;
    private ImageResource target;

    public TargetedEffect(final int index, final boolean enabled) {
        this.setIndex(index);
        this.setEnabled(enabled);
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    private void setEnabled(final boolean value) {
        this.enabled = value;
    }

    public final int getIndex() {
        return this.index;
    }

    private void setIndex(final int value) {
        this.index = value;
    }

    public final ImageResource getTarget() {
        return this.target;
    }

    public final void setTarget(final ImageResource value) {
        this.target = value;
    }
}
