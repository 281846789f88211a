/*
 * Loads a RulerGrid's origin, spacing, snap, grid-step and scale cells for X and Y from a page
 * record. loadCells reads a 16-bit flag word at offset 77. For each cell it calls applyShuffle
 * with the cell's shuffle data, the matching cell of an inherited RulerGrid from
 * findFillStyleSheet (or null), an index and a mask. loadBody then fills the values. Origin and
 * snap cells come from single unsigned bytes. The other cells read shuffle data at one offset and
 * their value at the next.
 */
package com.belvovio.viewer.internal.visio;

class RulerGridLoader extends SwitchFill {
    private RulerGrid rulerGrid;
    private FontInfo3 pageRec;
    private byte[] data;

    public RulerGridLoader(VisioDocumentLoader documentLoader, RulerGrid rulerGrid, FontInfo3 pageRec){
        super(documentLoader, pageRec.getData(), rulerGrid.getNode(), 79);
        this.rulerGrid = rulerGrid;
        this.pageRec = pageRec;
        this.data = pageRec.getData();
    }

    @Override
    protected void loadCells() throws Exception {
        // The 16-bit flag word spans bytes 77 and 78.
        final short shuffleVals = BytesReader.readInt16(data, 77);
        ShuffleData shuffleData;
        RulerGrid ss = findFillStyleSheet();
        shuffleData = rulerGrid.getOriginX().getShuffleData();
        // Index and mask stay in step: the mask is always 1 shifted left by the index, so index 4
        // goes with 16 and index 11 with 2048. Indexes 2 and 3 have no cell here.
        applyShuffle(shuffleData, ss == null ? null : ss.getOriginX().getShuffleData(), 0, shuffleVals, 1);
        shuffleData = rulerGrid.getOriginY().getShuffleData();
        applyShuffle(shuffleData, ss == null ? null : ss.getOriginY().getShuffleData(), 1, shuffleVals, 2);
        shuffleData = rulerGrid.getSpacingX().getShuffleData();
        applyShuffle(shuffleData, ss == null ? null : ss.getSpacingX().getShuffleData(), 4, shuffleVals, 16);
        shuffleData = rulerGrid.getSpacingY().getShuffleData();
        applyShuffle(shuffleData, ss == null ? null : ss.getSpacingY().getShuffleData(), 5, shuffleVals, 32);
        shuffleData = rulerGrid.getSnapX().getShuffleData();
        applyShuffle(shuffleData, ss == null ? null : ss.getSnapX().getShuffleData(), 6, shuffleVals, 64);
        shuffleData = rulerGrid.getSnapY().getShuffleData();
        applyShuffle(shuffleData, ss == null ? null : ss.getSnapY().getShuffleData(), 7, shuffleVals, 128);
        shuffleData = rulerGrid.getGridStepX().getShuffleData();
        applyShuffle(shuffleData, ss == null ? null : ss.getGridStepX().getShuffleData(), 8, shuffleVals, 256);
        shuffleData = rulerGrid.getGridStepY().getShuffleData();
        applyShuffle(shuffleData, ss == null ? null : ss.getGridStepY().getShuffleData(), 9, shuffleVals, 512);
        shuffleData = rulerGrid.getScaleX().getShuffleData();
        applyShuffle(shuffleData, ss == null ? null : ss.getScaleX().getShuffleData(), 10, shuffleVals, 1024);
        shuffleData = rulerGrid.getScaleY().getShuffleData();
        applyShuffle(shuffleData, ss == null ? null : ss.getScaleY().getShuffleData(), 11, shuffleVals, 2048);
    }

    @Override
    protected void loadBody() throws Exception {
        initContext();
        readFlag1();
        readFlag4();
        readFlag5();
        readFlag6();
        readFlag7();
        readFlag8();
        readFlag9();
        readFlag10();
        readFlag11();
    }

    /**
     * The page sheet's fill-style chain is searched first, and the default sheet's only when there
     * is no page sheet; null results when neither exists.
     */
    private RulerGrid findFillStyleSheet(){
        RulerGrid inherited = null;
        if(getContext().getPageSheet() != null){
            inherited = findFillSheet(getContext().getPageSheet().getFillStyle());
        }
        else if(getContext().getDefaultSheet() != null){
            inherited = findFillSheet(getContext().getDefaultSheet().getFillStyle());
        }
        return inherited;
    }

    /**
     * Stops at the first non-default RulerGrid along the fill-style chain. If every one is
     * default, the last one visited is returned, so an all-default chain still yields a RulerGrid;
     * only a null fillSheet gives null.
     */
    private RulerGrid findFillSheet(StyleSheet fillSheet){
        RulerGrid inherited = null;
        StyleSheet ss = fillSheet;
        while(ss != null){
            inherited = ss.getRulerGrid();
            if(!inherited.isDefault()){
                break;
            }
            ss = ss.getFillStyle();
        }
        return inherited;
    }

    private void initContext(){
        // Masking with 0xff reads the byte as unsigned, so a stored 0xFF becomes 255 rather than
        // -1.
        rulerGrid.getOriginX().setValue(data[0] & 0xff);
    }

    private void readFlag1() {
        rulerGrid.getOriginY().setValue(data[1] & 0xff);
    }

    private void readFlag4() throws Exception {
        // Successive shuffle-and-value pairs start nine bytes apart: 20 and 29 for spacing, then
        // 40, 49, 58 and 67 after the two snap bytes.
        read(rulerGrid.getSpacingX().getShuffleData(), 20);
        read(rulerGrid.getSpacingX(), 21);
    }

    private void readFlag5() throws Exception {
        read(rulerGrid.getSpacingY().getShuffleData(), 29);
        read(rulerGrid.getSpacingY(), 30);
    }

    private void readFlag6() {
        // Snap X and Y sit at bytes 38 and 39, between the spacing pairs and the grid-step pairs,
        // and are read unsigned like the origins.
        rulerGrid.getSnapX().setValue(data[38] & 0xff);
    }

    private void readFlag7() {
        rulerGrid.getSnapY().setValue(data[39] & 0xff);
    }

    private void readFlag8() throws Exception {
        read(rulerGrid.getGridStepX().getShuffleData(), 40);
        read(rulerGrid.getGridStepX(), 41);
    }

    private void readFlag9() throws Exception {
        read(rulerGrid.getGridStepY().getShuffleData(), 49);
        read(rulerGrid.getGridStepY(), 50);
    }

    private void readFlag10() throws Exception {
        read(rulerGrid.getScaleX().getShuffleData(), 58);
        read(rulerGrid.getScaleX(), 59);
    }

    private void readFlag11() throws Exception {
        read(rulerGrid.getScaleY().getShuffleData(), 67);
        // ScaleY's value starts at byte 68, the highest offset read by loadBody.
        read(rulerGrid.getScaleY(), 68);
    }

}
