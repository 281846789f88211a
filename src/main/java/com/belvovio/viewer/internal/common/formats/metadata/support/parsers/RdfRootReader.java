package com.belvovio.viewer.internal.common.formats.metadata.support.parsers;

import com.belvovio.viewer.internal.c.a.cd.support.serialization.ConfigDocument;
import com.belvovio.viewer.internal.xmp.core.RdfRoot;

/// <summary>
/// Rdf root parser.
/// </summary>

public interface RdfRootReader {
    /// <summary>
    /// Parses the rdf root meta header.
    /// </summary>
    /// <param name="xmlDocument">Xml document to parse.</param>
    /// <returns>Return pocessed Rdf root parts.</returns>
    RdfRoot parseRdf(ConfigDocument xmlDocument);
}
