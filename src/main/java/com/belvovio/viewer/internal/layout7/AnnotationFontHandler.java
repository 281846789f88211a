/*
 * Routes two element names to parsing routines: "annotation" and "defaultFonts" in the document
 * pass, and only "annotation" in the page pass. Returning false tells the caller the name was not
 * handled here. setTarget must run before an "annotation" element reaches applyDocument, because
 * that branch calls into the target.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class AnnotationFontHandler extends ElementHandler {
    /**
     * Assigned only through setTarget and null until then.
     */
    private WordAnnotationParser target;
    private static final NameIndex KEYS = new NameIndex("annotation", "defaultFonts");

    AnnotationFontHandler(ReaderContext context, HeaderFooterReader reader) {
        super(context, reader);
    }

    @Override
    protected final boolean applyDocument(String ns, NodeWriter2 builder, PageBreakBox box, AttributeMap map) throws Exception {
        switch (KEYS.indexOf(ns)) {
            case 0:
                target.parseContentElements(builder, box, map);
                return true;
            case 1:
                FontTableReader.readFontEntries(builder.getStyles(), builder.getResources());
                return true;
            default:
                return false;
        }
    }

    /**
     * The page pass uses the static parseMarker, so it needs no target; "defaultFonts" is not
     * handled here and returns false.
     */
    @Override
    protected final boolean applyPage(String ns, OoxmlAttributeReader reader, PageBreakBox box) {
        switch (KEYS.indexOf(ns)) {
            case 0:
                WordAnnotationParser.parseMarker(box, reader);
                return true;
            default:
                return false;
        }
    }

    final void setTarget(WordAnnotationParser parser) {
        target = parser;
    }
}
