package com.belvovio.viewer.internal.c.a.pd.internal.triples;

public class TripleHeader
{
    /// <summary>
    /// Initializes a new instance of the <see cref="TripleHeader"/> class.
    /// </summary>
    /// <param name="data">The data.</param>
    public TripleHeader(byte[] data)
    {
        // Copies bytes 60 to 95 of data, so data must hold at least 96 bytes or arraycopy throws
        // IndexOutOfBoundsException.
        byte[] result = new byte[36];

        System.arraycopy(data, 60, result, 0, 36);
        // One scratch array is reused for all three values. This works because TripleValue reads
        // its numbers in the constructor and keeps no reference to the array.
        byte[] triple = new byte[12];
                System.arraycopy(result, 0, triple, 0, 12);
         this.first = new TripleValue(triple);
        System.arraycopy(result, 12, triple, 0, 12);
        this.second = new TripleValue(triple);
        System.arraycopy(result, 24, triple, 0, 12);
        this.third = new TripleValue(triple);
    }

    /// <summary>
    /// Gets the first value.
    /// </summary>
    /// <value>
    /// The first value.
    /// </value>
    private final TripleValue first;

    public TripleValue getFirst()
    {
        return first;
    }

    /// <summary>
    /// Gets the second value.
    /// </summary>
    /// <value>
    /// The second value.
    /// </value>
    private final TripleValue second;

    public TripleValue getSecond()
    {
        return second;
    }

    /// <summary>
    /// Gets the third value.
    /// </summary>
    /// <value>
    /// The third value.
    /// </value>
    private final TripleValue third;

    public TripleValue getThird()
    {
        return third;
    }

}
