/*
 * Reads and writes one cell record: attributes go through the inherited ufev helpers, and the
 * element content becomes either the cell's plain value or its SolutionXML block. On write, finish
 * opens the element, writes attributes, then content through afterWrite, and closes it.
 */
package com.belvovio.viewer.internal.visio;

class CellRecordHandler extends StyleValueSerializer{

    private ValueRecord cell;
	
    private int index = 0;
	
    public CellRecordHandler(ValueRecord cell, WriteContext context) throws Exception{
        super(cell.getElement(), context);
        this.cell = cell;
    }
	
    @Override
    protected void readAttributes() {
        readUfev(cell.getUfev());
    }
	
    @Override
    protected void writeAttributes() throws Exception{
        writeUfev(cell.getUfev());
    }
	
    @Override
    public void finish() throws Exception{
        // A skipped context produces no output at all, not even an empty element.
        if (!getContext().isSkipped()){
            getWriter().openNamespacedElement(getContext().getName(), index);
            writeAttributes();
            afterWrite();
            getWriter().endElement();
        }
    }
	
    @Override
    protected void afterRead() throws Exception {
        ValueHolder4 value = new ValueHolder4();
        value.setValue("");
        ChangeFlag readed = new ChangeFlag();
        readed.setFlag(false);
        try{
            // When the flag comes back set, the read text is the cell value; otherwise the text
            // names a child element, and only SolutionXML is accepted.
            if (getElement().readContent(readed, value)){
                if (readed.isFlag())
                    cell.setVal(value.getValue());
                else if ("SolutionXML".equals(value.getValue())){
                    cell.getSolution().setName(getElement().getAttribute("Name", ""));
                    cell.getSolution().setXmlValue(getElement().readInnerXml("SolutionXML"));
                }
                else
                    ErrorThrower.fail("");
            }
        }
        catch(Exception e){
            // Failures inside this block are reported with the read text and the context location
            // in front of the original message.
            ErrorThrower.fail(FontClass.format("elemerr2", value.getValue(), getContext().getLocation()) + e.getMessage());
        }
    }
	
    @Override
    protected void afterWrite() throws Exception {
        // Default cells write no content, and a non-empty solution takes priority over the plain
        // value.
        if (!cell.isDefault()){
            if (!cell.getSolution().isEmpty()){
                getWriter().openElement("SolutionXML");
                getWriter().writeAttributeValue("Name", cell.getSolution().getName());
                getWriter().writeRaw(cell.getSolution().getXmlValue());
                getWriter().endElement();
            }
            else
                getWriter().writeString(cell.getVal());
        }
    }
}
