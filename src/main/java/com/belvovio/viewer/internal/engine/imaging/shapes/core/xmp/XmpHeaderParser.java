/*
 * Contract for reading the xpacket header of a parsed XMP document, optionally tolerating a
 * missing byte order mark.
 */
package com.belvovio.viewer.internal.engine.imaging.shapes.core.xmp;

import com.belvovio.viewer.internal.engine.shared.platform.core.xmp.XmpHeader;
import com.belvovio.viewer.internal.engine.imaging.shapes.dotnet.system.xml.XmlDocument;

interface XmpHeaderParser {
    XmpHeader readHeader(XmlDocument xmlDocument, boolean allowMissingBom);
}
