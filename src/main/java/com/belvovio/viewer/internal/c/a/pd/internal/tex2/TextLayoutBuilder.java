/*
 * Turns typesetting commands (cursor moves, characters, rules, font definitions, push and pop)
 * into drawing calls on the first GraphicsBase layer, converting integer units through scale.
 * Consecutive characters are buffered into one text run anchored at its first character. Each
 * character gets one Matrix2 holding its advance, height, depth and any extra horizontal gap.
 * Vertical moves, rules, push, pop, drawGlyph and loadGlyph flush the run first. setFontMetrics
 * must precede positioned output, since scale is 0 until it runs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.font2.ByteArrayFontSource;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.CmapWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.OpenTypeFont;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.List;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.l2l;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.objectmodel.GraphicsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.objectmodel.GraphicsUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.objectmodel.Matrix2;

import java.awt.geom.Rectangle2D;

class TextLayoutBuilder {

    private GraphicsBase[] nodes;
    private String sourceName;
    /**
     * Font handle with scaled width for each loaded index; null when the glyph had no font stream.
     */
    private final Dictionary<Integer, DrRectangle> glyphs;
    /**
     * Glyph metrics for each loaded index, kept even when no font handle could be built.
     */
    private final Dictionary<Integer, GlyphInfo> charNodes;
    /**
     * Parsed fonts keyed by their source stream, so several indices sharing one stream parse it
     * only once.
     */
    private final Dictionary<Stream, OpenTypeFont> fontCache;
    private final StringBuilder pendingText;
    private PointF2 origin;
    /**
     * One matrix per buffered character, parallel to pendingText.
     */
    private List<Matrix2> charAdjusts;
    private CursorState cursor;
    private final l2l<CursorState> cursorStack;
    private int currentFont;
    private int numerator;
    private int denominator;
    private int magnification;
    private double scale;

    TextLayoutBuilder(GraphicsBase[] layers) {
        this.glyphs = new Dictionary();
        this.charNodes = new Dictionary();
        this.fontCache = new Dictionary();
        this.pendingText = new StringBuilder();
        this.origin = new PointF2();
        this.cursor = new CursorState();
        this.cursorStack = new l2l();
        this.nodes = layers;
        this.charAdjusts = new List<Matrix2>();
    }

    private GraphicsBase currentNode() {
        return this.nodes[0];
    }

    void setSourceName(String value) {
        this.sourceName = value;
    }

    int getCursorH() {
        return this.cursor.getHPos();
    }

    /**
     * With no buffered text the position simply moves. Otherwise the scaled distance is added to
     * the last character's ShearY, which positionChar set to its advance. For example, advance 5.0
     * and a move of -7 units at scale 1 give -2.0, which moves to ShearX and is replaced by
     * 0.00001 so ShearY stays positive.
     */
    void setCursorH(int value) {
        if (this.pendingText.length() == 0) {
            cursor.setHPos(value);
            return;
        }
        lastCharAdjust().setShearY(lastCharAdjust().getShearY() + (float) ((value - cursor.getHPos()) * scale));
        if (lastCharAdjust().getShearY() <= 0.0f) {
            lastCharAdjust().setShearX(lastCharAdjust().getShearY());
            lastCharAdjust().setShearY(0.00001f);
        }
        cursor.setHPos(value);
    }

    int getCursorV() {
        return this.cursor.getVPos();
    }

    void setCursorV(int value) {
        flushBuffer();
        this.cursor.setVPos(value);
    }

    int getFontIndex() {
        return this.currentFont;
    }

    void setFontIndex(int value) {
        this.currentFont = value;
    }

    void showCharacter(int value) {
        appendChar(value);
        positionChar(value);
    }

    void putRule(int height, int width) {
        addRule(height, width);
        moveHorizontal(width);
    }

    void appendChar(int value) {
        if (this.pendingText.length() == 0) {
            // The run is anchored at the scaled position of its first character; later characters
            // are placed through their matrices.
            this.origin = new PointF2((float) (cursor.getHPos() * scale), (float) (cursor.getVPos() * scale));
        }
        // Reads the metrics stored under key currentFont - 1 and appends the mapped character.
        pendingText.append(charNodes.get_Item(this.currentFont - 1).getMetrics().mapChar((char) value));
        charAdjusts.addItem(new Matrix2());
    }

    void addRule(int height, int width) {
        flushBuffer();
        // Zero or negative sizes draw nothing, though buffered text is still flushed and putRule
        // still advances.
        if (height <= 0 || width <= 0) {
            return;
        }
        // The rectangle starts height units above the current vertical position and ends at it.
        Rectangle2D.Float rect = new Rectangle2D.Float(
                (float) (cursor.getHPos() * scale),
                (float) ((cursor.getVPos() - height) * scale),
                (float) (width * scale),
                (float) (height * scale));
        currentNode().fillRectangle(rect);
    }

    void doNothing() {
    }

    void setBounds(int x1, int y1, int x2, int y2) {
        GraphicsUtil.setBounds(currentNode(), (float) (x1 * scale), (float) (y1 * scale), (float) (x2 * scale), (float) (y2 * scale));
    }

    void addPathPoint(int count0, int count1, int count2, int count3, int count4, int count5, int count6, int count7, int count8, int count9, int x, int y) {
        cursorStack.lj();
        currentNode().startPage((float) (x * scale), (float) (y * scale));
    }

    void flushText() {
        flushBuffer();
        GraphicsUtil.applySource(currentNode(), this.sourceName);
    }

    void pushCursor() {
        flushBuffer();
        // A copy is stored so later moves of the live cursor leave the saved state unchanged.
        cursorStack.lf(cursor.copy());
    }

    void popCursor() {
        flushBuffer();
        this.cursor = cursorStack.lb();
    }

    void moveHorizontal(int amount) {
        this.cursor.setHPos(cursor.getHPos() + amount);
    }

    void advanceByWidth() {
        moveHorizontal(cursor.getWidth());
    }

    void setWidthAndAdvance(int value) {
        cursor.setWidth(value);
        advanceByWidth();
    }

    void moveByDepth() {
        moveHorizontal(cursor.getHeight());
    }

    void setDepthAndMove(int value) {
        cursor.setHeight(value);
        moveByDepth();
    }

    void moveVertical(int amount) {
        flushBuffer();
        cursor.setVPos(cursor.getVPos() + amount);
    }

    void moveByShift() {
        moveVertical(cursor.getDepth());
    }

    void setShiftAndMove(int value) {
        cursor.setDepth(value);
        moveByShift();
    }

    void moveByHeight() {
        moveVertical(cursor.getShift());
    }

    void setHeightAndMove(int value) {
        cursor.setShift(value);
        moveByHeight();
    }

    void drawGlyph(int value) {
        flushBuffer();
        GraphicsUtil.setFont(currentNode(), glyphs.get_Item(value));
    }

    void setRawBytes(byte[] value) {
    }

    /**
     * The first load of an index wins; later loads of the same index are ignored.
     */
    void loadGlyph(int index, int checksum, GlyphInfo glyph) {
        OpenTypeFont font;
        float width;
        flushBuffer();
        if (glyphs.containsKey(index)) {
            return;
        }
        width = (float) (glyph.getWidth() * scale);
        if (glyph.getMetrics().getStream() == null) {
            glyphs.set_Item(index, null);
            charNodes.set_Item(index, glyph);
            return;
        }
        OpenTypeFont[] fontRef = new OpenTypeFont[1];
        if (fontCache.tryGetValue(glyph.getMetrics().getStream(), fontRef)) {
            font = fontRef[0];
            glyphs.set_Item(index, new DrRectangle(width, 0, font));
            charNodes.set_Item(index, glyph);
            return;
        }
        // Rewinds the shared stream to the start before copying it, so earlier reads of the stream
        // do not cut off the font bytes.
        glyph.getMetrics().getStream().setPosition(0L);
        byte[] raw = TextUtils.toByteArray(glyph.getMetrics().getStream());
        ByteArrayFontSource source = new ByteArrayFontSource(raw);
        CmapWriter writer = new CmapWriter();
        font = writer.createFont(source, glyph.getName());
        fontCache.addItem(glyph.getMetrics().getStream(), font);
        glyphs.set_Item(index, new DrRectangle(width, 0, font));
        charNodes.set_Item(index, glyph);
    }

    void setFontMetrics(byte id, int numerator, int denominator, int magnification, int commentLength, String comment) {
        this.numerator = numerator;
        this.denominator = denominator;
        this.magnification = magnification;
        // Scale is numerator times magnification over denominator, divided by 1000, then
        // multiplied by 72/72.27. For example, 1, 1 and 1000 give 1.0 and then about 0.99626.
        this.scale = (double) this.numerator * (double) this.magnification / (double) this.denominator / 1000.0;
        this.scale = 72.0 * this.scale / 72.27;
        currentNode().beginDocument();
    }

    void finishNode(int previous, int numerator, int denominator, int magnification, int maxHeight, int maxWidth, short maxStackDepth, short pageCount) {
        currentNode().endDocument();
    }

    void ignorePenalty(int pointer, byte id) {
    }

    private void resetBuffer() {
        pendingText.setLength(0);
        this.charAdjusts = new List();
    }

    void flushBuffer() {
        if (pendingText.length() == 0) {
            return;
        }
        // Walks backwards, moving each ShearX one character later so no value is overwritten
        // before it moves. ShearX values [a, b, c] become [0, a, b], so a negative gap recorded
        // after a character lands on the one that follows it.
        for (int i = charAdjusts.size() - 2; i >= 0; i--) {
            charAdjusts.get(i + 1).setShearX(charAdjusts.get(i).getShearX());
            charAdjusts.get(i).setShearX(0.0f);
        }
        currentNode().drawText(pendingText.toString(), origin.getX(), origin.getY(), charAdjusts);
        resetBuffer();
    }

    private void positionChar(int value) {
        EmbeddedFontReader font = charNodes.get_Item(this.currentFont - 1).getMetrics();
        SystemArray entry = font.getCharEntry((long) value);
        int advancement = font.getCodeOffset(entry.getWidthIndex());
        // ScaleX holds the scaled advance, and ShearY starts with the same value so setCursorH can
        // add any extra gap to it.
        lastCharAdjust().setScaleX((float) (advancement * scale));
        lastCharAdjust().setShearY(lastCharAdjust().getScaleX());
        // The cursor advances by the unscaled width, the same units setCursorH compares against.
        moveHorizontal(advancement);
        GraphicsUtil.setHeight(lastCharAdjust(), (float) (font.getPrimaryOffset(entry.getHeightIndex()) * scale));
        GraphicsUtil.setDepth(lastCharAdjust(), (float) (font.getSecondaryOffset(entry.getDepthIndex()) * scale));
    }

    private Matrix2 lastCharAdjust() {
        return charAdjusts.get_Item(charAdjusts.size() - 1);
    }
}
