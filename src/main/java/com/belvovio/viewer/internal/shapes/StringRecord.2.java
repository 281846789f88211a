/*
 * Builds a record with tag 551 whose buffer, 4 bytes plus two per character, StringWriter2 fills
 * with the text.
 */
package com.belvovio.viewer.internal.shapes;

class StringRecord extends RecordEncoder
{
    StringRecord(final String text) throws Exception {
        this.tag = 551;
        this.bytes = new byte[4 + text.length() * 2];
        StringWriter2.writeNullableString(this.bytes, 0, text);
    }
}
