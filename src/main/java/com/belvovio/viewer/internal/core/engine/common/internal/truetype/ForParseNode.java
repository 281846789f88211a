/*
 * Parse node registered with "for" as its only alternative marker. It matches wherever a number
 * starts, records the bytes at the positions it is advanced over, and hands them to an ArcTo
 * handler as data of type 1, then disables itself. reset must run before incrementCounter, because
 * it creates the byte list and a fresh handler.
 */
package com.belvovio.viewer.internal.core.engine.common.internal.truetype;

import com.belvovio.viewer.internal.core.engine.common.internal.encoding.TextEncoding;
import com.belvovio.viewer.internal.core.engine.common.internal.lang.ArrayHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

class ForParseNode extends ContentParseNode
{
    private ArcTo handler;

    private ObjectList<Byte> bytes;

    public ArcTo getHandler()
    {
        return this.handler;
    }

    public void setHandler(ArcTo value)
    {
        this.handler = value;
    }

    public ForParseNode(FontMetricsSource source, ContentParseNode parent)
    {
        super(source, parent);
        this.markers = new byte[0][];
        this.altMarkers = new byte[][] { TextEncoding.getAscii().getBytes("for") };
    }

    @Override
    public void reset()
    {
        this.handler = new ArcTo();
        this.bytes = new ObjectList<Byte>();
        super.reset();
    }

    @Override
    protected boolean matchPattern(int index, byte[][] match, int[] length)
    {

        // Both outputs start as no match; on a hit, length receives the start index itself and
        // match receives an empty array.
        length[0] = -1;
        match[0] = null;
        if (NumberParser.isNumberStart(data, index))
        {
            length[0] = index;
            match[0] = new byte[0];
            return true;
        }

        return false;
    }

    @Override
    protected void incrementCounter(int length)
    {
        // The argument is used as a position into data, and the byte at that position is recorded.
        this.bytes.addItem(this.data[length]);
        super.incrementCounter(length);
    }

    @Override
    protected void notifyListener()
    {
        // Unboxes the collected Byte list into a plain byte array for the handler.
        byte[] aX = new byte[this.bytes.size()];
        ArrayHelper.copy(ArrayHelper.wrap((Object) this.bytes.toArray(new Byte[0])), ArrayHelper.wrap(aX), this.bytes.size());
        this.handler.setData(aX);
        this.handler.setType(1);
        this.setEnabled(false);
        super.notifyListener();
    }
}
