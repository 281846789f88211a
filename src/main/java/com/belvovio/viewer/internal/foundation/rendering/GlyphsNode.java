/*
 * Represents one positioned run of glyph text with its font, fill brush, outline pen, size and
 * transform, and can turn itself into a vector path. The convenience constructors all lead to the
 * Brush2/Pen constructor, which rejects a null font or text, copies position and size into
 * node-owned instances, and derives fillColor and outlineColor from the brush and pen. Visitors
 * reach the node through accept only while getDisplayNode is true. toPath renders glyphs with
 * TextGlyphRenderer before GlyphsPathConverter builds the Path2, and dispose releases the path and
 * format runs the node holds.
 */
package com.belvovio.viewer.internal.foundation.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.apsrender.ApsGraphicsRenderer;
import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@MarkerAttribute
public class GlyphsNode extends ApsNode implements Graphical {
    /**
     * Defaults to 1 and changes only through the kind-taking constructors or setKind.
     */
    private byte kind = 1;
    private final DrRectangle font;
    private DrColor fillColor;
    private Brush2 fillBrush;
    private DrColor outlineColor;
    private Pen outline;
    private float fontSize;
    private PointF2 position = PointF2.Empty.copy();
    private SizeF2 textState = SizeF2.Empty.copy();
    private String text;
    private Matrix2 matrix;
    private Path2 path;
    private Destination2 annotation;
    private final float scale;
    private int renderFlags = 0;
    private TextFormat runs;
    private Object tag;
    private boolean clipped = false;
    private static final float DEFAULT_SPACING = 0.5f;


    public GlyphsNode(DrRectangle font, DrColor fillColor, DrColor outlineColor, PointF2 position, String text,
                      SizeF2 textState, float scale, byte kind) {
        // DEFAULT_SPACING goes in as the outline width, which the delegate also passes on as
        // fontSize.
        this(font, fillColor, outlineColor, DEFAULT_SPACING, position.copy(), text, textState.copy(), scale, kind);
    }

    public GlyphsNode(DrRectangle font, DrColor fillColor, DrColor outlineColor, PointF2 position, String text,
                      SizeF2 textState, float scale) {
        this(font, fillColor, outlineColor, DEFAULT_SPACING, position.copy(), text, textState.copy(), scale);
    }

    public GlyphsNode(DrRectangle font, Brush2 fillBrush, Pen outline, PointF2 position, String text,
                      SizeF2 textState, float scale) {
        // Here DEFAULT_SPACING fills the fontSize slot of the main constructor.
        this(font, fillBrush, outline, DEFAULT_SPACING, position.copy(), text, textState.copy(), scale);
    }

    public GlyphsNode(DrRectangle font, Brush2 fillBrush, Pen outline, float fontSize, PointF2 position, String text,
                      SizeF2 textState, float scale) {
        if (font == null) {
            throw new ArgumentNullException2("font");
        }

        if (text == null) {
            throw new ArgumentNullException2("text");
        }

        this.font = font;
        // Going through the setters keeps fillColor and outlineColor in step with the brush and
        // pen from the start.
        setFillBrush(fillBrush);
        setOutline(outline);
        this.fontSize = fontSize;
        // Copying into the node's own point and size means later changes to the caller's objects
        // neither move nor resize the node.
        position.copyTo(this.position);
        this.text = text;
        textState.copyTo(this.textState);
        this.scale = scale;
    }

    public GlyphsNode(DrRectangle font, DrColor fillColor, DrColor outlineColor, float outlineWidth, PointF2 position,
                      String text, SizeF2 textState, float scale) {
        // Wraps the colours in a SolidBrush2 and a Pen of the given width; the same width is also
        // passed on as fontSize.
        this(font,
                new SolidBrush2(fillColor),
                new Pen(outlineColor, outlineWidth), outlineWidth,
                position.copy(), text, textState.copy(), scale);
    }

    public GlyphsNode(DrRectangle font, DrColor fillColor, DrColor outlineColor, float outlineWidth, PointF2 position,
                      String text, SizeF2 textState, float scale, byte kind) {
        this(font,
                new SolidBrush2(fillColor),
                new Pen(outlineColor, outlineWidth), outlineWidth,
                position.copy(), text, textState.copy(), scale);
        // Set after delegating, because the main constructor leaves kind at its default.
        this.kind = kind;
    }


    @Override
    public void accept(RenderVisitor visitor) {
        if (getDisplayNode()) {
            visitor.visitGlyphs(this);
        }
    }

    @Override
    public void accept(ApsGraphicsRenderer visitor) {
        if (getDisplayNode()) {
            visitor.visitGlyphs(this);
        }
    }

    @Override
    public ApsNode findChildren(RuntimeType type) {
        // Returns this node whatever type is asked for.
        return this;
    }

    public byte getKind() {
        return kind;
    }

    public void setKind(byte value) {
        kind = value;
    }

    public DrRectangle getFont() {
        return font;
    }

    public DrColor getFillColor() {
        return fillColor;
    }

    public Brush2 getFillBrush() {
        return fillBrush;
    }

    public void setFillBrush(Brush2 value) {
        fillBrush = value;
        // Only a solid brush has a single colour to expose; any other brush type, or no brush at
        // all, leaves fillColor as DrColor.EMPTY.
        if (fillBrush != null) {
            // brush type 0 is a solid brush
            fillColor = fillBrush.getBrushType() == 0
                    ? ((SolidBrush2) fillBrush).getColor()
                    : DrColor.EMPTY;
        } else {
            fillColor = DrColor.EMPTY;
        }
    }

