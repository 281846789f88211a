package com.belvovio.viewer.internal.common.formats.metadata.support.parsers;

import com.belvovio.viewer.internal.common.formats.metadata.exceptions.InvalidFormatException;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.ConfigDocument;
import com.belvovio.viewer.internal.common.formats.metadata.support.serialization.EmptyField;
import com.belvovio.viewer.internal.xmp.core.XmpHeader;

/// <summary>
/// Xmp header parser.
/// </summary>

public class XmpHeaderParser extends ItemCollection3 implements XmpHeaderReader {
    /// <summary>
    /// Parses xmp header.
    /// </summary>
    /// <param name="xmlDocument">XML document reference.</param>
    /// <param name="requireBom">Require BOM flag.</param>
    /// <returns>XmpHeader.</returns>
    @Override
    public XmpHeader parseHeader(ConfigDocument xmlDocument, boolean requireBom) {
        // Check arguments first
        if (xmlDocument == null) {
            throw new ArgumentNullException2("xmlDocument");
        }

        // The first node must be a processing instruction
        if (xmlDocument.getFirstChild().getNodeType() != 7) {
            // Throw exception because of invalid xmp structure
            throw new InvalidFormatException(Strings.format("Invalid xmp header. Xmp package should start from PI header. XMP: {0}",
                    new Object[]{xmlDocument.getOuterXml()}));
        }

        // Check xpacket processing instruction
        final EmptyField xpacketInstruction = (EmptyField) xmlDocument.getFirstChild();
        // Only a first node of DOM type 7, a processing instruction, reaches this point; its name
        // must then match xpacket.
        if (!Strings.equals(xpacketInstruction.getName(), "xpacket", (short) 5)) {
            // Throw error because of invalid xmp structure
            throw new InvalidFormatException(Strings.format("Invalid xmp header. Xmp package should start from xpacket PI. XMP: {0}",
                    new Object[]{xmlDocument.getOuterXml()}));
        }

        // Try to parse begin and id attributes
        String[] packetBegin = new String[]{null};
        // Both lookups ignore the found flag. A missing or unparsable attribute leaves its slot
        // null, so a missing id gives a header with a null id.
        piAttributeReader.getPiAttribute(xpacketInstruction, "begin", packetBegin);

        String[] packetId = new String[]{null};
        piAttributeReader.getPiAttribute(xpacketInstruction, "id", packetId);

        // Check required marker
        boolean hasBom = false;
        if (!Strings.isNullOrEmpty(packetBegin[0])) {
            // Only a begin value that is exactly the single U+FEFF character counts as a byte
            // order marker; an empty or different value does not.
            hasBom = "\uFEFF".equals(packetBegin[0]);
        }

        if (!hasBom && !requireBom) {
            throw new InvalidFormatException(Strings.format("Invalid xmp header. Byte order marker not found. XMP: {0}",
                    new Object[]{xmlDocument.getOuterXml()}));
        }

        // Return header
        return new XmpHeader(packetId[0]);
    }
}
