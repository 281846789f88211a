package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.shapes.ArgbColor;
import com.belvovio.viewer.internal.color.Brush2;

/**
 * Holds text drawing parameters (font size, spacing, dash settings and the
 * fill colour or brush) and converts them to and from a
 * {@link GraphicsState2}.
 *
 * @see GraphicsState2
 */
public class TextState {
    /**
     * Starts empty so that a state built with a brush still holds a non-null colour.
     */
    private ArgbColor defaultFont = ArgbColor.empty();
    private float fontSize;
    private int renderMode;
    private int wordSpacing;
    private int charSpacing;
    private int textFlags;
    private int dashType;
    private float[] dashArray;
    private float horizontalScale;
    private int fontKind;
    private Brush2 font;
    private Brush2 fallbackFont;
    private float lineWidth;
    private boolean visible = true;
    private float[] glyphWidths;

    /** Returns the solid colour used when the font kind is {@code 0}. */
    public ArgbColor getDefaultFont() {
        return this.defaultFont;
    }

    /** Returns the font size. */
    public float getFontSize() {
        return this.fontSize;
    }

    /** Sets the font size. */
    public void setFontSize(float value) {
        this.fontSize = value;
    }

    /** Returns the render mode. */
    public int getRenderMode() {
        return this.renderMode;
    }

    /** Sets the render mode. */
    public void setRenderMode(int value) {
        this.renderMode = value;
    }

    /** Returns the word spacing. */
    public int getWordSpacing() {
        return this.wordSpacing;
    }

    /** Returns the character spacing. */
    public int getCharSpacing() {
        return this.charSpacing;
    }

    /** Sets the word spacing. */
    public void setWordSpacing(int value) {
        this.wordSpacing = value;
    }

    /** Sets the character spacing. */
    public void setCharSpacing(int value) {
        this.charSpacing = value;
    }

    /** Returns the text flags. */
    public int getTextFlags() {
        return this.textFlags;
    }

    /** Sets the text flags. */
    public void setTextFlags(int value) {
        this.textFlags = value;
    }

    /** Returns the dash type. */
    public int getDashType() {
        return this.dashType;
    }

    /** Sets the dash type. */
    public void setDashType(int value) {
        this.dashType = value;
    }

    /** Returns the horizontal scaling (1.0 after construction). */
    public float getHorizontalScale() {
        return this.horizontalScale;
    }

    /** Sets the horizontal scaling. */
    public void setHorizontalScale(float value) {
        this.horizontalScale = value;
    }

    /** Returns the font kind identifying which brush is the primary fill
     *  ({@code 0} = defaultFont ArgbColor, non-zero = custom Brush2). */
    public int getFontKind() {
        return this.fontKind;
    }

    /** Sets the font kind. */
    public void setFontKind(int value) {
        this.fontKind = value;
    }

    /** Returns the primary custom fill brush, or {@code null}. */
    public Brush2 getFont() {
        return this.font;
    }

    /** Returns the secondary brush, or {@code null}. */
    public Brush2 getFallbackFont() {
        return this.fallbackFont;
    }

    /** Returns the line width. */
    public float getLineWidth() {
        return this.lineWidth;
    }

    /** Sets the line width. */
    public void setLineWidth(float value) {
        this.lineWidth = value;
    }

    /** Sets the glyph widths. */
    public void setGlyphWidths(float[] widths) {
        this.glyphWidths = widths;
    }

    /**
     * Converts a TextState to a GraphicsState2 with a scale factor of 72.
     */
    public static GraphicsState2 toStyle(TextState state) {
        return toScaledStyle(state, 72.0f);
    }

    /**
     * Converts a TextState to a GraphicsState2 with a custom scale factor.
     */
    public static GraphicsState2 toScaledStyle(TextState state, float scale) {
        GraphicsState2 style = null;
        // Font kind 0 selects the solid colour, even when a brush is also set. Any other value
        // uses the brush.
        if (state.fontKind == 0) {
            style = new GraphicsState2(state.defaultFont);
        } else {
            style = new GraphicsState2(state.font);
        }
        // The size is scaled by scale/72, so the default 72 stores it unchanged. With scale 96,
        // size 12 becomes 16.
        style.setStrokeAlpha(state.fontSize * scale / 72.0f);
        style.setBlendMode(state.renderMode);
        // Each field goes into a GraphicsState2 slot with a different name. Keep fromScaledStyle
        // in step when changing a mapping here.
        style.setLineJoin(state.wordSpacing);
        style.setLineCap(state.charSpacing);
        style.setLineWidth(state.lineWidth);
        style.setDashPhase(state.dashType);
        style.setMiterLimit(state.getTextFlags());
        // The dash array is copied only when a dash type is set. Otherwise the style keeps its own
        // pattern.
        if (state.dashType != 0) {
            style.setDashPattern(state.dashArray);
        }
        // Glyph widths are carried in the dash-array slot and are copied only when there is at
        // least one.
        if (!(state.glyphWidths == null || state.glyphWidths.length == 0)) {
            style.setDashArray(state.glyphWidths);
        }
        return style;
    }

