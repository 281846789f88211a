package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg3;

/**
 * Mutable encoder state. Getters return the stored arrays themselves, so writing into a returned
 * array changes this state. Setters store the caller's array without copying it.
 */
class EncoderState {

    private int mode;
    private int[] counts;
    private int dcPred;
    private int acPred;
    private int[] dcTable;
    private int huffBits;
    private int lastDc;
    private int nonZero;
    private int lastAc;
    private int blockType;
    private int eob;
    private int[] acTable;
    private int restartCount;
    private double[] coefficients;
    private int[][] histograms;
    private int[] histA;
    private int[] histB;
    private int[] histC;
    private int bitCount;


    /**
     * Initializes a new instance of the {@link EncoderState} class.
     */
    EncoderState() {
        // Fixed starting lengths: counts 3, dcTable and acTable 2, coefficients 5, histograms 3
        // rows of 4, histA to histC 4. A setter keeps whatever length the caller passes in. Every
        // scalar field starts at 0.
        this.counts = new int[3];

        this.dcTable = new int[2];
        this.acTable = new int[2];
        this.coefficients = new double[5];


        this.histograms = new int[3][];
        for (int i = 0; i < 3; i++) {
            // Goes through the getter on the array assigned just above, so the rows land in the
            // same array that getHistograms returns.
            this.getHistograms()[i] = new int[4];
        }


        this.histA = new int[4];
        this.histB = new int[4];
        this.histC = new int[4];
    }

    /**
     * @return the mode
     */
    int getMode() {
        return mode;
    }

    /**
     * @param mode the mode to set
     */
    void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * @return the counts
     */
    int[] getCounts() {
        return counts;
    }

    /**
     * @param counts the counts to set
     */
    void setCounts(int[] counts) {
        // Shares the array passed in; later writes through either reference are visible to both.
        this.counts = counts;
    }

    /**
     * @return the dcPred
     */
    int getDcPred() {
        return dcPred;
    }

    /**
     * @param dcPred the dcPred to set
     */
    void setDcPred(int dcPred) {
        this.dcPred = dcPred;
    }

    /**
     * @return the acPred
     */
    int getAcPred() {
        return acPred;
    }

    /**
     * @param acPred the acPred to set
     */
    void setAcPred(int acPred) {
        this.acPred = acPred;
    }

    /**
     * @return the dcTable
     */
    int[] getDcTable() {
        return dcTable;
    }

    /**
     * @param dcTable the dcTable to set
     */
    void setDcTable(int[] dcTable) {
        this.dcTable = dcTable;
    }

    /**
     * @return the huffBits
     */
    int getHuffBits() {
        return huffBits;
    }

    /**
     * @param huffBits the huffBits to set
     */
    void setHuffBits(int huffBits) {
        this.huffBits = huffBits;
    }

    /**
     * @return the lastDc
     */
    int getLastDc() {
        return lastDc;
    }

    /**
     * @param lastDc the lastDc to set
     */
    void setLastDc(int lastDc) {
        this.lastDc = lastDc;
    }

    /**
     * @return the nonZero
     */
    int getNonZero() {
        return nonZero;
    }

    /**
     * @param nonZero the nonZero to set
     */
    void setNonZero(int nonZero) {
        this.nonZero = nonZero;
    }

    /**
     * @return the lastAc
     */
    int getLastAc() {
        return lastAc;
    }

    /**
     * @param lastAc the lastAc to set
     */
    void setLastAc(int lastAc) {
        this.lastAc = lastAc;
    }

    /**
     * @return the blockType
     */
    int getBlockType() {
        return blockType;
    }

    /**
     * @param blockType the blockType to set
     */
    void setBlockType(int blockType) {
        this.blockType = blockType;
    }

    /**
     * @return the eob
     */
    int getEob() {
        return eob;
    }

    /**
     * @param eob the eob to set
     */
    void setEob(int eob) {
        this.eob = eob;
    }

    /**
     * @return the acTable
     */
    int[] getAcTable() {
        return acTable;
    }

    /**
     * @param acTable the acTable to set
     */
    void setAcTable(int[] acTable) {
        this.acTable = acTable;
    }

    /**
     * @return the restartCount
     */
    int getRestartCount() {
        return restartCount;
    }

    /**
     * @param restartCount the restartCount to set
     */
    void setRestartCount(int restartCount) {
        this.restartCount = restartCount;
    }

    /**
     * @return the coefficients
     */
    double[] getCoefficients() {
        return coefficients;
    }

    /**
     * @param coefficients the coefficients to set
     */
    void setCoefficients(double[] coefficients) {
        this.coefficients = coefficients;
    }

    /**
     * @return the histograms
     */
    int[][] getHistograms() {
        return histograms;
    }

    /**
     * @param histograms the histograms to set
     */
    void setHistograms(int[][] histograms) {
        this.histograms = histograms;
    }

    /**
     * @return the histA
     */
    int[] getHistA() {
        return histA;
    }

    /**
     * @param histA the histA to set
     */
    void setHistA(int[] histA) {
        this.histA = histA;
    }

    /**
     * @return the histB
     */
    int[] getHistB() {
        return histB;
    }

    /**
     * @param histB the histB to set
     */
    void setHistB(int[] histB) {
        this.histB = histB;
    }

    /**
     * @return the histC
     */
    int[] getHistC() {
        return histC;
    }

    /**
     * @param histC the histC to set
     */
    void setHistC(int[] histC) {
        this.histC = histC;
    }

    /**
     * Starts at 0 and changes only through setBitCount.
     */
    int getBitCount() {
        return this.bitCount;
    }

    void setBitCount(int value) {
        this.bitCount = value;
    }
}
