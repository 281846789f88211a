/*
 * Loads the document's core properties from an XML part into a DocumentProperties object. run
 * opens the root element, which must be Properties or coreProperties, then walks its child
 * elements. It sends each recognised name through PROPERTY_NAMES to a read method, which stores
 * the element's text or date on the shared properties object. Children with unknown names fall
 * through the dispatch, and the attribute reader is closed when run ends, whether it succeeds or
 * fails. registerHandlers separately maps the same element names to handlers, named by string, for
 * the loader framework.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.utils.lookup.NameIndex;

class CorePropertiesReader extends ElementLoader
{
	private DocumentProperties properties;
	
	public CorePropertiesReader(DocumentProperties properties, ReadContext context)
	{
		super(properties.getNode(), context);
		this.properties = properties;
	}
	
	/**
	 * The position of each name is the case number in run's switch, so inserting or reordering
	 * entries here means renumbering those cases. For example, "modified" is entry 6 and reaches
	 * readModified.
	 */
	private static final NameIndex PROPERTY_NAMES = new NameIndex(
			"title"
			,"subject"
			,"creator"
			,"keywords"
			,"lastPrinted"
			,"created"
			,"modified"
			,"category"
			,"language"
			,"description"
			,"Template"
			,"Manager"
			,"Company"
			,"HyperlinkBase");
	
	@Override
	protected void registerHandlers() throws Exception
    {
    	getHandlers().register("title", 
    			new ElementHandler[] {
    				new ElementHandler(this, "LoadTitle")
    			});
    	
    	getHandlers().register("subject", 
    			new ElementHandler[] {
    				new ElementHandler(this, "LoadSubject")
    			});
    	
    	getHandlers().register("creator", 
    			new ElementHandler[] {
    				new ElementHandler(this, "LoadCreator")
    			});
    	
    	getHandlers().register("keywords", 
    			new ElementHandler[] {
    				new ElementHandler(this, "LoadKeywords")
    			});
    	
    	getHandlers().register("lastPrinted", 
    			new ElementHandler[] {
    				new ElementHandler(this, "LoadTimePrinted")
    			});
    	
    	getHandlers().register("created", 
    			new ElementHandler[] {
    				new ElementHandler(this, "LoadTimeCreated")
    			});
    	
    	getHandlers().register("modified", 
    			new ElementHandler[] {
    				new ElementHandler(this, "LoadTimeSaved")
    			});
    	
    	getHandlers().register("category", 
    			new ElementHandler[] {
    				new ElementHandler(this, "LoadCategory")
    			});
    	
    	getHandlers().register("language", 
    			new ElementHandler[] {
    				new ElementHandler(this, "LoadLanguage")
    			});
    	
    	getHandlers().register("description", 
    			new ElementHandler[] {
    				new ElementHandler(this, "LoadDesc")
    			});
    	
    	getHandlers().register("Template", 
    			new ElementHandler[] {
    				new ElementHandler(this, "LoadTemplate")
    			});
    	
    	getHandlers().register("Manager", 
    			new ElementHandler[] {
    				new ElementHandler(this, "LoadManager")
    			});
    	
    	getHandlers().register("Company", 
    			new ElementHandler[] {
    				new ElementHandler(this, "LoadCompany")
    			});
    	
    	getHandlers().register("HyperlinkBase", 
    			new ElementHandler[] {
    				new ElementHandler(this, "LoadHyperlinkBase")
    			});
    }
	
    @Override
    public void run() throws Exception
    {
        // The try/finally makes sure the attribute reader is closed even when ErrorThrower.fail
        // raises because of a wrong root element.
        try
        {
        	ValueHolder4 s = new ValueHolder4();
        	// Starts s empty so the root name check below compares against a fresh value.
        	s.setValue("");
            // The root must be read successfully and be named either Properties or coreProperties;
            // any other root is reported with the "noexpelem" message.
            if (!getAttributes().readStartElement(s) || !("Properties".equals(s.getValue()) || "coreProperties".equals(s.getValue())))
            {
                ErrorThrower.fail(ResourceMessages.getMessage("noexpelem", "Properties"));
            }
            
            // Loops while nextElement reports another element at the source's current depth,
            // leaving that element's name in s.
            while (AttributeScanner.nextElement(s, getSource().getDepth()))
            {
                // indexOf maps the name to its position in PROPERTY_NAMES. A name that is not
                // listed goes to the default case and stores nothing.
                switch (PROPERTY_NAMES.indexOf(s.getValue()))
                {
                    case 0:
                        readTitle();
                        break;
                    case 1:
                        readSubject();
                        break;
                    case 2:
                        readCreator();
                        break;
                    case 3:
                        readKeywords();
                        break;
                    case 4:
                        readLastPrinted();
                        break;
                    case 5:
                        readCreated();
                        break;
                    case 6:
                        readModified();
                        break;
                    case 7:
                        readCategory();
                        break;
                    case 8:
                        readLanguage();
                        break;
                    case 9:
                        readDescription();
                        break;
                    case 10:
                        readTemplate();
                        break;
                    case 11:
                        readManager();
                        break;
                    case 12:
                        readCompany();
                        break;
                    case 13:
                        readHyperlinkBase();
                        break;
                    default:
                        break;
                }                                                
            }
        }
        finally
        {
        	getAttributes().close();
        }
    }
    
	/**
	 * Each string reader takes the element's text and overwrites the matching property, so if an
	 * element repeats, the last one wins.
	 */
	public void readTitle()
			throws Exception 
	{		
        properties.setTitle(getAttributes().readElementString());
	}
	
	public void readSubject()
			throws Exception 
	{		
        properties.setSubject(getAttributes().readElementString());
	}
	
	/**
	 * The creator element is stored as the document's author.
	 */
	public void readCreator()
			throws Exception 
	{
        properties.setAuthor(getAttributes().readElementString());
	}
	
	public void readManager()
			throws Exception 
	{		
        properties.setManager(getAttributes().readElementString());
	}
	
	public void readLanguage()
			throws Exception 
	{		
        properties.setLanguage(getAttributes().readElementString());
	}
	
	public void readCompany()
			throws Exception 
	{		
        properties.setCompany(getAttributes().readElementString());
	}
	
	public void readCategory()
			throws Exception 
	{
        properties.setCategory(getAttributes().readElementString());
	}
	
	public void readKeywords()
			throws Exception 
	{		
        properties.setKeywords(getAttributes().readElementString());
	}
	
	public void readHyperlinkBase()
			throws Exception 
	{		
        properties.setHyperlinkBase(getAttributes().readElementString());
	}
	
	public void readTemplate()
			throws Exception 
	{		
        properties.setTemplate(getAttributes().readElementString());
	}
	
    /**
     * The current created value is passed as the second argument to readElementDate, so the date
     * readers start from whatever the object already holds.
     */
    public void readCreated()
			throws Exception 
    {		
        properties.setCreated(getAttributes().readElementDate(properties.getCreated()));
	}
     
	public void readModified()
			throws Exception                                       
	{                                                               
        properties.setModified(getAttributes().readElementDate(properties.getModified()));
	}
	
	public void readLastPrinted()
			throws Exception                                       
	{                                                               
        properties.setLastPrinted(getAttributes().readElementDate(properties.getLastPrinted()));
	}
	
	/**
	 * The description element is stored as the document's comments.
	 */
	public void readDescription()
			throws Exception                                       
	{                                                               
        properties.setComments(getAttributes().readElementString());
	}
}
