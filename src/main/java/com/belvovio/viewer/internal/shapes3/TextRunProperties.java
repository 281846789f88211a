/*
 * Holds the resolved formatting of one text run: font name, size and style flags, a layout fill,
 * effects and paints taken from a style source, and a font object created on demand. One
 * constructor builds from a presentation at a given DPI, and the other builds from a run and style
 * source at 72 DPI, pulling spacing, paints, border, effects and an optional layout box. The font
 * object is cached and dropped whenever the font name or size changes. Cloning copies the mutable
 * parts, so withFontSize can return an altered copy without touching the original.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FontFamily2;
import com.belvovio.viewer.internal.units.HashUtil;

final class TextRunProperties implements DeepCloneable, Cloneable {
    /**
     * The second constructor uses X and Y as the width and height of the default frame that the
     * layout and effect layout are built on.
     */
    public PointF2 defaults = new PointF2();
    public final String sourceId;
    public final ArgbColor fillColor = new ArgbColor();
    public TextPortion element;
    public TextStyle3 styleSource;
    boolean hasStyleOverride;
    ShapeFrame2 layoutBox;
    NumericStyleEditorReadOnly border;
    Radius shadowEffect;
    NumericStyleReader primaryPaint;
    NumericStyleReader secondaryPaint;
    Radius glowEffect;
    ReflectionEffect reflection;

    SlideNode document;

    private StyleState styleState = new StyleState();
    private boolean hasPaint;
    private short spacing;
    /**
     * NaN means no explicit line height has been set.
     */
    private float explicitLineHeight = Float.NaN;
    private float ascent = 0;
    /**
     * Both constructors overwrite this default, with their dpi argument or with 72.
     */
    private float dpi = 576;
    private LineFormat2 effectLayout;
    private DrawState layout;
    /**
     * getParagraphIndex asserts that this is never -1.
     */
    private byte paragraphIndex = 0;
    private String pendingName;
    private byte fontWeight = 0;
    /**
     * These tri-state values are stored apart from the bold and italic flags in styleState, which
     * are what isBold, isItalic and the font flags read.
     */
    private Nullable<Boolean> boldState = new Nullable<Boolean>();
    private Nullable<Boolean> italicState = new Nullable<Boolean>();

    public TextRunProperties(Presentation2 presentation, float dpi, StyleState styleState) {
        // Copies the caller's values field by field into this instance's own StyleState, so later
        // changes to the argument do not affect this run.
        styleState.copyInto(this.styleState);

        this.hasPaint = false;
        this.spacing = 0;
        this.layout = new DrawState(ArgbColor.namedColor35().duplicate());

        this.fontManager = presentation.getPresentationData();
        this.sourceId = presentation.getLoadOptions().getSourceId();

        this.dpi = dpi;
        ArgbColor.namedColor164().copyTo(fillColor);
    }
    /**
     * Set only by the second constructor, and read back unchanged by getTypeCode.
     */
    private byte typeCode;
    public TextRunProperties(TextPortion r, TextStyle3 styleSource, StyleState styleState, byte fontStyle, byte family, byte[] fontData, String sourceId,
                             PointF2 defaults, SlideDocument document, ShapeRenderContext sheet, byte typeCode) {
        styleState.copyInto(this.styleState);
        this.hasPaint = false;
        this.spacing = 0;
        this.layout = new DrawState(ArgbColor.namedColor35().duplicate());
        this.element = r;
        this.fontManager = document.getMetricsSource().getPresentationData();
        this.dpi = 72;
        // The incoming font name is remembered as the pending name, which restorePendingName can
        // return to.
        this.pendingName = styleState.fontName;

        this.sourceId = sourceId;

        this.fontStyle = fontStyle;
        // Masking reads the byte as unsigned, so (byte) -56 is stored as 200.
        this.fontFamilyId = family & 0xff;
        this.fontData = fontData;
        this.typeCode = typeCode;
        defaults.copyTo(this.defaults);
        this.styleSource = styleSource;



        if (styleSource != null) {
            this.ascent = styleSource.getScaling();
            this.fontWeight = styleSource.getVerticalAlignment();
            // Spacing is nudged 0.001 away from zero before round-half-even, so halves round away
            // from zero. For example, 2.5 becomes 2.501 and rounds to 3, and -2.5 rounds to -3.
            // Without the nudge, 2.5 would round to 2.
            this.spacing = TypeUtil.<Short>toShort(MathUtils.roundHalfEven(styleSource.getCharacterSpacing() + (styleSource.getCharacterSpacing() >= 0 ? 0.001f : -0.001f)),
                    14);
            ShapeFrame2 defaultBounds = new ShapeFrame2(0, 0, defaults.X, defaults.Y, (byte)0, (byte)0, 0);
            this.layout = DrawState.fromStyleMode(new ShapeContext3(defaultBounds.copy(), null, null, document, sheet),
                    styleSource.getHeadingLatinFonts(), (byte)1, null);
            this.effectLayout = new LineFormat2(new ShapeContext3(defaultBounds.copy(), null, null, document, sheet), styleSource.getLatinTheme(), 0);
            // Only a positive baseline replaces the default paragraph index of 0.
            if (styleSource.getBaseline() > 0) {
                this.paragraphIndex = styleSource.getBaseline();
            }
            this.primaryPaint = styleSource.getEastAsiaFonts().getPaint();
            this.secondaryPaint = styleSource.complexScriptFonts.getPaint();
            this.border = styleSource.getEastAsiaFonts().getBorder();
            this.shadowEffect = styleSource.getEastAsiaFonts().getEffect();
            this.glowEffect = styleSource.complexScriptFonts.getEffect();
            this.reflection = styleSource.getEastAsiaFonts().getReflection();
            // hasPaint becomes true when either paint is present.
            if (this.primaryPaint != null || this.secondaryPaint != null) {
                this.hasPaint = this.primaryPaint != null || this.secondaryPaint != null;
                this.hasPaint = true;
            }
            // In this mode, the border comes from the complex-script fonts instead. The layout box
            // is taken from the nearest PathShape ancestor of the run, found through the one-slot
            // out array.
            if (styleSource.useDefaultItalic) {
                this.border = styleSource.complexScriptFonts.getBorder();
                PathShape[] shapePointer = new PathShape[]
                    {
                        null
                    };
                NodeLookup.findAncestorOfType(PathShape.class, this.element, shapePointer);
                this.layoutBox = shapePointer[0].getContext().getLayoutFrame();
                this.hasStyleOverride = true;
            }
        }
        this.document = document;
    }

    public final byte getTypeCode() {
        return this.typeCode;
    }

    public final short getSpacing() {
        return this.spacing;
    }

    public final DrawState getLayout() {
        return this.layout;
    }

    public final void setLayout(DrawState value) {
        this.layout = value;
    }

    public final LineFormat2 getEffectLayout() {
        return this.effectLayout;
    }

    public final ArgbColor getLayoutColor() {
        return this.layout.getFillColor();
    }

    public final void setLayoutColor(ArgbColor value) {
        // Replaces the whole layout with a new DrawState built from a duplicate of the value, so
        // other layout settings are discarded and the caller's color is not shared.
        this.layout = new DrawState(value.duplicate());
    }

    /**
     * Prefers the primary paint, then the secondary paint, and otherwise returns a fresh copy of a
     * named default color.
     */
    public final ArgbColor getPrimaryColor() {
        if (this.primaryPaint != null) {
            return ((ScaledTransform)this.primaryPaint).getStyleId();
        }
        if (this.secondaryPaint != null) {
            return ((ScaledTransform)this.secondaryPaint).getStyleId();
        }
        return ArgbColor.namedColor35().duplicate();
    }

    public final ArgbColor getColor() {
        return getLayoutColor();
    }

    public final boolean isBold() {
        return this.styleState.bold;
    }

    public final boolean isItalic() {
        return this.styleState.italic;
    }

    public final boolean hasPaint() {
        return this.hasPaint;
    }

    private boolean rendering;

    final boolean isRendering() {
        return this.rendering;
    }

    final void setRendering(boolean value) {
        this.rendering = value;
    }

    public final boolean isUnderline() {
        return this.styleState.underline;
    }

    public final byte getFontWeight() {
        return this.fontWeight;
    }

    public final byte getParagraphIndex() {
        Diagnostics.assertTrue(this.paragraphIndex != -1);
        return this.paragraphIndex;
    }

    public final void setParagraphIndex(byte value) {
        this.paragraphIndex = value;
    }

    public final short getFontSizeHalfPoints() {
        return TypeUtil.<Short>toShort(this.styleState.fontSize, 13);
    }

    public final float getFontSize() {
        return this.styleState.fontSize;
    }

    public final float getAscent() {
        return this.ascent;
    }

    public final String getFontName() {
        return this.styleState.fontName;
    }

    public final void setFontName(String value) {

        // The cached font is dropped only when the name actually changes, so setting the same name
        // keeps it.
        if (!StringUtil.equals(this.styleState.fontName, value)) {
            this.cachedFont = null;
        }

        this.styleState.fontName = value;

    }

    private byte fontStyle;

    public final byte getFontStyle() {
        return this.fontStyle;
    }

    private int fontFamilyId;

    public final int getFontFamilyId() {
        return this.fontFamilyId;
    }

    private byte[] fontData;

    public final byte[] getFontData() {
        return this.fontData;
    }

    private final StyleResolver fontManager;
    private float[] glyphOffsets;

    public final float[] getGlyphOffsets() {
        return this.glyphOffsets;
    }

    public final void setGlyphOffsets(float[] value) {
        this.glyphOffsets = value;
    }

    public final Nullable<Boolean> getBoldState() {
        return boldState;
    }
    public final void copyBoldState(Nullable<Boolean> q) {
        q.copyTo(this.boldState);
    }
    public final Nullable<Boolean> getItalicState() {
        return italicState;
    }
    public final void copyItalicState(Nullable<Boolean> q) {
        q.copyTo(this.italicState);
    }

    public final TextRunProperties copyTyped() {
        return (TextRunProperties)cloneInternal();
    }

    public final TextRunProperties withFontSize(float size) {
        // Always returns a new object. Only a changed size clears the cached font, and only in the
        // copy.
        if (this.styleState.fontSize != size) {
            TextRunProperties result = (TextRunProperties)cloneInternal();
            result.styleState.fontSize = size;
            result.cachedFont = null;
            return result;
        }
        return copyTyped();
    }

    final float getExplicitLineHeight() {
        return explicitLineHeight;
    }
    final void setExplicitLineHeight(float value) {
        this.explicitLineHeight = value;
    }

    final String getPendingName() {
        return this.pendingName;
    }

    /**
     * True when a pending name exists and differs from the current font name.
     */
    final boolean hasPendingNameChange() {
        return this.pendingName != null && !StringUtil.equals(this.pendingName, this.styleState.fontName);
    }

    /**
     * Saves the current name before switching, so restorePendingName can undo it. With the name
     * "A", applyPendingName("B") leaves pending "A" and current "B", and a restore brings back
     * "A". A second apply overwrites the saved name.
     */
    final void applyPendingName(String value) {
        this.pendingName = this.styleState.fontName;
        this.setFontName(value);
    }

    final void restorePendingName() {
        this.setFontName(this.pendingName);
    }

    private FontSpec2 cachedFont = null;

    /**
     * Creates the font lazily from the em size at this run's DPI, treating font weight 1 as bold.
     * If creation throws a RuntimeException, it retries with "Arial" and unadjusted style flags,
     * and a failure there propagates.
     */
    final FontSpec2 getOrCreateFont() {
        if (this.cachedFont == null) {
            float value = this.computeEmSize(this.dpi);
            boolean bold = this.fontWeight == 1;
            try {
                this.cachedFont = this.fontManager.createStyle(this.getFontName(), this.fontStyle, this.fontFamilyId, value, FontStyleAdjuster.adjustFlags(this.getFontName(), this.getFontStyleFlags()), bold);
            } catch (RuntimeException ex) {
                CommonUtil.ignoreException(ex);
                this.cachedFont = this.fontManager.createStyle("Arial", this.fontStyle, this.fontFamilyId, value, this.getFontStyleFlags(), bold);
            }
        }
        return this.cachedFont;
    }
    final float getLineHeight() {
        // Line height is 1.2 times the font size scaled from 72 DPI. For example, 12 at 72 DPI
        // gives 14.4, and at 96 DPI gives 19.2.
        return this.getFontSize() * 1.2f * this.dpi / 72;
    }
    final float getEmSize() {
        return this.computeEmSize(this.dpi);
    }

    /**
     * Tries a system font by name, then "Arial", and finally falls back to half the cached font
     * file's space advance. The main path scales line height by the font's descent over its em
     * size and halves it. For example, 14.4 × 434 / 2048 ≈ 3.05 gives about 1.53.
     */
    final float getSpaceWidth() {
        FontFamily2 sysfont = null;
        try {
            sysfont = new FontFamily2(this.getFontName());
        } catch (RuntimeException ex) {
            CommonUtil.ignoreException(ex);
            try {
                sysfont = new FontFamily2("Arial");
            } catch (RuntimeException exception) {
                CommonUtil.ignoreException(exception);
                return this.getOrCreateFont().getFontFile().getSpaceAdvance() / 2;
            }

        }

        int fontStyle = this.getFontStyleFlags();
        float spcWidth = this.getLineHeight() * sysfont.getDescent8(fontStyle) / sysfont.getEmSize(fontStyle);
        // Releases the system font after its metrics have been read.
        sysfont.reset();

        return spcWidth / 2;

    }

    /**
     * Bit 1 is bold, 2 is italic and 4 is underline, so bold with underline gives 5.
     */
    final int getFontStyleFlags() {
        int result = 0;

        if (this.isBold()) {
            result |= 1;
        }

        if (this.isItalic()) {
            result |= 2;
        }

        if (this.isUnderline()) {
            result |= 4;
        }

        return result;
    }

    final boolean hasBorder() {
        return this.border != null;
    }

    /**
     * A glow alone also counts as a shadow.
     */
    final boolean hasShadow() {
        return this.shadowEffect != null || this.glowEffect != null;
    }

    final boolean hasReflection() {
        return this.reflection != null;
    }

    final boolean hasSecondaryPaint() {
        return this.secondaryPaint != null;
    }

    /**
     * super.clone copies only references. This method then replaces the effect layout, layout,
     * style state, tri-states, defaults and pending name with copies, so edits to a clone stay
     * local. The cached font, paints, effects, font data, glyph offsets and run element stay
     * shared.
     */
    protected Object cloneInternal() {
        try {
            TextRunProperties result = (TextRunProperties)super.clone();
            if (effectLayout != null)
                result.effectLayout = this.effectLayout.copy();
            if (layout != null)
                result.layout = this.layout.copyState();
            if (styleState != null)
                result.styleState = this.styleState.copy();
            if (cachedFont != null)
                result.cachedFont = this.cachedFont;
            if (this.pendingName != null)
                result.pendingName = new String(this.pendingName);
            if (boldState != null)
                result.boldState = this.boldState.copy();
            if (italicState != null)
                result.italicState = this.italicState.copy();
            if (this.defaults != null)
                result.defaults = this.defaults.copy();
            return result;

        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this wrapper turns the checked exception into an
            // unchecked one.
            throw new IllegalStateException(e);
        }
    }


    final boolean hasFontFamily(String value) {
        return this.fontManager.findFont(value) != null;
    }

    /**
     * The font size is scaled from 96 DPI and reduced to 66% when spacing is non-zero. For
     * example, size 12 at 96 DPI gives 12 with spacing 0 and 7.92 otherwise.
     */
    final float computeEmSize(float dpi) {
        return (this.getSpacing() == 0 ? 1 : 0.66f) * this.getFontSize() * dpi / 96;
    }

    @Override
    public Object copy() {
        return copyTyped();
    }

    /**
     * A mutable holder for font name, size and bold/italic/underline flags. Equality and hashing
     * use all five fields.
     */
    static class StyleState extends AbstractValueProvider {
        public String fontName;
        public float fontSize;
        public boolean bold;
        public boolean italic;
        public boolean underline;

        public StyleState() {

        }

        /**
         * The size is taken from the style only while it is NaN, but bold and italic are
         * overwritten whenever a style is given. With a null fontName argument, a current font of
         * "Arial Black" in any letter case forces bold off.
         */
        public final void applyFrom(TextStyle3 style, String fontName) {
            if (style != null) {
                if (FloatUtil.isNaN(this.fontSize)) {
                    this.fontSize = style.getFontSize();
                }

                this.bold = style.isBold();
                this.italic = style.isItalic();
            }

            if (fontName == null && "arial black".equals(StringUtil.toLowerCase(this.fontName))) {
                this.bold = false;
            }
        }

        public void copyInto(StyleState target) {
            target.fontName = this.fontName;
            target.fontSize = this.fontSize;
            target.bold = this.bold;
            target.italic = this.italic;
            target.underline = this.underline;
        }

        public StyleState copy() {
            StyleState result = new StyleState();
            this.copyInto(result);
            return result;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean isEqualTo(StyleState obj) {
            return ObjectUtils.equalsValue(obj.fontName, this.fontName) && obj.fontSize == this.fontSize && obj.bold == this.bold && obj.italic == this.italic && obj.underline == this.underline;
        }

        @Override
        public int hashCode() {
            return HashUtil.hash(this.fontName, this.fontSize, this.bold, this.italic, this.underline);
        }

        /**
         * Returns false for null, true for the same instance, false for other types, and otherwise
         * compares the five fields.
         */
        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }

            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }

            if (!(obj instanceof StyleState)) {
                return false;
            }

            return isEqualTo((StyleState)obj);
        }

        /**
         * Both clone and Clone return an independent copy built by copy().
         */
        @Override
        public Object Clone() {
            return copy();
        }
    }
}
