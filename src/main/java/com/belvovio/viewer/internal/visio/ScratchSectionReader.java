/*
 * Fills a ScratchCollection from the rows of a Section element. parseContent reads each child name
 * and dispatches by its position in sectionKeys. A Row element selects an existing scratch by its
 * IX attribute or adds a new one, and the X, Y and A–D elements after it write into that current
 * scratch, which is held in a field. Cells are applied to the scratch of the most recent Row, so a
 * Row must come before its cells.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.util.lookup.NameIndex;

/** Reads %Section items
 */
class ScratchSectionReader extends ElementLoaderBase
{
    public ScratchSectionReader(NamedNode scratch, ScratchCollection dest, ReadContext reader)
    {
        super(scratch, reader);
        this.scratches = dest;
    }

    private ScratchCollection scratches;
    /**
     * This is the scratch chosen by the last Row element; it is null until the first Row is read.
     */
    private Scratch scratch;

    /**
     * A name's position here is its case number in parseContent: Row 0, X 1, Y 2, and A to D 3 to
     * 6.
     */
    private static final NameIndex sectionKeys = new NameIndex("Row", "X", "Y", "A", "B", "C", "D");

    @Override
    protected void parseContent() throws Exception
    {
        ValueHolder4<String> q = new ValueHolder4<String>();
        q.setValue("");
        // Names not in sectionKeys match no case and are skipped.
        while(reader.readNextItem(q, "Section"))
        {
            switch (sectionKeys.indexOf(q.getValue()))
            {
                case 0:
                    selectScratch();
                    break;
                case 1:
                    loadX();
                    break;
                case 2:
                    loadY();
                    break;
                case 3:
                    loadA();
                    break;
                case 4:
                    loadB();
                    break;
                case 5:
                    loadC();
                    break;
                case 6:
                    loadD();
                    break;
            }
        }
    }

    @Override
    protected void registerHandlers() throws Exception
    {
        // The same element names are also registered with named handlers, alongside the switch in
        // parseContent.
        getHandlerRegistry().register("Row", new ElementHandler[]{new ElementHandler(this, "NewScratch")});
        getHandlerRegistry().register("X", new ElementHandler[]{new ElementHandler(this, "LoadX")});
        getHandlerRegistry().register("Y", new ElementHandler[]{new ElementHandler(this, "LoadY")});
        getHandlerRegistry().register("A", new ElementHandler[]{new ElementHandler(this, "LoadA")});
        getHandlerRegistry().register("B", new ElementHandler[]{new ElementHandler(this, "LoadB")});
        getHandlerRegistry().register("C", new ElementHandler[]{new ElementHandler(this, "LoadC")});
        getHandlerRegistry().register("D", new ElementHandler[]{new ElementHandler(this, "LoadD")});
    }

    /** New record started
     */
    public void selectScratch()
    {
        // Read scratch index
        int ix = getAttributes().readInt("IX", Integer.MIN_VALUE);
        // Search an existing scratch with such index
        if(scratches.isExist(ix))
        {
            // Reuse existing scratch
            scratch = scratches.get(ix);
        }
        else
        {
            // Add new scratch
            scratch = new Scratch(getSource());
            // When IX is absent, the index stored is Integer.MIN_VALUE, the default read above.
            scratch.setIX(ix);
            scratches.add(scratch);
        }
    }

    /** Read X coordinate
     */
    public void loadX()
    {
        // X and Y are plain cells read through loadCell, while A to D also read a V attribute.
        loadCell(scratch.getX());
    }

    /** Read Y coordinate
     */
    public void loadY()
    {
        loadCell(scratch.getY());
    }

    /** Read A formula
     */
    public void loadA()
    {
        // The formula is loaded first, and then V sets the value, with the current value as the
        // fallback when V is absent.
        loadUfev(scratch.getA().getUfev());
        scratch.getA().setVal(getAttributes().readValue("V", scratch.getA().getVal()));
    }

    /** Read B formula
     */
    public void loadB()
    {
        loadUfev(scratch.getB().getUfev());
        scratch.getB().setVal(getAttributes().readValue("V", scratch.getB().getVal()));
    }

    /** Read C formula
     */
    public void loadC()
    {
        loadUfev(scratch.getC().getUfev());
        scratch.getC().setVal(getAttributes().readValue("V", scratch.getC().getVal()));
    }

    /** Read D formula
     */
    public void loadD()
    {
        loadUfev(scratch.getD().getUfev());
        scratch.getD().setVal(getAttributes().readValue("V", scratch.getD().getVal()));
    }
}
