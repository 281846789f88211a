/*
 * Collects character names from a metrics block into an EntryList. Its single child, a
 * CharNameParser, comes back through accept, and each name that child produced is appended to the
 * list as an AttributeEntry. reset must run before accept because reset is what creates the list.
 * Until reset runs, attachChildren returns null unless setCharMetrics has supplied a list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

class CharMetricsParser extends AbstractParser {
    private EntryList charMetrics;

    public CharMetricsParser(CffIndexContext parseContext, AbstractParser parent) {
        super(parseContext, parent);
        this.endPatterns = new byte[][]{Encoding2.getEncoding().getBytes("StartCharMetrics")};
        // There is one entry for each line-ending style (CRLF, CR, LF) that may follow the
        // EndCharMetrics keyword.
        this.startPatterns = new byte[][]{Encoding2.getEncoding().getBytes("EndCharMetrics\r\n"), Encoding2.getEncoding().getBytes("EndCharMetrics\r"), Encoding2.getEncoding().getBytes("EndCharMetrics\n")};
        super.setChildren(new ParserElement[]{new CharNameParser(parseContext, this)});
    }

    public EntryList attachChildren() {
        return this.charMetrics;
    }

    public void setCharMetrics(EntryList charMetrics) {
        this.charMetrics = charMetrics;
    }

    @Override
    public void reset() {
        this.charMetrics = new EntryList();
        super.reset();
    }

    @Override
    protected void consume(int position) {
        super.consume(position);
    }

    @Override
    public void accept(Object attached) {
        // Only a non-null CharNameParser result leads to a new entry; any other attached object
        // skips straight to super.accept.
        CharNameParser charNameParser = TypeHelper.tryCast(attached, CharNameParser.class);
        if (charNameParser != null) {
            AttributeEntry charMetric = new AttributeEntry();
            charMetric.setValue((Object) charNameParser.attachChildren());
            // Every entry added here gets index 0, so entries differ only by their name value.
            charMetric.setIndex(0);
            this.attachChildren().getEntries().add(charMetric);
        }

        // This is forwarded for every attached object, whether or not it was a CharNameParser.
        super.accept(attached);
    }
}
