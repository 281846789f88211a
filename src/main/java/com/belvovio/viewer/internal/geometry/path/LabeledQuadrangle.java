/*
 * A Quadrangle that carries a text label together with a Font2 style and a StringFormat2 outline.
 * Its corners come from the bounds passed to the constructor, which Quadrangle turns into four
 * corner points. The shape counts as loaded only when the label has text and Quadrangle's own size
 * check also passes.
 */
package com.belvovio.viewer.internal.geometry.path;

import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorValue;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Font2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PageInfo;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StringFormat2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

@MarkerAttribute
public final class LabeledQuadrangle extends Quadrangle {
    private String label;
    private Font2 style;
    private StringFormat2 outline;

    /**
     * This form leaves the label, style and outline null. No setter is shown, so isLoaded returns
     * false for such an instance.
     */
    public LabeledQuadrangle() {
        super();
    }

    public LabeledQuadrangle(String label, RectangleF2 bounds, Font2 style, StringFormat2 outline) {
        super(bounds.copy());
        this.label = label;
        this.style = style;
        this.outline = outline;
    }

    public String getLabel() {
        return this.label;
    }

    public Font2 getStyle() {
        return this.style;
    }

    public StringFormat2 getOutline() {
        return this.outline;
    }

    @Override
    public RectangleF2 getBounds() {
        throw new NotImplementedException2();
    }

    @Override
    public PageInfo[] getPageInfos() {
        throw new NotImplementedException2();
    }

    @Override
    public boolean isLoaded() {
        // The label is tested before the geometry, so the corner-distance check runs only when
        // there is text. A null or empty label, or a zero-width or zero-height quadrangle, gives
        // false.
        return !Strings.isNullOrEmpty(this.label) && super.isLoaded();
    }

    @Override
    public void transform(ColorValue transform) {
        throw new NotImplementedException2();
    }
}
