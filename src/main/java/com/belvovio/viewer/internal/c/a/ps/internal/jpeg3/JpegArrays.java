package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.collections.ps.internal.collections.BitArray2;
import com.belvovio.viewer.internal.c.a.ps.internal.conversion.StrongTyped;

import java.lang.reflect.Array;

/**
 * I define some functions which abstract *some* types and allocation of simple shape arrays.
 */
public final class JpegArrays {
    /**
     * Alloc memory for array of size [a][b][].
     *
     * @param a Size a.
     * @param b Size b.
     * @return Three dimensional cube [a][b][] of shorts.
     */
    public static short[][][] createShortCube(int a, int b) {
        short[][][] res = new short[a][][];
        for (int i = 0; i < a; i++) {
            res[i] = new short[b][];
        }
        return res;
    }

    /**
     * Inits array of size [a][b][] and bit arrays.
     *
     * @param a   Size a.
     * @param b   Size b.
     * @param as  Resulting array.
     * @param bas Resulting bit array.
     */
    public static void initShortCube(int a, int b, short[][][][] as, BitArray2[][] bas) {
        as[0] = new short[a][][];
        bas[0] = new BitArray2[a];
        for (int i = 0; i < a; i++) {
            as[0][i] = new short[b][];
            bas[0][i] = new BitArray2(b);
        }
    }

    /**
     * All decoders already had right Xs, Ys to fill them i struct and don't need separate array to distribute
     * by X & Y. So no re-sizing this array. Just arrange them right into grid.
     *
     * @param decoders Items to arrange.
     * @param clazz    Component type of the grid.
     * @return Square grid of items.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static <T> T[][] toGrid(T[] decoders, Class<?> clazz) {
        int k = StrongTyped.intToInt(MathUtils.sqrt(decoders.length));
        Object[][] decodersR = (Object[][]) Array.newInstance(clazz, k, k);

        for (int i = 0; i < k; i++) {
            decodersR[i] = (Object[]) Array.newInstance(clazz, k);
            for (int j = 0; j < k; j++) {
                decodersR[i][j] = decoders[j * k + i];
            }
        }
        return (T[][]) decodersR;
    }

    /**
     * Read only marked number of columns and rows.
     *
     * @param a       Initial array.
     * @param offsetX Block offset within each row.
     * @param partsX  Number of values to copy per row.
     * @param partsY  Number of rows.
     * @return Sliced array.
     */
    public static short[][][] sliceShortCube(short[][][] a, int offsetX, int partsX, int partsY) {
        short[][][] res = new short[a.length][][];
        for (int rowI = 0; rowI < a.length; rowI++) {
            if (a[rowI] != null) {
                res[rowI] = new short[partsY][];
                for (int col = 0; col < partsY; col++) {
                    res[rowI][col] = new short[partsX];
                    System.arraycopy(a[rowI][col], offsetX * 8, res[rowI][col], 0, partsX);
                }
            }
        }

        return res;
    }

    private JpegArrays() {
    }
}
