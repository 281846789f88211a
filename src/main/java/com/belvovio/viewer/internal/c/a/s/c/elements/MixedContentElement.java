/*
 * Keeps an element's body as an ordered mix of child elements and text, so it can be written back
 * in the same sequence. Reading rejects every attribute, then walks nodes up to the matching end
 * tag. Each child element is wrapped as an ExtensionList3 and each text or whitespace node is kept
 * as a string, both tagged with a keyTable name inside an ElementHolder. writeTo first writes the
 * entries list as attributes, then replays mixedContent, dispatching on those tag names.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class MixedContentElement extends XmlElementBase {

    private ItemList<ElementHolder> entries;
    private ItemList<ElementHolder> mixedContent;
    private static final StringIndexMap keyTable = new StringIndexMap(new String[] {
            "_AnyElement",
            "_TEXT"
    });

    public MixedContentElement(final XmlReader reader) {
        this.initLists();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String key, String value) {

                // The switch has no cases, so every attribute returns false.
                switch (MixedContentElement.keyTable.indexOf(key)) {

                }
                return false;
            }
        });
        // A self-closing element has no body to walk, so both lists stay empty.
        if (reader.isEmptyElement()) {
            return;
        }
        String name = reader.getName();
        boolean parsed = false;
        // When the previous pass parsed a child, the loop re-examines the current node instead of
        // calling read, treating the reader as already past that child. Otherwise read supplies
        // the next node, and the loop ends when read returns false.
        while ((parsed && !reader.isEof()) || reader.read()) {
            // node type 15: end of an element
            if (reader.getNodeType() == 15 && StringUtil.equals(reader.getName(), name)) {
                break;
            }
            parsed = false;
            // node type 1: element
            if (reader.getNodeType() == 1) {
                switch (MixedContentElement.keyTable.indexOf(reader.getName())) {

                    // Every element lands here whatever its name, since the switch has no other
                    // case.
                    default: {
                        ExtensionList3 entry = new ExtensionList3(reader);
                        this.mixedContent.addItem(new ElementHolder("_AnyElement", entry));
                        parsed = true;
                        // continue skips the text check below and, with parsed set, also skips the
                        // next read.
                        continue;

                    }
                }
            }
            // node types 3, 13 and 14: text and whitespace
            if (reader.getNodeType() == 3 || reader.getNodeType() == 13
                    || reader.getNodeType() == 14) {
                String value = reader.getValue();
                this.mixedContent.addItem(new ElementHolder("_TEXT", value));
            }
        }
    }

    public MixedContentElement() {
        this.initLists();
    }

    private void initLists() {
        this.entries = new ItemList<ElementHolder>();
        this.mixedContent = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(String defaultPrefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(defaultPrefix, localName, null);

        Iterator<ElementHolder> it = this.entries.getIterator();
        try {
            while (it.hasNext()) {
                ElementHolder item = (ElementHolder) it.next();
                // Each entry's target is cast to String, so it must hold a string value.
                String v = (String) item.getTarget();
                writer.setAttribute(item.getName(), v);
            }
        } finally {
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }

        Iterator<ElementHolder> it2 = this.mixedContent.getIterator();
        try {
            while (it2.hasNext()) {
                ElementHolder item = (ElementHolder) it2.next();
                // Holders whose name matches neither table entry are skipped and produce no
                // output.
                switch (MixedContentElement.keyTable.indexOf(item.getName())) {
                    case 0: {
                        ((ExtensionList3) item.getTarget()).writeTo("", writer, item.getName());
                        break;
                    }
                    case 1: {
                        String v = (String) item.getTarget();
                        writer.writeString(v);
                        break;
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(it2, Disposable.class)) {
                ((Disposable) it2).dispose();
            }
        }

        writer.endElement();
    }

}
