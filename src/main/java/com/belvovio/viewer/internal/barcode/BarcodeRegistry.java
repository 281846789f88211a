/*
 * Holds the linear barcode types known here and a fixed letter-to-index lookup, both filled once
 * by the static block. It also answers two sizing questions from fixed branches: a module width
 * from a leading index, and a row count per barcode type.
 */
package com.belvovio.viewer.internal.barcode;

import com.belvovio.viewer.internal.ext.barcode.generation.BarcodeException;
import com.belvovio.viewer.internal.barcode.settings.BarcodeType;
import com.belvovio.viewer.internal.barcode.settings.CcVariant;
import com.belvovio.viewer.internal.collections3.Dictionary2;

import java.util.ArrayList;
import java.util.List;

import static com.belvovio.viewer.internal.barcode.settings.Symbologies.*;

public class BarcodeRegistry {
    /**
     * Public and mutable, with the eleven types held in the order they are added below.
     */
    public static List<BarcodeType> barcodeTypes = new ArrayList<BarcodeType>();
    public static Dictionary2<Character, Integer> charIndexes;

    static
    {
        barcodeTypes.add(EAN13);
        barcodeTypes.add(UPCA);
        barcodeTypes.add(DATABAR_EXPANDED);
        barcodeTypes.add(DATABAR_OMNI_DIRECTIONAL);
        barcodeTypes.add(DATABAR_EXPANDED_STACKED);
        barcodeTypes.add(EAN8);
        barcodeTypes.add(DATABAR_LIMITED);
        barcodeTypes.add(UPCE);
        barcodeTypes.add(DATABAR_STACKED);
        barcodeTypes.add(DATABAR_STACKED_OMNI_DIRECTIONAL);
        barcodeTypes.add(GS1_CODE128);

        // Sixteen letters map to the consecutive indexes 0 through 15, and any other letter has no
        // entry.
        charIndexes = new Dictionary2<Character, Integer>();
        charIndexes.insert('B', 0);
        charIndexes.insert('D', 1);
        charIndexes.insert('H', 2);
        charIndexes.insert('I', 3);
        charIndexes.insert('J', 4);
        charIndexes.insert('K', 5);
        charIndexes.insert('L', 6);
        charIndexes.insert('N', 7);
        charIndexes.insert('P', 8);
        charIndexes.insert('Q', 9);
        charIndexes.insert('R', 10);
        charIndexes.insert('S', 11);
        charIndexes.insert('T', 12);
        charIndexes.insert('V', 13);
        charIndexes.insert('W', 14);
        charIndexes.insert('Z', 15);
    }

    public static int getModuleWidth(int firstChar)
    {
        // Any value below 4, negatives included, gives 167; for example, 3 gives 167 and 4 gives
        // 197.
        if (firstChar < 4)
            return 167;

        return 197;
    }

    public static int getRowCount(BarcodeType barCodeType, CcVariant ccVariant)
    {
        // This test must come before the later GS1_CODE128 test, or a CC_C request would get 4
        // instead of 5; ccVariant is consulted for no other type.
        if (barCodeType   == GS1_CODE128 && ccVariant == CcVariant.CC_C)
            return 5;
        else if (barCodeType == UPCE || barCodeType == DATABAR_STACKED || barCodeType == DATABAR_STACKED_OMNI_DIRECTIONAL)
            return 2;
        else if (barCodeType == EAN8 || barCodeType == DATABAR_LIMITED)
            return 3;
        else if (barCodeType == UPCA || barCodeType == EAN13 || barCodeType == GS1_CODE128 || barCodeType == DATABAR_OMNI_DIRECTIONAL || barCodeType == DATABAR_EXPANDED || barCodeType == DATABAR_EXPANDED_STACKED)
            return 4;

        // All eleven registered types are handled above, so only other values, null included,
        // reach this throw.
        throw new BarcodeException("Invalid linear barcode type");
    }


}
