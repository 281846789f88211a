/*
 * Maps a property block's page-scale cell to an AvoidPageBreaks cell in the output, reading it in
 * load and writing it in finish.
 */
package com.belvovio.viewer.internal.visio;

class AvoidPageBreaksRule extends PageLayoutMapper
{
	private PropertyBlock props;

    public AvoidPageBreaksRule(PropertyBlock props, WriteContext context) throws Exception 
    {
        super(props, context);
        this.props = props;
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
            // A default page-scale cell produces no element at all, so the wrapper is opened only
            // when there is a cell to write inside it.
            if (!props.getPageScale().isDefault())
            {
                getWriter().startElement(getContext().getElementName(), 2);
                loadAvoidPageBreaks("AvoidPageBreaks");
                getWriter().endElement();
            }
        }
    }
    
    @Override
	public void load() throws Exception 
	{
		loadCell(props.getPageScale());
	}

    public void loadAvoidPageBreaks(String type) throws Exception 
    {
        writeCell(type, props.getPageScale(), 2);
    }
}
