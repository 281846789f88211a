/*
 * Builds the properties of one text run, chiefly font name, size, pitch, family and panose and the
 * format the run inherits from, for a text frame being laid out. A run type, read from a cursor or
 * passed in, selects the font source: the high-ANSI or ASCII font, the East Asian font, the
 * complex-script font, a fixed emoji font, or a font resolved by name; characters that need a
 * language font may override that type from the owner's language code. Each builder fills a
 * StyleState, applies the owner style over a format from the text provider, and passes a copy of
 * the metrics, the context and the tab stop rotation into TextRunProperties. Bullets take their
 * own path through resolveRunAttributes.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class RunBuilder {

    public final LayoutNode context;
    public final DecoyBlock textProvider;
    public final TextFrame container;
    /**
     * Own copy of the constructor's metrics; each run receives a further copy, so no run holds
     * this instance.
     */
    private final PointF2 metrics = new PointF2();
    /**
     * Style format of the context's format provider, or null when there is none; only bullet font
     * naming reads it.
     */
    private StyleFormat defaultFont;

    public RunBuilder(LayoutNode context, DecoyBlock textProvider, TextFrame container, PointF2 metrics) {
        this.context = context;
        this.textProvider = textProvider;
        this.container = container;
        metrics.copyTo(this.metrics);
        FormatProvider formatProvider = context.getTextFormatProvider();
        if (formatProvider != null) {
            this.defaultFont = formatProvider.getStyleFormat();
        }
    }

    /**
     * Same as buildRunWithFlag but discards the run type it reads.
     */
    public final TextRunProperties buildRunForSource(Cursor cursor, float fontSize) {
        byte[] indicator = new byte[1];
        TextRunProperties result = this.buildRunWithFlag(cursor, indicator, fontSize);
        byte flag = indicator[0];
        return result;
    }

    /**
     * Stores the cursor's run type byte in indicator[0] for the caller, then builds the run from
     * the cursor's font and character.
     */
    public final TextRunProperties buildRunWithFlag(Cursor cursor, byte[] indicator, float fontSize) {
        indicator[0] = cursor.getByte();
        return this.buildRunByCharType(cursor.getFont(), indicator[0], cursor.getChar(), fontSize);
    }

    public final TextRunProperties buildRunByCharType(NamedRef namedRef, byte runType, char ch, float fontSize) {
        // For characters that need a language font, the owner's language code is looked up in the
        // script table; a font index of 1 or 2 replaces the run type with 1 or 2, while an empty
        // code, a missing entry or any other index keeps the caller's type.
        if (CharUtils.requiresLanguageFont(ch)) {
            String langCode = namedRef.owner.getLanguageCode();
            int fontIdx = 0;
            FontScheme.LanguageScriptEntry[] entry = new FontScheme.LanguageScriptEntry[1];
            boolean active = !StringUtil.isEmpty(langCode) && FontScheme.LANGUAGE_SCRIPTS.tryGetValue(langCode, entry);
            FontScheme.LanguageScriptEntry scriptEntry = entry[0];
            if (active) {
                fontIdx = scriptEntry.fontIndex;
            }
            switch (fontIdx) {
                case 1: {
                    runType = 1;
                    break;
                }
                case 2: {
                    runType = 2;
                    break;
                }
            }
        }
        // Types 1 to 4 pick a dedicated builder; any other type, such as 0, resolves the font from
        // the reference's own name. No builder gets a render context on this path.
        switch (runType) {
            case 1: {
                return this.buildRunForFontType(null, namedRef, fontSize);
            }
            case 2: {
                return this.buildRunSymbolFont(null, namedRef, fontSize);
            }
            case 3: {
                return this.buildRunFromStyle(null, namedRef, fontSize);
            }
            case 4: {
                return this.buildEmojiRun(null, namedRef, fontSize);
            }
        }
        return this.buildRunWithFontName(null, namedRef, null, fontSize);
    }

    public final TextRunProperties buildRunByStyle(ShapeRenderContext renderContext, byte runType, NamedRef namedRef, String fontName, float fontSize) {
        // Same dispatch as buildRunByCharType with an explicit font name for the default case;
        // type 1 is still built without the render context, the others receive it.
        switch (runType) {
            case 1: {
                return this.buildRunForFontType(null, namedRef, fontSize);
            }
            case 2: {
                return this.buildRunSymbolFont(renderContext, namedRef, fontSize);
            }
            case 3: {
                return this.buildRunFromStyle(renderContext, namedRef, fontSize);
            }
            case 4: {
                return this.buildEmojiRun(renderContext, namedRef, fontSize);
            }
        }
        return this.buildRunWithFontName(renderContext, namedRef, fontName, fontSize);
    }

    public final TextRunProperties buildRunWithFontName(ShapeRenderContext renderContext, NamedRef namedRef, String fontName, float fontSize) {
        // A null font name falls back to the reference's own name.
        FontSpec3 fontSpec = ParagraphLayout.resolveFont(namedRef, fontName == null ? namedRef.name : fontName);
        return this.buildRunFromFont(renderContext, namedRef.source, namedRef.owner, fontSpec, fontSize);
    }

    public final TextRunProperties buildRunFromFont(ShapeRenderContext renderContext, TextPortion textPortion, TextStyle3 textStyle, FontSpec3 fontInfo, float fontSize) {
        TextRunProperties.StyleState styleState = new TextRunProperties.StyleState();
        styleState.fontName = fontInfo.getFontName();
        styleState.fontSize = ParagraphLayout.unscaleFontSize(textStyle.getFontSize(), fontSize);
        styleState.applyFrom(textStyle, textProvider.getDefaultFormat());
        return new TextRunProperties(textPortion, textStyle, styleState.copy(), fontInfo.getPitch(), fontInfo.getFamily(), fontInfo.getPanose(), this.textProvider.getDefaultFormat(), this.metrics.copy(), this.context, renderContext, this.container.getTextFrameFormat().getTabStops().getRotation());
    }

    public final TextRunProperties buildRunForFontType(ShapeRenderContext renderContext, NamedRef ref, float fontSize) {
        FontDescriptor fontHAnsi = ref.source.getEffectiveFormat().getBaseHAnsiFont();
        FontDescriptor fontAscii = ref.source.getEffectiveFormat().getBaseAsciiFont();
        FontDescriptor baseAscii = ref.owner.getBaseAsciiFont();
        byte pitch = ((FontSpec3) baseAscii).getPitch();
        FontSpec3 fontInfo;
        // The owner's base ASCII font is used only when the portion has no high-ANSI font and
        // either that font's pitch is -128, or its pitch is 1 and the portion's ASCII font name
        // matches one of the two listed names; otherwise the owner's high-ANSI font is used.
        if (fontHAnsi == null && (pitch == -128 || pitch == 1 && fontAscii != null
                && (StringUtil.equals("+mn-ea", fontAscii.getFontName())
                || StringUtil.equals("+mj-ea", fontAscii.getFontName())))) {
            fontInfo = (FontSpec3) baseAscii;
        } else {
            fontInfo = (FontSpec3) ref.owner.getBaseHAnsiFont();
        }
        TextRunProperties.StyleState styleState = new TextRunProperties.StyleState();
        styleState.fontName = fontInfo.getFontName();
        styleState.fontSize = ParagraphLayout.unscaleFontSize(ref.owner.getFontSize(), fontSize);
        // Runs from this builder and buildRunSymbolFont inherit from the provider's alternate
        // format rather than its default one.
        styleState.applyFrom(ref.owner, textProvider.getAlternateFormat());
        return new TextRunProperties(ref.source, ref.owner, styleState.copy(), fontInfo.getPitch(), fontInfo.getFamily(), fontInfo.getPanose(), this.textProvider.getAlternateFormat(), this.metrics.copy(), this.context, renderContext, this.container.getTextFrameFormat().getTabStops().getRotation());
    }

    public final TextRunProperties buildRunSymbolFont(ShapeRenderContext renderContext, NamedRef ref, float fontSize) {
        FontSpec3 fontInfo = (FontSpec3) ref.owner.getBaseEastAsiaFont();
        TextRunProperties.StyleState styleState = new TextRunProperties.StyleState();
        styleState.fontName = fontInfo.getFontName();
        styleState.fontSize = ParagraphLayout.unscaleFontSize(ref.owner.getFontSize(), fontSize);
        styleState.applyFrom(ref.owner, this.textProvider.getAlternateFormat());
        return new TextRunProperties(ref.source, ref.owner, styleState.copy(), fontInfo.getPitch(), fontInfo.getFamily(), fontInfo.getPanose(), this.textProvider.getAlternateFormat(), this.metrics.copy(), this.context, renderContext, this.container.getTextFrameFormat().getTabStops().getRotation());
    }

    public final TextRunProperties buildRunFromStyle(ShapeRenderContext renderContext, NamedRef ref, float fontSize) {
        TextStyle3 style = ref.owner;
        TextPortion portion = ref.source;
        FontSpec3 fontInfo;
        // Prefers the owner's complex-script font when the portion's effective format defines one,
        // else the owner's ASCII font.
        if (portion.getEffectiveFormat().getBaseComplexFont() == null) {
            fontInfo = (FontSpec3) style.getBaseAsciiFont();
        } else {
            fontInfo = (FontSpec3) style.getBaseComplexFont();
        }
        return this.buildRunWithResolvedFont(renderContext, portion, ref.owner, fontInfo, fontSize);
    }

    public final TextRunProperties buildRunWithResolvedFont(ShapeRenderContext renderContext, TextPortion textPortion, TextStyle3 textStyle, FontSpec3 fontInfo, float fontSize) {
        String name;
        byte pitch;
        byte family;
        byte[] panose;
        // A missing font, or one whose name equals the default FontSpec3's name, is replaced by a
        // fixed symbol font name with pitch 2, family 0 and no panose.
        if (fontInfo == null || StringUtil.equals(fontInfo.getFontName(), FontSpec3.createDefault().getFontName())) {
            name = "Wingdings";
            pitch = 2;
            family = 0;
            panose = null;
        } else {
            name = fontInfo.getFontName();
            pitch = fontInfo.getPitch();
            family = fontInfo.getFamily();
            panose = fontInfo.getPanose();
        }
        TextRunProperties.StyleState styleState = new TextRunProperties.StyleState();
        styleState.fontName = name;
        styleState.fontSize = ParagraphLayout.unscaleFontSize(textStyle.getFontSize(), fontSize);
        styleState.applyFrom(textStyle, textProvider.getSymbolFormat());
        return new TextRunProperties(textPortion, textStyle, styleState.copy(), pitch, family, panose, textProvider.getSymbolFormat(), metrics.copy(), context, renderContext, container.getTextFrameFormat().getTabStops().getRotation());
    }

    public final TextRunProperties buildEmojiRun(ShapeRenderContext renderContext, NamedRef ref, float fontSize) {
        TextRunProperties.StyleState styleState = new TextRunProperties.StyleState();
        // Fixed font name with pitch 2, family 0 and no panose; only the size and owner style come
        // from the reference.
        String fontName = "Segoe UI Emoji";
        styleState.fontName = fontName;
        styleState.fontSize = ParagraphLayout.unscaleFontSize(ref.owner.getFontSize(), fontSize);
        styleState.applyFrom(ref.owner, textProvider.getSymbolFormat());
        return new TextRunProperties(ref.source, ref.owner, styleState.copy(), (byte) 2, (byte) 0, null, textProvider.getSymbolFormat(), metrics.copy(), context, renderContext, container.getTextFrameFormat().getTabStops().getRotation());
    }

    /**
     * The font comes back from resolveRunAttributes through a one-element array, and the run is
     * built without a render context.
     */
    public final TextRunProperties buildRunForShape(TextBox shape, NamedRef ref, float fontSize) {
        FontSpec3[] effectiveFontBox = new FontSpec3[1];
        TextRunProperties.StyleState state = this.resolveRunAttributes(shape.paragraphProperties, ref, fontSize, effectiveFontBox).copy();
        FontSpec3 effectiveFont = effectiveFontBox[0];
        return new TextRunProperties(ref.source, ref.owner, state.copy(), effectiveFont.getPitch(), effectiveFont.getFamily(), effectiveFont.getPanose(), this.textProvider.getDefaultFormat(), this.metrics.copy(), this.context, null, this.container.getTextFrameFormat().getTabStops().getRotation());
    }

    public final TextRunProperties.StyleState resolveRunAttributes(ParagraphProperties paragraphProperties, NamedRef ref, float fontSize, FontSpec3[] effectiveFontBox) {
        effectiveFontBox[0] = null;
        // A bullet font is taken only when body properties are enabled and the bullet type is not
        // 2; otherwise the box stays null and the font is resolved from the reference below.
        if (paragraphProperties.bodyProperties.isEnabled() && paragraphProperties.getBulletFormat().getType() != 2) {
            effectiveFontBox[0] = (FontSpec3) paragraphProperties.getBulletFormat().getFont();
        }
        TextRunProperties.StyleState styleState = new TextRunProperties.StyleState();
        styleState.fontSize = ParagraphLayout.unscaleFontSize(ref.owner.getFontSize(), fontSize);
        // For a math paragraph the size comes from the first MathText found depth-first under the
        // container's first item; if none is found the unscaled size stays.
        if (TypeUtil.isInstance(ref.source, MathParagraph.class)) {
            MathText mt = this.findFirstMatch((MathContainer2) TypeUtil.cast(((MathContainer) ((MathParagraph) ref.source).getContainer()).getItem(0), MathContainer2.class));
            if (mt != null) {
                styleState.fontSize = mt.getFormat().getEffectiveFontSize();
            }
        }
        if (effectiveFontBox[0] == null) {
            effectiveFontBox[0] = ParagraphLayout.resolveFont(ref, ref.name);
            styleState.fontName = effectiveFontBox[0].getFontName();
        } else {
            // The bullet font's name is resolved against the builder's default font, which may be
            // null.
            styleState.fontName = ParagraphLayout.resolveFontName(effectiveFontBox[0], this.defaultFont);
        }
        styleState.applyFrom(ref.owner, this.textProvider.getDefaultFormat());
        // Bullet height overrides the size after the owner style is applied: NaN leaves it, a
        // negative value is an absolute size (-12 gives 12), and a positive value is a percentage
        // with 0.5 added, so size 18 at 50 gives 9.5.
        if (!FloatUtil.isNaN(paragraphProperties.getBulletFormat().getHeight())) {
            if (paragraphProperties.getBulletFormat().getHeight() < 0.0f) {
                styleState.fontSize = -paragraphProperties.getBulletFormat().getHeight();
            } else {
                styleState.fontSize = styleState.fontSize * paragraphProperties.getBulletFormat().getHeight() / 100.0f + 0.5f;
            }
        }
        // Bullet type 1 clears bold and italic, and underline is cleared for every bullet run.
        if (paragraphProperties.getBulletFormat().getType() == 1) {
            styleState.italic = false;
            styleState.bold = false;
        }
        styleState.underline = false;
        return styleState;
    }

    /**
     * Pre-order depth-first search: returns the node itself if it is a MathText, else the first
     * match among its children in order, or null.
     */
    private MathText findFirstMatch(ShapeNode5 graph) {
        MathText match = TypeUtil.cast(graph, MathText.class);
        if (match != null) {
            return match;
        }
        for (ShapeNode5 child : graph.getChildren()) {
            MathText found = this.findFirstMatch(child);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
