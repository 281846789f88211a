/*
 * Stores the values of a font's private dictionary, starting from defaults: shared CffConstants
 * arrays for the blue zones and stem snaps, and fixed numbers for the scalar settings.
 * PrivateDictParser overwrites fields one at a time as it meets keys, so any key the font leaves
 * out keeps its default. The int-array setters keep the caller's array by reference, and the
 * getters return the stored array itself. Editing a returned default array therefore edits the
 * shared constant.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

class PrivateDictData {
    private int[] blueValues;
    private int[] otherBlues;
    private int[] familyBlues;
    private int[] familyOtherBlues;
    /**
     * stdHW and stdVW have no initializer, so both read 0 until set.
     */
    private int stdHW;
    private int[] stemSnapH;
    private int[] stemSnapV;
    private double blueScale;
    private int blueShift;
    private int blueFuzz;
    private int stdVW;
    private boolean forceBold;
    private int languageGroup;
    private double expansionFactor;
    /**
     * initialRandomSeed and randomSeed are separate fields. The first is an int; the second is a
     * long that PrivateDictParser sets when it meets the Subrs key.
     */
    private int initialRandomSeed;
    private long randomSeed;
    private int defaultWidthX;
    private int nominalWidthX;

    public PrivateDictData() {
        // These default arrays are the CffConstants instances themselves, not copies, so every new
        // PrivateDictData starts out pointing at the same arrays.
        this.blueValues = CffConstants.DEFAULT_BLUE_VALUES;
        this.otherBlues = CffConstants.DEFAULT_OTHER_BLUES;
        this.familyBlues = CffConstants.DEFAULT_FAMILY_BLUES;
        this.familyOtherBlues = CffConstants.DEFAULT_FAMILY_OTHER_BLUES;
        this.stemSnapH = CffConstants.DEFAULT_STEM_SNAP_H;
        this.stemSnapV = CffConstants.DEFAULT_STEM_SNAP_V;
        this.blueScale = 0.039625;
        this.blueShift = 7;
        this.blueFuzz = 1;
        this.forceBold = false;
        this.languageGroup = 0;
        this.expansionFactor = 0.06;
        this.initialRandomSeed = 0;
        // The seed starts at Long.MIN_VALUE. FontStateReader returns the same value when the
        // context has no private data, so a missing dictionary and an unset seed read alike.
        this.randomSeed = -9223372036854775808L;
        this.defaultWidthX = 0;
        this.nominalWidthX = 0;
    }

    public int[] getBlueValues() {
        return this.blueValues;
    }

    /**
     * Stores the given array itself; no copy is made.
     */
    public void setBlueValues(int[] blueValues) {
        this.blueValues = blueValues;
    }

    /**
     * This overload copies rather than keeps its input. A fresh int array sized to the list
     * receives that many elements taken from an Integer array of the list, so later changes to the
     * list don't reach blueValues. An empty list gives a zero-length array.
     */
    void setBlueValues(GenericList<Integer> blueValues) {
        this.blueValues = new int[blueValues.size()];
        ArrayUtil.copy(ArrayUtil.wrap((Object) blueValues.toArray(new Integer[0])), ArrayUtil.wrap(this.blueValues), this.blueValues.length);
    }

    public int[] getOtherBlues() {
        return this.otherBlues;
    }

    public void setOtherBlues(int[] otherBlues) {
        this.otherBlues = otherBlues;
    }

    public int[] getFamilyBlues() {
        return this.familyBlues;
    }

    public void setFamilyBlues(int[] familyBlues) {
        this.familyBlues = familyBlues;
    }

    public int[] getFamilyOtherBlues() {
        return this.familyOtherBlues;
    }

    public void setFamilyOtherBlues(int[] familyOtherBlues) {
        this.familyOtherBlues = familyOtherBlues;
    }

    public int[] getStemSnapH() {
        return this.stemSnapH;
    }

    public void setStemSnapH(int[] stemSnapH) {
        this.stemSnapH = stemSnapH;
    }

    public int[] getStemSnapV() {
        return this.stemSnapV;
    }

    public void setStemSnapV(int[] stemSnapV) {
        this.stemSnapV = stemSnapV;
    }

    public double getBlueScale() {
        return this.blueScale;
    }

    public void setBlueScale(double blueScale) {
        this.blueScale = blueScale;
    }

    public int getBlueShift() {
        return this.blueShift;
    }

    public void setBlueShift(int blueShift) {
        this.blueShift = blueShift;
    }

    public int getBlueFuzz() {
        return this.blueFuzz;
    }

    public void setBlueFuzz(int blueFuzz) {
        this.blueFuzz = blueFuzz;
    }

    public int getStdHW() {
        return this.stdHW;
    }

    public void setStdHW(int stdHW) {
        this.stdHW = stdHW;
    }

    public int getStdVW() {
        return this.stdVW;
    }

    public void setStdVW(int stdVW) {
        this.stdVW = stdVW;
    }

    public int getNominalWidthX() {
        return this.nominalWidthX;
    }

    public void setNominalWidthX(int nominalWidthX) {
        this.nominalWidthX = nominalWidthX;
    }

    public int getDefaultWidthX() {
        return this.defaultWidthX;
    }

    public void setDefaultWidthX(int defaultWidthX) {
        this.defaultWidthX = defaultWidthX;
    }

    public boolean isForceBold() {
        return this.forceBold;
    }

    public void setForceBold(boolean forceBold) {
        this.forceBold = forceBold;
    }

    public int getLanguageGroup() {
        return this.languageGroup;
    }

    public void setLanguageGroup(int languageGroup) {
        this.languageGroup = languageGroup;
    }

    public double getExpansionFactor() {
        return this.expansionFactor;
    }

    public void setExpansionFactor(double expansionFactor) {
        this.expansionFactor = expansionFactor;
    }

    public int getInitialRandomSeed() {
        return this.initialRandomSeed;
    }

    public void setInitialRandomSeed(int initialRandomSeed) {
        this.initialRandomSeed = initialRandomSeed;
    }

    public long getRandomSeed() {
        return this.randomSeed;
    }

    public void setRandomSeed(long randomSeed) {
        this.randomSeed = randomSeed;
    }
}
