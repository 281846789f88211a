/*
 * Tracks usage while metering is active: a running megabyte total and a document count, with each
 * change also forwarded to a UsageReporter. The two stream methods first copy the caller's stream
 * into an in-memory stream to learn its length. They then pass that length to addSize, which
 * converts bytes to megabytes and adds them to the total. addStreamSize also charges extra
 * documents for large streams. increment, addSize and both stream methods return without recording
 * or reporting anything when UsageReporter.getActive() is false.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.metered.xml.UsageReporter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.layout6.exceptions.InvalidOperationException2;

/**
 * Allows to compute metered data.
 */
class Accumulator2
{
    private Decimal total = new Decimal();

    final Decimal getTotal()
    {
        return total.copy();
    }

    private void setTotal(Decimal value)
    {
        total = value.copy();
    }

    private long count;

    final long getCount()
    {
        return count;
    }

    private void setCount(long value)
    {
        count = value;
    }

    private final UsageReporter tracker = new UsageReporter();

    final void increment()
    {
        if (!isEnabled())
        {
            return;
        }

        // The stored count and the reporter advance together, by exactly one per call.
        setCount(getCount() + 1);
        tracker.reportCount(1);
    }

    /**
     * Adds document stream length to the metered data.
     *
     * @param stream Document stream.
     */
    final void addStreamSize(Stream2 stream)
    {
        if (!isEnabled())
        {
            return;
        }

        MemoryStream2 streamClone = new MemoryStream2();
        try
        {
            // The length is taken from the in-memory copy rather than from the caller's stream.
            StreamCopier.copyStream(stream, streamClone);
            addSize(streamClone.getLength());

            // every full 20 MB beyond the first counts as one more document
            long documents = (long)MathHelper.max(1, streamClone.getLength() / (long)(1024 * 1024 * 20)) - 1;
            setCount(getCount() + documents);
            tracker.reportCount(documents);
        }
        finally
        {
            if (streamClone != null)
            {
                streamClone.dispose();
            }
        }
    }

    /**
     * Adds byte size to the metered data.
     *
     * @param ByteSize Size of document in bytes.
     */
    final void addSize(long ByteSize)
    {
        if (!isEnabled())
        {
            return;
        }

        // Zero or negative sizes throw, so an empty stream passed to either stream method throws
        // here.
        if (ByteSize <= 0)
        {
            throw new InvalidOperationException2(StringDecoder.decode(new byte[] {}));
        }

        // Bytes over 1048576 as a Decimal quotient, e.g. 3145728 bytes gives 3 and 524288 bytes
        // gives 0.5.
        Decimal megaBytes =
            Decimal.divide
                (
                    TypeHelper.toVariant(Long.valueOf(ByteSize), 11),
                    TypeHelper.toVariant(Integer.valueOf(1024 * 1024), 9)
                ).copy();

        // The stored total is updated before the same megabyte amount is reported as cost.
        setTotal(Decimal.addAlias(getTotal(), megaBytes).copy());
        tracker.reportCost(megaBytes.copy());
    }

    /**
     * Accumulates document stream metered data.
     *
     * @param stream Document stream.
     */
    final void accumulateStream(Stream2 stream)
    {
        if (!isEnabled())
        {
            return;
        }

        MemoryStream2 streamClone = new MemoryStream2();
        try
        {
            StreamCopier.copyStream(stream, streamClone);
            addSize(streamClone.getLength());
        }
        finally
        {
            if (streamClone != null)
            {
                streamClone.dispose();
            }
        }
    }

    /**
     * Enablement is a global flag read from UsageReporter, not state held by this instance.
     */
    boolean isEnabled()
    {
        return UsageReporter.getActive();
    }
}
