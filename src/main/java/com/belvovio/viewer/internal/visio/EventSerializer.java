package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.collections.lookup.NameIndex;

/**
 * Reads and writes the cells of an event section.
 */
class EventSerializer extends StyleValueSerializer
{
	private Event event;

	/**
	 * The order of these names fixes the indices that afterRead switches on: 0 is TheData through
	 * 5, which is EventMultiDrop. Keep this list and the switch cases in step.
	 */
	private static final NameIndex eventKeys = new NameIndex("TheData", "TheText",
		"EventDblClick", "EventXFMod", "EventDrop", "EventMultiDrop");

	/**
	 * Initializes a new instance of the EventSerializer class.
	 *
	 * @param event An event.
	 * @param context A context for reading and writing xml nodes.
	 */
	public EventSerializer(Event event, WriteContext context) throws Exception
	{
		super(event.getNode(), context);
		this.event = event;
	}

	@Override
	protected void initialize() throws Exception
	{
		// Each cell registers a load handler and then a save handler, and both are looked up by
		// method name.
		this.getAttributes().register("TheData", new ElementHandler[]{
			new ElementHandler(this, "LoadTheData"),
			new ElementHandler(this, "SaveTheData")});

		this.getAttributes().register("TheText", new ElementHandler[]{
			new ElementHandler(this, "LoadTheText"),
			new ElementHandler(this, "SaveTheText")});

		this.getAttributes().register("EventDblClick", new ElementHandler[]{
			new ElementHandler(this, "LoadEventDblClick"),
			new ElementHandler(this, "SaveEventDblClick")});

		this.getAttributes().register("EventXFMod", new ElementHandler[]{
			new ElementHandler(this, "LoadEventXFMod"),
			new ElementHandler(this, "SaveEventXFMod")});

		this.getAttributes().register("EventDrop", new ElementHandler[]{
			new ElementHandler(this, "LoadEventDrop"),
			new ElementHandler(this, "SaveEventDrop")});

		this.getAttributes().register("EventMultiDrop", new ElementHandler[]{
			new ElementHandler(this, "LoadEventMultiDrop"),
			new ElementHandler(this, "SaveEventMultiDrop")});
	}

	/**
	 * Parses elements.
	 */
	@Override
	protected void afterRead() throws Exception
	{
		ValueHolder key = new ValueHolder();
		// Child keys are read under "Event" until readNext returns false. A key not in eventKeys
		// gives an index that matches no case, so it is ignored.
		while (this.getElement().readNext(key, "Event"))
		{
			switch (eventKeys.indexOf(key.getValue()))
			{
				case 0:
					this.processTheData();
					break;
				case 1:
					this.processTheText();
					break;
				case 2:
					this.processEventDblClick();
					break;
				case 3:
					this.processEventXFMod();
					break;
				case 4:
					this.processEventDrop();
					break;
				case 5:
					this.processEventMultiDrop();
					break;

			}
		}
	}


	@Override
	protected void afterWrite() throws Exception
	{
		// The cells are written in the same order in which initialize registers them.
		this.writeTheData("TheData");
		this.writeTheText("TheText");
		this.writeEventDblClick("EventDblClick");
		this.writeEventXFMod("EventXFMod");
		this.writeEventDrop("EventDrop");
		this.writeEventMultiDrop("EventMultiDrop");
	}

	/**
	 * Parses an attributes
	 */
	@Override
	protected void readAttributes()
	{
		// When the Del attribute is absent, the current value passed as the default is kept.
		this.event.setDel(this.getElement().readValue("Del", this.event.getDel()));
	}

	/**
	 * Writes the attributes
	 */
	@Override
	protected void writeAttributes() throws Exception
	{
		this.getWriter().writeValue("Del", this.event.getDel());
	}

	public void processEventMultiDrop() throws Exception
	{
		this.writeShapeSheet(this.event.getEventMultiDrop());
	}

	public void processTheData() throws Exception
	{
		this.writeShapeSheet(this.event.getTheData());
	}

	public void processTheText() throws Exception
	{
		this.writeShapeSheet(this.event.getTheText());
	}

	public void processEventDblClick() throws Exception
	{
		this.writeShapeSheet(this.event.getEventDblClick());
	}

	public void processEventXFMod() throws Exception
	{
		this.writeShapeSheet(this.event.getEventXFMod());
	}

	public void processEventDrop() throws Exception
	{
		this.writeShapeSheet(this.event.getEventDrop());
	}

	public void writeTheData(String nodeName) throws Exception
	{
		this.writeLong(nodeName, this.event.getTheData());
	}

	public void writeTheText(String nodeName) throws Exception
	{
		this.writeLong(nodeName, this.event.getTheText());
	}

	public void writeEventDblClick(String nodeName) throws Exception
	{
		this.writeLong(nodeName, this.event.getEventDblClick());
	}

	public void writeEventXFMod(String nodeName) throws Exception
	{
		this.writeLong(nodeName, this.event.getEventXFMod());
	}

	public void writeEventDrop(String nodeName) throws Exception
	{
		this.writeLong(nodeName, this.event.getEventDrop());
	}

	public void writeEventMultiDrop(String nodeName) throws Exception
	{
		this.writeLong(nodeName, this.event.getEventMultiDrop());
	}
}
