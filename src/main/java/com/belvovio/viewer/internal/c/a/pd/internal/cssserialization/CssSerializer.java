/*
 * Walks a CSS object model depth first: a style sheet, rule list, rule, declaration or single
 * value. Each node is reported to the style cache held by a CssResourceContext. Containers are
 * bracketed by a visit before their children and a leave after them, while leaf nodes get a single
 * visit. The static serialize methods send this walk into an in-memory PathRecord writer and
 * return the buffered text. Each instance write method builds a context around the writer and
 * settings and disposes it when the walk ends.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssserialization;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.ElementStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IdentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.RgbColorValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.SubjectBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.UrlValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSCharsetRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSCounterStyleRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSFontFaceRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSImportRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSKeyframeRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSKeyframesRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSMediaRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSPageRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSRuleList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSUnknownRule;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.TextWriter;

public class CssSerializer {
    /**
     * Each one-argument serialize overload delegates with a default CssParserSettings, so its
     * output matches an explicit call with fresh settings.
     */
    public static String serialize(ICSSStyleSheet value) {
        return serialize(value, new CssParserSettings());
    }

    public static String serialize(ICSSStyleSheet value, CssParserSettings settings) {
        // PathRecord acts as the TextWriter, and its buffer is read before the finally block
        // disposes it, so the returned string is captured while the writer is still live.
        PathRecord writer = new PathRecord();
        try {
            new CssSerializer().write(value, writer, settings);
            return writer.getBuffer().toString();
        } finally {
            if (writer != null) {
                writer.dispose();
            }
        }
    }

    public static String serialize(ICSSRuleList value) {
        return serialize(value, new CssParserSettings());
    }

    public static String serialize(ICSSRuleList value, CssParserSettings settings) {
        PathRecord writer = new PathRecord();
        try {
            new CssSerializer().write(value, writer, settings);
            return writer.getBuffer().toString();
        } finally {
            if (writer != null) {
                writer.dispose();
            }
        }
    }

    public static String serialize(ICSSRule value) {
        return serialize(value, new CssParserSettings());
    }

    public static String serialize(ICSSRule value, CssParserSettings settings) {
        PathRecord writer = new PathRecord();
        try {
            new CssSerializer().write(value, writer, settings);
            return writer.getBuffer().toString();
        } finally {
            if (writer != null) {
                writer.dispose();
            }
        }
    }

    public static String serialize(ICSSStyleDeclaration value) {
        return serialize(value, new CssParserSettings());
    }

    public static String serialize(ICSSStyleDeclaration value, CssParserSettings settings) {
        PathRecord writer = new PathRecord();
        try {
            new CssSerializer().write(value, writer, settings);
            return writer.getBuffer().toString();
        } finally {
            if (writer != null) {
                writer.dispose();
            }
        }
    }

    public static String serialize(CSSValue value) {
        return serialize(value, new CssParserSettings());
    }

    public static String serialize(CSSValue value, CssParserSettings settings) {
        PathRecord writer = new PathRecord();
        try {
            new CssSerializer().write(value, writer, settings);
            return writer.getBuffer().toString();
        } finally {
            if (writer != null) {
                writer.dispose();
            }
        }
    }

    public void write(ICSSStyleSheet value, TextWriter writer) {
        write(value, writer, new CssParserSettings());
    }

    public void write(ICSSStyleSheet value, TextWriter writer, CssParserSettings settings) {
        // The context is built from the root object, writer and settings. The finally block
        // disposes it even if the traversal throws partway through a sheet.
        CssResourceContext context = new CssResourceContext(value, writer, settings);
        try {
            writeSheet(value, context);
        } finally {
            if (context != null) {
                context.dispose();
            }
        }
    }

    public void write(ICSSRuleList value, TextWriter writer) {
        write(value, writer, new CssParserSettings());
    }

    public void write(ICSSRuleList value, TextWriter writer, CssParserSettings settings) {
        CssResourceContext context = new CssResourceContext(value, writer, settings);
        try {
            writeRuleList(value, context);
        } finally {
            if (context != null) {
                context.dispose();
            }
        }
    }

    public void write(ICSSRule value, TextWriter writer) {
        write(value, writer, new CssParserSettings());
    }

    public void write(ICSSRule value, TextWriter writer, CssParserSettings settings) {
        CssResourceContext context = new CssResourceContext(value, writer, settings);
        try {
            writeRule(value, context);
        } finally {
            if (context != null) {
                context.dispose();
            }
        }
    }

    public void write(ICSSStyleDeclaration value, TextWriter writer) {
        write(value, writer, new CssParserSettings());
    }

    public void write(ICSSStyleDeclaration value, TextWriter writer, CssParserSettings settings) {
        CssResourceContext context = new CssResourceContext(value, writer, settings);
        try {
            writeStyleDeclaration(value, context);
        } finally {
            if (context != null) {
                context.dispose();
            }
        }
    }

    public void write(CSSValue value, TextWriter writer) {
        write(value, writer, new CssParserSettings());
    }

    public void write(CSSValue value, TextWriter writer, CssParserSettings settings) {
        // A bare value has no enclosing sheet, rule or declaration, so its context is built from
        // only the writer and settings.
        CssResourceContext context = new CssResourceContext(writer, settings);
        try {
            writeValue(value, context);
        } finally {
            if (context != null) {
                context.dispose();
            }
        }
    }

    private void writeSheet(ICSSStyleSheet sheet, CssResourceContext context) {
        // The sheet's visit comes before all of its rules and its leave comes after them, so the
        // cache sees the sheet as an open/close pair around its contents.
        context.getStyleCache().visit(sheet, context);

        writeRuleList(sheet.getCSSRules(), context);

        context.getStyleCache().leave(sheet, context);
    }

    private void writeRuleList(ICSSRuleList ruleList, CssResourceContext context) {
        // Each rule is wrapped in visit and leave calls that carry the list and its index. An
        // empty list produces no calls at all.
        for (int i = 0; i < ruleList.getLength(); i++) {
            context.getStyleCache().visit(ruleList, i, context);

            writeRule(ruleList.get_Item(i), context);

            context.getStyleCache().leave(ruleList, i, context);
        }
    }

    // Dispatches on the numeric rule type code.
    private void writeRule(ICSSRule rule, CssResourceContext context) {
        // Codes 0, 2, 3 and 11 are leaves that get one typed visit. Codes 1, 4, 5, 7 and 8, and
        // both 6 and 9, go to writers that bracket their contents. Any other code, such as 10,
        // writes nothing. If a rule's code does not match its interface, the cast throws
        // ClassCastException.
        switch (rule.getType()) {
            case 0:
                context.getStyleCache().visit((ICSSUnknownRule) rule, context);
                break;
            case 1:
                writeStyleRule((ICSSStyleRule) rule, context);
                break;
            case 2:
                context.getStyleCache().visit((ICSSCharsetRule) rule, context);
                break;
            case 3:
                context.getStyleCache().visit((ICSSImportRule) rule, context);
                break;
            case 4:
                writeMediaRule((ICSSMediaRule) rule, context);
                break;
            case 5:
                writeFontFaceRule((ICSSFontFaceRule) rule, context);
                break;
            case 6:
            // Codes 6 and 9 share one branch, so a rule reporting either code must implement
            // ICSSPageRule.
            case 9:
                writePageRule((ICSSPageRule) rule, context);
                break;
            case 7:
                writeKeyframesRule((ICSSKeyframesRule) rule, context);
                break;
            case 8:
                writeKeyframeRule((ICSSKeyframeRule) rule, context);
                break;
            case 11:
                context.getStyleCache().visit((ICSSCounterStyleRule) rule, context);
                break;
            default:
                break;
        }
    }

    /**
     * Font-face, keyframe, page and style rules all follow the same shape: visit the rule, write
     * its declaration block, then leave the rule.
     */
    private void writeFontFaceRule(ICSSFontFaceRule rule, CssResourceContext context) {
        context.getStyleCache().visit(rule, context);

        writeStyleDeclaration(rule.getStyle(), context);

        context.getStyleCache().leave(rule, context);
    }

    /**
     * Keyframes and media rules hold nested rules rather than a declaration. They recurse through
     * writeRuleList, so the inner rules get their own indexed visit/leave pairs inside the outer
     * pair.
     */
    private void writeKeyframesRule(ICSSKeyframesRule rule, CssResourceContext context) {
        context.getStyleCache().visit(rule, context);

        writeRuleList(rule.getCSSRules(), context);

        context.getStyleCache().leave(rule, context);
    }

    private void writeKeyframeRule(ICSSKeyframeRule rule, CssResourceContext context) {
        context.getStyleCache().visit(rule, context);

        writeStyleDeclaration(rule.getStyle(), context);

        context.getStyleCache().leave(rule, context);
    }

    private void writeMediaRule(ICSSMediaRule rule, CssResourceContext context) {
        context.getStyleCache().visit(rule, context);

        writeRuleList(rule.getCSSRules(), context);

        context.getStyleCache().leave(rule, context);
    }

    private void writePageRule(ICSSPageRule rule, CssResourceContext context) {
        context.getStyleCache().visit(rule, context);

        writeStyleDeclaration(rule.getStyle(), context);

        context.getStyleCache().leave(rule, context);
    }

    private void writeStyleRule(ICSSStyleRule rule, CssResourceContext context) {
        context.getStyleCache().visit(rule, context);

        writeStyleDeclaration(rule.getStyle(), context);

        context.getStyleCache().leave(rule, context);
    }

    private void writeStyleDeclaration(ICSSStyleDeclaration style, CssResourceContext mainContext) {
        // The declaration works on a copy of the context, so the element style set below never
        // reaches the caller's context. Only the copy is disposed when the loop ends or throws.
        CssResourceContext context = mainContext.copy();
        try {
            // The element style is set once before the loop, so every property visit in this block
            // sees the same declaration through the context.
            context.setElementStyle(TypeHelper.cast(style, ElementStyle.class));

            for (int i = 0; i < style.getLength(); i++) {
                // Each property name is read by index and then used to look up its PropertyValue.
                // The cast requires the declaration to be a StyleDeclarationBase, and any other
                // implementation throws ClassCastException here.
                String item = style.get_Item(i);
                PropertyValue property = ((StyleDeclarationBase) style).getProperty(item);

                // The property's value is written between this visit and the matching leave. For
                // index 2 of a block, the cache receives visit(style, 2), then the value's own
                // calls, then leave(style, 2).
                context.getStyleCache().visit(style, i, context);

                writeValue(property.getValue(), context);

                context.getStyleCache().leave(style, i, context);
            }
        } finally {
            if (context != null) {
                context.dispose();
            }
        }
    }

    // Dispatches on the numeric CSS value type code.
    private void writeValue(CSSValue value, CssResourceContext context) {
        // Code 0 goes to a SubjectBlock visit, 1 to primitive dispatch and 2 to list iteration.
        // Any other code falls back to visiting the value's CSS text as a plain string, so unknown
        // value kinds still produce text.
        switch (value.getCSSValueType()) {
            case 0:
                context.getStyleCache().visit((SubjectBlock) value, context);
                break;
            case 1:
                writePrimitiveValue((CSSPrimitiveValue) value, context);
                break;
            case 2:
                writeValueList((CSSValueList) value, context);
                break;
            default:
                context.getStyleCache().visit(value.getCSSText(), context);
                break;
        }
    }

    // Dispatches on the numeric primitive type code.
    private void writePrimitiveValue(CSSPrimitiveValue value, CssResourceContext context) {
        // Codes 21, 22 and 27 get typed visits for identifier, URL and RGB color values. Every
        // other primitive code, such as a length or number, is passed on as its CSS text string.
        switch (value.getPrimitiveType()) {
            case 21:
                context.getStyleCache().visit((IdentValue) value, context);
                break;
            case 22:
                context.getStyleCache().visit((UrlValue) value, context);
                break;
            case 27:
                context.getStyleCache().visit((RgbColorValue) value, context);
                break;
            default:
                context.getStyleCache().visit(value.getCSSText(), context);
                break;
        }
    }

    private void writeValueList(CSSValueList value, CssResourceContext context) {
        // Each item recurses into writeValue, so a list nested inside a list is written depth
        // first inside its parent's visit/leave pair. An empty list yields no calls.
        for (int i = 0; i < value.getLength(); i++) {
            context.getStyleCache().visit(value, i, context);

            writeValue(value.get_Item(i), context);

            context.getStyleCache().leave(value, i, context);
        }
    }
}
