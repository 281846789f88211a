/*
 * Writes a simple field from its instruction attribute as a complete field sequence: begin, a run
 * carrying the instruction text, separator, the result content written by the owning
 * RtfNodeWriter, then the field end. Nodes are inserted through the NodeWriter2 in that order, so
 * the end node always follows whatever the owner wrote.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ObjectUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

final class FieldInstructionWriter
{
    FieldInstructionWriter(RtfNodeWriter parent)
    {
        this.owner = parent;
    }

    private RtfNodeWriter owner;
    final void write(NodeWriter2 writer, AttributeMap attributes) throws Exception {
        OoxmlAttributeReader reader = writer.getStyles();
        DocumentModel doc = writer.getResources();
        String[] fieldCodes;
        int fieldType;
        String instructionText;
        // Only the first space-separated token of the trimmed text decides the field type; the run
        // below keeps the untrimmed text.
        fieldCodes = StringUtil.split(StringUtil.trim(instructionText = reader.getAttributeValue("instr", ""), ' '), ' ');
        fieldType = NodePredicate.getFieldType(fieldCodes[0]);
        FieldBeginNode fieldBegin = new FieldBeginNode(doc, new AttributeMap(), fieldType);
        writer.insertNode(fieldBegin);
        Run run = new Run(doc, instructionText);
        writer.insertNode(run);
        FieldSeparatorNode fieldSeparator = new FieldSeparatorNode(doc, new AttributeMap(), fieldType);
        writer.insertNode(fieldSeparator);
        // fldLock defaults to "off"; a value parseOnOff does not accept throws here, after begin,
        // run and separator have already been inserted.
        fieldBegin.setLocked(OoxmlAttributeReader.parseOnOff(reader.getAttributeValue("fldLock", "off")));
        owner.writeSegment(writer, attributes);
        Formattable formattable;
        AttributeMap props;
        // The end mark takes a clone of the last result node's properties when that node is
        // Formattable with non-empty properties; otherwise it gets an empty map.
        if ((formattable = ObjectUtil.as(writer.getCurrentNode().getLastChild(), Formattable.class)) != null && !formattable.getProperties().isEmpty())
        {
            props = (AttributeMap) formattable.getProperties().deepClone();
        }
        else
        {
            props = new AttributeMap();
        }
        ToggleNode fieldEnd = new ToggleNode(doc, props, fieldType, true);
        writer.insertNode(fieldEnd);
    }
}
