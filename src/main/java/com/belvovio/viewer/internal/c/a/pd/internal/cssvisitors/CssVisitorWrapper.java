/*
 * Decorator that passes each CSS visitor hook on to an inner visitor unchanged. It overrides every
 * visit and leave hook of CssVisitorBase, so with no further overrides it behaves exactly like the
 * inner visitor. The inner visitor also serves as this object's TextWriter, so characters written
 * through the wrapper reach the inner visitor and then the writer behind it. A subclass overrides
 * only the hooks it needs to change, and can call super to let the inner visitor handle the node
 * as well.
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

public class CssVisitorWrapper extends CssVisitorBase {
    /**
     * Receives each forwarded call; the same object is also the writer passed to the base class.
     */
    private final CssVisitorBase inner;

    protected CssVisitorWrapper(CssVisitorBase inner) {
        // Passing inner as the writer makes writeChar and getEncoding reach the inner visitor's
        // writer. Because the constructor is protected, instances are made through subclasses or
        // from within this package.
        super(inner);
        this.inner = inner;
    }


    @Override
    public void visit(ICSSStyleSheet styleSheet, CssResourceContext context) {
        // Forwarded as is; leave below forwards the matching closing call.
        this.inner.visit(styleSheet, context);
    }

    @Override
    public void leave(ICSSStyleSheet styleSheet, CssResourceContext context) {
        this.inner.leave(styleSheet, context);
    }

    @Override
    public void visit(ICSSRuleList ruleList, int index, CssResourceContext context) {
        // The index is passed on unchanged, because the inner visitor may rely on it, for example
        // to place separators.
        this.inner.visit(ruleList, index, context);
    }

    @Override
    public void leave(ICSSRuleList ruleList, int index, CssResourceContext context) {
        this.inner.leave(ruleList, index, context);
    }

    @Override
    public void visit(ICSSCharsetRule rule, CssResourceContext context) {
        this.inner.visit(rule, context);
    }

    @Override
    public void visit(ICSSCounterStyleRule rule, CssResourceContext context) {
        this.inner.visit(rule, context);
    }

    @Override
    public void visit(ICSSFontFaceRule rule, CssResourceContext context) {
        // A subclass that overrides one half of a visit and leave pair should keep the other half
        // consistent, otherwise the inner visitor may open a block without closing it.
        this.inner.visit(rule, context);
    }

    @Override
    public void leave(ICSSFontFaceRule rule, CssResourceContext context) {
        this.inner.leave(rule, context);
    }

    @Override
    public void visit(ICSSImportRule rule, CssResourceContext context) {
        this.inner.visit(rule, context);
    }

    @Override
    public void visit(ICSSKeyframesRule rule, CssResourceContext context) {
        this.inner.visit(rule, context);
    }

    @Override
    public void leave(ICSSKeyframesRule rule, CssResourceContext context) {
        this.inner.leave(rule, context);
    }

    @Override
    public void visit(ICSSKeyframeRule rule, CssResourceContext context) {
        this.inner.visit(rule, context);
    }

    @Override
    public void leave(ICSSKeyframeRule rule, CssResourceContext context) {
        this.inner.leave(rule, context);
    }

    @Override
    public void visit(ICSSMediaRule rule, CssResourceContext context) {
        this.inner.visit(rule, context);
    }

    @Override
    public void leave(ICSSMediaRule rule, CssResourceContext context) {
        this.inner.leave(rule, context);
    }

    @Override
    public void visit(ICSSPageRule rule, CssResourceContext context) {
        this.inner.visit(rule, context);
    }

    @Override
    public void leave(ICSSPageRule rule, CssResourceContext context) {
        this.inner.leave(rule, context);
    }

    @Override
    public void visit(ICSSStyleRule rule, CssResourceContext context) {
        this.inner.visit(rule, context);
    }

    @Override
    public void leave(ICSSStyleRule rule, CssResourceContext context) {
        this.inner.leave(rule, context);
    }

    @Override
    public void visit(ICSSUnknownRule rule, CssResourceContext context) {
        // Unknown rules are passed on like any other, even though the base class does nothing with
        // them.
        this.inner.visit(rule, context);
    }

    @Override
    public void visit(ICSSStyleDeclaration declaration, int index, CssResourceContext context) {
        // Both the index and the declaration are passed on unchanged, since the inner visitor uses
        // them to look up the property name and its priority.
        this.inner.visit(declaration, index, context);
    }

    @Override
    public void leave(ICSSStyleDeclaration declaration, int index, CssResourceContext context) {
        this.inner.leave(declaration, index, context);
    }

    @Override
    public void visit(CSSValueList list, int index, CssResourceContext context) {
        // Passed on with the same index, so the inner visitor still places separators before every
        // item but the first.
        this.inner.visit(list, index, context);
    }

    @Override
    public void leave(CSSValueList list, int index, CssResourceContext context) {
        this.inner.leave(list, index, context);
    }

    @Override
    public void visit(SubjectBlock subjectBlock, CssResourceContext context) {
        this.inner.visit(subjectBlock, context);
    }

    @Override
    public void visit(RgbColorValue colorValue, CssResourceContext context) {
        // The context goes along with the color, since the inner visitor may use it to decide
        // whether a color name can be written.
        this.inner.visit(colorValue, context);
    }

    @Override
    public void visit(UrlValue urlValue, CssResourceContext context) {
        this.inner.visit(urlValue, context);
    }

    @Override
    public void visit(IdentValue identValue, CssResourceContext context) {
        this.inner.visit(identValue, context);
    }

    @Override
    public void visit(String text, CssResourceContext context) {
        // Raw text is passed on for the inner visitor to write.
        this.inner.visit(text, context);
    }
}
