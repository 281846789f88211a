package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.c.a.s.c.elements.Hyperlink6;
import com.belvovio.viewer.internal.c.a.s.c.elements.SpanElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.StyleElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextContainer2;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextProperties2;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.ext.office.slides.errors.ArgumentNullException3;

class TextPortionConverter {
    
    public static TextProperties2 buildTextStyle(Portion portion, TextFrame2 textFrameSlide, boolean isListItem, TextContainer2 pElementData, StyleRegistry pExportContext) {
        if (portion == null) {
            throw new ArgumentNullException3("portion");
        }
        if (pElementData == null) {
            throw new ArgumentNullException3("pElementData");
        }

        StyleElement oStyle = pExportContext.createStyle("T", 1);
        appendTextPortion(portion, isListItem, pElementData, oStyle);
        TextProperties2 textproperties = (TextProperties2) ((oStyle.createChild("text-properties")).getElement());

        TextStyle3 textStyle = portion.getFormatInternal().getEffectiveDataInternal();
        textproperties.setFontSize(CssValueConverter.formatPointsSuffix(textStyle.getEffectiveFontSize()));

        ArgbColor fontColor = resolveTextColor(portion, textStyle, (LayoutNode) textFrameSlide.getSelf()).duplicate();
        textproperties.setColor(ArgbColor.hasSameFields(fontColor, ArgbColor.empty)
                ? CssValueConverter.formatColor(((FillFormatEffectiveData) textStyle.getHeadingLatinFonts()).getSolidFillColor().duplicate())
                : CssValueConverter.formatColor(fontColor.duplicate()));

        if (ArgbColor.isNotEqual(textStyle.getParagraphStyleValues(), ArgbColor.empty)) {
            textproperties.setBackgroundColor(CssValueConverter.formatColor(textStyle.getParagraphStyleValues().duplicate()));
        }
        if (textStyle.getEastAsiaFonts().getFillValue() != null) {
            textproperties.setBorder("1pt 1pt");
            if (ArgbColor.isNotEqual(((ScaledTransform) textStyle.getEastAsiaFonts().getFillValue()).getStyleId(), ArgbColor.empty)) {
                textproperties.setBorder(StringUtil.concat(textproperties.getCurrentBorder(), StringUtil.concat(" 0pc ", CssValueConverter.formatColor(((ScaledTransform) textStyle.getEastAsiaFonts().getFillValue()).getStyleId().duplicate()))));
            }
        }

        FontInfo3 font = resolveFont(portion, null, textStyle, textFrameSlide);
        textproperties.setFontName(StringUtil.concat("'", font.getFontName(), "'"));
        if (textStyle.getBaseHAnsiFont() != null) {
            textproperties.setFontNameAsian(StringUtil.concat("'", textStyle.getBaseHAnsiFont().getNameFor(portion.getParagraphInfo().getFormatInternal().getTextFormatProvider()), "'"));
        }
        if (textStyle.getBaseEastAsiaFont() != null) {
            textproperties.setFontNameComplex(StringUtil.concat("'", textStyle.getBaseEastAsiaFont().getFontName(), "'"));
        }
        if (textStyle.isBold()) {
            textproperties.setFontWeight(2);
        }
        if (textStyle.isItalic()) {
            textproperties.setFontStyle(2);
        }
        if (!FloatUtil.isNaN(textStyle.getScaling())) {
            if (textStyle.getScaling() == 0f) {
                textproperties.setLineHeight("normal");
            } else {
                textproperties.setLineHeight(CssValueConverter.formatCentimeters(textStyle.getScaling()));
            }
        }
        int underlineMode = 0;
        FillSource pUnderLineFillFormat = null;
        EffectiveLineData pUnderLineFormat = null;
        // Out parameters are passed as one-element arrays.
        byte[] buMode = {0};
        EffectiveLineData[] refUnderLineFormat = {pUnderLineFormat};
        FillSource[] refUnderLineFillFormat = {pUnderLineFillFormat};
        ParagraphLayout.resolveBorder(textStyle, buMode, refUnderLineFormat, refUnderLineFillFormat);
        underlineMode = buMode[0];
        pUnderLineFormat = refUnderLineFormat[0];
        pUnderLineFillFormat = refUnderLineFillFormat[0];

        if (underlineMode != 0 && underlineMode != -1) {
            textproperties.setUnderlineStyle(2);
            textproperties.setUnderlineType("auto");
            if (pUnderLineFillFormat != null && pUnderLineFillFormat.getFillType() == 1) {
                textproperties.setUnderlineColor(CssValueConverter.formatColor(((FillFormatEffectiveData) pUnderLineFillFormat).getSolidFillColor().duplicate()));
            }
        }
        if (textStyle.getBaseline() != 0 && textStyle.getBaseline() != -1) {
            textproperties.setCrossedOut(2);
            textproperties.setBaseline("auto");
        }

        if (!FloatUtil.isNaN(textStyle.getCharacterSpacing())) {
            if (textStyle.getCharacterSpacing() == 0f) {
                textproperties.setTextScale("0% 100%");
            } else {
                textproperties.setTextScale(StringUtil.format("{0}% 66.6667%", textStyle.getCharacterSpacing()));
            }
        }
        if (textStyle.getWordSpacing() > 0f && textStyle.getEffectiveFontSize() >= textStyle.getWordSpacing()) {
            textproperties.setShadow((byte) 1);
        }

        textproperties.setEmphasis((byte) 0);
        textproperties.setDisplayMode(1);
        return textproperties;
    }

