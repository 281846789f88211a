/*
 * Reads and writes one shape property element. The attributes Del, Name, NameU and ID are held
 * directly on the ShapeProperty. Ten child cells are each routed to a load or save routine by
 * name. Reading dispatches the child names found through PROP_NAMES, while writing always emits
 * all ten cells in a fixed order. Value goes through a CellRecordHandler instead of the generic
 * cell helpers, and Type and Calendar store two parts: a Ufe cell and a separate content value.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.utils.lookup.NameIndex;

class PropertyReader extends StyleValueSerializer
{
	private ShapeProperty prop;
	private SerializationContext context;
	
	public PropertyReader(ShapeProperty prop, SerializationContext context) throws Exception
	{
		super(prop.getNode(), context);
		this.prop = prop;
        this.context = context;
	}
	
	/**
	 * The position of each name is the case number in afterRead's switch, so reordering entries
	 * changes which reader runs.
	 */
	private static final NameIndex PROP_NAMES = new NameIndex(
			"Value"
			,"Prompt"
			,"Label"
			,"Format"
			,"SortKey"
			,"Type"
			,"Invisible"
			,"Verify"
			,"LangID"
			,"Calendar");
	
	/**
	 * Registers a load handler and a save handler, both named by string, for each child element
	 * name.
	 */
	@Override
	protected void initialize() throws Exception
	{
		getHandlers().register("Value", 
    			new ElementHandler[] {
    				new ElementHandler(this, "LoadValue"),
                    new ElementHandler(this, "SaveValue")
    			});
    	
    	getHandlers().register("Prompt", 
    			new ElementHandler[] {
    				new ElementHandler(this, "LoadPrompt"),
    				new ElementHandler(this, "SavePrompt")
    			});
    	
    	getHandlers().register("Label", 
    			new ElementHandler[] {
    				new ElementHandler(this, "LoadLabel"),
    				new ElementHandler(this, "SaveLabel")
    			});
    	
    	getHandlers().register("Format", 
    			new ElementHandler[] {
    				new ElementHandler(this, "LoadFormat"),
    				new ElementHandler(this, "SaveFormat")
    			});
    	
    	getHandlers().register("SortKey", 
    			new ElementHandler[] {
    				new ElementHandler(this, "LoadSortKey"),
    				new ElementHandler(this, "SaveSortKey")
    			});
    	
    	getHandlers().register("Type", 
    			new ElementHandler[] {
    				new ElementHandler(this, "LoadType"),
    				new ElementHandler(this, "SaveType")
    			});
    	
    	getHandlers().register("Invisible", 
    			new ElementHandler[] {
    				new ElementHandler(this, "LoadInvisible"),
    				new ElementHandler(this, "SaveInvisible")
    			});
    	
    	getHandlers().register("Verify", 
    			new ElementHandler[] {
    				new ElementHandler(this, "LoadVerify"),
    				new ElementHandler(this, "SaveVerify")
    			});
    	
    	getHandlers().register("LangID", 
    			new ElementHandler[] {
    				new ElementHandler(this, "LoadLangID"),
    				new ElementHandler(this, "SaveLangID")
    			});
    	
    	getHandlers().register("Calendar", 
    			new ElementHandler[] {
    				new ElementHandler(this, "LoadCalendar"),
    				new ElementHandler(this, "SaveCalendar")
    			});
	}

	@Override
	protected void afterRead() throws Exception
	{
		ValueHolder4 s = new ValueHolder4();
		// readChild leaves each child's name in s and returns false when there are no more
		// children under Prop. Names that are not listed are ignored.
		while (getElement().readChild(s, "Prop"))
		{
			switch (PROP_NAMES.indexOf(s.getValue()))
			{
			case 0:
				readValue();
				break;
			case 1:
				readPrompt();
				break;
			case 2:
				readLabel();
				break;
			case 3:
				readFormat();
				break;
			case 4:
				readSortKey();
				break;
			case 5:
				readType();
				break;
			case 6:
				readInvisible();
				break;
			case 7:
				readVerify();
				break;
			case 8:
				readLangId();
				break;
			case 9:
				readCalendar();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Writes every cell, whether or not it was present when read. The order here sets the order of
	 * the child elements in the output.
	 */
	@Override
	protected void afterWrite() throws Exception
	{
		writeValue("Value");
        writePrompt("Prompt");
        writeLabel("Label");
        writeFormat("Format");
        writeSortKey("SortKey");
        writeType("Type");
        writeInvisible("Invisible");
        writeVerify("Verify");
        writeLangId("LangID");
        writeCalendar("Calendar");
	}
	
	/**
	 * The current value of each attribute is passed as the second argument, so the object's
	 * existing value serves as the default.
	 */
	@Override
	protected void readAttributes()
    {
		prop.setDel(getElement().readBoolAttribute("Del", prop.getDel()));
		prop.setName(getElement().readAttribute("Name", prop.getName()));
		prop.setNameU(getElement().readAttribute("NameU", prop.getNameU()));
		prop.setID(getElement().readIntAttribute("ID", prop.getID()));
    }
	
	@Override
	protected void writeAttributes() throws Exception
    {
		getWriter().writeBoolAttribute("Del", prop.getDel());
		getWriter().writeAttribute("Name", prop.getName());
		getWriter().writeAttribute("NameU", prop.getNameU());
		getWriter().writeIntAttribute("ID", prop.getID());
    }
	
	/**
	 * Value is read by running execute on a fresh CellRecordHandler, and writeValue uses finish on
	 * another one.
	 */
	public void readValue() throws Exception
	{
		new CellRecordHandler(prop.getValue(), context).execute();
	}
	
	public void readPrompt() throws Exception
	{		
		loadStringCell(prop.getPrompt());
	}
	
	public void readLabel() throws Exception
	{		
		loadStringCell(prop.getLabel());
	}		
	
	public void readFormat() throws Exception
	{		
		loadFormatCell(prop.getFormat());
	}
	
	public void readSortKey() throws Exception
	{		
		loadStringCell(prop.getSortKey());
	}
	
	/**
	 * The Ufe part is loaded as a string cell first, and then the element's content becomes the
	 * type's value.
	 */
	public void readType() throws Exception
	{		
		loadStringCell(prop.getType().getUfe());
		prop.getType().setValue(getElement().readContent());
	}
	
	/**
	 * Invisible, Verify and LangID use loadValueCell, while Prompt, Label and SortKey use
	 * loadStringCell.
	 */
	public void readInvisible() throws Exception
	{		
		loadValueCell(prop.getInvisible());
	}
	
	public void readVerify() throws Exception
	{		
		loadValueCell(prop.getVerify());
	}
	
	public void readLangId() throws Exception
	{		
		loadValueCell(prop.getLangID());
	}
	
	public void readCalendar() throws Exception
	{		
		loadStringCell(prop.getCalendar().getUfe());
		prop.getCalendar().setValue(getElement().readContent());
	}
	
	public void writeValue(String name) throws Exception
	{
		new CellRecordHandler(prop.getValue(), context).finish();
	}
	
	public void writePrompt(String name) throws Exception
	{		
		saveCell(name, prop.getPrompt());
	}
	
	public void writeLabel(String name) throws Exception
	{		
		saveCell(name, prop.getLabel());
	}		
	
	public void writeFormat(String name) throws Exception
	{		
		saveCell(name, prop.getFormat());
	}
	
	public void writeSortKey(String name) throws Exception
	{		
		saveCell(name, prop.getSortKey());
	}
	
	/**
	 * Writes both parts of the type, its Ufe cell and its value, under a single element name.
	 */
	public void writeType(String name) throws Exception
	{		
		saveCell(name, prop.getType().getUfe(), prop.getType().getValue());
	}
	
	public void writeInvisible(String name) throws Exception
	{		
		saveCell(name, prop.getInvisible());
	}
	
	public void writeVerify(String name) throws Exception
	{		
		saveCell(name, prop.getVerify());
	}
	
	public void writeLangId(String name) throws Exception
	{		
		saveCell(name, prop.getLangID());
	}
	
	public void writeCalendar(String name) throws Exception
	{		
		saveCell(name, prop.getCalendar().getUfe(), prop.getCalendar().getValue());
	}
}
