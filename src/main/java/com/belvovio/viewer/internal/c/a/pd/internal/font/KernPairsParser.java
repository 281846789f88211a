/*
 * Parses a block of kerning pair lines. Its only child is a KerningPairParser, and each accepted
 * child becomes one entry in the pairs list. The keyword patterns cover the three line-ending
 * forms \r\n, \r and \n.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

class KernPairsParser extends AbstractParser {
    private EntryList pairs;

    public KernPairsParser(CffIndexContext data, AbstractParser parent) {
        super(data, parent);

        endPatterns = new byte[][]{Encoding2.getDefault().getBytes("StartKernPairs")};

        startPatterns = new byte[][]{Encoding2.getDefault().getBytes("EndKernPairs\r\n"),
                Encoding2.getDefault().getBytes("EndKernPairs\r"),
                Encoding2.getDefault().getBytes("EndKernPairs\n")};

        super.setChildren(new TokenNode[]{new KerningPairParser(data, this)});
    }

    public EntryList getPairs() {
        return pairs;
    }


    public void setPairs(EntryList value) {
        pairs = value;
    }

    @Override
    public void reset() {
        // pairs is null until reset runs, and each reset drops the entries from the previous pass.
        pairs = new EntryList();

        super.reset();
    }

    @Override
    protected void consume(int i) {
        super.consume(i);
    }

    @Override
    public void accept(Object child) {
        KerningPairParser pair;
        if ((pair = TypeHelper.tryCast(child, KerningPairParser.class)) != null) {
            // Stores the child's raw line text with type 0; the line is not split into fields
            // here.
            AttributeEntry entry = new AttributeEntry();
            entry.setValue((Object) pair.getText());
            entry.setType(0);
            getPairs().getItems().add(entry);
        }

        // The parent's handling still runs after the entry is recorded.
        super.accept(child);
    }
}
