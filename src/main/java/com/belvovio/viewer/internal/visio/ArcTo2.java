/*
 * Adds an EventMultiDrop value to the Element5 handling of an event. The value is read into the
 * event during processing. On finish it is written back, but only when it is not the default.
 */
package com.belvovio.viewer.internal.visio;

class ArcTo2 extends Element5 
{
	private Event event;
	
	public ArcTo2(Event event_, WriteContext context)throws Exception
	{
		super(event_, context);
		event = event_;
	}

    @Override
	public void execute() throws Exception
	{
		super.execute();
	}
  
  
	@Override
	public void finish() throws Exception
  	{
		if(!getContext().isSkipped())
		{
			super.finish();
	
			if (!event.getEventMultiDrop().isDefault())
			{
				// The extra element reuses the context's element name and carries only the
				// EventMultiDrop attribute.
				getWriter().writeStartElement(getContext().getElementName(), 1);
				writeEventMultiDrop("EventMultiDrop");
				getWriter().writeEndElement();
			}
		}
	}
  

	@Override
	public void processEventMultiDrop()throws Exception
	{
		readUnitValue(event.getEventMultiDrop());
	}
	
	public void writeEventMultiDrop(String attr)throws Exception
	{
		writeValue(attr, event.getEventMultiDrop(), 1);
	}
}
