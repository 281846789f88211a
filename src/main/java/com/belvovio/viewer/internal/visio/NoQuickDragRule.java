/*
 * Maps a geometry row's Adj5 cell to a NoQuickDrag cell. initialize registers a handler named
 * LoadNoQuickDrag for the NoQuickDrag attribute, load reads Adj5, and finish writes it unless
 * writing is suppressed.
 */
package com.belvovio.viewer.internal.visio;

class NoQuickDragRule extends GeometryRowMapper
{
	private Geometry2 paragraph;
    private WriteContext context;

    public NoQuickDragRule(Geometry2 paragraph, WriteContext context) throws Exception 
    {
        super(paragraph, context);
        this.paragraph = paragraph;
        this.context = context;
    }
    
    @Override
    protected void initialize() throws Exception 
    {
    	super.initialize();
        getAttributes().register("NoQuickDrag", new ElementHandler[]{new ElementHandler(this, "LoadNoQuickDrag")});
	}
	
    @Override
    public void execute() throws Exception 
    {
        super.execute();
    }

    @Override
    public void finish() throws Exception
    {
        if (!getContext().isWriteSuppressed())
        {
            super.finish();
            // Nothing is written when Adj5 holds its default; otherwise the cells from
            // writeRowCells come first, then NoQuickDrag, inside one element.
            if (!paragraph.getAdj5().isDefault())
            {
                getWriter().startElement(getContext().getElementName(), 2);
                writeRowCells();
                loadNoQuickDrag("NoQuickDrag");
                getWriter().endElement();
            }
        }
    }

    @Override
	public void load() throws Exception 
	{
		loadCell(paragraph.getAdj5());
	}
	
    public void loadNoQuickDrag(String type) throws Exception
    {
    	writeCell(type, paragraph.getAdj5(), 2);
    }
}
