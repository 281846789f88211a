/*
 * Writes a CSS object model back out as CSS text. Each hook overrides a no-op in CssVisitorBase
 * and writes straight to the wrapped TextWriter. Block rules are split into a pair of calls: visit
 * writes the opening up to the brace and leave writes the closing brace, so whatever is written
 * between the two calls lands inside the block. Declarations and value lists use the index they
 * are given to decide whether a separator goes first. The stylesheet, rule-list and unknown-rule
 * hooks, and leaving a value list, are not overridden and write nothing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssvisitors;

import com.belvovio.viewer.internal.c.a.pd.internal.cssserialization.CssResourceContext;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IdentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.RgbColorValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.SubjectBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.UrlValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSCharsetRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSCounterStyleRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSFontFaceRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSImportRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSKeyframeRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSKeyframesRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSMediaRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSPageRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.RGBColor;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DomFormats;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.TextWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class CssTextSerializer extends CssVisitorBase {
    /**
     * The writer is handed to CssVisitorBase, which owns it; every write below ends up there.
     */
    public CssTextSerializer(TextWriter writer) {
        super(writer);
    }

    @Override
    public void visit(ICSSCharsetRule rule, CssResourceContext context) {
        writeFormatted("@charset \"{0}\";", rule.getEncoding());
    }

    @Override
    public void visit(ICSSCounterStyleRule rule, CssResourceContext context) {
        // The doubled brace in the pattern stands for one literal brace, closed by the "}" at the
        // end. Descriptors always come out in the fixed order type, glyphs, prefix, suffix,
        // fallback, and one that is null or empty is left out; for example, name "x" with only
        // type "cyclic" gives "@counter-style x { type: cyclic;}".
        writeFormatted("@counter-style {0} {{", rule.getName());
        if (!StringHelper.isNullOrEmpty(rule.getCounterType())) {
            writeFormatted(" type: {0};", rule.getCounterType());
        }
        if (!StringHelper.isNullOrEmpty(rule.getGlyph())) {
            writeFormatted(" glyphs: {0};", rule.getGlyph());
        }
        if (!StringHelper.isNullOrEmpty(rule.getPrefix())) {
            writeFormatted(" prefix: {0};", rule.getPrefix());
        }
        if (!StringHelper.isNullOrEmpty(rule.getSuffix())) {
            writeFormatted(" suffix: {0};", rule.getSuffix());
        }
        if (!StringHelper.isNullOrEmpty(rule.getFallback())) {
            writeFormatted(" fallback: {0};", rule.getFallback());
        }
        writeString("}");
    }

    @Override
    public void visit(ICSSFontFaceRule rule, CssResourceContext context) {
        // The descriptors are written by the declaration hooks between this call and leave, so the
        // block reads "@font-face { ... }".
        writeString("@font-face { ");
    }

    @Override
    public void leave(ICSSFontFaceRule rule, CssResourceContext context) {
        writeString(" }");
    }

    @Override
    public void visit(ICSSImportRule rule, CssResourceContext context) {
        // The href is written between the quotes exactly as returned.
        writeFormatted("@import url(\"{0}\");", rule.getHref());
    }

    @Override
    public void visit(ICSSKeyframeRule rule, CssResourceContext context) {
        writeFormatted("{0} {{ ", rule.getKeyText());
    }

    @Override
    public void leave(ICSSKeyframeRule rule, CssResourceContext context) {
        writeString(" }");
    }

    @Override
    public void visit(ICSSKeyframesRule rule, CssResourceContext context) {
        writeFormatted("@keyframes {0}{{ ", rule.getName());
    }

    @Override
    public void leave(ICSSKeyframesRule rule, CssResourceContext context) {
        writeString(" }");
    }

    @Override
    public void visit(ICSSMediaRule rule, CssResourceContext context) {
        // The media list's own text goes between "@media" and the opening brace.
        writeFormatted("@media {0} {{ ", rule.getMedia().getMediaText());
    }

    @Override
    public void leave(ICSSMediaRule rule, CssResourceContext context) {
        writeString(" }");
    }

    @Override
    public void visit(ICSSPageRule rule, CssResourceContext context) {
        // Unlike the other blocks, a page rule has no space after "{" and none before "}", so its
        // declarations sit right against the braces.
        writeFormatted("{0} {{", rule.getSelectorText());
    }

    @Override
    public void leave(ICSSPageRule rule, CssResourceContext context) {
        writeString("}");
    }

    @Override
    public void visit(ICSSStyleRule rule, CssResourceContext context) {
        // The selector text is written unchanged; the declarations follow, and leave closes the
        // block.
        writeString(rule.getSelectorText());
        writeString(" { ");
    }

    @Override
    public void leave(ICSSStyleRule rule, CssResourceContext context) {
        writeString(" }");
    }

    @Override
    public void visit(SubjectBlock subjectBlock, CssResourceContext context) {
        // The block's CSS text is copied as is, with no separator added.
        writeString(subjectBlock.getCSSText());
    }

    @Override
    public void visit(RgbColorValue colorValue, CssResourceContext context) {
        // The color keeps its name only when the context is not pending and a name exists; in
        // every other case the numeric channels are written, even for a named color.
        if (!context.isPending() && colorValue.getName() != null) {
            writeString(colorValue.getName());
        } else {
            RGBColor rgbColorValue = colorValue.getRGBColorValue();
            // Opaque colors are written as rgb(), others as rgba() with the alpha rounded to 6 digits
            if (rgbColorValue.getAlpha().getFloatValue(1) == 1) {
                writeFormatted("rgb({0}, {1}, {2})",
                        rgbColorValue.getRed().getFloatValue(1),
                        rgbColorValue.getGreen().getFloatValue(1),
                        rgbColorValue.getBlue().getFloatValue(1));
            } else {
                writeFormatted("rgba({0}, {1}, {2}, ",
                        rgbColorValue.getRed().getFloatValue(1),
                        rgbColorValue.getGreen().getFloatValue(1),
                        rgbColorValue.getBlue().getFloatValue(1));

                // Only the alpha goes through MathHelper.round and DomFormats.NUMBER_FORMAT; the
                // three channels are formatted by writeFormatted.
                writeString(DoubleHelper.format(
                        MathHelper.round(rgbColorValue.getAlpha().getFloatValue(1), 6,
                                (short) 1),
                        DomFormats.NUMBER_FORMAT));

                writeString(")");
            }
        }
    }

    @Override
    public void visit(UrlValue urlValue, CssResourceContext context) {
        // The value is written between the quotes exactly as returned, with nothing escaped.
        writeString("url(\"");
        writeString(urlValue.getStringValue());
        writeString("\")");
    }

    @Override
    public void visit(String text, CssResourceContext context) {
        writeString(text);
    }

    @Override
    public void visit(CSSValueList list, int index, CssResourceContext context) {
        // The separator goes before every item except the first, so three items give "a, b, c" in
        // a comma list and "a b c" in any other list.
        if (index != 0) {
            writeString(list.isCommaSeparatedList() ? ", " : " ");
        }
    }

    @Override
    public void visit(ICSSStyleDeclaration declaration, int index, CssResourceContext context) {
        // Declarations after the first are separated by one space; the value itself is written by
        // other hooks between this call and leave.
        if (index != 0) {
            writeString(" ");
        }
        // get_Item(index) yields the property name for this position; leave looks up the same name
        // again for its priority.
        writeFormatted("{0}: ", declaration.get_Item(index));
    }

    @Override
    public void leave(ICSSStyleDeclaration declaration, int index, CssResourceContext context) {
        // Any non-empty priority is written as " !important", whatever its text. Two declarations
        // therefore come out as "color: red; margin: 0;", with a semicolon after each.
        if (!StringHelper.isNullOrEmpty(declaration.getPropertyPriority(declaration.get_Item(index)))) {
            writeString(" !important");
        }
        writeString(";");
    }

    @Override
    public void visit(IdentValue identValue, CssResourceContext context) {
        // The identifier is always put in double quotes, with its text written between them
        // unchanged.
        writeChar('"');
        writeString(identValue.getStringValue());
        writeChar('"');
    }
}
