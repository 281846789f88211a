/*
 * Reads one attribute from a processing instruction by wrapping the instruction's data in a
 * throwaway element. It then parses that element with the owning document's node reader and asks
 * the parsed node for the attribute. An unparsable instruction counts as a missing attribute
 * rather than an error.
 */
package com.belvovio.viewer.internal.core.common.platform.components.xmpparser;

import com.belvovio.viewer.internal.core.common.platform.components.streams.StringStream;
import com.belvovio.viewer.internal.core.common.platform.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.common.platform.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.common.platform.exceptions.InvalidControlException;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.core.common.platform.system.lang.xml.EffectFormat;
import com.belvovio.viewer.internal.xml3.Node2;
import com.belvovio.viewer.internal.xml3.XmlReader;

class PiAttributeReaderImpl implements PiAttributeReader {

    @Override
    public final boolean readAttribute(EffectFormat processingInstruction, String attributeName, String[] attributeValue) {
        if (processingInstruction == null) {
            throw new ArgumentNullException3("processingInstruction");
        }
        if (processingInstruction.getOwnerDocument() == null) {
            throw new ArgumentException2("OwnerDocument is null");
        }
        if (StringUtil.isEmpty(attributeName)) {
            throw new ArgumentNullException3("attributeName");
        }
        // The caller's slot is cleared before parsing, so a null node or a parse failure in
        // readNode leaves null there.
        attributeValue[0] = null;

        try {
            // Instruction data such as end="w" becomes <pi end="w"/>, so the XML reader sees the
            // pseudo-attributes as real attributes.
            StringStream stream = new StringStream(StringUtil.concat("<pi ", processingInstruction.getData(), "/>"));
            XmlReader reader = XmlReader.create(stream);
            Node2 pi = (Node2) processingInstruction.getOwnerDocument().readNode(reader);
            if (pi == null) {
                return false;
            }
            attributeValue[0] = pi.getAttributeValue(attributeName);
            // The flag, not the value, tells whether the attribute exists; callers use it to tell
            // a missing attribute from an empty one.
            return pi.hasAttribute(attributeName);
        } catch (InvalidControlException ex) {
            // unparsable instruction data: the attribute counts as missing
        }
        return false;
    }

}
