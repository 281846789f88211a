package com.belvovio.viewer.internal.common.formats.metadata.support.parsers;

import com.belvovio.viewer.internal.common.formats.metadata.exceptions.InvalidFormatException;
import com.belvovio.viewer.internal.common.formats.metadata.support.casting.TypeCasts;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.common.formats.metadata.support.serialization.AttributeKey;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.ConfigDocument;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.Element2;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.XmlAttribute2;
import com.belvovio.viewer.internal.xmp.core.XmpMeta;

/// <summary>
/// Xmp meta parser.
/// </summary>

public class XmpMetaParser extends ItemCollection3 implements XmpMetaReader {
    /// <summary>
    /// Determines whether the specified xml document has meta.
    /// </summary>
    /// <param name="xmlDocument">XML document reference.</param>
    /// <returns><c>true</c> if document has meta; otherwise, <c>false</c>.</returns>
    @Override
    public boolean hasMeta(ConfigDocument xmlDocument) {
        // This uses the same lookup as parseMeta, so true here means parseMeta returns a non-null
        // result and passes its namespace check.
        return findMetaElement(xmlDocument) != null;
    }

    /// <summary>
    /// Parses the xmp meta header.
    /// </summary>
    /// <param name="xmlDocument">XML document reference.</param>
    /// <returns>Return pocessed Xmp meta parts.</returns>
    @Override
    public XmpMeta parseMeta(ConfigDocument xmlDocument) {
        // Find meta element
        Element2 metaElement = findMetaElement(xmlDocument);
        // Null means there is no single x:xmpmeta element bound to adobe:ns:meta/.
        if (metaElement != null) {
            // Check meta element namespace
            if (!"adobe:ns:meta/".equals(metaElement.getNamespaceURI())) {
                throw new InvalidFormatException(Strings.format("XmpMeta does not contain correct URI. XMP: {0}",
                        new Object[]{xmlDocument.getOuterXml()}));
            } else {
                // Process Xmp root fragment
                final XmpMeta xmpMeta = new XmpMeta();

                // Parse and store attributes
                if (metaElement.hasAttributes()) {
                    for (XmlAttribute2 item : (Iterable<XmlAttribute2>) metaElement.getAttributes()) {
                        // Map toolkit now
                        if ("x:xmptk".equals(item.getName())) {
                            // x:xmptk goes only to the toolkit field, not to the attribute list,
                            // and an empty value is stored as null.
                            xmpMeta.setToolkit(Strings.isNullOrEmpty(item.getValue()) ? null : item.getValue());
                        } else {
                            // Other attributes, namespace declarations included, are kept under
                            // their qualified names, such as "xmlns:x".
                            xmpMeta.addAttribute(item.getName(), item.getValue());
                        }
                    }
                }

                // Return created object
                return xmpMeta;
            }
        }

        return null;
    }

    private Element2 findMetaElement(ConfigDocument xmlDocument) {
        // Validate parameters
        if (xmlDocument == null) {
            // Through this check, both hasMeta and parseMeta throw for a null document.
            throw new ArgumentNullException2("xmlDocument");
        }

        // Try to find element named 'x:xmpmeta'
        final AttributeKey metaFragments = xmlDocument.getElementsByTagName("x:xmpmeta");
        // Zero x:xmpmeta elements and more than one are both treated as no meta block.
        if (metaFragments.getCount() != 1) {
            // Meta fragment not exist
            return null;
        }

        // Try cast to element
        Element2 metaElement = TypeCasts.as(metaFragments.item(0), Element2.class);
        if (metaElement == null) {
            return null;
        } else {
            // Check fragment namespace
            if (!"adobe:ns:meta/".equals(metaElement.getNamespaceURI())) {
                // The tag lookup matches the prefixed name, so an x:xmpmeta bound to another
                // namespace is ignored here rather than rejected.
                return null;
            } else {
                // Found element with correct namespace
                return metaElement;
            }
        }
    }
}
