/*
 * Represents a math element made of an optional properties part (dPr) followed by any number of
 * "e" children, each an EffectListElement. Parsing keeps the "e" children in an ItemList in
 * document order. writeTo emits dPr first, then each child in list order, all under the "m"
 * prefix. addElement appends to the same list the parser uses, so children added in code come
 * after parsed ones.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class MathElement extends XmlElementBase {
    private MathDelimiter dPr;
    private ItemList<EffectListElement> elements;
    private static final StringIndexMap ATTRIBUTES = new StringIndexMap("dPr", "e");

    public MathElement(XmlReader reader) {
        // The list must exist before parseChildren runs, because the handler appends to it for
        // each "e" child.
        this.initElements();
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader handledReader) {
                switch (MathElement.ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 0: {
                        MathElement.this.dPr = new MathDelimiter(reader);
                        break;
                    }
                    case 1: {
                        EffectListElement element = new EffectListElement(reader);
                        MathElement.this.elements.addItem(element);
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public MathElement() {
        this.initElements();
    }

    private void initElements() {
        this.elements = new ItemList<>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // dPr is optional and is written only when set.
        if (this.dPr != null) {
            this.dPr.writeTo("m", writer, "dPr");
        }
        Iterator iterator = this.elements.getEnumerator();
        try {
            while (iterator.hasNext()) {
                EffectListElement element = (EffectListElement)iterator.next();
                element.writeTo("m", writer, "e");
            }
        } finally {
            // The iterator is disposed in finally when it implements Disposable, so cleanup
            // happens even if a child's writeTo throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    public final void setDPr(MathDelimiter value) {
        this.dPr = value;
    }

    public final void addElement(EffectListElement value) {
        this.elements.addItem(value);
    }

    public final MathDelimiter getDPr() {
        return this.dPr;
    }

    public final EffectListElement[] getElements() {
        return this.elements.toArray(new EffectListElement[0]);
    }
}
