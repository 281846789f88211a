/*
 * Holds three ints, mode, scale and shape, and builds instances either from fixed values or from
 * triples in a flat int table. BitWriter.writeBits reads mode as the bit count and scale as the
 * bits to emit; shape is not read there.
 */
package com.belvovio.viewer.internal.c.a.a.c.strip;

public class Parameters
{
    /**
     * Seven (mode, scale, shape) triples, three ints each.
     */
    private static final int[] presets = new int[21];
    private int mode;
    private int scale;
    private int shape;

    static
    {
        presets[0] = 7;
        presets[1] = 3;
        presets[2] = 0;

        presets[3] = 6;
        presets[4] = 3;
        presets[5] = 0;

        presets[6] = 3;
        presets[7] = 3;
        presets[8] = 0;

        presets[9] = 1;
        presets[10] = 1;
        presets[11] = 0;

        presets[12] = 3;
        presets[13] = 2;
        presets[14] = 0;

        presets[15] = 6;
        presets[16] = 2;
        presets[17] = 0;

        presets[18] = 7;
        presets[19] = 2;
        presets[20] = 0;
    }

    public static Parameters createDefault()
    {
        final Parameters parameters = new Parameters();
        parameters.setMode(3);
        parameters.setScale(1);
        parameters.setShape(0);
        return parameters;
    }

    public static Parameters createAlternate()
    {
        final Parameters parameters = new Parameters();
        parameters.setMode(4);
        parameters.setScale(1);
        parameters.setShape(0);
        return parameters;
    }

    public final int getMode()
    {
        return this.mode;
    }

    public final void setMode(int value)
    {
        this.mode = value;
    }

    public final int getScale()
    {
        return this.scale;
    }

    public final void setScale(int value)
    {
        this.scale = value;
    }

    public final int getShape()
    {
        return this.shape;
    }

    public final void setShape(int value)
    {
        this.shape = value;
    }

    /**
     * level is offset by 3, so -3 through 3 select triples 0 through 6; level 0 reads from offset
     * 9 and gives mode 1, scale 1, while levels outside that range throw
     * ArrayIndexOutOfBoundsException.
     */
    public static Parameters fromLevel(int level)
    {
        return fromTable(presets, level + 3);
    }

    /**
     * index counts triples, not ints: index 4 reads array[12], array[13] and array[14].
     */
    public static Parameters fromTable(int[] array, int index)
    {
        final int offset = index * 3;
        final Parameters parameters = new Parameters();

        parameters.setMode(array[offset]);
        parameters.setScale(array[offset + 1]);
        parameters.setShape(array[offset + 2]);

        return parameters;
    }
}
