/*
 * Writes content to a PdfWriter, given a map of cached parts.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import java.util.Map;

public interface ContentWriter2 {
    void write(PdfWriter writer, Map partCache) throws Exception;
}
