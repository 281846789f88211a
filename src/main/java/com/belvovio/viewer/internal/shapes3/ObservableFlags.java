/*
 * Holds the enabled and hidden flags for a ParagraphFormat2 owner. Each setter acts only when the
 * value actually changes and then calls notifyChanged, which makes the owner resolve itself if it
 * is a LazyValueNode, so setting the same value again triggers nothing.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;

class ObservableFlags extends BaseShape {
    private boolean enabled;
    private boolean hidden;
    private ParagraphFormat2 owner;

    public ObservableFlags(ParagraphFormat2 owner) {
        this.owner = owner;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean value) {
        if (!CommonUtil.objectEquals(this.enabled, value)) {
            this.enabled = value;
            this.notifyChanged();
        }

    }

    final boolean isHidden() {
        return this.hidden;
    }

    final void setHidden(boolean value) {
        if (!CommonUtil.objectEquals(this.hidden, value)) {
            this.hidden = value;
            this.notifyChanged();
        }

    }

    private void notifyChanged() {
        if (TypeUtil.isInstance(this.owner, LazyValueNode.class)) {
            ((LazyValueNode)this.owner).resolve();
        }

    }
}
