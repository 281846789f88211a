/*
 * Serializes a page record as fixed integer header fields and, in mode 2 only, a location, a data
 * block, two zero integers and three encoded decimal zones. The location is written as a linked
 * object when HyperlinkUtil accepts it as a URL and as an ANSI string record otherwise. The zones
 * start from FixedDecimal defaults.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveOptions2;
import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.crypto.internal.HyperlinkUtil;
import com.belvovio.viewer.internal.crypto.internal.ValueCodec;

final class PageRecord extends StreamRecord
{
    private String location;

    private int mode;

    private FixedDecimal zoneOne;

    private FixedDecimal zoneTwo;

    private FixedDecimal zoneThree;

    private ArchiveOptions2 data;

    PageRecord(final int mode)
    {
        this.mode = mode;
        this.zoneOne = FixedDecimal.createDefault();
        this.zoneTwo = FixedDecimal.createDefault();
        this.zoneThree = FixedDecimal.createDefault();
    }

    // Fixed header fields; the location and the rest of the data follow only in mode 2.
    @Override
    protected final void write(final BinaryOutput output)
            throws Exception
    {
        output.writeInt(33554433);
        // The second header field is 1 in mode 2 and 0 in every other mode.
        output.writeInt(this.mode == 2 ? 1 : 0);
        output.writeInt(2);
        output.writeInt(0);
        output.writeInt(0);
        if (this.mode == 2)
        {
            output.writeInt(0);
            int position = 0;
            OleObjectBase handler;

            // Choosing the node type here decides how the location string is encoded in the
            // stream.
            if (HyperlinkUtil.isUrl(this.location))
            {
                handler = new LinkedObject(this.location);
            }
            else
            {
                final AnsiStringRecord string = new AnsiStringRecord();
                string.setValue(this.location);
                handler = string;
            }

            NodeHelper.writeNode(output, handler);

            output.writeInt(-1);
            // In mode 2, data must already be assigned, because toByteArray is called on it
            // without a null check.
            output.writeBytes(this.data.toByteArray());
            position = 0;
            output.writeInt(position);
            position = 0;
            output.writeInt(position);
            // Each zone is encoded separately and written through writeBlock in the fixed order
            // one, two, three.
            byte[] buffer = ValueCodec.encode(this.zoneOne, null);
            output.writeBlock(buffer);
            buffer = ValueCodec.encode(this.zoneTwo, null);
            output.writeBlock(buffer);
            buffer = ValueCodec.encode(this.zoneThree, null);
            output.writeBlock(buffer);
        }
    }

    @Override
    protected final String getName()
    {
        return "";
    }
}
