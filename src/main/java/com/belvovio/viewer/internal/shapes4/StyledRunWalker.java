/*
 * Turns a text run into one TextNode holding a path for each glyph or character. TextWalker.walk
 * drives visitGlyph and visitChar, and each builds a path, either a copied linked node or one
 * built from the cmap glyph table. applyTransform positions that path and its children are
 * appended to the shared node, while advancePosition moves the pen. Reversed runs start at the
 * right edge and step leftward, advancing before drawing; forward runs draw and then advance.
 */
package com.belvovio.viewer.internal.shapes4;

import com.belvovio.viewer.internal.c.a.t.b.arrays.SingleUtils;
import com.belvovio.viewer.internal.core.engine.toolkit.impl.arrays.StringUtils;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.font.table2.CmapBuilder;
import com.belvovio.viewer.internal.font.table2.GlyphPathBuilder;
import com.belvovio.viewer.internal.paint4.Fill;
import com.belvovio.viewer.internal.paint4.FontRequest;
import com.belvovio.viewer.internal.paint4.Operand;
import com.belvovio.viewer.internal.paint4.Pen;

import java.util.Map;

public final class StyledRunWalker extends TextWalker {
    private final TextNode node;
    private final Operand fillOperand;
    private final Pen pen;
    private final FontRequest font;
    private boolean reversed;
    private final CmapBuilder cmap;
    private Map<Integer, GlyphPathBuilder> glyphPaths;
    private FloatPoint position;
    private final float baselineOffset;
    private final boolean applyEffects;
    private final float referenceSize;
    private final float scaleFactor;

    public StyledRunWalker(TextRun run, CmapBuilder cmap, boolean applyEffects) {
        super(run);
        // An odd run state marks the run as reversed; the pen then starts at x plus the run width,
        // so x=10 and width 50 start it at 60.
        this.reversed = run.getState() % 2 == 1;
        this.position = run.getPositionCopy().copy();
        if (this.reversed) {
            this.position = new FloatPoint(this.position.getX() + run.getSize().getWidth(), this.position.getY());
        }

        // Vertical gap between the run position and the pen start; applyTransform multiplies it by
        // a tangent to get the italic x shift.
        this.baselineOffset = run.getPosition().getY() - this.position.getY();
        this.font = run.getFont();
        this.fillOperand = run.getFontSource();
        this.pen = run.getFallbackSource();
        this.cmap = cmap;
        // glyphPaths is read only when the font metrics are not empty; the glyph lookups in both
        // visit methods use it.
        if (!this.font.getMetrics().isEmpty()) {
            this.glyphPaths = this.cmap.getGlyphs();
        }

        this.applyEffects = applyEffects;
        // Example: a metrics size of 2048 gives a reference of 20480, and a 12-point font then
        // scales linked paths by 12/20480.
        this.referenceSize = this.font.getMetrics().getSize() * 10.0F;
        this.scaleFactor = this.font.getSize() / this.referenceSize;
        this.node = new TextNode();
        this.node.setDepth(1);
        this.node.setPaint(this.fillOperand);
        this.node.setFont(this.pen);
    }

    @Override
    protected void visitGlyph(int writeOffset, int index) {
        char currentChar = !StringUtils.isNullOrEmpty(this.getText()) ? this.getText().charAt(writeOffset) : '\0';
        LinkHolder linked = this.getGlyphMap().getGlyph(index);
        boolean hasLink = linked != null && linked.getLink() != null;
        if (!hasLink) {
            currentChar = this.getText().charAt(writeOffset);
        }

        // A linked glyph supplies a copied node; otherwise the character's cmap glyph index
        // selects a builder whose path is built now.
        TextNode path = hasLink ? linked.getLink().copy() : this.glyphPaths.get(Integer.valueOf(this.cmap.getGlyphIndex(currentChar))).buildPath();
        // Reversed runs move the pen left before placing the glyph, so its x is the left end of
        // its own advance.
        if (this.reversed) {
            this.advancePosition(index, currentChar);
        }

        if (path != null) {
            this.applyTransform(path, hasLink, index);
            this.node.addChildrenFrom((CompositeNode) path);
        }

        if (!this.reversed) {
            this.advancePosition(index, currentChar);
        }

    }

