/*
 * Holds an enabled flag, a weight and a fill format for an EffectFormat2 owner, and reports each
 * real change. The setters and copyFrom compare old and new values first and call notifyChanged
 * only when something differs. notifyChanged bumps a version and lets a FormatNode owner resolve,
 * then forwards the event to the delegates held in listenerHolder.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.chart.area.render.DelegateList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class ShapeFormatState extends LayoutBase {
    private OleBaseHandler changeListener;
    /**
     * The initializer of this anonymous list assigns changeListener, so the forwarding handler
     * exists before the constructor body runs.
     */
    final DelegateList<OleBaseHandler> listenerHolder = new DelegateList<OleBaseHandler>() {
        {
            ShapeFormatState.this.changeListener = new OleBaseHandler() {
                @Override
                public void process() {
                    // forwards the notification to every registered delegate
                    for (OleBaseHandler delegate : items) {
                        if (delegate != null) {
                            delegate.process();
                        }
                    }
                }
            };
        }
    };
    private boolean enabled;
    private float weight;
    private ColorStyle fillFormat;
    private long version;
    private EffectFormat2 owner;

    public ShapeFormatState(EffectFormat2 owner) {

        this.owner = owner;
        this.fillFormat = new ColorStyle((Copyable) owner);
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean value) {
        if (!CommonUtil.objectEquals(this.enabled, value)) {
            this.enabled = value;
            notifyChanged();
        }

    }

    public final float getWeight() {
        return this.weight;
    }

    public final void setWeight(float value) {
        if (!CommonUtil.floatEquals(this.weight, value)) {
            this.weight = value;
            notifyChanged();
        }

    }

    public final ColorStyleBase getFillFormat() {
        return this.fillFormat;
    }

    public final void copyFrom(ShapeFormatState other) {
        // One check covers all three values. On any difference all three are copied and a single
        // notification is sent, and fillFormat is assigned in place rather than replaced.
        if (!CommonUtil.objectEquals(this.fillFormat, other.fillFormat) || !CommonUtil.objectEquals(this.enabled, other.enabled) ||
                !CommonUtil.floatEquals(this.weight, other.weight)) {
            this.enabled = other.enabled;
            this.weight = other.weight;
            this.fillFormat.assign(other.fillFormat);
            notifyChanged();
        }

    }

    private void notifyChanged() {
        ++this.version;
        if (TypeUtil.isInstance(this.owner, FormatNode.class)) {
            ((FormatNode) this.owner).resolve();
        }

        OleBaseHandler delegate = this.changeListener;
        // The version still rises when no delegate is registered; only the forwarding is skipped.
        if (delegate != null && !this.listenerHolder.isEmpty()) {
            delegate.process();
        }

    }

    // combined change counter of this state and its fill format, kept to 32 bits
    final long getVersion() {
        // The addition happens before the mask, so a sum of 4294967297 yields 1.
        return this.version + this.fillFormat.getVersion() & 4294967295L;
    }
}
