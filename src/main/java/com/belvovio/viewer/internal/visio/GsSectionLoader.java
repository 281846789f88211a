/*
 * Scans elements from the source reader and loads each one named gs. For each, a ShapeStyle is
 * built on the current source, its attributes are loaded through ImageData, and its depth is set
 * to the index the owning GeomsList finds for it.
 */
package com.belvovio.viewer.internal.visio;

class GsSectionLoader extends SourceRange {
    private GeomsList loader;

    public GsSectionLoader(GeomsList loader, ReadContext context) {
        super(loader.getItems(), context);
        this.loader = loader;
    }

    @Override
    protected void parseContent() throws Exception {
        ValueHolder4 holder = new ValueHolder4();
        holder.setValue("");

        while (AttributeScanner.readNext(holder, this.getSource().getReader())) {
            if ("gs".equals(holder.getValue())) {
                this.loadGs();
            }
        }

    }

    @Override
    protected void registerHandlers() throws Exception {
        this.getHandlers().register("gs", new ElementHandler[]{new ElementHandler(this, "LoadGs")});
    }

    public void loadGs() throws Exception {
        ShapeStyle style = new ShapeStyle(this.getSource());
        new ImageData(style, this.getAttributes()).load();
        // Depth is assigned after loading, from the index the owning list reports for this style.
        style.setDepth(this.loader.findIndex(style));
    }
}
