/*
 * A text form field node placed at a position, which visitors render through visitFormFieldText.
 * It keeps a primary and an alternate string, and the alternate flag decides which one
 * getCurrentText and setCurrentText use, while getPrimaryText and setPrimaryText always use the
 * primary one. Its bounds are a size kept next to the base-class position, and getBounds joins the
 * two into a new rectangle. Font, text colour, border width, read-only flag and maximum length are
 * plain settings with defaults.
 */
package com.belvovio.viewer.internal.foundation.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.apsrender.ApsGraphicsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.SystemFontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

@MarkerAttribute
public class TextFormField extends BaseTextNode {
    private String primaryText = "";
    private String alternateText = "";

    private boolean alternate;
    private int maxLength = 0;
    /**
     * DEFAULT_FONT is static, so it is set before this instance field even though it is declared
     * after it.
     */
    private DrRectangle font = DEFAULT_FONT;
    private static final int DEFAULT_FLAGS = 0;
    /**
     * Created once, when the class is initialized, through the font resolver: 12-point Times New
     * Roman with flags 0.
     */
    private static final DrRectangle DEFAULT_FONT = SystemFontResolver.getInstance().createFont("Times New Roman", 12.0f, DEFAULT_FLAGS);
    private boolean readOnly = false;
    private float borderWidth = 0.0f;

    public TextFormField(PointF2 position, String text, SizeF2 textBounds, boolean alternate) {
        // Position and width are padded by 1.75 on each side; x = 10 with width 100 becomes x =
        // 8.25 with width 103.5, and the height is unchanged.
        super(new PointF2(position.getX() - 1.75f, position.getY()), text);
        // Replaces the empty size that the field initializer set.
        this.bounds = new SizeF2(textBounds.getWidth() + 3.5f, textBounds.getHeight());
        this.alternate = alternate;
    }

    public TextFormField(Point2D.Float position, String text, final Dimension2D textBounds, boolean alternate) {
        this(PointF2.fromPoint2D(position), text, SizeF2.fromDimension2D(textBounds), alternate);
    }

    public TextFormField() {
    }

    @Override
    public void accept(RenderVisitor visitor) {
        visitor.visitFormFieldText(this);
    }

    @Override
    public void accept(ApsGraphicsRenderer visitor) {
        visitor.visitFormFieldText(this);
    }

    @Override
    public ApsNode findChildren(RuntimeType nodeType) {
        // Returns itself whatever type is asked for.
        return this;
    }

    public boolean isAlternate() {
        return this.alternate;
    }

    public void setAlternate(boolean value) {
        this.alternate = value;
    }

    public int getMaxLength() {
        return this.maxLength;
    }

    public void setMaxLength(int value) {
        this.maxLength = value;
    }

    public String getPrimaryText() {
        return this.primaryText;
    }

    public void setPrimaryText(String value) {
        this.primaryText = value;
    }

    public String getCurrentText() {
        // Both texts start as empty strings, so this returns null only if a setter stored null.
        return this.alternate ? this.alternateText : this.primaryText;
    }

    public void setCurrentText(String text) {
        if (this.alternate) {
            this.alternateText = text;
        } else {
            this.primaryText = text;
        }
    }

    public DrRectangle getFont() {
        return this.font;
    }

    public void setFont(DrRectangle font) {
        this.font = font;
    }

    private SizeF2 bounds = SizeF2.Empty.copy();

    public SizeF2 getBoundsSize() {
        return bounds;
    }

    public void setBounds(SizeF2 value) {
        // Copies into the existing size object, so the caller keeps value and getBoundsSize keeps
        // returning the same instance.
        value.copyTo(this.bounds);
    }

    private DrColor textColor = DrColor.BLACK;

    public DrColor getTextColor() {
        return textColor;
    }

    public void setTextColor(DrColor value) {
        textColor = value;
    }

    @Override
    public Rectangle2 getBounds() {
        // Both parts are copied, so changing the returned rectangle does not change this field.
        return new Rectangle2(getPosition().copy(), getBoundsSize().copy());
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(float value) {
        borderWidth = value;
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    public void setReadOnly(boolean value) {
        this.readOnly = value;
    }
}
