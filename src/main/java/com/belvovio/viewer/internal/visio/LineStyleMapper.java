/*
 * Collects line styles from the node of a StyleListCollection: parseContent scans the source
 * element's children, and each child named "ln" becomes a LineStyle that LineStyleParser fills
 * before it is added to that same collection.
 */
package com.belvovio.viewer.internal.visio;

class LineStyleMapper extends SourceRange {

    private StyleListCollection styleSheets;

    public LineStyleMapper(StyleListCollection styleSheets, ReadContext context) {
        super(styleSheets.getNode(), context);
        this.styleSheets = styleSheets;
    }

    @Override
    protected void parseContent() throws Exception {
        StringHolder holder = new StringHolder();
        // The holder starts empty and nextChild puts each child's name into it; the loop ends when
        // nextChild returns false.
        for (holder.setValue(""); reader.nextChild(holder, getSource().getElementName()); ) {
            if ("ln".equals(holder.getValue())) {
                loadLineStyle();
            }
        }
    }

    @Override
    protected void registerHandlers() throws Exception {
        getHandlers().register("ln", new ElementHandler[]{new ElementHandler(this, "NewLineStyle")});
    }

    public void loadLineStyle() throws Exception {
        LineStyle lineStyle = new LineStyle(getSource());
        (new LineStyleParser(lineStyle, getContext())).run();
        // addStyle returns the ID that the style then records, so the collection assigns the ID,
        // and it is set only after parsing has finished.
        lineStyle.setId(styleSheets.addStyle(lineStyle));
    }
}
