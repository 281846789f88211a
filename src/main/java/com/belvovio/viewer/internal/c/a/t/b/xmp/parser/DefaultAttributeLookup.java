/*
 * Reads an attribute from a processing instruction by wrapping the instruction's text in a
 * temporary element. The owner document parses that element, and the attribute is looked up on the
 * result. The value goes into value[0], and the boolean return reports whether the element has the
 * attribute.
 */
package com.belvovio.viewer.internal.c.a.t.b.xmp.parser;

import com.belvovio.viewer.internal.core.shared.toolkit.system.ArgumentException;
import com.belvovio.viewer.internal.core.shared.toolkit.system.ArgumentNullException;
import com.belvovio.viewer.internal.core.shared.toolkit.system.XmlParseException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.R;
import com.belvovio.viewer.internal.core.shared.toolkit.lib.io.StringStream;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NamespaceNode;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.XmlReader;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;

class DefaultAttributeLookup implements AttributeLookup {

    @Override
    public final boolean readPiAttribute(NamespaceNode processingInstruction, String attributeName, String[] value) {
        if (processingInstruction == null) {
            throw new ArgumentNullException("processingInstruction");
        }

        if (processingInstruction.getOwnerDocument() == null) {
            throw new ArgumentException("OwnerDocument is null");
        }

        if (R.isNullOrEmpty(attributeName)) {
            throw new ArgumentNullException("attributeName");
        }

        // The slot is cleared before parsing, so the early false returns and parse failures leave
        // value[0] null. The value array must have at least one slot.
        value[0] = null;
        try {
            // the instruction's text is read as the attributes of a temporary element
            XmlReader readerObject = XmlReader.createFromTextReader(new StringStream(R.concatStrings(new String[]{"<pi ", processingInstruction.getNamespaceUri(), "/>"})));
            final PropertyContext elementNode = (PropertyContext) processingInstruction.getOwnerDocument().readNode(readerObject);

            if (elementNode == null) {
                return false;
            }

            value[0] = elementNode.getAttribute(attributeName);
            // The return comes from hasAttribute, not from whether value[0] ended up null.
            return elementNode.hasAttribute(attributeName);
        } catch (XmlParseException ex) {
            // unreadable instruction text has no attributes
        }

        return false;
    }
}
