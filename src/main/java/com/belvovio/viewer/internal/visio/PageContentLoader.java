/*
 * Reads a page element's children into a Page2: Shapes are handed to a ShapeListLoader that fills
 * the page's shape collection, and each Connect becomes a Connect object read by ConnectReader and
 * added to the page's connects.
 */
package com.belvovio.viewer.internal.visio;

class PageContentLoader extends SourceRange {
    private VisioDocument pageShapes;
    private Page2 page;

    public PageContentLoader(VisioDocument pageShapes, Page2 page, ReadContext context) {
        super(page.getNode(), context);
        this.pageShapes = pageShapes;
        this.page = page;
    }

    @Override
    protected void parseContent() throws Exception {
        ValueHolder4 elementName = new ValueHolder4();
        elementName.setValue("");

        // readNext is given the page source's name and the holder, which it refills with each
        // child's name; names other than Shapes and Connect are passed over.
        while (this.attributes.readNext(elementName, this.getSource().getName())) {
            if ("Shapes".equals(elementName.getValue())) {
                this.loadShapes();
            } else if ("Connect".equals(elementName.getValue())) {
                this.loadConnect();
            }
        }

    }

    @Override
    protected void registerHandlers() throws Exception {
        this.getHandlers().register("Shapes", new ElementHandler[]{new ElementHandler(this, "LoadShapes")});
        this.getHandlers().register("Connects", new ElementHandler[]{new ElementHandler(this, "LoadConnects")});
        this.getHandlers().register("Connect", new ElementHandler[]{new ElementHandler(this, "LoadConnect")});
    }

    public void loadShapes() throws Exception {
        ShapeListLoader shapesLoader = new ShapeListLoader(null, this.pageShapes, this.page.getShapes(), this.getAttributes());
        shapesLoader.load();
    }

    public void loadConnect() throws Exception {
        // The connect is added only after ConnectReader has loaded it, so a load that throws
        // leaves the collection unchanged.
        Connect connect = new Connect(this.page.getConnects().getNode());
        ConnectReader reader = new ConnectReader(connect, this.getAttributes());
        reader.load();
        this.page.getConnects().add(connect);
    }
}
