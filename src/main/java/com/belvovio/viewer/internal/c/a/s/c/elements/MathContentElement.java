/*
 * Wraps at most one math child, "oMathPara" or "oMath", in an ElementHolder that pairs the element
 * name with its object. Content comes either from parsed children or from a single call to create.
 * writeTo uses the name stored in the holder to choose the cast, then writes the child with prefix
 * "m".
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class MathContentElement extends XmlElementBase {
    /**
     * Null until a child is parsed or create is called.
     */
    private ElementHolder mathContent;
    /**
     * Index 0 selects OfficeMathContainer and index 1 selects MathElement2 in all three switches.
     */
    private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap("oMathPara", "oMath");

    public MathContentElement(final XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader subReader) {
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        // When several matching children appear, each one replaces the previous,
                        // so only the last is kept.
                        mathContent = new ElementHolder("oMathPara", new OfficeMathContainer(reader));
                        return true;
                    case 1:
                        mathContent = new ElementHolder("oMath", new MathElement2(reader));
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public MathContentElement() {
        // Do nothing.
    }

    @Override
    public void writeTo(String baseName, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(baseName, elementName, null);
        // With no content, only the empty element is written.
        if (mathContent != null) {
            // The holder's name picks the cast. Holders here are built only with these two names,
            // so the default branch writes nothing.
            switch (ELEMENT_NAMES.indexOf(mathContent.getName())) {
                case 0:
                    ((OfficeMathContainer) mathContent.getTarget()).writeTo("m", writer, mathContent.getName());
                    break;
                case 1:
                    ((MathElement2) mathContent.getTarget()).writeTo("m", writer, mathContent.getName());
                    break;
                default:
                    break;
            }
        }
        writer.endElement();
    }

    /**
     * Creates empty content of the named kind and returns its holder; for example, create("oMath")
     * stores a new MathElement2. Throws InvalidStateException if content already exists or if the
     * name is neither "oMathPara" nor "oMath".
     */
    public final ElementHolder create(String name) {
        if (mathContent != null) {
            throw new InvalidStateException("MathContent already is initialized.");
        }
        switch (ELEMENT_NAMES.indexOf(name)) {
            case 0:
                this.mathContent = new ElementHolder("oMathPara", new OfficeMathContainer());
                break;
            case 1:
                this.mathContent = new ElementHolder("oMath", new MathElement2());
                break;
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }
        return this.mathContent;
    }

    public final ElementHolder getMathContent() {
        return this.mathContent;
    }
}
