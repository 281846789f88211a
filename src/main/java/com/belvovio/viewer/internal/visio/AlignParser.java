/*
 * Maps a paragraph alignment object to and from six named cells plus a Del attribute. The base
 * serializer gets the alignment's node. initialize registers each cell name with a pair of load
 * and save handler names. afterRead walks the Align children and sends each recognised name to its
 * load method, and afterWrite emits all six cells in a fixed order. For each name, the load and
 * save methods read the same alignment property, so a name maps to one property in both
 * directions.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.collections.lookup.NameIndex;

class AlignParser extends StyleValueSerializer
{
    /**
     * Alignment being read or written; set once in the constructor and shared by every load and
     * save method.
     */
    private Alignment align;
    
    public AlignParser (Alignment align, WriteContext context) throws Exception
    {
        super(align.getNode(), context);
        this.align = align;
    }    

    
    @Override
    protected void initialize() throws Exception
    {
        // Each name gets a two-element handler array, load handler first and save handler second,
        // naming methods on this instance by string.
        getCellHandlers().register("AlignLeft", new ElementHandler[] {new ElementHandler(this, "LoadAlignLeft"), new ElementHandler(this, "SaveAlignLeft")});
        getCellHandlers().register("AlignCenter", new ElementHandler[] {new ElementHandler(this, "LoadAlignCenter"), new ElementHandler(this, "SaveAlignCenter")});
        getCellHandlers().register("AlignRight", new ElementHandler[] {new ElementHandler(this, "LoadAlignRight"), new ElementHandler(this, "SaveAlignRight")});
        getCellHandlers().register("AlignTop", new ElementHandler[] {new ElementHandler(this, "LoadAlignTop"), new ElementHandler(this, "SaveAlignTop")});
        getCellHandlers().register("AlignMiddle", new ElementHandler[] {new ElementHandler(this, "LoadAlignMiddle"), new ElementHandler(this, "SaveAlignMiddle")});
        getCellHandlers().register("AlignBottom", new ElementHandler[] {new ElementHandler(this, "LoadAlignBottom"), new ElementHandler(this, "SaveAlignBottom")});
    }
    
    
    @Override
    protected void afterRead() throws Exception
    {
        ValueHolder4 value = new ValueHolder4();        
        // Reads one Align child per pass into the reused holder, which carries the current name,
        // until readChild reports no more.
        while (getElement().readChild(value, "Align"))
        {
            // Case numbers follow the position of the name in alignNames, so reordering that table
            // changes which method runs. A name no case handles is skipped because the switch has
            // no default.
            switch (alignNames.indexOf(value.getValue()))
            {
                case 0:    //AlignLeft                    
                    loadAlignLeft();
                    break;                    
                case 1:    //AlignCenter
                    loadAlignCenter();
                    break;
                case 2:    //AlignRight
                    loadAlignRight();
                    break;
                case 3:    //AlignTop
                    loadAlignTop();
                    break;
                case 4:    //AlignMiddle
                    loadAlignMiddle();
                    break;
                case 5:    //AlignBottom
                    loadAlignBottom();
                    break;
            }
        }
    }
    
    
    @Override
    protected void afterWrite() throws Exception
    {
        // Writes all six cells in the same order, each under the name passed in, whichever ones
        // were read.
        saveAlignLeft("AlignLeft");
        saveAlignCenter("AlignCenter");
        saveAlignRight("AlignRight");
        saveAlignTop("AlignTop");
        saveAlignMiddle("AlignMiddle");
        saveAlignBottom("AlignBottom");
    }
   
    
    @Override
    protected void readAttributes()
    {
        // The current Del value is the fallback, so a missing attribute leaves the flag unchanged.
        align.setDel(getElement().getBoolean("Del", align.getDel()));
    }
    
    
    @Override
    protected void writeAttributes() throws Exception
    {
        getWriter().writeBoolean("Del", align.getDel());
    }
    
    
    /**
     * Each load method hands one alignment property to writeShapeSheet: Left uses the left indent,
     * Center the right indent, Right the space before, Top the space after, Middle the first-line
     * indent and Bottom the line spacing.
     */
    public void loadAlignLeft() throws Exception
    {
        writeShapeSheet(align.getLeftIndent());
    }

    public void loadAlignCenter() throws Exception
    {
        writeShapeSheet(align.getRightIndent());
    }

    public void loadAlignRight() throws Exception
    {
        writeShapeSheet(align.getSpaceBefore());
    }

    public void loadAlignTop() throws Exception
    {
        writeShapeSheet(align.getSpaceAfter());
    }

    public void loadAlignMiddle() throws Exception
    {
        writeShapeSheet(align.getFirstLineIndent());
    }

    public void loadAlignBottom() throws Exception
    {
        writeShapeSheet(align.getLineSpacing());
    }
    
    
    /**
     * Each save method writes the same property as its load counterpart, as a cell named by
     * elementName.
     */
    public void saveAlignLeft(String elementName) throws Exception
    {
        writeCell(elementName, align.getLeftIndent());
    }

    public void saveAlignCenter(String elementName) throws Exception
    {
        writeCell(elementName, align.getRightIndent());
    }

    public void saveAlignRight(String elementName) throws Exception
    {
        writeCell(elementName, align.getSpaceBefore());
    }

    public void saveAlignTop(String elementName) throws Exception
    {
        writeCell(elementName, align.getSpaceAfter());
    }

    public void saveAlignMiddle(String elementName) throws Exception
    {
        writeCell(elementName, align.getFirstLineIndent());
    }

    public void saveAlignBottom(String elementName) throws Exception
    {
        writeCell(elementName, align.getLineSpacing());
    }
    
    /**
     * Order must match the case numbers in afterRead: index 0 is AlignLeft and index 5 is
     * AlignBottom.
     */
    private static final NameIndex alignNames = new NameIndex("AlignLeft", "AlignCenter", "AlignRight", "AlignTop", "AlignMiddle", "AlignBottom");        
}