    /**
     * Converts a GraphicsState2 to a TextState with a scale factor of 72.
     */
    public static TextState fromStyle(GraphicsState2 style) {
        return fromScaledStyle(style, 72.0f);
    }

    /**
     * Converts a GraphicsState2 to a TextState with a custom scale factor.
     */
    public static TextState fromScaledStyle(GraphicsState2 style, float scale) {
        TextState state = null;
        if (style == null) {
            return null;
        }
        // This reverses the scaling: 16 at scale 96 gives 12. A scale of 0 gives an infinite or
        // NaN size rather than an exception.
        float fontSize = style.getStrokeAlpha() * 72.0f / scale;
        // Blend mode 0 rebuilds a colour-based state. Any other value rebuilds a brush-based
        // state.
        if (style.getBlendMode() == 0) {
            state = new TextState(style.getColorSpace(), fontSize);
        } else {
            state = new TextState(style.getPath(), fontSize);
        }
        // The brush is copied even for a colour-based state, so both may end up set.
        if (style.getPath() != null) {
            state.font = style.getPath();
        }
        if (style.getClipPath() != null) {
            state.fallbackFont = style.getClipPath();
            state.fontKind = style.getBlendMode();
        }
        state.renderMode = style.getOpacity();
        state.wordSpacing = style.getLineJoin();
        state.charSpacing = style.getLineCap();
        state.lineWidth = style.getLineWidth();
        // With dash phase 0 the dash array stays null.
        if (style.getDashPhase() != 0) {
            state.dashArray = style.getDashPattern();
        }
        state.dashType = style.getDashPhase();
        state.textFlags = style.getMiterLimit();
        state.horizontalScale = style.getFlatness();
        state.fontKind = style.getBlendMode();
        if (!(style.getDashArray() == null || style.getDashArray().length == 0)) {
            state.glyphWidths = style.getDashArray();
        }
        return state;
    }

    /** Creates a TextState with a custom fill brush and font size. */
    public TextState(Brush2 font, float fontSize) {
        // defaultFont stays empty and fontKind stays 0, so toScaledStyle uses the empty colour
        // instead of this brush until setFontKind is given a non-zero value.
        this.font = font;
        this.fontSize = fontSize;
        this.renderMode = 0;
        this.wordSpacing = 0;
        this.charSpacing = 0;
        this.textFlags = 0;
        this.dashType = 0;
        this.dashArray = null;
        this.horizontalScale = 1.0f;
        this.fontKind = 0;
        this.lineWidth = 0.0f;
        this.glyphWidths = null;
    }

    /** Creates a TextState with a solid colour and font size. */
    public TextState(ArgbColor defaultFont, float fontSize) {
        this.defaultFont = defaultFont;
        this.fontSize = fontSize;
        this.renderMode = 0;
        this.wordSpacing = 0;
        this.charSpacing = 0;
        this.textFlags = 0;
        this.dashType = 0;
        this.dashArray = null;
        this.horizontalScale = 1.0f;
        this.fontKind = 0;
        this.font = null;
        this.lineWidth = 0.0f;
        this.glyphWidths = null;
    }

    /** Creates a TextState with a solid colour and a font size of 1. */
    public TextState(ArgbColor defaultFont) {
        this.defaultFont = defaultFont;
        // Without a given size the font size is 1, which toStyle carries over unchanged.
        this.fontSize = 1.0f;
        this.renderMode = 0;
        this.wordSpacing = 0;
        this.charSpacing = 0;
        this.textFlags = 0;
        this.dashType = 0;
        this.dashArray = null;
        this.horizontalScale = 1.0f;
        this.fontKind = 0;
        this.font = null;
        this.lineWidth = 0.0f;
        this.glyphWidths = null;
    }

    /** Returns the stored dash array. */
    public float[] getDashArray() {
        return this.dashArray;
    }

    /** Sets the dash array and the dash type to 5; {@code null} is ignored. */
    public void setDashArray(float[] dashArray) {
        // A null array leaves both the dash array and the dash type unchanged.
        if (dashArray != null) {
            this.dashArray = dashArray;
            // Any non-zero dash type makes toScaledStyle copy this array into the style.
            this.dashType = 5;
        }
    }

    /** Sets the rendering mode, word spacing, and character spacing at once. */
    public void setRenderParams(int renderMode, int wordSpacing, int charSpacing) {
        this.renderMode = renderMode;
        this.wordSpacing = wordSpacing;
        this.charSpacing = charSpacing;
    }
}
