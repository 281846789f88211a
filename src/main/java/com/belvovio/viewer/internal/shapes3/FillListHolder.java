/*
 * Stores a fill-style array and a nullable integer for a format. After either value is changed
 * through its setter, it resolves the format source if that source is a LazyValueNode.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.slides.common.records.FillStyle;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Nullable;

class FillListHolder extends BaseShape {
    private Nullable<Integer> itemIds;

    FillListHolder(IFormatEffectiveSource fx) {
        this.itemIds = new Nullable<>();
        this.fx = fx;
    }

    // --- field fillStyles -----------------------------------------------------------------------
    private FillStyle[] fillStyles;

    public final FillStyle[] getFillStyles() {
        return this.fillStyles;
    }

    public final void setFillStyles(FillStyle[] value) {
        this.fillStyles = value;
        this.fxNotify();
    }

    // --- field itemIds --------------------------------------------------------------------------
    public final Nullable<Integer> getItemIds() {
        return this.itemIds;
    }

    /**
     * Copies value's contents into the existing itemIds holder instead of replacing the reference,
     * so a holder obtained earlier from getItemIds reflects the change; value must be non-null.
     */
    public final void copyIntoItemIds(Nullable<Integer> value) {
        value.copyTo(this.itemIds);
        this.fxNotify();
    }

    private IFormatEffectiveSource fx;

    /**
     * Only a LazyValueNode source is resolved; any other source is left as it is.
     */
    private void fxNotify() {
        if (TypeUtil.isInstance(this.fx, LazyValueNode.class)) {
            ((LazyValueNode) this.fx).resolve();
        }
    }
}
