/*
 * Builds a record whose tag and leading padding depend on excel12, then writes the pattern fields
 * into it.
 */
package com.belvovio.viewer.internal.shapes;

class PatternRecord extends Record
{
    PatternRecord(BitFlags fields, Workbook2 workbook, boolean excel12)
    {
        tag = excel12 ? 1055 : 564;

        // With excel12 the buffer is 12 bytes and the pattern starts at byte 4; without it the
        // buffer is 8 bytes starting at byte 0.
        int offset = excel12 ? 4 : 0;

        bytes = new byte[offset + 8];

        putPattern(bytes, offset, fields, 0, workbook);
    }
}
