/*
 * Holds up to four optional chart children (layout, tx, spPr and txPr), read from XML or built
 * through add methods, and writes them back as one element. The reading constructor dispatches
 * each child by local name through CHILD_KEYS and hands the reader to that child's own reading
 * constructor. writeTo then emits whichever children are set in a fixed order, independent of the
 * order they were read in. Each add method creates an empty child and refuses a second one.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartTextContainer2 extends XmlElementBase {
    public ChartTextContainer2(XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader current) {
                // The index follows the CHILD_KEYS order: 0 layout, 1 tx, 2 spPr, 3 txPr. Other
                // names return false to parseChildren as unhandled, and a repeated child is parsed
                // again and replaces the earlier one.
                switch (CHILD_KEYS.indexOf(reader.getLocalName())) {
                    case 0:
                        layout = new ManualLayoutElement(reader);
                        break;
                    case 1:
                        tx = new ChartTextElement(reader);
                        break;
                    case 2:
                        spPr = new ShapeProperties2(reader);
                        break;
                    case 3:
                        txPr = new TextProperties(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public ChartTextContainer2() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // Children are always written with the c prefix, whatever prefix this element itself was
        // given.
        if (layout != null)
            layout.writeTo("c", writer, "layout");
        if (tx != null)
            tx.writeTo("c", writer, "tx");
        if (spPr != null)
            spPr.writeTo("c", writer, "spPr");
        if (txPr != null)
            txPr.writeTo("c", writer, "txPr");
        writer.endElement();
    }

    public final ManualLayoutElement addLayout() {
        // Guards the one-of-each rule for the builder path; the reading constructor does not go
        // through this check.
        if (layout != null)
            throw new InvalidStateException("Only one <layout> element can be added.");
        layout = new ManualLayoutElement();
        return layout;
    }

    public final ChartTextElement addTx() {
        if (tx != null)
            throw new InvalidStateException("Only one <tx> element can be added.");
        tx = new ChartTextElement();
        return tx;
    }

    public final ShapeProperties2 addSpPr() {
        if (spPr != null)
            throw new InvalidStateException("Only one <spPr> element can be added.");
        spPr = new ShapeProperties2();
        return spPr;
    }

    public final TextProperties addTxPr() {
        if (txPr != null)
            throw new InvalidStateException("Only one <txPr> element can be added.");
        txPr = new TextProperties();
        return txPr;
    }

    private ManualLayoutElement layout;

    public final ManualLayoutElement getLayout() {
        return layout;
    }

    private ChartTextElement tx;

    public final ChartTextElement getTx() {
        return tx;
    }

    private ShapeProperties2 spPr;

    public final ShapeProperties2 getSpPr() {
        return spPr;
    }

    private TextProperties txPr;

    public final TextProperties getTxPr() {
        return txPr;
    }

    private static final StringIndexMap CHILD_KEYS = new StringIndexMap("layout", "tx", "spPr", "txPr");
}
