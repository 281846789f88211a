/*
 * Reads and writes a run's formatting children as one ordered list of named holders, covering the
 * fifteen recognised names from rFont to scheme. The reader constructor turns each recognised
 * child into its element object and appends it with its name. writeTo walks the same list and
 * writes each target back under the ssml prefix. Both directions look the holder's name up in one
 * shared index map, so the type created for an index must match the cast used for that index when
 * writing.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

//Text properties class.
public class RunProperties extends XmlElementBase {
    /**
     * Kept in document order. Duplicates are kept: each occurrence of a child adds its own holder,
     * and every holder is written.
     */
    private ItemList<ElementHolder> items;

    public RunProperties(final XmlReader reader) {
        // The list must exist before parseChildren runs, because the handler appends to it.
        this.initItems();
        //parse child elements
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader element) {
                // The index into attributeNames picks the parser. For example, a child named sz
                // has index 11, becomes a DoubleValueElement3, and is stored under the name sz, so
                // case 11 in writeTo casts it back to the same type.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0: //rFont
                        final ValueElement4 rFont = new ValueElement4(reader);
                        items.addItem(new ElementHolder("rFont", rFont));
                        break;
                    case 1: //charset
                        final ChartReader charset = new ChartReader(reader);
                        items.addItem(new ElementHolder("charset", charset));
                        break;
                    case 2: //family
                        final ChartReader family = new ChartReader(reader);
                        items.addItem(new ElementHolder("family", family));
                        break;
                    // Indexes 3 through 9 (b, i, strike, outline, shadow, condense, extend) all
                    // use the Matrix2D type, and only the stored name tells them apart on output.
                    case 3: //b
                        final Matrix2D b = new Matrix2D(reader);
                        items.addItem(new ElementHolder("b", b));
                        break;
                    case 4: //i
                        final Matrix2D i = new Matrix2D(reader);
                        items.addItem(new ElementHolder("i", i));
                        break;
                    case 5: //strike
                        final Matrix2D strike = new Matrix2D(reader);
                        items.addItem(new ElementHolder("strike", strike));
                        break;
                    case 6: //outline
                        final Matrix2D outline = new Matrix2D(reader);
                        items.addItem(new ElementHolder("outline", outline));
                        break;
                    case 7: //shadow
                        final Matrix2D shadow = new Matrix2D(reader);
                        items.addItem(new ElementHolder("shadow", shadow));
                        break;
                    case 8: //condense
                        final Matrix2D condense = new Matrix2D(reader);
                        items.addItem(new ElementHolder("condense", condense));
                        break;
                    case 9: //extend
                        final Matrix2D extend = new Matrix2D(reader);
                        items.addItem(new ElementHolder("extend", extend));
                        break;
                    case 10: //color
                        final DataWriter color = new DataWriter(reader);
                        items.addItem(new ElementHolder("color", color));
                        break;
                    case 11: //sz
                        final DoubleValueElement3 sz = new DoubleValueElement3(reader);
                        items.addItem(new ElementHolder("sz", sz));
                        break;
                    case 12: //u
                        final SingleValueElement u = new SingleValueElement(reader);
                        items.addItem(new ElementHolder("u", u));
                        break;
                    case 13: //vertAlign
                        final ValElement vertAlign = new ValElement(reader);
                        items.addItem(new ElementHolder("vertAlign", vertAlign));
                        break;
                    case 14: //scheme
                        final ValueElement20 scheme = new ValueElement20(reader);
                        items.addItem(new ElementHolder("scheme", scheme));
                        break;
                    default:
                        // Unrecognised children are not consumed here and add nothing to the list.
                        return false;
                }
                // Every matched case reaches this line through break.
                return true;
            }
        });
    }

    //Creates new <code>runProperties</code> instance.
    public RunProperties() {
        // An instance built in code starts with an empty list, so writeTo emits only the element
        // with no children.
        this.initItems();
    }

    /**
     * The order of names here fixes the case numbers in both the constructor and writeTo.
     * Inserting or reordering a name shifts every later index, so both switches must be changed
     * together.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("rFont", "charset", "family", "b", "i", "strike", "outline", "shadow", "condense", "extend", "color", "sz", "u", "vertAlign", "scheme");

    //Initializes items.
    private void initItems() {
        this.items = new ItemList<ElementHolder>();
    }

    //Saves element to specified XML writer.
    @Override
    public void writeTo(String language, TransitionalUriWriter writer, String name) {
        writer.addRelationship(language, name, null);
        Iterator iterator = this.items.getIterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder holder = (ElementHolder) iterator.next();
                // The holder's name is matched again to pick the cast. A name that matches none of
                // the cases writes nothing for that holder.
                switch (attributeNames.indexOf(holder.getName())) {
                    case 0:
                        ((ValueElement4) holder.getTarget()).writeTo("ssml", writer, holder.getName());
                        break;
                    case 1:
                        ((ChartReader) holder.getTarget()).writeTo("ssml", writer, holder.getName());
                        break;
                    case 2:
                        ((ChartReader) holder.getTarget()).writeTo("ssml", writer, holder.getName());
                        break;
                    case 3:
                        ((Matrix2D) holder.getTarget()).writeTo("ssml", writer, holder.getName());
                        break;
                    case 4:
                        ((Matrix2D) holder.getTarget()).writeTo("ssml", writer, holder.getName());
                        break;
                    case 5:
                        ((Matrix2D) holder.getTarget()).writeTo("ssml", writer, holder.getName());
                        break;
                    case 6:
                        ((Matrix2D) holder.getTarget()).writeTo("ssml", writer, holder.getName());
                        break;
                    case 7:
                        ((Matrix2D) holder.getTarget()).writeTo("ssml", writer, holder.getName());
                        break;
                    case 8:
                        ((Matrix2D) holder.getTarget()).writeTo("ssml", writer, holder.getName());
                        break;
                    case 9:
                        ((Matrix2D) holder.getTarget()).writeTo("ssml", writer, holder.getName());
                        break;
                    case 10:
                        ((DataWriter) holder.getTarget()).writeTo("ssml", writer, holder.getName());
                        break;
                    case 11:
                        ((DoubleValueElement3) holder.getTarget()).writeTo("ssml", writer, holder.getName());
                        break;
                    case 12:
                        ((SingleValueElement) holder.getTarget()).writeTo("ssml", writer, holder.getName());
                        break;
                    case 13:
                        ((ValElement) holder.getTarget()).writeTo("ssml", writer, holder.getName());
                        break;
                    case 14:
                        ((ValueElement20) holder.getTarget()).writeTo("ssml", writer, holder.getName());
                        break;
                }
            }
        } finally {
            // Runs even when a child write throws, and disposes the iterator only when it
            // implements Disposable.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) ((Disposable) iterator).dispose();
        }
        // The closing call comes after all holders, so children are written in the order they were
        // parsed.
        writer.writeEndElement();
    }
}
