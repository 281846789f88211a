/*
 * Styled group node carrying a pen, a paint, a transform, a depth and a mask. Its children are
 * PathNode containers or, when built by fromText, nested glyph TextNode instances. The factories
 * wrap one PathNode built from points, bounds or a line, while fromText lays out one scaled glyph
 * node per character from a font's outlines. Visiting brackets the children between visitStroke
 * and visitStrokeExit.
 */
package com.belvovio.viewer.internal.shapes4;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.c.a.t.b.arrays.SingleUtils;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.UnitConverter;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.font.table2.CmapBuilder;
import com.belvovio.viewer.internal.imaging.vector.rendering.core.font.FontFile;
import com.belvovio.viewer.internal.font.table2.GlyphPathBuilder;
import com.belvovio.viewer.internal.paint4.Fill;
import com.belvovio.viewer.internal.paint4.FontRequest;
import com.belvovio.viewer.internal.paint4.Operand;
import com.belvovio.viewer.internal.paint4.Pen;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Map;

/// <summary>
/// Represents a styled text item.
/// </summary>
@CalendarMarker
public class TextNode extends CompositeNode implements Styled {
    private Pen font; 
    private Operand paint; 

    /**
     * Returned by getChild; copy shares this reference and release also releases it.
     */
    private TextNode parentGroup; 

    private Fill transform;
    private int depth = 0;

    /// <summary>
    /// The mask used for this path object.
    /// </summary>
    private Clip mask;

    public TextNode() {}

    public TextNode(Pen font) {
        this.font = font;
    }

    public Pen getFont() {
        return this.font;
    }

    public void setFont(Pen value) {
        this.font = value;
    }

    public Operand getPaint() {
        return this.paint;
    }

    public void setPaint(Operand value) {
        this.paint = value;
    }

    @Override
    public TextNode getChild() {
        return parentGroup;
    }
    public void setParentGroup(TextNode value) {
        this.parentGroup = value;
    }

    @Override
    public Fill getTransform() {
        return this.transform;
    }
    public void setTransform(Fill value) {
        this.transform = value;
    }

    public int getDepth() {
        return this.depth;
    }

    public void setDepth(int value) {
        this.depth = value;
    }

    /// <summary>
    /// Gets a value indicating whether the last child path is closed.
    /// </summary>
    public boolean isFilled() {
        // Only the last child is inspected. A PathNode answers with its closed flag and a nested
        // TextNode is checked the same way recursively, while an empty node or any other child
        // type gives false.
        if (this.getChildCount() == 0) {
            return false;
        }
        Node2 node = this.getChild(this.getChildCount() - 1);

        PathNode pb = TypeHelper.coerce(node, PathNode.class);
        if (pb != null) {
            return pb.isClosed();
        }

        TextNode sg = TypeHelper.coerce(node, TextNode.class);
        if (sg != null) {
            return sg.isFilled();
        }

        return false;
    }

    /// <summary>
    /// Gets or sets the mask to use for this path object.
    /// </summary>
    public Clip getMask() {
        return this.mask;
    }

