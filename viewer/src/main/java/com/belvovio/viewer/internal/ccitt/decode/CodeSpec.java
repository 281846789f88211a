/*
 * Stores three ints per spec. A spec is built by the two fixed factories, from a triple in any
 * flat int array, or from a seven-triple static table by a signed index.
 */
package com.belvovio.viewer.internal.ccitt.decode;

public class CodeSpec
{
    private static final int[] table;

    static
    {
        // Seven triples laid out as first, second and third in consecutive slots.
        table = new int[21];
        table[0] = 7;
        table[1] = 3;
        table[2] = 0;
        table[3] = 6;
        table[4] = 3;
        table[5] = 0;
        table[6] = 3;
        table[7] = 3;
        table[8] = 0;
        table[9] = 1;
        table[10] = 1;
        table[11] = 0;
        table[12] = 3;
        table[13] = 2;
        table[14] = 0;
        table[15] = 6;
        table[16] = 2;
        table[17] = 0;
        table[18] = 7;
        table[19] = 2;
        table[20] = 0;
    }

    private int first;
    private int second;
    private int third;

    public static CodeSpec createType3()
    {
        CodeSpec spec = new CodeSpec();
        spec.setFirst(3);
        spec.setSecond(1);
        spec.setThird(0);
        return spec;
    }

    public static CodeSpec createType4()
    {
        CodeSpec spec = new CodeSpec();
        spec.setFirst(4);
        spec.setSecond(1);
        spec.setThird(0);
        return spec;
    }

    public int getFirst()
    {
        return first;
    }

    public void setFirst(int first)
    {
        this.first = first;
    }

    public int getSecond()
    {
        return second;
    }

    public void setSecond(int second)
    {
        this.second = second;
    }

    public int getThird()
    {
        return third;
    }

    public void setThird(int third)
    {
        this.third = third;
    }

    public static CodeSpec forIndex(int index)
    {
        // The +3 shifts the index so that -3 to 3 cover the seven triples: forIndex(0) reads
        // table[9..11] and forIndex(-3) reads table[0..2]. Any index outside that range runs past
        // the array and throws ArrayIndexOutOfBoundsException.
        return fromArray(table, index + 3);
    }

    public static CodeSpec fromArray(int[] array, int i)
    {
        CodeSpec spec = new CodeSpec();
        spec.setFirst(array[i * 3]);
        spec.setSecond(array[i * 3 + 1]);
        spec.setThird(array[i * 3 + 2]);
        return spec;
    }
}
