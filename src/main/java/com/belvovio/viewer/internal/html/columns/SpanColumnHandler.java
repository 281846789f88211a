/*
 * Turns an element's column-span style and its optional span attribute into repeated column
 * entries on the node currently being built.
 */
package com.belvovio.viewer.internal.html.columns;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.parsing.IntegerParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.visitors.BeforeAfterVisitor;

public class SpanColumnHandler extends BeforeAfterVisitor {
    @Override
    public boolean shouldVisit(Element element) {
        com.belvovio.viewer.internal.c.a.pd.internal.styles.ColumnStyle style =
                new com.belvovio.viewer.internal.c.a.pd.internal.styles.ColumnStyle();
        style.setValue(com.belvovio.viewer.internal.c.a.pd.internal.text5.ElementStyles.getElementValue(element,
                PropertyId.columnSpan));
        int countFactor = 1;
        // Without a span attribute, or when its value does not parse, one entry is added. For
        // example, span="3" adds three entries, span="0" adds one and span="5000" adds 1000.
        if (element.hasAttribute("span")) {
            String spanValue = element.getAttribute("span");
            com.belvovio.viewer.internal.bundled.library.pdf.internal.types.Nullable parsedSpan = IntegerParser.instance.parse(spanValue);
            if (parsedSpan.hasValue()) {
                // the span is clamped to the range 1..1000
                countFactor = (Integer) parsedSpan.getValue() < 1 ? 1
                        : ((Integer) parsedSpan.getValue() > 1000 ? 1000 : (Integer) parsedSpan.getValue());
            }
        }
        // The same style object is added and flushed once per counted column.
        for (int i = 0; i < countFactor; i++) {
            this.currentNode().getStyle().getColumns().add(style).flush();
        }

        // Always returns false after recording the columns.
        return false;
    }

    @Override
    public void endElement(Element element) {

    }

}