    public void setMask(Clip value) {
        this.mask = value;
    }


    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visitStroke(this);
        super.accept(visitor);
        visitor.visitStrokeExit(this);
    }

    public static TextNode fromPoints(FloatPoint[] points, boolean closed) {
        TextNode item  = new TextNode();
        item.addChild(PathNode.fromPoints(points, closed));
        return item;
    }

    public static TextNode fromBounds(FloatRectangle r) {
        TextNode item  = new TextNode();
        item.addChild(PathNode.fromBounds(r.copy()));
        return item;
    }

    public static TextNode fromBoundsWithFont(FloatRectangle r, Pen font) {
        TextNode item = TextNode.fromBounds(r.copy());
        item.setFont(font);
        return item;
    }

    public static TextNode fromLine(FloatPoint start, FloatPoint end) {
        TextNode item  = new TextNode();
        item.addChild(PathNode.fromLine(start.copy(), end.copy()));
        return item;
    }


    /// <summary>
    /// Parses specified text to make cached text item node.
    /// </summary>
    /// <param name="text">The text string.</param>
    /// <param name="font">The font.</param>
    /// <param name="color">The color.</param>
    /// <param name="pen">The pen.</param>
    /// <returns>New text node.</returns>
    public static TextNode fromText(String text, FontRequest font, Operand color, Pen pen) {
        // With a font size of 10.24, scale is 10.24 / 20480 = 0.0005, the factor later applied to
        // every glyph.
        float emSize = 20480f;
        float scale = font.getSize() / emSize;

         // A pen width other than 1 is divided by the scale, so width 2 at scale 0.0005 becomes
         // 4000. This changes the caller's Pen object, and that same pen is then shared by every
         // glyph and by the result.
         if (pen != null && !SingleUtils.equalsValue(pen.getWidth(), 1f)) {
            pen.setWidth(pen.getWidth() / scale);
        }

        FontFile fontFile = font.getFontFile();
        CmapBuilder cmap = new CmapBuilder(fontFile, false);

        // Every character is looked up once before getGlyphs is read, so the map is taken only
        // after all characters of the text have been passed to the builder.
        for (int i = 0; i < text.length(); i++) {
            cmap.getGlyphIndex((char) text.charAt(i));
        }

        Map glyphMap = cmap.getGlyphs();

        TextNode textItem = new TextNode();

        float x = 0;

        for (int i = 0; i < text.length(); i++) {
            char c = (char) text.charAt(i);

            // A glyph whose path builder returns null adds no child but still advances x, so the
            // spacing of later glyphs is kept.
            GlyphPathBuilder glyphPathBuilder = (GlyphPathBuilder) glyphMap.get(cmap.getGlyphIndex(c));
            TextNode glyph = glyphPathBuilder.buildPath();
            if (glyph != null) {
                glyph.setPaint(color);
                glyph.setFont(pen);
                // Each glyph gets its own new matrix, scaled by the common factor and then
                // translated to the running x and to 20480 vertically.
                glyph.setTransform(new Fill());
                glyph.getTransform().scale(scale, scale, 0);
                glyph.getTransform().translate(x, emSize, 0);

                textItem.addChild(glyph);
            }

            // The glyph's advance is multiplied by 1024 and divided by the font's units per em
            // before toTwips; for example, advance 1000 in a 2048-unit font gives 500.
            x += (float)UnitConverter.toTwips(fontFile.getCharacterMap().getGlyph(c).getAdvance() * 1024 / fontFile.getUnitsPerEm());
        }

        textItem.setPaint(color);
        textItem.setFont(pen);

        return textItem;
    }

    /// <summary>
    /// Sets transform matrix to each of children.
    /// </summary>
    /// <param name="matrix">Matrix to set.</param>
    public void setChildTransform(Fill matrix)
    {
        // Every child must be a PathNode, otherwise the cast throws ClassCastException; each one
        // then transforms its own children.
        for (int i = 0; i < this.getChildCount(); i++)
        {
            ((PathNode)this.getChild(i)).transformChildren(matrix);
        }
    }

    public TextNode copy() {
        TextNode sgi = new TextNode();
        // The copy shares font, paint, parent group and transform with the original and does not
        // carry over the mask. Every child must be a PathNode, and each is copied through
        // PathNode.copy.
        sgi.font = this.font;
        sgi.paint = this.paint;
        sgi.parentGroup = this.parentGroup;
        sgi.transform = this.transform;
        sgi.setDepth(this.depth);

        for (int i = 0; i < this.getChildCount(); i++) {
            sgi.addChild(((PathNode)this.getChild(i)).copy());
        }

        return sgi;
    }

    public void dispose() {
        release();
    }

    @Override
    void release() {
        // Also releases the referenced parent group before the base class clears the attributes;
        // the disposed flag turns repeated calls into no-ops.
        if (disposed) return;

        this.font   = null;
        this.paint  = null;
        this.mask   = null;
        this.transform = null;
        if (this.parentGroup != null) { this.parentGroup.release(); }
        this.parentGroup = null;


        super.release();
    }
}
