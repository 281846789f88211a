/*
 * Keeps an ordered list of rule child elements, each parsed into a LayoutConstraint, and writes
 * them back as dgm:rule children in the same order. The reading constructor collects the rules
 * from the reader, and the no-argument constructor starts with an empty list. getRules exposes the
 * current rules as an array.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class RuleList extends XmlElementBase {
    private ItemList<LayoutConstraint> rules;
    private static final StringIndexMap RULE;

    public RuleList(final XmlReader xmlReader) {
        super();
        // The list must exist before parseChildren runs, because the handler appends to it.
        this.initRules();
        this.parseChildren(xmlReader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader child) {
                // Only the name "rule" (index 0) is accepted; other children are reported as
                // unhandled by returning false.
                switch (RuleList.RULE.indexOf(xmlReader.getLocalName())) {
                    case 0: {
                        final LayoutConstraint layoutConstraint = new LayoutConstraint(xmlReader);
                        RuleList.this.rules.addItem(layoutConstraint);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    public RuleList() {
        super();
        this.initRules();
    }

    private void initRules() {
        this.rules = new ItemList<LayoutConstraint>();
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName) {
        writer.addRelationship(prefix, localName, null);
        final Iterator<LayoutConstraint> iterator = this.rules.createIterator();
        // The iterator is disposed in the finally block when it implements Disposable, so it is
        // released even if writing a rule throws.
        try {
            while (iterator.hasNext()) {
                final LayoutConstraint layoutConstraint = iterator.next();
                layoutConstraint.writeTo("dgm", writer, "rule");
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    public final LayoutConstraint[] getRules() {
        // Builds the array through the list's toArray; the zero-length argument supplies the
        // element type.
        return this.rules.toArray(new LayoutConstraint[0]);
    }

    static {
        RULE = new StringIndexMap("rule");
    }
}