    public DrColor getOutlineColor() {
        return outlineColor;
    }

    public Pen getOutline() {
        return outline;
    }

    public void setOutline(Pen value) {
        outline = value;
        if (outline == null) {
            outlineColor = DrColor.EMPTY;
        } else {
            // When the pen has a brush, a solid one supplies outlineColor and any other type gives
            // EMPTY; a pen with no brush leaves outlineColor at its previous value.
            if (outline.getBrush() != null) {
                outlineColor = (outline.getBrush().getBrushType() == 0)
                        ? ((SolidBrush2) (outline.getBrush())).getColor()
                        : DrColor.EMPTY;
            }
        }
    }

    public float getFontSize() {
        return fontSize;
    }

    public PointF2 getPosition() {
        return position;
    }

    public void setPosition(PointF2 v) {
        v.copyTo(position);
    }

    public SizeF2 getTextState() {
        return textState;
    }

    public void setTextState(SizeF2 v) {
        v.copyTo(textState);
    }

    public String getTextValue() {
        return text;
    }

    public Matrix2 getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix2 value) {
        matrix = value;
    }

    public Path2 getPath() {
        return path;
    }

    public void setPath(Path2 value) {
        path = value;
    }

    public Destination2 getAnnotation() {
        return annotation;
    }

    public void setAnnotation(Destination2 value) {
        annotation = value;
    }

    public float getScale() {
        return scale;
    }

    public int getRenderFlags() {
        return renderFlags;
    }

    public void setRenderFlags(int value) {
        renderFlags = value;
    }

    public TextFormat getRuns() {
        return runs;
    }

    public void setRuns(TextFormat value) {
        runs = value;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object value) {
        tag = value;
    }

    public PointF2 getBounds() {
        // Packs getLeft and getRight into a PointF2, with the left value as x.
        return new PointF2(getLeft(), getRight());
    }

    public float getRight() {
        // Subtracts the ascent when half the ascent exceeds the descent, otherwise subtracts the
        // descent. For ascent 10 and descent 3, 5 > 3, so the result is y - 10; for ascent 4 and
        // descent 3, 2 is not greater than 3, so the result is y - 3.
        return position.getY() -
                (font.getAscent() * 0.5 > font.getDescent() ? font.getAscent() : font.getDescent());
    }

    public float getTop() {
        return position.getY() + font.getLineHeight();
    }

    public float getLeft() {
        return position.getX();
    }

    public Rectangle2 getRectangle() {
        // Uses getLeft and getRight as the corner, and the accumulated text size as the width and
        // height.
        return new Rectangle2(getLeft(), getRight(), getTextState().getWidth(), getTextState().getHeight());
    }

    public boolean isUnderline() {
        return runs != null && runs.isUnderline();
    }

    public boolean isClipped() {
        return clipped;
    }

    public void setClipFlag(boolean isClipped) {
        clipped = isClipped;
    }

    public void appendText(String newText, float newWidth) {
        text = StringHelper.concat(text, newText);
        // Replaces textState with a new object rather than updating it in place, so a size fetched
        // earlier from getTextState keeps the old width. Appending a piece 4 wide to text 10 wide
        // gives a width of 14, with the height unchanged.
        textState = new SizeF2(textState.getWidth() + newWidth, textState.getHeight());
    }

    public void clearText() {
        text = "";
        // Unlike appendText, this resets the existing size object in place.
        SizeF2.Empty.copyTo(textState);
    }

    public Path2 asPath() {
        return toPath(false);
    }

    public Path2 toPath(boolean forIsCharInClip) {
        // The renderer must produce the glyphs before the converter can build the path from them;
        // the flag is passed straight through to the converter.
        TextGlyphRenderer renderer = new TextGlyphRenderer(this);
        renderer.render();
        GlyphsPathConverter converter = new GlyphsPathConverter(this, renderer.getGlyphs(), forIsCharInClip);
        converter.convert();
        return converter.getResult();
    }

    public GlyphsNode copy() {
        // The constructor copies position and text size and rederives the colours; the assignments
        // below then restore fontSize, which that constructor sets to DEFAULT_SPACING, and put
        // back the colours as they were.
        GlyphsNode gn = new GlyphsNode(font, fillBrush, outline, position, text, textState, scale);
        gn.fillColor = fillColor;
        gn.outlineColor = outlineColor;
        gn.fontSize = fontSize;
        // Matrix, path, annotation, runs and tag are shared by reference, so disposing either node
        // disposes the same path and runs.
        gn.matrix = matrix;
        gn.path = path;
        gn.annotation = annotation;
        gn.renderFlags = renderFlags;
        gn.runs = runs;
        gn.tag = tag;
        gn.clipped = clipped;
        gn.kind = kind;
        return gn;
    }

    @Override
    void dispose() {
        // The flag makes a second call return early, before the path and runs are disposed again.
        if (mIsDisposed)
            return;

        fillColor = null;
        outlineColor = null;
        matrix = null;
        if (path != null)
            path.dispose();
        path = null;
        annotation = null;
        if (runs != null)
            runs.dispose();
        runs = null;
        super.dispose();
    }
}
