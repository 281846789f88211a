package com.belvovio.viewer.internal.cad.watermark2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadStringParameter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.V;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.W;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.aq;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.i;

import java.util.List;

/**
 * Sequential generator of free handles.
 */
public final class HandleGenerator {
    private final CadImage image;

    /**
     * Holds the next handle to hand out. After each call, the header's HANDSEED holds the same
     * value.
     */
    private long seed;

    private long getSeed() {
        return seed;
    }

    private void setSeed(long value) {
        seed = value;
    }

    /**
     * Initializes generator.
     *
     * @param image The Cad-objects container image.
     */
    public HandleGenerator(CadImage image) {
        this.image = image;
        initSeed();
    }

    /**
     * Returns next handle.
     *
     * @return next handle.
     */
    public final String nextHandle() {
        // Returns the current seed, then advances and stores it. For example, with seed 42 the
        // call returns the text form of 42 and leaves 43 in HANDSEED.
        String result = W.a(getSeed(), "X");
        setSeed(getSeed() + 1);
        storeSeed(getSeed());
        return result;
    }

    /**
     * Stores seed in the HANDSEED image-header property.
     *
     * @param value Seed value.
     */
    private void storeSeed(long value) {
        i<CadParameter> parameter = new i<CadParameter>();
        // The whole HANDSEED entry is replaced with a one-item list that holds the new value.
        CadStringParameter cadStringParam = new CadStringParameter(5);
        cadStringParam.setValue(W.a(value, "X"));
        parameter.addItem(cadStringParam);

        if (!image.getHeader().getHeaderProperties().containsKey(CadHeaderAttribute.HANDSEED)) {
            image.getHeader().getHeaderProperties().put(CadHeaderAttribute.HANDSEED, parameter);
        } else {
            image.getHeader().getHeaderProperties().put(CadHeaderAttribute.HANDSEED, parameter);
        }
    }

    private void initSeed() {
        long[] storedSeed = {0L};
        if (readStoredSeed(storedSeed)) {
            // A stored seed starts the sequence one past it, so a stored 100 gives a first handle
            // of 101.
            setSeed(storedSeed[0] + 1);
            return;
        }

        // Without a usable stored seed, numbering starts above the largest existing object handle.
        // With no objects it starts at 1.
        setSeed((long) (findMaxHandle() + 1));
    }

    /**
     * Reads stored seed value.
     *
     * @param result The stored seed value holder.
     * @return True if store seed was found.
     */
    private boolean readStoredSeed(long[] result) {
        // Reset first, so a missing entry yields 0.
        result[0] = 0L;
        // Runtime exceptions from an unreadable entry are swallowed and reported as no stored
        // seed.
        try {
            if (image.getHeader().getHeaderProperties().containsKey(CadHeaderAttribute.HANDSEED)) {
                List seedParameters = (List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.HANDSEED);
                result[0] = W.a(((CadParameter) seedParameters.get(0)).a().toString(), 515);
            }

            // A stored value of 0 counts as absent.
            return result[0] != 0L;
        } catch (RuntimeException ignored) {
        }

        return false;
    }

    /**
     * Finds maximum handle.
     *
     * @return Maximum handle value.
     */
    private int findMaxHandle() {
        i objects = new i<>(aq.f(image.getObjects()));
        int[] objectHandles = new int[objects.size()];
        for (int i = 0; i < objects.size(); i++) {
            objectHandles[i] = V.a(((CadBaseObject) objects.get_Item(i)).getObjectHandle(), 515);
        }
        // The sort is used only to read the largest value from the last slot.
        quickSort(objectHandles, 0L, objectHandles.length - 1);
        return objectHandles.length > 0 ? objectHandles[objectHandles.length - 1] : 0;
    }

    /**
     * Sorts the input handles.
     * <p/>
     * Pivot - the middle element of the range.
     *
     * @param values the object handles
     * @param left   pointer onto left side
     * @param right  pointer onto right side
     */
    private void quickSort(int[] values, long left, long right) {
        // nothing to sort for fewer than two elements
        if (values.length > 1) {
            // The pivot is the middle element of the range. Elements equal to the pivot are
            // swapped across it, so both sides shrink on each pass.
            double pivot = values[(int) ((right - left) / 2 + left)];
            long leftTmp = left, rightTmp = right;
            while (leftTmp <= rightTmp) {
                while (values[(int) leftTmp] < pivot && leftTmp <= right) leftTmp++;
                while (values[(int) rightTmp] > pivot && rightTmp >= left) rightTmp--;
                if (leftTmp <= rightTmp) {
                    // swap elements
                    int temp = values[(int) leftTmp];
                    values[(int) leftTmp++] = values[(int) rightTmp];
                    values[(int) rightTmp--] = temp;
                }
            }

            // Recursion goes only into sides that hold at least two elements.
            if (rightTmp > left)
                quickSort(values, left, rightTmp);

            if (leftTmp < right)
                quickSort(values, leftTmp, right);
        }
    }
}
