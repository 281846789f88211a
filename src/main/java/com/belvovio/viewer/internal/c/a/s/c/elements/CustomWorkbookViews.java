/*
 * Keeps an ordered list of custom workbook view children. The reading constructor appends one
 * CustomWorkbookView for each matching child, and writeTo writes them back in the same order under
 * the ssml prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class CustomWorkbookViews extends XmlElementBase {
    /**
     * Created in initDefaults by both constructors, so it is never null, though it may be empty.
     */
    private ItemList<CustomWorkbookView> views;

    /**
     * * Reads custom workbook views element from a XML reader. *
     *
     * @param reader XML reader.
     */
    public CustomWorkbookViews(final XmlReader reader) {
        // Must run before parseChildren, because the child handler appends to views.
        this.initDefaults();
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader child) {
                // Only customWorkbookView, at index 0, is accepted; any other child returns false
                // and is not stored.
                switch (CustomWorkbookViews.childNames.indexOf(reader.getLocalName())) {
                    case 0: {
                        final CustomWorkbookView view = new CustomWorkbookView(reader);
                        CustomWorkbookViews.this.views.addItem(view);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    /**
     * * Creates an empty custom workbook views element. *
     */
    public CustomWorkbookViews() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.views = new ItemList<CustomWorkbookView>();
    }

    /**
     * * Writes custom workbook views element to a XML writer. *
     *
     * @param prefix        Name prefix.
     * @param writer        XML writer.
     * @param localName     Element name.
     */
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName) {
        writer.addRelationship(prefix, localName, null);
        // With an empty list the loop does nothing and an empty element is written.
        final Iterator viewIterator = this.views.getEnumerator();
        try {
            while (viewIterator.hasNext()) {
                final CustomWorkbookView view = (CustomWorkbookView) viewIterator.next();
                view.writeTo("ssml", writer, "customWorkbookView");
            }
        } finally {
            // The iterator is disposed in the finally block when it implements Disposable, even if
            // writing a view throws.
            if (TypeUtil.isAssignable(viewIterator, Disposable.class)) {
                ((Disposable) viewIterator).dispose();
            }
        }
        writer.endElement();
    }

    private static final StringIndexMap childNames = new StringIndexMap("customWorkbookView");
}
