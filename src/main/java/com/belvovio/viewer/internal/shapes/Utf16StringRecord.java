/*
 * Encodes one nullable string into a record tagged 0x0163, with two bytes per character plus four.
 */
package com.belvovio.viewer.internal.shapes;

class Utf16StringRecord extends RecordEncoder
{
    Utf16StringRecord(String s) throws Exception
    {
        tag = 0x0163;
        bytes = new byte[s.length() * 2 + 4];
        StringWriter2.writeNullableString(bytes, 0, s);
    }
}
