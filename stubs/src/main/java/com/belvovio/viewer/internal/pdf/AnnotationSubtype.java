// Stand-in for an absent class of the bundled engine: annotation types, read from the Subtype of Apache PDFBox annotations.
package com.belvovio.viewer.internal.pdf;

/**
 * Annotation types.
 */
public enum AnnotationSubtype {
    Text, Link, FreeText, Line, Square, Circle, Polygon, PolyLine, Highlight, Underline, Squiggly,
    StrikeOut, Stamp, Caret, Ink, Popup, FileAttachment, Sound, Movie, Widget, Screen, PrinterMark,
    TrapNet, Watermark, RichMedia, Redact, Unknown;

    static AnnotationSubtype of(final String subtype) {
        if (subtype != null) {
            for (final AnnotationSubtype value : values()) {
                if (value.name().equals(subtype)) {
                    return value;
                }
            }
        }
        return Unknown;
    }
}
