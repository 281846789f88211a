/*
 * Encodes a node caption as a record with tag 2116, written from byte offset 4.
 */
package com.belvovio.viewer.internal.shapes;

class NameRecord extends RecordEncoder {
    NameRecord(RibbonNode node) throws Exception
    {
        tag = 2116;
        bytes = new byte[8 + (node.caption.length() * 2)];
        StringWriter2.writeNullableString(bytes, 4, node.caption);
    }
}
