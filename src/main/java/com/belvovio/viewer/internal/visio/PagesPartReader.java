/*
 * Reads the pages part of a Visio document. It builds a Page for each Page child element, loads
 * its sheet, and adds it to the document's page collection in document order.
 */
package com.belvovio.viewer.internal.visio;

class PagesPartReader extends ElementLoader
{
	private VisioDocument document;
	
	public PagesPartReader(VisioDocument document, ReadContext context)
	{
		super(document.getPages().getNode(), context);
		
		this.document = document;
	}
	
    @Override
    protected void parseContent() throws Exception
    {
    	ValueHolder4 s = new ValueHolder4();
    	s.setValue("");
		// Child elements not named Page are passed over.
		while (AttributeScanner.nextElement(s, getSource().getDepth()))
        {
            if ("Page".equals(s.getValue()))
            {
                readPage();
            }
        }
    }
    
    @Override
    protected void registerHandlers() throws Exception
    {
    	getHandlers().register("Page", 
    			new ElementHandler[] {
    				new ElementHandler(this, "NewPage")
    			});
    }
    
	/**
	 * The page is fully loaded by PageSheetLoader, which shares this reader's attributes, before
	 * it is added to the collection.
	 */
	public void readPage()
			throws Exception 
	{
		Page page = new Page(getSource());
		new PageSheetLoader(document, page, getAttributes()).run();
			
		document.getPages().addPage(page);
	}

}
