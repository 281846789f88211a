/*
 * Turns the lines of a composites block into an EntryList. A LineTextReader child reads each line,
 * and each time one is handed back to accept, its text becomes an AttributeEntry of kind 0 added
 * to the end of the list. reset starts a new list, and attachChildren returns that list to the
 * caller.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

/**
 * Parses the composites section into an {@link EntryList}.
 */
class CompositesParser extends AbstractParser {
    private EntryList composites;

    public CompositesParser(CffIndexContext context, AbstractParser parent) {
        super(context, parent);
        this.endPatterns = new byte[][]{Encoding2.getDefault().getBytes("StartComposites")};
        this.startPatterns = new byte[][]{Encoding2.getDefault().getBytes("EndComposites\r\n"), Encoding2.getDefault().getBytes("EndComposites\r"), Encoding2.getDefault().getBytes("EndComposites\n")};
        super.setChildren(new TokenNode[]{new LineTextReader(context, this)});
    }

    public EntryList attachChildren() {
        return composites;
    }

    public void setComposites(EntryList value) {
        composites = value;
    }

    @Override
    public void reset() {
        // composites stays null until reset or setComposites runs, so one of them has to come
        // before accept adds an entry.
        composites = new EntryList();
        super.reset();
    }

    @Override
    protected void consume(int count) {
        super.consume(count);
    }

    @Override
    public void accept(Object value) {
        LineTextReader data = TypeHelper.tryCast(value, LineTextReader.class);
        if (data != null) {
            AttributeEntry entry = new AttributeEntry();
            entry.setValue(data.attachChildren());
            entry.setKind(0);
            attachChildren().getItems().add(entry);
        }
        super.accept(value);
    }
}