    private void advancePosition(int index, char currentChar) {
        // Index -1 means there is no glyph entry, and an advance equal to -1 falls back to the
        // font's character width.
        float advance = index != -1 ? this.getGlyphMap().getAdvance(index) : -1.0F;
        float localOffset = !SingleUtils.equalsValue(advance, -1.0F) ? advance : this.font.getCharWidth(currentChar);
        // synthetic bold widens every character slightly
        float f = this.applyEffects && (this.font.getStyle() & 1) == 1 ? 0.02F * this.font.getSize() : 0.0F;
        // Example: font size 10 with style bit 1 and effects on adds 0.2; a reversed run then
        // subtracts the total from x.
        localOffset += f;
        this.position = new FloatPoint(this.position.getX() + (this.reversed ? -1 : 1) * localOffset, this.position.getY());
    }

    @Override
    protected void visitChar(int index) {
        char currentChar = this.getText().charAt(index);
        if (this.reversed) {
            this.advancePosition(-1, currentChar);
        }

        TextNode path = this.glyphPaths.get(this.cmap.getGlyphIndex(currentChar)).buildPath();
        if (path != null) {
            this.applyTransform(path);
            this.node.addChildrenFrom((CompositeNode) path);
        }

        if (!this.reversed) {
            this.advancePosition(-1, currentChar);
        }

    }

    private void applyTransform(TextNode path) {
        this.applyTransform(path, false);
    }

    private void applyTransform(TextNode path, boolean hasLink) {
        this.applyTransform(path, hasLink, 0);
    }

    private void applyTransform(TextNode path, boolean hasLink, int i) {
        if (!hasLink && path.getChildCount() > 1) {
            path.removeChild(path.getChild(path.getChildCount() - 1));
        }

        Fill transform = new Fill();
        // Linked paths use the run's reference size and its precomputed scale; others use a fixed
        // 20480 units and the font size divided by it.
        float emSize = hasLink ? this.referenceSize : 20480.0F;
        float scaleFactor = hasLink ? this.scaleFactor : this.font.getSize() / emSize;
        float italicShift = 0.0F;
        if (this.applyEffects && (this.font.getStyle() & 2) == 2) {
            // synthetic italic: shear the glyph and compensate the baseline shift
            transform.multiply(new Fill(1.0F, 0.0F, -0.34906584F, 1.0F, 0.0F, 0.0F), 0);
            // The shift is subtracted from the x translation in every branch below.
            italicShift = (float) (this.baselineOffset * Math.tan(-0.3490658402442932));
        }

        transform.scale(scaleFactor, scaleFactor, 0);
        transform.translate(0.0F, emSize, 0);
        if (hasLink) {
            // Linked glyph offsets follow the run direction in x and are subtracted in y.
            float localOffset = (this.reversed ? -1 : 1) * this.getGlyphMap().getOffsetX(i);
            transform.translate(this.position.getX() - italicShift + localOffset, this.position.getY() - this.getGlyphMap().getOffsetY(i), 1);
        } else {
            // Example: ascent 14 and size 12 give f=2, so the glyph is translated to pen y plus 2.
            float f = this.font.getAscent() - this.font.getSize();
            // When ascent equals font size, only the pen position is applied.
            if (!SingleUtils.equalsValue(f, 0.0F)) {
                transform.translate(this.position.getX() - italicShift, this.position.getY() + this.font.getAscent() - this.font.getSize(), 1);
            } else {
                transform.translate(this.position.getX() - italicShift, this.position.getY(), 1);
            }
        }

        path.setChildTransform(transform);
    }

    public TextNode getNode() {
        return this.node;
    }
}
