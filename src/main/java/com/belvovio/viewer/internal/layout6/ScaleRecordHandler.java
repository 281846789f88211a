/*
 * Turns each record into one Link between two LayoutNodes, looked up by integer code in the shared
 * node set, and adds it to the context's link list. Columns from index 1 are matched by name
 * against a four-entry table to set the source, target, type and weight. If a column is absent,
 * its default stays: a null endpoint, type 3 or weight 0.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.reflection4.KeywordTable;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Creates a link between two nodes for each record
 */
final class ScaleRecordHandler implements Applier {

    private final String[] fieldNames;
    private static final KeywordTable fieldKeys = new KeywordTable(
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {})
    );
    private final Context context;
    private final ObjectSet<LayoutNode> collection;

    public ScaleRecordHandler(Context context, ObjectSet<LayoutNode> collection, String[] fieldNames) {

        this.context = context;
        this.collection = collection;
        this.fieldNames = fieldNames;
    }

    @Override
    public final void apply(LineRecord rec) {

        LayoutNode src = null, dst = null;
        // Defaults that stay in place when the matching column is absent.
        int type = 3;
        double weight = 0D;

        for (int i = 1; i < fieldNames.length; i++) {
            switch (this.fieldKeys.indexOf(fieldNames[i])) {
                case 0: src = ValueParsers.findByCode(rec.getIntAt(i), this.collection); break;
                case 1: dst = ValueParsers.findByCode(rec.getIntAt(i), this.collection); break;
                case 2: type = ValueParsers.mapAlign(rec.getStringAt(i)); break;
                // The field value is multiplied by 600; for example, 1.5 gives 900 before
                // TypeHelper.toInt converts it for setWeight.
                case 3: weight = rec.getDoubleAt(i) * 60.0 * 10.0; break;
            }
        }

        Link link = new Link(src, dst, type);
        link.setType(2);
        link.setWeight(TypeHelper.toInt(weight, 14));
        this.context.getLinks().addLink(link);
    }
}
