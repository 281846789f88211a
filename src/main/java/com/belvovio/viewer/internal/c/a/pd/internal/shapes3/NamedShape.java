/*
 * Pairs a name string with a font and a string format, placed in the four corners inherited from
 * Quadrilateral. Only the accessors and hasSegments have working bodies. Center, every bounds
 * variant, segments and transform throw NotImplementedException, and these override the working
 * Quadrilateral versions.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shapes3;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PathSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.StringFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public final class NamedShape extends Quadrilateral {
    private String name;
    private Font2 style;
    private StringFormat2 format;

    /**
     * Leaves the name, style and format null, so hasSegments returns false.
     */
    public NamedShape() {
    }

    /**
     * rect must not be null, because Clone is called on it. Style and format are stored without
     * checks.
     */
    public NamedShape(String name, RectangleF2 rect, Font2 style, StringFormat2 format) {
        super(rect.Clone());
        this.name = name;
        this.style = style;
        this.format = format;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public Font2 getStyle() {
        return this.style;
    }

    public void setStyle(Font2 value) {
        this.style = value;
    }

    public StringFormat2 getFormat() {
        return this.format;
    }

    public void setFormat(StringFormat2 value) {
        this.format = value;
    }

    @Override
    public PointF2 getCenter() {
        throw new NotImplementedException();
    }

    @Override
    public RectangleF2 getBounds() {
        throw new NotImplementedException();
    }

    @Override
    public PathSegment[] getSegments() {
        throw new NotImplementedException();
    }

    @Override
    public boolean hasSegments() {
        // Returns true only when the name is non-empty and both sides of the quadrilateral have
        // positive length. An empty name returns false straight away, and the corner check is
        // skipped.
        return !StringUtils.isNullOrEmpty(this.name) && super.hasSegments();
    }

    @Override
    public RectangleF2 getBounds(Matrix2 matrix) {
        throw new NotImplementedException();
    }

    @Override
    public RectangleF2 getBounds(Matrix2 matrix, Pen renderer) {
        throw new NotImplementedException();
    }

    @Override
    public void transform(Matrix2 transform) {
        throw new NotImplementedException();
    }
}
