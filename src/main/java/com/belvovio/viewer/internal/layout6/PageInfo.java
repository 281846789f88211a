/*
 * Describes how a piece of text is styled: foreground and background colors, an angle, an
 * alignment code, a font run and a cached resolved font request. Both colors pass through copy()
 * on get and set. Assigning a font clears the cached request, so the no-argument constructor sets
 * it only after the font. The with/copy methods build new instances that carry over colors, angle
 * and alignment and leave the cached request empty. The static helpers create preset styles,
 * compare against the defaults and look up a style by alignment in one or two lists.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.paint4.FontRequest;
import com.belvovio.viewer.internal.paint4.OperandFlags;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.arrays.StringHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

public class PageInfo {
    /**
     * Static fields initialize in textual order, so defaultFont must stay above defaultStyle,
     * which resolves it.
     */
    private static final TextRun2 defaultFont = new TextRun2(FontResolver.getDefaultName(), defaultSize());
    private static final TextRun2 styledFont = new TextRun2(FontResolver.getDefaultName(), defaultSize(), 1);
    private static final FontRequest defaultStyle = FontResolver.getDefault().resolve(defaultFont);
    private ArgbColor foreground;
    private int angle;
    private FontRequest glyphs;
    private ArgbColor background;
    private int alignment;
    private TextRun2 font;

    /**
     * The order matters: setFont clears the glyph cache, so setGlyphs(defaultStyle) must run after
     * it. The TextRun2 constructor below leaves glyphs null and alignment 0.
     */
    public PageInfo() {
        this.foreground = new ArgbColor();
        this.background = new ArgbColor();
        setForeground(ArgbColor.getDefaultForeground().copy());
        setAngle(1);
        setBackground(ArgbColor.getDefaultBackground().copy());
        setFont((TextRun2) defaultFont);
        setGlyphs(defaultStyle);
    }

    public PageInfo(TextRun2 font) {
        this.foreground = new ArgbColor();
        this.background = new ArgbColor();
        setForeground(ArgbColor.getDefaultForeground().copy());
        setAngle(1);
        setBackground(ArgbColor.getDefaultBackground().copy());
        setFont(font);
    }

    /**
     * Passes the font's current width and length back in, so withSizeAndStyle reuses the same
     * TextRun2 instance.
     */
    final PageInfo copy() {
        return this.withSizeAndStyle(this.getFont().getWidth(), this.getFont().getLength());
    }

    final PageInfo withStyle(int mStyles) {
        return this.withSizeAndStyle(this.getFont().getWidth(), mStyles);
    }

    /**
     * A new TextRun2 is built only when the style differs or the size is not nearly equal. For
     * example, with width 8.0 and length 0, calling (8.0f, 1) creates a run (text, 8.0, 1), while
     * (8.0f, 0) shares the existing font. The glyph cache is not carried over.
     */
    final PageInfo withSizeAndStyle(float size, int mStyles) {
        PageInfo next = new PageInfo((mStyles != this.getFont().getLength() || !CommonUtils.nearlyEqualFloat(size, this.getFont().getWidth())) ? new TextRun2(this.getFont().getText(), size, mStyles) : this.getFont());
        next.setBackground(this.getBackground().copy());
        next.setForeground(this.getForeground().copy());
        next.setAngle(this.getAngle());
        next.setAlignment(this.getAlignment());

        return next;
    }

    final PageInfo copyWithFont(TextRun2 font) {
        PageInfo next = new PageInfo(font);
        next.setBackground(this.getBackground().copy());
        next.setForeground(this.getForeground().copy());
        next.setAngle(this.getAngle());
        next.setAlignment(this.getAlignment());

        return next;
    }

    ArgbColor getForeground() {
        return this.foreground.copy();
    }

    void setForeground(ArgbColor value) {
        this.foreground = value.copy();
    }

    public final int getAngle() {
        return this.angle;
    }

    public final void setAngle(int value) {
        this.angle = value;
    }

    final FontRequest getGlyphs() {
        return this.glyphs;
    }

    final void setGlyphs(FontRequest value) {
        this.glyphs = value;
    }

    ArgbColor getBackground() {
        return this.background.copy();
    }

    void setBackground(ArgbColor value) {
        this.background = value.copy();
    }

    /**
     * Starts from the no-argument defaults. setFont then discards the default glyph request, and
     * the alignment is set to 11.
     */
    static PageInfo createCentered(TextRun2 font) {
        PageInfo centered = new PageInfo();
        centered.setBackground(ArgbColor.getCenteredBackground().copy());
        centered.setFont(new TextRun2(font, 1));
        centered.setAlignment(11);
        return centered;
    }

    static float defaultSize() {
        return 8.0f;
    }

    /**
     * As with createCentered, setting the font here leaves glyphs null. Alignment keeps its
     * default of 0.
     */
    static PageInfo createStyled() {
        PageInfo styled = new PageInfo();
        styled.setBackground(ArgbColor.getDefaultBackground().copy());
        styled.setFont(styledFont);
        return styled;
    }

    final OperandFlags getForegroundInfo() {
        return OperandFlags.fromColor(this.getForeground().copy());
    }

    final OperandFlags getBackgroundInfo() {
        return OperandFlags.fromColor(this.getBackground().copy());
    }

    public final TextRun2 getFont() {
        return this.font;
    }

    /**
     * Clearing glyphs drops the request resolved for the previous font, so a stale one cannot pair
     * with the new run.
     */
    public final void setFont(TextRun2 value) {
        this.font = value;
        this.setGlyphs(null);
    }

    public int getAlignment() {
        return this.alignment;
    }

    public void setAlignment(int value) {
        this.alignment = value;
    }

    static PageInfo findByAlignment(VersionedList<PageInfo> stack, int alignment) {
        return findByAlignmentIn(stack, null, alignment);
    }

    /**
     * Returns the first match in iteration order from stack. fallback is searched only when stack
     * is null or has no match, and the result is null when neither list has one. The finally
     * blocks dispose closeable iterators even when returning early from inside the loop.
     */
    static PageInfo findByAlignmentIn(VersionedList<PageInfo> stack, VersionedList<PageInfo> fallback, int alignment) {
        if (stack != null) {
            Iterator iterator = stack.getIterator();
            try {
                while (iterator.hasNext()) {
                    PageInfo info = (PageInfo) iterator.next();
                    if (info.getAlignment() == alignment)
                        return info;
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, CloseableIterator.class))
                    ((CloseableIterator) iterator).dispose();
            }
        }

        if (fallback == null)
            return null;

        Iterator iterator = fallback.getIterator();
        try {
            while (iterator.hasNext()) {
                PageInfo info = (PageInfo) iterator.next();
                if (info.getAlignment() == alignment)
                    return info;
            }
            return null;
        } finally {
            if (TypeHelper.isInstanceOf(iterator, CloseableIterator.class))
                ((CloseableIterator) iterator).dispose();
        }
    }

    /**
     * Each channel is cast to byte, so only its low 8 bits are compared. A channel value of 256
     * would therefore count as 0. The second test also accepts a color equal to the shared empty
     * color.
     */
    final boolean isBackgroundEmpty() {
        return ((byte) this.getBackground().getAlpha() == (byte) 0
                && (byte) this.getBackground().getRed() == (byte) 0
                && (byte) this.getBackground().getGreen() == (byte) 0
                && (byte) this.getBackground().getBlue() == (byte) 0) ||
                ArgbColor.isSameAs(this.getBackground(), ArgbColor.getEmptyColor());
    }

    /**
     * All three tests must hold: the name matches, the width is nearly 8.0 and the length is 0.
     */
    static boolean isDefaultFont(TextRun2 candidate) {
        String name = FontResolver.getDefaultName();

        return StringHelper.areEqual(candidate.getText(), name) &&
                CommonUtils.nearlyEqualFloat(candidate.getWidth(), defaultSize()) &&
                candidate.getLength() == 0;
    }

    /**
     * Checks only the background and the font. Foreground, angle and alignment are ignored.
     */
    static boolean isDefault(PageInfo candidate) {
        return ArgbColor.isSameAs(candidate.getBackground(), ArgbColor.getDefaultBackground()) &&
                isDefaultFont(candidate.getFont());
    }
}
