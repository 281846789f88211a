/*
 * Loads the six cells of an Event (data, text, double-click, XFMod, drop and multi-drop) from a
 * byte record. loadCells reads a 32-bit flag word at offset 13. For each cell it calls
 * applyShuffle with that cell's shuffle data, the matching cell of an inherited Event (or null),
 * an index and a one-bit mask. loadBody then reads each cell through readIndexedCell.
 * findEventRecord finds the inherited Event by trying the master shape, then the master sheet,
 * then the default sheet.
 */
package com.belvovio.viewer.internal.visio;

class PushFill extends SwitchFill{
    private Event event;
    private byte[] data;

    public PushFill(VisioDocumentLoader documentLoader, Event event, FontInfo3 theData){
        super(documentLoader, theData.getData(), event.getNode(), 17);
        this.event = event;
        this.data = theData.getData();
    }

    @Override
    protected void loadCells() throws Exception {
        // The flag word occupies bytes 13 to 16, so a record shorter than 17 bytes returns before
        // any shuffle is applied; a 16-byte record leaves every cell untouched by loadCells.
        if(data.length < 17){
            return;
        }
        final int shuffleVals = BytesReader.readInt32(data, 13);
        ShuffleData shuffleData;
        Event es = findEventRecord();
        shuffleData = event.getTheData().getShuffleData();
        // Each call passes a different bit of shuffleVals: 1, 2, 4, 8, 16 and 32 for the six
        // cells, paired with indexes 0 to 4 and then 22.
        applyShuffle(shuffleData, es == null ? null : es.getTheData().getShuffleData(), 0, shuffleVals, 1);
        shuffleData = event.getTheText().getShuffleData();
        applyShuffle(shuffleData, es == null ? null : es.getTheText().getShuffleData(), 1, shuffleVals, 2);
        shuffleData = event.getEventDblClick().getShuffleData();
        applyShuffle(shuffleData, es == null ? null : es.getEventDblClick().getShuffleData(), 2, shuffleVals, 4);
        shuffleData = event.getEventXFMod().getShuffleData();
        applyShuffle(shuffleData, es == null ? null : es.getEventXFMod().getShuffleData(), 3, shuffleVals, 8);
        shuffleData = event.getEventDrop().getShuffleData();
        applyShuffle(shuffleData, es == null ? null : es.getEventDrop().getShuffleData(), 4, shuffleVals, 16);
        shuffleData = event.getEventMultiDrop().getShuffleData();
        applyShuffle(shuffleData, es == null ? null : es.getEventMultiDrop().getShuffleData(), 22, shuffleVals, 32);
    }

    @Override
    protected void loadBody(){
        initContext();
        readTheText();
        readDblClick();
        readXFMod();
        readDrop();
        readMultiDrop();
    }

    /**
     * A master shape takes priority: its own Event is used when not default, otherwise its
     * fill-style chain is searched. Without a master shape, the master sheet's and then the
     * default sheet's fill-style chains are tried, and null results when none of the three exists.
     */
    private Event findEventRecord(){
        Event inherited = null;
        if(getMasterShape2() != null){
            if(getMasterShape2().getEvent().isDefault()){
                inherited = findEventSheet(getMasterShape2().getFillStyle());
            }
            else{
                inherited = getMasterShape2().getEvent();
            }
        }
        else if(getContext().getMasterSheet() != null){
            inherited = findEventSheet(getContext().getMasterSheet().getFillStyle());
        }
        else if(getContext().getDefaultSheet() != null){
            inherited = findEventSheet(getContext().getDefaultSheet().getFillStyle());
        }
        return inherited;
    }

    /**
     * Walks the fill-style chain until a non-default Event appears; if the chain ends first, the
     * last default Event seen is returned, and a null starting sheet gives null. With two sheets
     * whose Events are both default, the second sheet's Event is returned.
     */
    private Event findEventSheet(StyleSheet fillSheet){
        Event inherited = null;
        StyleSheet ss = fillSheet;
        while(ss != null){
            inherited = ss.getEvent();
            if(!inherited.isDefault()){
                break;
            }
            ss = ss.getFillStyle();
        }
        return inherited;
    }

    private void initContext(){
        readIndexedCell(event.getTheData(), 0);
    }

    private void readTheText(){
        readIndexedCell(event.getTheText(), 1);
    }

    private void readDblClick(){
        readIndexedCell(event.getEventDblClick(), 2);
    }

    private void readXFMod(){
        readIndexedCell(event.getEventXFMod(), 3);
    }

    private void readDrop(){
        readIndexedCell(event.getEventDrop(), 4);
    }

    private void readMultiDrop(){
        readIndexedCell(event.getEventMultiDrop(), 8);
    }
}
