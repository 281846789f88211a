/*
 * Loads a page record from XML into a Page2. beforeParse copies attributes of the page node onto
 * the Page2, then parseContent walks the child elements at the node's depth and dispatches
 * PageSheet and Rel by name. A PageSheet child runs a Task over the page's sheet and then looks up
 * the matching page in the VisioDocument, while a Rel child stores its r:id attribute.
 * registerHandlers also registers handlers under the same two names.
 */
package com.belvovio.viewer.internal.visio;

class PageSheetLoader2 extends ElementLoader
{
    private Page2 shape;
    private VisioDocument page;

    public PageSheetLoader2(VisioDocument _page, Page2 _shape, ReadContext _dc)
    {
        super(_shape.getNode(), _dc);
        this.page = _page;
        this.shape = _shape;
    }

    @Override
    protected void parseContent() throws Exception
    {
        ValueHolder4 value = new ValueHolder4();
        value.setValue("");
        while (this.reader.next(value, this.getSource().getDepth()))
        {
            if ("PageSheet".equals(value.getValue()))
            {
                loadPageSheet();
            }
            else if ("Rel".equals(value.getValue()))
            {
                loadRelId();
            }
        }
    }

    @Override
    protected void registerHandlers() throws Exception
    {
        this.getHandlers().register("PageSheet", new ElementHandler[]{new ElementHandler(this, "LoadPageSheet")});
        this.getHandlers().register("Rel", new ElementHandler[]{new ElementHandler(this, "LoadRelId")});
    }

    @Override
    protected void beforeParse()
    {
        // Each read falls back to the shape's current value, so an absent attribute leaves that
        // field unchanged; BackPage is the exception and resets the previous id to -1 when
        // missing.
        shape.setID(this.getAttributes().readInt("ID", shape.getID()));
        shape.setName(this.getAttributes().readString("Name", shape.getName()));
        shape.setNameU(this.getAttributes().readString("NameU", shape.getNameU()));
        shape.setDel(this.getAttributes().readBool("Background", shape.getDel()));
        shape.setPrevId(this.getAttributes().readInt("BackPage", -1));
        shape.setPinX(this.getAttributes().readDouble("ViewScale", shape.getPinX()));
        shape.setPinY(this.getAttributes().readDouble("ViewCenterX", shape.getPinY()));
        shape.setPinAngle(this.getAttributes().readDouble("ViewCenterY", shape.getPinAngle()));
        shape.setNextId(this.getAttributes().readInt("ReviewerID", shape.getNextId()));

    }

    public void loadPageSheet() throws Exception
    {
        new Task(page, shape.getSheet(), this.getAttributes()).run();
        // The lookup runs after the Task, so it reads the sheet's extra data as it stands once the
        // Task has finished.
        shape.setPages(page.getPages().find(shape.getSheet().getSheetExtra()));
    }

    public void loadRelId()
    {
        // A Rel element without r:id stores an empty string.
        shape.setText(this.getAttributes().readString("r:id", ""));
    }
}
