/*
 * Groups optional math paragraph properties and an ordered list of math elements, both read as
 * child elements and written back under the "m" prefix. The constructor keeps the last properties
 * child read and appends each math child in document order; writeTo emits the properties first,
 * then every math element in list order, and closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class OfficeMathContainer extends XmlElementBase {

    private AlignmentElement mathParaPr;
    private ItemList<MathElement2> maths;

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "oMathParaPr",
            "oMath");

    public OfficeMathContainer(XmlReader reader) {
        resetDefaults();
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader r) {
                MathElement2 element;
                // Index 0 sets the single properties field, so a second such child replaces the
                // first; index 1 appends, so every math child is kept.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getName())) {
                    case 0:
                        mathParaPr = new AlignmentElement(reader);
                        break;

                    case 1:
                        element = new MathElement2(reader);
                        maths.addItem(element);
                        break;

                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public OfficeMathContainer() {
        resetDefaults();
    }

    private void resetDefaults() {
        maths = new ItemList<>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // Properties come before the math children in the output whatever their order in the
        // source.
        writer.addRelationship(prefix, name, null);
        if (mathParaPr != null) {
            mathParaPr.writeTo("m", writer, "oMathParaPr");
        }
        Iterator enumerator = maths.iterator();
        try {
            while (enumerator.hasNext()) {
                MathElement2 element = (MathElement2) enumerator.next();
                element.writeTo("m", writer, "oMath");
            }
        } finally {
            // Runs even if a child's writeTo throws, so an iterator that implements Disposable is
            // released.
            if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
        writer.endElement();
    }

    public final void setMathParaPr(AlignmentElement value) {
        mathParaPr = value;
    }

    /**
     * Appends a new empty math element after any existing ones and returns it for the caller to
     * fill in.
     */
    public final MathElement2 addMath() {
        MathElement2 element = new MathElement2();
        maths.addItem(element);
        return element;
    }

    public final AlignmentElement getMathParaPr() {
        return mathParaPr;
    }


    /**
     * Returns an array sized to the current list; an empty container gives an empty array.
     */
    public final MathElement2[] getMaths() {
        return maths.toArray(new MathElement2[0]);
    }
}
