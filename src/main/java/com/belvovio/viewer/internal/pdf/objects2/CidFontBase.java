/*
 * Content-stream base whose subclasses supply the font-descriptor key that references them.
 */
package com.belvovio.viewer.internal.pdf.objects2;

abstract class CidFontBase extends ContentStreamObject {
    protected CidFontBase(PdfWriteContext owner) {
        super(owner);
    }

    abstract String getSubtypeName();
}
