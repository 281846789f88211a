/*
 * Reads a nested record stream into a root element, writes that element back out through a
 * serializer, and turns a parsed font list into cell areas on a sheet. parse must run first, since
 * the other two methods do nothing without a root element. applyFonts resolves references with the
 * serializer field, which serialize sets.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.core.shapes.model.common.Casts;
import java.util.Stack;

class FontElementHandler {

    private Output parser;
    private RangeCursor rootElement;
    ParseContext2 serializer;
    ChartContext settings;

    FontElementHandler(Output parser, ChartContext settings) {
        this.parser = parser;
        this.settings = settings;
    }

    /**
     * Only a root that casts to FontListElement with at least one element is used. Each element is
     * parsed with the serializer and resolved to an anchor, and only resolved anchors add their
     * area to the sheet's cell areas.
     */
    void applyFonts(Worksheet2 sheet) {
        FontListElement fonts = Casts.safeCast(rootElement, FontListElement.class);
        if (fonts == null || fonts.elements == null || fonts.elements.length == 0) {
            return;
        }

        RangeCursor[] fts = fonts.elements;
        for (RangeCursor item : fts) {
            Anchor range = AnchorResolver.resolve(item.parseAt(null, serializer), serializer);
            if (range != null) {
                CellArea area = range.getArea();
                sheet.getCells().areas.add(area);
            }
        }
    }

    byte[] serialize(ParseContext2 serializer) {
        if (this.rootElement == null) {
            return null;
        }
        this.serializer = serializer;
        return serializer.write(rootElement, null, false);
    }

    void parse(RecordReader4 recordReader, ParseContext2 serializer) {
        Stack stack = new Stack();
        parseElements(recordReader, stack, serializer);

        // The element left on top of the stack becomes the root; an empty stack leaves any earlier
        // root in place.
        if (stack.size() > 0) {
            rootElement = (RangeCursor) stack.pop();
        }
    }

    private void parseElements(RecordReader4 recordReader, Stack resultStack, ParseContext2 serializer) {
        recordReader.beginElement();

        while (true) {
            Point2 record = recordReader.readRecord();
            // Record code 0 ends the element and 1 opens a nested element. Any other code is
            // skipped, using the record's y value as its size.
            switch (record.x) {
                case 0:
                    return;
                case 1:
                    parseElement(recordReader, resultStack, serializer);
                    break;
                default:
                    recordReader.skip(record.y);
                    break;
            }
        }

    }

    void parseElement(RecordReader4 recordReader, Stack resultStack, ParseContext2 serializer) {
        recordReader.beginElement();

        while (true) {
            Point2 record = recordReader.readRecord();
            switch (record.x) {
                case 0:
                    return;
                case 1:
                    // A fresh ElementParser handles each code-1 record, sharing the result stack
                    // and the output.
                    ElementParser elementParser = new ElementParser(this);
                    elementParser.parse(recordReader, resultStack, serializer, this.parser);
                    break;
                default:
                    recordReader.skip(record.y);
                    break;
            }
        }
    }
}
