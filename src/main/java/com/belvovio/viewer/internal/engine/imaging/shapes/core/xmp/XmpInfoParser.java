/*
 * Contract for extracting XmpInfo from a parsed XMP document; XmpPacketParser ignores its runtime
 * failures.
 */
package com.belvovio.viewer.internal.engine.imaging.shapes.core.xmp;

import com.belvovio.viewer.internal.engine.imaging.shapes.core.xmpmodel.XmpInfo;
import com.belvovio.viewer.internal.engine.imaging.shapes.dotnet.system.xml.XmlDocument;

interface XmpInfoParser {
    XmpInfo readInfo(XmlDocument xmlDocument);
}
