/*
 * Packs a weight code, six stone values and six weight values into one int at two bits each, along
 * with two palette bytes. The PaletteIndexed getters read these values back.
 */
package com.belvovio.viewer.internal.shapes;

class PackedStyleInfo implements PaletteIndexed
{
    private final int weight;
    private final byte foreIndex;
    private final byte backIndex;

    // 0 - 64, 1 - 32, 2 - 96
    public PackedStyleInfo(int weight, int[] stones, int[] weights, byte back, byte fore, int N)
    {
        // calculate lengths
        int weight_weight = N - 2;

        int stone, wg;
        // The low two bits hold N - 2, which the getters read back as the repeat period. The
        // weight code goes at bits 2-3, and the six stone/weight pairs follow from bit 4, each
        // pair taking four bits.
        int lengths = encodeFlag( weight, 2, weight_weight );
        int bits = 4;
        // Past the end of a given array, the last N entries repeat: with four stones and N = 2, i
        // = 4 and i = 5 take stones[2] and stones[3].
        for (int i = 0; i < 6; i++) {
            if (i < stones.length)
                stone = stones[i];
            else
                stone = stones[stones.length - (N - ((i - stones.length) % N))];
            lengths = encodeFlag( stone, bits, lengths );
            bits += 2;

            if (i < weights.length)
                wg = weights[i];
            else
                wg = weights[weights.length - (N - ((i - weights.length) % N))];
            lengths = encodeFlag( wg, bits, lengths );
            bits += 2;
        }

        this.weight = lengths;
        this.backIndex = back;
        this.foreIndex = fore;
    }

    @Override
    public int getWeightCode()
    {
        return readPair( 2 );
    }

    @Override
    public int getWeightAt( int i )
    {
        // Indexes from 6 on wrap onto the last N stored slots in the same way: with N = 2, i = 6
        // gives slot 4, 7 gives 5, and 8 gives 4 again.
        if (i >= 6)
        {
            int wg = (weight & 0x3) + 2;
            i = 6 - (wg - ((i - 6) % wg));
        }
        return readPair( 4 + i * 4 );
    }

    @Override
    public int getOffsetAt( int i )
    {
        if (i >= 6)
        {
            int wg = (weight & 0x3) + 2;
            i = 6 - (wg - ((i - 6) % wg));
        }
        return readPair( 6 + i * 4 );
    }

    @Override
    public int getForeIndex()
    {
        // Masking with 0xFF returns the byte as a value from 0 to 255 rather than as a negative
        // int.
        return foreIndex & 0xFF & 0xFF;
    }

    @Override
    public int getBackIndex()
    {
        return backIndex & 0xFF & 0xFF;
    }

    @Override
    public boolean isFilled()
    {
        return false;
    }

    /**
     * Only 32 and 96 set bits, as 1 and 2. Any other value leaves the pair at 0, which readPair
     * turns back into 64.
     */
    private static int encodeFlag( int value, int bit, int dest )
    {
        switch (value)
        {
            case 32:
                dest |= (1 << bit);
                break;
            case 96:
                dest |= (2 << bit);
                break;
        }

        return dest;
    }

    private int readPair( int pos )
    {
        switch ((weight & (0x3 << pos)) >> pos)
        {
            case 0:
                return 64;
            case 2:
                return 96;
            default:
                return 32;
        }
    }
}
