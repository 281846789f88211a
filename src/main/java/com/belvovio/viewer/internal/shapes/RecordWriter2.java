/*
 * Encodes an ExternalLink2 into the inherited byte array, using a two-byte header of 0, 1 or 2 to
 * mark the variant. The buffer size is computed up front from the link type and string lengths,
 * then the header and strings are copied in at increasing offsets.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.sheets.engine.shapes.base.util.ByteConverter2;

class RecordWriter2 extends RecordEncoder
{

    RecordWriter2()
    {
        // Record tag for this writer, stored in the inherited mkTag field.
        mkTag = 360; // 0x168
    }

    void writeRecord(ExternalLink2 link)
        throws Exception
    {
        if (link.getLinkType() == 0)
        {
            // The type-0 buffer is 18 bytes: a 2-byte header, 12 bytes for the "rId1" string, and
            // a 4-byte all-ones marker placed at the offset the string write returns.
            int i = 2 + 12 + 4;
            bytes = new byte[i];
            byte marker[] = {
                -1, -1, -1, -1
            };
            byte header[] = ByteConverter2.getBytes((short)0);
            System.arraycopy(header, 0, bytes, 0, 2);
            int j = StringWriter2.writeNullableString(bytes, 2, "rId1");
            System.arraycopy(marker, 0, bytes, j, 4);
        } else
        if (link.getLinkType() == 3)
        {
            String parts[] = link.getTargetParts();
            byte header[] = ByteConverter2.getBytes((short)1);
            // Each character takes two bytes, plus 8 further bytes. Parts "ab" and "cde" give 2 +
            // 8 + 4 + 6 = 20 bytes.
            int k = 2 + (8 + (parts[0].length() << 1) + (parts[1].length() << 1));
            bytes = new byte[k];
            System.arraycopy(header, 0, bytes, 0, 2);
            int l = StringWriter2.writeString(bytes, 2, parts[0]);
            StringWriter2.writeString(bytes, l, parts[1]);
        } else
        {
            String targets[] = {
                null
            };
            String locations[] = {
                null
            };
            // The one-element arrays act as out-parameters that fillLinkParts fills.
            link.fillLinkParts(targets, locations);
            String s = targets[0];
            String s1 = locations[0];
            byte header[] = ByteConverter2.getBytes((short)2);
            // For a target of length 5, the buffer is 2 + 16 + 10 = 28 bytes.
            int i1 = 2 + (16 + (s.length() << 1));
            bytes = new byte[i1];
            System.arraycopy(header, 0, bytes, 0, 2);
            int j1 = StringWriter2.writeNullableString(bytes, 2, "rId1");
            StringWriter2.writeString(bytes, j1, s);
        }
    }
}
