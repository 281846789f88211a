/*
 * Exporter whose type is XML; its stream starts null and getStream exposes it within the package.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

public class XmlStreamContainer extends ExporterBase {
    int flags = 0;
    private boolean dirty = false;
    private Stream stream;

    Stream getStream() {
        return stream;
    }

    public XmlStreamContainer() {
        type = DocumentFormat.XML;
        stream = null;
    }
}
