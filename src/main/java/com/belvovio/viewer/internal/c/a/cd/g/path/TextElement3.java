/*
 * Represents a run of text placed at a point, with a font for vertical metrics, fill and stroke
 * paints, an optional transform and effect path, and a size that grows as text is appended. The
 * paint setters keep a cached solid color next to each brush or pen, so callers can read a plain
 * color when the paint is solid. Vertical bounds come from the position's y and the font's ascent
 * and descent, and horizontal extent from the stored size. expandBounds feeds the transformed
 * bounds into a running minimum and maximum.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.core.api.render.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

@MarkerAttribute
public class TextElement3 extends Element2 implements Decorated, ItemVisitor {

    private TextStyleKey key;
    private final float spacing;
    private final TextMeasure font;
    private byte flags;
    private FloatDimension size;
    private Vector3 position;
    private Color2 fillBrush;
    private Brush2 fillPath;
    private Color2 strokeBrush;
    private Pen strokePath;
    private String text;
    private Matrix2 matrix;
    private GraphicsPath effect;
    private Object tag;
    private PathData geometry;
    private boolean locked;
    private float outlineWidth;

    public TextElement3(TextMeasure font, Color2 fillBrush, Color2 strokeBrush, Vector3 position, String text, FloatDimension size, float spacing) {
        // Chains to the thickness overload with 0.5, so both the pen width and the outline width
        // are 0.5.
        this(font, fillBrush, strokeBrush, 0.5f, position, text, size, spacing);
    }

    public TextElement3(TextMeasure font, Brush2 fillPath, Pen strokePath, Vector3 position, String text, FloatDimension size, float spacing) {
        // Uses an outline width of 0.5; the pen passed in keeps its own width.
        this(font, fillPath, strokePath, 0.5f, position, text, size, spacing);
    }

    public TextElement3(TextMeasure font, Brush2 fillPath, Pen strokePath, float outlineWidth, Vector3 position, String text, FloatDimension size, float spacing) {
        // Font and text must be non-null and flags start at 1. outlineWidth is not range-checked
        // here, unlike in setOutlineWidth.
        this.flags = 1;
        this.position = Vector3.create();
        this.size = FloatDimension.Empty.copy();
        this.locked = false;
        this.outlineWidth = 0.5f;
        if (font == null) {
            throw new ArgumentNullException2("font");
        }
        if (text == null) {
            throw new ArgumentNullException2("text");
        }
        this.font = font;
        // Going through the setters fills the cached fillBrush and strokeBrush colors.
        this.setFillPath(fillPath);
        this.setStrokePath(strokePath);
        this.outlineWidth = outlineWidth;
        // Replaces the vector created above with the caller's own vector, so later setPosition
        // calls write into it.
        this.position = position;
        this.text = text;
        // size is copied into this element's own instance, not kept by reference.
        size.copyTo(this.size);
        this.spacing = spacing;
    }

    public TextElement3(TextMeasure font, Color2 fillBrush, Color2 strokeBrush, float thickness, Vector3 position, String text, FloatDimension size, float spacing) {
        // Wraps the colors in a SolidBrush2 and a Pen of the given thickness, which also becomes
        // the outline width.
        this(font, (Brush2)new SolidBrush2(fillBrush), new Pen(strokeBrush, thickness), thickness, position, text, size, spacing);
    }

    public TextElement3(TextMeasure font, Color2 fillBrush, Color2 strokeBrush, float thickness, Vector3 position, String text, FloatDimension size, float spacing, byte flags) {
        this(font, (Brush2)new SolidBrush2(fillBrush), new Pen(strokeBrush, thickness), thickness, position, text, size, spacing);
        // Set after chaining because the main constructor sets flags to 1.
        this.flags = flags;
    }

    @Override
    public void accept(ElementVisitor visitor) {
        // Hidden text is skipped entirely.
        if (this.isVisible()) {
            visitor.visitDocument(this);
        }
    }

    public byte getFlags() {
        return this.flags;
    }

    public void setFlags(byte value) {
        this.flags = value;
    }

    public TextMeasure getFont() {
        return this.font;
    }

    public Color2 getFillBrush() {
        return this.fillBrush;
    }

    public Brush2 getFillPath() {
        return this.fillPath;
    }

    public void setFillPath(Brush2 value) {
        // Caches fillBrush: a brush of type 0 is treated as a SolidBrush2 and its color is taken,
        // while any other type, or null, gives Color2.Empty.
        this.fillPath = value;
        if (this.fillPath != null) {
            this.fillBrush = (this.fillPath.getType() == 0) ? ((SolidBrush2)this.fillPath).getBrush() : Color2.Empty;
        }
        else {
            this.fillBrush = Color2.Empty;
        }
    }

    public Color2 getStrokeBrush() {
        return this.strokeBrush;
    }

    public Pen getStrokePath() {
        return this.strokePath;
    }

    public void setStrokePath(Pen value) {
        // A null pen sets strokeBrush to Color2.Empty and a type-0 brush gives its solid color; a
        // pen with no brush leaves the previous strokeBrush unchanged.
        this.strokePath = value;
        if (this.strokePath == null) {
            this.strokeBrush = Color2.Empty;
        }
        else if (this.strokePath.getBrush() != null) {
            this.strokeBrush = ((this.strokePath.getBrush().getType() == 0) ? ((SolidBrush2)this.strokePath.getBrush()).getBrush() : Color2.Empty);
        }
    }

    public float getOutlineWidth() {
        return this.outlineWidth;
    }

    public float getStrokeWidth() {
        // Returns the outline width, not the pen's own width.
        return this.outlineWidth;
    }

    public void setOutlineWidth(float value) {
        // Zero is allowed; only negative widths are rejected.
        if (value < 0.0f) {
            throw new ArgumentOutOfRangeException2("value", Strings.format("Invalid value of outline stroke widht {0}. A negative value is an error.", new Object[] { value }));
        }
        this.outlineWidth = value;
    }

    public Vector3 getPosition() {
        return this.position;
    }

    public void setPosition(Vector3 value) {
        // Copies x and y into the held vector instead of replacing it, and z is not copied.
        // Because the constructor kept the caller's vector, that vector changes too.
        this.position.setX(value.getX());
        this.position.setY(value.getY());
    }

    public String getText() {
        return this.text;
    }

    @Override
    public Matrix2 getTransform() {
        return this.matrix;
    }

    public void setMatrix(Matrix2 value) {
        this.matrix = value;
    }

    @Override
    public GraphicsPath getContent() {
        return this.effect;
    }

    public void setEffect(GraphicsPath value) {
        this.effect = value;
    }

    public Vector3 getAnchor() {
        // Returns a new vector at the top-left corner, not at the baseline position.
        return new Vector3(this.getLeft(), this.getTop());
    }

    public FloatDimension getSize() {
        return this.size;
    }

    public void setSize(FloatDimension value) {
        // Copies into the held size, so later changes to value do not affect this element.
        value.copyTo(this.size);
    }

    public float getTop() {
        // y acts as the baseline: with y 100 and ascent 8 the top is 92, and with descent 2
        // getBottom gives 102.
        return (float)(this.position.getY() - this.font.getAscent());
    }

    public float getBottom() {
        return (float)(this.position.getY() + this.font.getDescent());
    }

    public float getLeft() {
        return (float)this.position.getX();
    }

    public TextStyleKey getKey() {
        return this.key;
    }

    @Override
    public void setKey(TextStyleKey value) {
        this.key = value;
    }

    public float getSpacing() {
        return this.spacing;
    }

    public void appendText(String text, float width) {
        // Concatenates the text and widens the size while keeping its height: 40x12 plus width 10
        // becomes 50x12. A new size object is created, so references returned earlier by getSize
        // no longer follow it.
        this.text = Strings.concat(this.text, text);
        this.size = new FloatDimension(this.size.getWidth() + width, this.size.getHeight());
    }

    public FloatRectangle getBounds() {
        // Height comes from the stored size, not from ascent plus descent.
        return new FloatRectangle(this.getLeft(), this.getTop(), this.size.getWidth(), this.size.getHeight());
    }

    public Object getTag() {
        return this.tag;
    }

    public void setTag(Object value) {
        this.tag = value;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    public final void setLocked(boolean value) {
        this.locked = value;
    }

    public PathData getGeometry() {
        return this.geometry;
    }

    public void setGeometry(PathData value) {
        this.geometry = value;
    }

    @Override
    public void expandBounds(Vector3[] min, Vector3[] max, Matrix2 transform, boolean expand) {
        // The base call always gets expand as false; whether this element's matrix is updated is
        // decided only at the end.
        super.expandBounds(min, max, transform, false);
        // When no transform is given a new Matrix2 is used; the element's own matrix is multiplied
        // onto a copy, so the caller's transform is not modified.
        Matrix2 matrix = (transform != null) ? transform : new Matrix2();
        if (this.getTransform() != null) {
            matrix = matrix.copy();
            matrix.multiply(this.getTransform());
        }
        // Transformed top-left and bottom-right corners of the text bounds.
        ItemList<Vector3> corners = new ItemList<Vector3>();
        // Example: bounds at (10, 20) with size 30x5 give the corners (10, 20) and (40, 25) before
        // transformation.
        corners.add(matrix.transformPoint(new Vector3(this.getBounds().getX(), this.getBounds().getY())));
        corners.add(matrix.transformPoint(new Vector3(this.getBounds().getX() + this.getBounds().getWidth(), this.getBounds().getY() + this.getBounds().getHeight())));
        final Iterator<Vector3> iterator = corners.iterator();
        try {
            while (iterator.hasNext()) {
                Vector3 corner = iterator.next();
                // min[0] and max[0] must be non-null and are widened in place, on x and y only.
                min[0].setX(MathOps.min(min[0].getX(), corner.getX()));
                min[0].setY(MathOps.min(min[0].getY(), corner.getY()));
                max[0].setX(MathOps.max(max[0].getX(), corner.getX()));
                max[0].setY(MathOps.max(max[0].getY(), corner.getY()));
            }
        }
        finally {
            // The iterator is released if it is Disposable, even when updating the bounds throws.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        // With expand, the combined matrix, the given transform times the element's own, becomes
        // this element's transform.
        if (expand) {
            this.setMatrix(matrix);
        }
    }
}
