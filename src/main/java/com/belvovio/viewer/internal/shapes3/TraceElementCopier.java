/*
 * Copies data between a TraceElement and a TextLayout2 in both directions. readTraceElement fills
 * the layout from the element, and writeTraceElement fills the element from the layout. Trace type
 * maps to kind and continuation maps to flags. Duration and time offset map to the X and Y
 * offsets, stored as invariant-culture number strings.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.s.c.elements.TraceElement;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;

class TraceElementCopier {
    public static void readTraceElement(OperationContainer box, TextLayout2 textBox, TraceElement element) {
        // A null element returns at once and leaves textBox unchanged.
        if (element == null) {
            return;
        }

        textBox.setName(element.getXmlId());
        // A zero trace type leaves the kind untouched, and any other value besides 2 and 3, such
        // as 7, becomes kind 1.
        if (element.getTraceType() != 0) {
            switch (element.getTraceType()) {
                case 2:
                    textBox.setKind(2);
                    break;
                case 3:
                    textBox.setKind(3);
                    break;
                default:
                    textBox.setKind(1);
                    break;
            }
        }

        // A zero continuation skips this copy, while any value other than 1, 2 or 3 throws
        // NotSupportedException2 instead of being mapped.
        if (element.getContinuation() != 0) {
            switch (element.getContinuation()) {
                case 1:
                    textBox.setFlags(1);
                    break;
                case 2:
                    textBox.setFlags(2);
                    break;
                case 3:
                    textBox.setFlags(3);
                    break;
                default:
                    throw new NotSupportedException2("LoadTraceElementData: Continuation - unknown element.");
            }
        }

        textBox.setUnit(element.getPriorRef());
        textBox.setFamily(element.getContextRef());
        textBox.setStyle(element.getBrushRef());
        // An empty duration or time offset leaves the matching offset as it was, and parsing uses
        // the invariant culture so the decimal separator does not depend on the locale.
        if (!StringUtil.isEmpty(element.getDuration())) {
            textBox.setOffsetX(DoubleHelper.parseWithProvider(element.getDuration(), CultureInfo2.getInvariant()));
        }

        if (!StringUtil.isEmpty(element.getTimeOffset())) {
            textBox.setOffsetY(DoubleHelper.parseWithProvider(element.getTimeOffset(), CultureInfo2.getInvariant()));
        }

        textBox.setText(element.getContent());
    }

    public static void writeTraceElement(TextLayout2 textBox, TraceElement element) {
        element.setXmlId(textBox.getName());
        element.setPriorRef(textBox.getUnit());
        element.setContextRef(textBox.getFamily());
        element.setBrushRef(textBox.getStyle());
        // Zero offsets are not written, so the element keeps whatever duration or time offset it
        // already had.
        if (textBox.getOffsetX() != 0) {
            element.setDuration(DoubleHelper.toStringWithProvider(textBox.getOffsetX(), CultureInfo2.getInvariant()));
        }

        if (textBox.getOffsetY() != 0) {
            element.setTimeOffset(DoubleHelper.toStringWithProvider(textBox.getOffsetY(), CultureInfo2.getInvariant()));
        }

        element.setContent(textBox.getText());
        if (textBox.getKind() != 0) {
            switch (textBox.getKind()) {
                case 2:
                    element.setTraceType(2);
                    break;
                case 3:
                    element.setTraceType(3);
                    break;
                default:
                    element.setTraceType(1);
                    break;
            }
        }

        // Flags outside 1 to 3 leave the continuation as it was, whereas readTraceElement throws
        // on an unknown continuation value.
        if (textBox.getFlags() != 0) {
            switch (textBox.getFlags()) {
                case 1:
                    element.setContinuation(1);
                    break;
                case 2:
                    element.setContinuation(2);
                    break;
                case 3:
                    element.setContinuation(3);
                    break;
            }
        }
    }
}
