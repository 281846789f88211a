/*
 * Each output filter supplies an encoding wrapper stream and the dictionary entries that declare
 * its decoding.
 */
package com.belvovio.viewer.internal.pdf.filter;

import com.belvovio.viewer.internal.pdf.content2.PdfWriter;
import com.belvovio.viewer.internal.io7.Stream2;

public abstract class PdfFilter {

    public abstract Stream2 createStream(Stream2 inner);

    public abstract void writeDictionary(PdfWriter writer);
}
