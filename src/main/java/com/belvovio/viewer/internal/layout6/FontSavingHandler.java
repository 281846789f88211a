/*
 * Visits spans and resets each one to visible, with the default stream resource and an empty
 * title. When a listener is present, it copies the element's settings into a DefaultStyle, lets
 * the listener edit them through fontSaving, and writes the results back onto the span.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.css.Element2;
import com.belvovio.viewer.internal.c.a.t.b.css.Span;
import com.belvovio.viewer.internal.c.a.t.b.css.SpanVisitor;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.system.StringUtils;

class FontSavingHandler implements SpanVisitor {

    private final FontSavingListener handler;

    public FontSavingHandler(FontSavingListener handler) {
        this.handler = handler;
    }

    private DefaultStyle copyOptions(Element2 element) {
        DefaultStyle parameters = new DefaultStyle();
        parameters.setName(element.getClassName());
        parameters.setTitle(element.getStyleValue());
        parameters.setVisible(element.isHidden());
        parameters.setSink(element.getResource());
        return parameters;
    }

    @Override
    public final void visit(Span span) {
        FontSavingListener handler = this.handler;
        span.setVisible(true);
        span.setResource(Stream2.DEFAULT);
        span.setTitle(StringUtils.EMPTY);
        // Without a listener the span keeps only the reset values set above.
        if (handler == null) {
        } else {
            // The cast requires every visited span to also be an Element2.
            DefaultStyle parameters = this.copyOptions((Element2)span);
            handler.fontSaving(parameters);
            span.setResource(parameters.getSink());
            span.setVisible(parameters.isVisible());
            span.setTitle(parameters.getTitle());
            span.setName(parameters.getName());
        }
    }
}
