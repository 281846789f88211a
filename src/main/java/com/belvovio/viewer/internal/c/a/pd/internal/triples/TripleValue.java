package com.belvovio.viewer.internal.c.a.pd.internal.triples;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;

public class TripleValue
{
    /// <summary>
    /// Initializes a new instance of the <see cref="TripleValue"/> class.
    /// </summary>
    /// <param name="data">The data.</param>
    public TripleValue(byte[] data)
    {
        // Reads three values at byte offsets 0, 4 and 8, so data must hold at least 12 bytes.
        first = ByteConverter2.readUInt32(data, 0);
        second = ByteConverter2.readUInt32(data, 4);
        third = ByteConverter2.readUInt32(data, 8);
    }

    /// <summary>
    /// Gets or sets the first value.
    /// </summary>
    /// <value>
    /// The first value.
    /// </value>
    private long first;

    public long getFirst()
    {
        return first;
    }

    public void setFirst(long value)
    {
        first = value;
    }

    /// <summary>
    /// Gets or sets the second value.
    /// </summary>
    /// <value>
    /// The second value.
    /// </value>
    private long second;

    public long getSecond()
    {
        return second;
    }

    public void setSecond(long value)
    {
        second = value;
    }

    /// <summary>
    /// Gets or sets the third value.
    /// </summary>
    /// <value>
    /// The third value.
    /// </value>
    private long third;

    public long getThird()
    {
        return third;
    }

    public void setThird(long value)
    {
        third = value;
    }
}
