/*
 * Represents a form button as a positioned text node that carries a size, a caption string and a
 * font. Visitors reach it through visitFormFieldButton. getBounds combines the inherited position
 * with the size, which gives the rectangle that BoundsVisitor unions in.
 */
package com.belvovio.viewer.internal.foundation.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.apsrender.ApsGraphicsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.SystemFontResolver;
import com.belvovio.viewer.internal.foundation.drawing.DrFont;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

import java.awt.geom.Dimension2D;

@MarkerAttribute
public class FormFieldButton extends BaseTextNode {
    /// <summary>
    /// Size of form field
    /// </summary>
    private SizeF2 size = new SizeF2();

    public SizeF2 getSize() {
        return size;
    }

    public void setSize(SizeF2 value) {
        // The values are copied into the existing size object, so later changes to the caller's
        // object do not affect the button, whereas changes to the object returned by getSize do.
        value.copyTo(size);
    }

    private String buttonText;

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String value) {
        buttonText = value;
    }

    /**
     * Created once when the class loads and shared by every button until setFont replaces it on a
     * single instance.
     */
    private static final DrFont DEFAULT_FONT = SystemFontResolver.getInstance().createFont("Times New Roman", 12.0f, 0);
    private DrFont font = DEFAULT_FONT;

    public DrFont getFont() {
        return font;
    }

    public void setFont(DrFont font) {
        this.font = font;
    }

    public FormFieldButton(PointF2 point, String text, SizeF2 size) {
        // The point and size are copied, so the caller's objects stay independent of the button.
        super(point.copy(), text);
        size.copyTo(this.size);
    }

    public FormFieldButton(java.awt.geom.Point2D.Float point, String text, Dimension2D size) {
        this(PointF2.fromPoint2D(point), text, SizeF2.fromDimension2D(size));
    }

    /**
     * Leaves size at a new default SizeF2, no caption and the default font; the setters fill these
     * in later.
     */
    public FormFieldButton() {
    }

    // Passes this button to the specified visitor.
    @Override
    public void accept(RenderVisitor visitor) {
        visitor.visitFormFieldButton(this);
    }

    @Override
    public void accept(ApsGraphicsRenderer visitor) {
        visitor.visitFormFieldButton(this);
    }

    @Override
    public ApsNode findChildren(RuntimeType needle) {
        // Returns the button itself for any needle.
        return this;
    }

    /// <summary>
    /// Gets bounding box of the button.
    /// </summary>
    @Override
    public Rectangle2 getBounds() {
        // Builds a new rectangle on each call, so changing the result does not move or resize the
        // button.
        return new Rectangle2(getPosition().copy(), size.copy());
    }
}
