/*
 * Loads a LineTo row from XML. beforeParse reads the IX and Del attributes, keeping the row's
 * current values when they are absent, and parseContent then walks the Row's child elements,
 * loading the X or Y cell for matching names and skipping others.
 */
package com.belvovio.viewer.internal.visio;

class RowSectionLoader extends RowsSerializer
{
    private LineTo row;
    
    public RowSectionLoader(LineTo row, ReadContext context)
    {
        super(row.getNode(), context);
        this.row = row;
    }
    
    @Override
    protected void parseContent() throws Exception
    {
        ValueHolder4 holder = new ValueHolder4();
        holder.setValue("");
        while (attributes.readNextElement(holder, "Row"))
        {
            if ("X".equals(holder.getValue()))
                processX();
            else if ("Y".equals(holder.getValue()))
                processY();
        }
    }
    
    @Override
    protected void registerHandlers() throws Exception
    {
        getHandlers().register("X", new ElementHandler[] { new ElementHandler(this, "LoadX") });
        getHandlers().register("Y", new ElementHandler[] { new ElementHandler(this, "LoadY") });
    }
    
    @Override
    protected void beforeParse()
    {
        row.setIX(this.getAttributes().readInt("IX", row.getIX()));
        row.setDel(this.getAttributes().readBool("Del", row.getDel()));
    }
    
    public void processX()
    {
        loadCell(row.getX());
    }
    
    public void processY()
    {
        loadCell(row.getY());
    }
    
}