    private static ArgbColor resolveTextColor(Portion portion, TextStyle3 textStyle, LayoutNode self) {
        boolean placeholder = true;
        if ((textStyle.getLineFormat() == null || textStyle.getLineFormat().getFillType() != 0) && (textStyle.getFillFormat() == null || textStyle.getFillFormat().getFillType() != 0)) {
            placeholder = false;
        }
        if (placeholder) {
            ArgbColor pFontColor = ArgbColor.fromRgb(0, 153, 153).duplicate();
            if (self != null) {
                self.getGlyphAt(10).getColorValue().copyTo(pFontColor);
            }
            return pFontColor;
        }
        if (portion.getEffectiveFormat().getTextStyle().getFillType() != -1) {
            return ((ColorFormat) portion.getEffectiveFormat().getTextStyle().getFillValue()).getColorValue();
        }

        if (portion.getTextFrame() != null && portion.getTextFrame().getParagraphFormat().getFont().getTextStyle().getFillType() != -1) {
            return ((ColorFormat) portion.getTextFrame().getParagraphFormat().getFont().getTextStyle().getFillValue()).getColorValue();
        }
        return ArgbColor.empty.duplicate();
    }

    public static FontInfo3 resolveFont(Portion portion, PortionFormat pEffectiveTextFormat, ShapeTextStyle pCascadeTextStyle, TextFrame2 textFrameSlide) {
        FontInfo3 pFont = null;
        if (portion.getEffectiveFormat().getBaseAsciiFont() != null) {
            pFont = portion.getEffectiveFormat().getBaseAsciiFont();
        } else {
            Paragraph3 pTextFrame = portion.getTextFrame();
            if (pTextFrame != null && pTextFrame.getParagraphFormat().getFont().getBaseAsciiFont() != null) {
                pFont = portion.getTextFrame().getParagraphFormat().getFont().getBaseAsciiFont();
            } else {
                ParagraphFormat2 pTextStyleLevel9 = ((TextFrameFormat2) textFrameSlide.getTextFrameFormat()).getTextStyleImpl().getDefaultFormat();
                if (pTextStyleLevel9.getFont().getBaseAsciiFont() != null) {
                    pFont = pTextStyleLevel9.getFont().getBaseAsciiFont();
                } else {
                    if (pEffectiveTextFormat != null && pEffectiveTextFormat.getBaseAsciiFont() != null) {
                        pFont = pEffectiveTextFormat.getBaseAsciiFont();
                    }
                }
            }
        }

        if (pFont != null && (pCascadeTextStyle == null || SystemArray.indexOf4(ParagraphLayout.themeFontTokens, pFont.getFontName()) < 0)) {
            return pFont;
        }
        if (pCascadeTextStyle != null && pCascadeTextStyle.getBaseAsciiFont() != null) {
            return pCascadeTextStyle.getBaseAsciiFont();
        }
        return FontTable.defaultFont;
    }

