/*
 * Collects every "ext" child of an extension-list element as a StyleElement2 and writes them back
 * in order under the ssml prefix. Unlike the other elements here, it walks its children by hand.
 * The constructor remembers the start element's name and loops until it meets a node of type 15
 * with that name. It builds items from type-1 "ext" nodes and skips other type-1 nodes.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ExtensionList2 extends XmlElementBase {

    private ItemList<StyleElement2> styleElements;

    private static final StringIndexMap ATTRIBUTES = new StringIndexMap(
		"ext");

    public ExtensionList2( XmlReader reader ) {
        initList();
        // An empty element has no children, so the list stays empty and the loop is never entered.
        if (reader.isEmpty()) {
            return;
        }

        String name = reader.getName();
        // Set after a child constructor or skip has already moved the reader. While it is set and
        // the reader is not at an end of element, the loop goes on without calling hasNext, so the
        // current node is examined first.
        boolean noRead = false;
        // read child elements until the end tag with the starting element's name
        while ((noRead && !reader.isEndOfElement() || reader.hasNext())
                && (reader.nodeType() != 15 || !StringUtil.equals( reader.getName(), name ))) {
            noRead = false;
            if (reader.nodeType() == 1) {
                switch (ATTRIBUTES.indexOf( reader.getName() )) {
                    case 0:
				{
                        StyleElement2 value = new StyleElement2( reader );
                        styleElements.addItem( value );
                        noRead = true;
                        // continue here and break in the default case have the same effect, since
                        // both leave noRead set for the next loop test.
                        continue;
                    }
                    default:
                        reader.skip();
                        noRead = true;
                        break;
                }
            }
        }
    }

    public ExtensionList2() {
        initList();
    }

    private void initList() {
        this.styleElements = new ItemList<StyleElement2>();
    }

    @Override
    public void writeTo( final String prefix, final TransitionalUriWriter writer, final String localName ) {
        writer.addRelationship( prefix, localName, null );
        {
            Iterator<StyleElement2> i = styleElements.iterator();		
            try {
                while (i.hasNext()) {
                    StyleElement2 item = i.next();
                    item.writeTo( "ssml", writer, "ext" );
                }
            } finally {
				if (TypeUtil.isAssignable( i, Disposable.class )) {
                    Disposable.class.cast( i ).dispose();
                }
            }
        }
        writer.endElement();
    }

}
