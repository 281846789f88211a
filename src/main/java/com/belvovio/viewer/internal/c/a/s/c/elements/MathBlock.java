/*
 * Holds a math element made of optional mPr properties followed by any number of mr runs. The
 * reader constructor fills both through one child handler, while addRun and setProperties build
 * them in code. writeTo emits mPr first and then each run in insertion order, all under the m
 * prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class MathBlock extends XmlElementBase {
    private MathProperties properties;
    private ItemList<MathElementContainer> runs;
    private static final StringIndexMap childNameTable = new StringIndexMap(new String[]{"mPr", "mr"});

    public MathBlock(final XmlReader reader) {
        // The run list must exist before parsing starts, since each mr child is appended to it.
        initRuns();
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (MathBlock.childNameTable.indexOf(reader.getLocalName())) {
                    case 0:
                        // A repeated mPr overwrites the earlier one, so only the last one is kept
                        // and written.
                        MathBlock.this.properties = new MathProperties(reader);
                        break;
                    case 1:
                        MathElementContainer run = new MathElementContainer(reader);
                        MathBlock.this.runs.addItem(run);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public MathBlock() {
        initRuns();
    }

    private void initRuns() {
        runs = new ItemList();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        if (properties != null)
            properties.writeTo("m", writer, "mPr");
        // The finally block disposes the iterator when it is Disposable, even if a run's writeTo
        // throws.
        Iterator iterator = runs.getEnumerator();
        try {
            while (iterator.hasNext()) {
                MathElementContainer item = (MathElementContainer) iterator.next();
                item.writeTo("m", writer, "mr");
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        writer.writeEndElement();
    }

    /**
     * Replaces any existing properties without a check; passing null makes writeTo skip mPr.
     */
    public final void setProperties(MathProperties value) {
        properties = value;
    }

    public final MathElementContainer addRun() {
        MathElementContainer run = new MathElementContainer();
        runs.addItem(run);
        return run;
    }

    public final MathProperties getProperties() {
        return properties;
    }

    public final MathElementContainer[] getRuns() {
        return runs.toArray(new MathElementContainer[0]);
    }
}