    private static void appendTextPortion(Portion portion, boolean isListItem, TextContainer2 pPCollection, StyleElement pSpanStyle) {
        String strText = portion.getDisplayText();
        if ("\u000B".equals(strText)) {
            pPCollection.createElement(TextRunWriter.lineBreakTag);
            return;
        }
        if (StringUtil.contains(strText, "\u000B")) {
            String[] aText = StringUtil.split(strText, '\u000B');
            for (int i = 0; i < aText.length; i++) {
                appendTextSpan(aText[i], portion.getFormatInternal(), pPCollection, pSpanStyle);
                if (i < aText.length - 1) {
                    SpanElement pSpanElement = (SpanElement) pPCollection.createElement(StringUtil.concat("text:", "span")).getElement();
                    pSpanElement.setStyleName(pSpanStyle.getName());
                    pSpanElement.createChild(TextRunWriter.lineBreakTag);
                }
            }
        } else if (StringUtil.contains(strText, "\t")) {
            String[] aText = StringUtil.split(strText, '\t');
            for (int i = 0; i < aText.length; i++) {
                String st = aText[i];
                if (st.length() > 0) {
                    appendTextSpan(st, portion.getFormatInternal(), pPCollection, pSpanStyle);
                }
                if (i < aText.length - 1) {
                    SpanElement pSpanElement = (SpanElement) pPCollection.createElement(StringUtil.concat("text:", "span")).getElement();
                    pSpanElement.setStyleName(pSpanStyle.getName());
                    pSpanElement.createChild(TextRunWriter.tabTag);
                }
            }
        } else if (StringUtil.contains(strText, "\n") && !StringUtil.endsWith(strText, "\n")) {
            String[] aText = StringUtil.split(strText, '\n');
            for (int i = 0; i < aText.length; i++) {
                appendTextSpan(aText[i], portion.getFormatInternal(), pPCollection, pSpanStyle);
                if (i < aText.length - 1) {
                    pPCollection.createElement(TextRunWriter.lineBreakTag);
                }
            }
        } else {
            if (isListItem) {
                strText = "\u200b";
            }
            appendTextSpan(strText, portion.getFormatInternal(), pPCollection, pSpanStyle);
        }
    }

    private static void appendTextSpan(String text, PortionFormat format, TextContainer2 pPCollection, StyleElement pSpanStyle) {
        SpanElement pSpanElement = (SpanElement) pPCollection.createElement(StringUtil.concat("text:", "span")).getElement();
        pSpanElement.setStyleName(pSpanStyle.getName());
        HyperlinkData pFillFormatPortion = (HyperlinkData) format.getFillFormat();
        if (pFillFormatPortion == null) {
            pSpanElement.createChild("_TEXT").setTarget(CssValueConverter.stripLineBreaks(text));
        } else {
            Hyperlink6 pLink = (Hyperlink6) pSpanElement.createChild(StringUtil.concat("text:", "a")).getElement();
            pLink.setType(1);
            if (pFillFormatPortion.getTargetSlide() != null) {
                if (!StringUtil.isEmpty(pFillFormatPortion.getArgument())) {
                    pLink.setHref(pFillFormatPortion.getArgument());
                } else {
                    pLink.setHref(StringUtil.concat("#Slide ", IntUtils.toStringInvariant(pFillFormatPortion.getTargetSlide().getSlideIndex())));
                }
            } else {
                pLink.setHref(pFillFormatPortion.getInternalArgument());
            }
            pLink.createElement("_TEXT").setTarget(CssValueConverter.stripLineBreaks(text));
        }
    }

}
