package com.belvovio.viewer.internal.common.formats.metadata.support.parsers;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.common.formats.metadata.support.exceptions2.InvalidOperationException;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.exceptions2.xml.XmlParseException;
import com.belvovio.viewer.internal.common.formats.metadata.support.io2.StringReader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.Element2;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.ElementReader;
import com.belvovio.viewer.internal.common.formats.metadata.support.serialization.EmptyField;

/// <summary>
/// Pi attribute reader.
/// </summary>

public class PiAttributeReaderImpl implements PiAttributeReader {
    /// <summary>
    /// Return processing instruction attribute value.
    /// </summary>
    /// <param name="processingInstruction">Processing instruction to read attribute value at.</param>
    /// <param name="attributeName">Attribute name to read value.</param>
    /// <param name="value">Readed attribute value.</param>
    /// <returns>
    /// <c>true</c> if attribute found; otherwise <c>false</c>.
    /// </returns>
    @Override
    public boolean getPiAttribute(EmptyField processingInstruction, String attributeName, String[] value) {
        // Check arguments first
        if (processingInstruction == null) {
            throw new ArgumentNullException2("processingInstruction");
        }

        // The owner document is needed to turn the instruction text into a node, so detached
        // instructions are rejected up front.
        if (processingInstruction.getOwnerDocument() == null) {
            throw new InvalidOperationException("OwnerDocument is null");
        }

        if (Strings.isNullOrEmpty(attributeName)) {
            throw new ArgumentNullException2("attributeName");
        }

        // Reset out value
        value[0] = null;
        // The instruction data is wrapped as attributes of a dummy element, so begin="x" id="y" is
        // read as <pi begin="x" id="y"/>. The value array must hold at least one slot.
        try {
            // Parse processing instruction fragment to build PI parser xml result
            ElementReader xmlToParse = ElementReader.create(new StringReader(
                    Strings.concat(new String[]{"<pi ", processingInstruction.getData(), "/>"})));

            // Read the fragment as an element
            final Element2 xmlElement = (Element2) processingInstruction.getOwnerDocument().readNode(xmlToParse);
            if (xmlElement == null) {
                return false;
            }

            // Get attribute value
            value[0] = xmlElement.getAttribute(attributeName);
            // value[0] is filled before the presence check, so whatever the getter returns for a
            // missing attribute is stored even when false is returned.
            return xmlElement.hasAttribute(attributeName);
        } catch (XmlParseException ex) {
            // Instruction data that is not valid attribute syntax is reported as not found rather
            // than as an error.
            return false;
        }
    }
}
