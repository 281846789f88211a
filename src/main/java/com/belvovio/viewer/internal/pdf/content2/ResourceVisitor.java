/*
 * Callback handed the PDF writer with the document's destination and named-destination maps, keyed
 * by string.
 */
package com.belvovio.viewer.internal.pdf.content2;

import com.belvovio.viewer.internal.collections7.Dictionary3;

public interface ResourceVisitor
{
    void visitResources(PdfWriter writer, Dictionary3<String, Destination2> documentDestinations, Dictionary3<String, Destination2> documentNamedDestinations);
}
