/*
 * Static helpers that adjust run values and pick run holders for a CcittCodec, passing results
 * back through one-element arrays used as out-parameters. decodeMode hands modes 2 and 3 to
 * computeMode or adjustRun. selectRun sends flip 0 to computeRunSimple, which appends a new flag
 * and run entry to the codec. Any other flip goes to computeRunWithRef, which reuses the entry at
 * that index. Both selectors compare three codes against mask and return the matching one-run or
 * zero-run holder.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ccitt;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.refs.ByteRef;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.refs.IntRef;

public final class CodingHelper {

    private CodingHelper() {

    }

    public static int decodeMode(final IntRef referenceRun, int mode, boolean colorNonBlack, boolean[] temp, int[] codingRun, int[] referenceRunDiff,
                                 int[] codeLengths) {
        // Mode 2 may return as 3, but adjustRun isn't run in the same call because the case is
        // already chosen. Other modes come back unchanged.
        switch (mode) {
            case 2:
                mode = computeMode(colorNonBlack, codingRun, referenceRunDiff);
                break;

            case 3:
                adjustRun(colorNonBlack, codingRun, referenceRunDiff);
                break;
        }

        // Set on every path, whatever the mode.
        codeLengths[0] = referenceRun.getValue();

        return mode;
    }

    public static void adjustRun(boolean colorNonBlack, int[] codingRun,
                                 int[] referenceRunDiff) {
        // Integer division truncates toward zero. Example: 8 becomes 4, and 4 >> 1 = 2 is
        // subtracted or added. An input of 2 or 3 becomes 1 and only decrements codingRun[0] when
        // colorNonBlack is false.
        referenceRunDiff[0] /= 2;

        if (referenceRunDiff[0] != 1) {
            if (colorNonBlack == false) {
                codingRun[0] -= referenceRunDiff[0] >> 1;

            } else {
                codingRun[0] += referenceRunDiff[0] >> 1;
            }

        } else {
            if (colorNonBlack == false) {
                codingRun[0]--;
            }
        }
    }

    public static int computeMode(boolean b, int[] color,
                                  int[] referenceRunDiff) {
        int mode = CcittBase.MODE_2;
        // Example with b false and color[0] = 6: the diff is 7 >> 1 = 3, color becomes 6 - 1 = 5,
        // and the mode is 3. color 1 or 2 gives a diff of 1 and resets color to 0. With b true, 6
        // becomes 13 and the mode stays 2.
        if (b == false) {

            mode = CcittBase.MODE_3;
            referenceRunDiff[0] = color[0] + 1 >> 1;
            if (referenceRunDiff[0] == 1) {
                color[0] = 0;
            } else {
                color[0] = color[0] - (referenceRunDiff[0] >> 1);
            }
        } else {
            color[0] = (color[0] << 1) + 1;
        }
        return mode;
    }

    public static int flipRuns(int[] code1, int[] code2, int[] code3, boolean b,
                               boolean[] flag1, int[] flag2, CcittCodec data) {
        flag1[0] = !b;
        if (flag1[0]) {

            if (data.isBlackIsOne() == true) {
                code3[0] = -code3[0] - 1;
            }

            // -x - 1 equals ~x, so code1 and code2 swap while each is complemented: code1 = 3 and
            // code2 = 5 become -6 and -4.
            int temp = -code1[0] - 1;

            code1[0] = -code2[0] - 1;

            code2[0] = temp;
        }
        // Set, and MODE_2 returned, whether or not the flip happened.
        flag2[0] = 1;
        return CcittBase.MODE_2;
    }

    public static boolean selectRun(int code_1, int code_2, IntRef[] referenceRunDiff, int code_3,
                                    int flip, int mask, CcittCodec codec) {

        if (flip == 0) {
            return computeRunSimple(code_1, code_2, referenceRunDiff, code_3, mask, codec);

        } else {
            return computeRunWithRef(code_1, code_2, referenceRunDiff, code_3, flip, mask, codec);

        }
    }

    public static boolean computeRunWithRef(int code1, int code2, IntRef[] referenceRunDiff, int code3,
                                            int index, int mask, CcittCodec data) {
        // Get Refence Color Flag
        int indexColorFlag1 = mask;
        int indexColorFlag2 = index;

        // Example with mask 4: code1 = 2 and code2 = 7 set referenceBit.
        boolean referenceBit = (code1 < indexColorFlag1) && (code2 >= indexColorFlag1);

        // updateFlag(false, ...) runs only when code1 < mask <= code2, even for a blackIsOne
        // codec. It runs before the second updateFlag call below, so that call sees any change
        // made to the same ByteRef.
        boolean colorFlag1 = (code1 >= indexColorFlag1) ||
                (code2 >= indexColorFlag1 && data.updateFlag(false, (data
                        .getColorFlags().get_Item(indexColorFlag2))));

        boolean colorFlag;
        if (data.isBlackIsOne() == true) {

            if (referenceBit) {
                colorFlag = (data.updateFlag((code3) >= indexColorFlag1, (data
                        .getColorFlags().get_Item(indexColorFlag2))));
            } else {
                colorFlag = ((code3 >= indexColorFlag1) == true);
            }

        } else {
            colorFlag = colorFlag1;
        }

        if (colorFlag == true) {
            // The returned holder is the list entry itself, so writes through it change the run
            // stored at that index.
            referenceRunDiff[0] = (data.getOneRuns().get_Item(indexColorFlag2));
        } else {
            referenceRunDiff[0] = (data.getZeroRuns().get_Item(indexColorFlag2));
        }

        return colorFlag;
    }

    public static boolean computeRunSimple(int code1, int code2, IntRef[] referenceRunDiff, int code3, int mask,
                                           CcittCodec data) {
        int indexColorFlag1 = data.getStatus();

        // Writes the new index into the caller's IntRef, which must be non-null. The slot is then
        // overwritten with a fresh holder, so only that original object keeps the index.
        referenceRunDiff[0].setValue(indexColorFlag1);
        // Add a new color flag and run entries
        ByteRef referenceBit = new ByteRef((byte) 0);
        IntRef zeroQueue = new IntRef(0);
        IntRef oneQueue = new IntRef(0);
        // All three lists and status grow by one, so the next call hands out the following index.
        data.getColorFlags().addItem(referenceBit);
        data.setStatus((data.getStatus() + 1));
        data.getZeroRuns().addItem(zeroQueue);
        data.getOneRuns().addItem(oneQueue);

        // Calculate Reference Bit
        boolean flag1 = (code1 < mask) && (code2 >= mask);

        // Calculate Reference Flag
        boolean flag2 = (code1 >= mask) ||
                (code2 >= mask && data.updateFlag(false, referenceBit));

        boolean colorFlag;
        // Same flag rules as computeRunWithRef, applied to the newly added ByteRef.
        if (data.isBlackIsOne() == true) {
            // Update Color Flag if true
            if (flag1) {
                colorFlag = (data.updateFlag((code3) >= (mask), referenceBit));
            } else {
                colorFlag = (code3 >= (mask));
            }
        } else {
            colorFlag = flag2;
        }

        // Assign The RunQueue
        if (colorFlag == true) {
            referenceRunDiff[0] = oneQueue;
        } else {
            referenceRunDiff[0] = zeroQueue;
        }

        return colorFlag;
    }
}
