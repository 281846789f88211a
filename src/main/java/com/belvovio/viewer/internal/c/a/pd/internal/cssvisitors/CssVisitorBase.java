/*
 * Base for CSS visitors that are also text writers. Each visit and leave hook does nothing by
 * default, so a subclass overrides only the nodes it cares about, and a node with no override
 * produces no output. Block-like nodes get a visit and leave pair; rule lists, declarations and
 * value lists also get the position of the current entry. writeChar and getEncoding forward to the
 * TextWriter given at construction, so whatever is written through this object, as a TextWriter,
 * reaches that writer.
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
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSRuleList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSUnknownRule;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.TextWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

public abstract class CssVisitorBase extends TextWriter {
    /**
     * Target of every character written through this visitor; it is set once in the constructor.
     */
    private final TextWriter writer;

    protected CssVisitorBase(TextWriter writer) {
        this.writer = writer;
    }


    /**
     * Called for a whole stylesheet; leave is its matching closing call.
     */
    public void visit(ICSSStyleSheet styleSheet, CssResourceContext context) {
    }

    public void leave(ICSSStyleSheet styleSheet, CssResourceContext context) {
    }

    /**
     * The index is the position of the current rule within the list.
     */
    public void visit(ICSSRuleList ruleList, int index, CssResourceContext context) {
    }

    public void leave(ICSSRuleList ruleList, int index, CssResourceContext context) {
    }

    public void visit(ICSSCharsetRule rule, CssResourceContext context) {
    }

    public void visit(ICSSCounterStyleRule rule, CssResourceContext context) {
    }


    public void visit(ICSSFontFaceRule rule, CssResourceContext context) {
    }

    public void leave(ICSSFontFaceRule rule, CssResourceContext context) {
    }

    public void visit(ICSSImportRule rule, CssResourceContext context) {
    }

    public void visit(ICSSKeyframesRule rule, CssResourceContext context) {
    }

    public void leave(ICSSKeyframesRule rule, CssResourceContext context) {
    }

    public void visit(ICSSKeyframeRule rule, CssResourceContext context) {
    }

    public void leave(ICSSKeyframeRule rule, CssResourceContext context) {
    }

    public void visit(ICSSMediaRule rule, CssResourceContext context) {
    }

    public void leave(ICSSMediaRule rule, CssResourceContext context) {
    }

    public void visit(ICSSPageRule rule, CssResourceContext context) {
    }

    public void leave(ICSSPageRule rule, CssResourceContext context) {
    }

    public void visit(ICSSStyleRule rule, CssResourceContext context) {
    }

    public void leave(ICSSStyleRule rule, CssResourceContext context) {
    }

    /**
     * Unknown rules get a visit hook but no leave.
     */
    public void visit(ICSSUnknownRule rule, CssResourceContext context) {
    }

    /**
     * The index is the position of the current property in the declaration; subclasses can use it
     * to fetch the property name and to tell the first entry from the rest.
     */
    public void visit(ICSSStyleDeclaration declaration, int index, CssResourceContext context) {
    }

    public void leave(ICSSStyleDeclaration declaration, int index, CssResourceContext context) {
    }

    /**
     * The index is the position of the current item in the list; a subclass can use it to decide
     * whether a separator comes first.
     */
    public void visit(CSSValueList list, int index, CssResourceContext context) {
    }

    public void leave(CSSValueList list, int index, CssResourceContext context) {
    }

    public void visit(SubjectBlock subjectBlock, CssResourceContext context) {
    }

    public void visit(RgbColorValue colorValue, CssResourceContext context) {
    }

    public void visit(UrlValue urlValue, CssResourceContext context) {
    }

    public void visit(IdentValue identValue, CssResourceContext context) {
    }

    public void visit(String text, CssResourceContext context) {
    }

    @Override
    public void writeChar(char ch) {
        // Overrides the TextWriter's single-character write and sends the character straight to
        // the wrapped writer.
        writer.writeChar(ch);
    }

    @Override
    public Encoding2 getEncoding() {
        // Reports the wrapped writer's encoding rather than an encoding of its own.
        return this.writer.getEncoding();
    }
}
