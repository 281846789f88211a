/*
 * Builds a RunData index in memory from entries appended one at a time. offsets holds cumulative
 * end positions after a leading 0, so build reports one entry fewer than there are offsets and
 * stores offSize as the flag.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

class IndexBuilder
{
    private ElementList offsets = new ElementList();
    private MemoryStream2 buffer;
    private int length = 0;
    private byte offSize = 0;

    public IndexBuilder(byte offSize)
    {
        buffer = new MemoryStream2();
        this.offSize = offSize;
    }

    public void append(byte[] data)
    {
        if (offsets.size() == 0)
        {
            offsets.addItem(0);
        }
        buffer.write(data, 0, data.length);
        length += data.length;
        offsets.addItem(length);
    }

    public RunData build()
    {
        RunData data = new RunData();
        buffer.close();
        data.setBytes(buffer.toArray());
        // Appending 3 bytes and then 5 leaves offsets 0, 3, 8 and gives a count of 2. With no
        // appends, the count is −1 and there are no offsets.
        data.setCount(offsets.size() - 1);
        data.setValues((int[])ArrayUtil.unbox(offsets.toArray(TypeHelper.toType(int.class))));
        data.setFlag(offSize);
        return data;
    }
}
