package com.belvovio.viewer.internal.common.formats.metadata.support.parsers;

import com.belvovio.viewer.internal.c.a.cd.support.serialization.ConfigDocument;
import com.belvovio.viewer.internal.xmp.core.XmpHeader;

/// <summary>
/// Header parser.
/// </summary>

public interface XmpHeaderReader {
    /// <summary>
    /// Parses xmp header.
    /// </summary>
    /// <param name="xmlDocument">Xml document to parse.</param>
    /// <param name="requireBom">if set to <c>true</c> [require bom].</param>
    XmpHeader parseHeader(ConfigDocument xmlDocument, boolean requireBom);
}
