/*
 * Base for entities that carry a linetype name and a style name. hasStyle reports whether a style
 * is set. getKind returns 0 unless a subclass overrides it.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.cad.api.core.internal.lang.StringExtensions;

public abstract class LabeledEntity extends CellRange2 implements DwgOwnable {
    private String linetype;

    @Override
    public final String getLinetype() {
        return linetype;
    }

    @Override
    public final void setLinetype(String value) {
        linetype = value;
    }

    private String style;

    @Override
    public final String getStyle() {
        return style;
    }

    @Override
    public final void setStyle(String value) {
        style = value;
    }

    /**
     * False for both a null and an empty style name.
     */
    @Override
    public final boolean hasStyle() {
        return !StringExtensions.isNullOrEmpty(getStyle());
    }

    /**
     * Default kind for entities that do not override it.
     */
    @Override
    public int getKind() {
        return 0;
    }
}
