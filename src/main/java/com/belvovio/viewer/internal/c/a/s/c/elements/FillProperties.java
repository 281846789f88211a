/*
 * Holds at most one fill choice for a shape: no fill, solid, gradient, picture, pattern or group
 * fill. The choice is wrapped in an ElementHolder whose name records which concrete type it holds.
 * The choice comes either from parsing child elements or from a single createFill call. writeTo
 * uses the holder name to cast the target back to its type and writes it with the "a" prefix. With
 * no fill set, only the enclosing element is written.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.core.lib.document.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FillProperties extends XmlElementBase
{
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.addRelationship(prefix, name, null);
        if (this.fill != null) {
            // The holder name chooses the cast, so the name and the target type must agree, as
            // they do for holders built by the constructor and createFill. A name outside
            // fillNames writes nothing inside the element.
            switch (FillProperties.fillNames.indexOf(this.fill.getName())) {
                case 0: {
                    final GenericDrawElement fillElement = (GenericDrawElement)this.fill.getTarget();
                    fillElement.writeTo("a", writer, this.fill.getName());
                    break;
                }
                case 1: {
                    final ColorChoice7 fillElement2 = (ColorChoice7)this.fill.getTarget();
                    fillElement2.writeTo("a", writer, this.fill.getName());
                    break;
                }
                case 2: {
                    final GradientFill fillElement3 = (GradientFill)this.fill.getTarget();
                    fillElement3.writeTo("a", writer, this.fill.getName());
                    break;
                }
                case 3: {
                    final BlipFill2 fillElement4 = (BlipFill2)this.fill.getTarget();
                    fillElement4.writeTo("a", writer, this.fill.getName());
                    break;
                }
                case 4: {
                    final PatternFillElement3 fillElement5 = (PatternFillElement3)this.fill.getTarget();
                    fillElement5.writeTo("a", writer, this.fill.getName());
                    break;
                }
                case 5: {
                    final PlainElement3 fillElement6 = (PlainElement3)this.fill.getTarget();
                    fillElement6.writeTo("a", writer, this.fill.getName());
                    break;
                }
            }
        }
        writer.endElement();
    }
    
    public FillProperties(final XmlReader reader) {
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader current) {
                // Each recognised child replaces fill, so if several fill children appear, only
                // the last one is kept.
                switch (FillProperties.fillNames.indexOf(reader.getLocalName())) {
                    case 0: {
                        FillProperties.this.fill = new ElementHolder("noFill", new GenericDrawElement(reader));
                        break;
                    }
                    case 1: {
                        FillProperties.this.fill = new ElementHolder("solidFill", new ColorChoice7(reader));
                        break;
                    }
                    case 2: {
                        FillProperties.this.fill = new ElementHolder("gradFill", new GradientFill(reader));
                        break;
                    }
                    case 3: {
                        FillProperties.this.fill = new ElementHolder("blipFill", new BlipFill2(reader));
                        break;
                    }
                    case 4: {
                        FillProperties.this.fill = new ElementHolder("pattFill", new PatternFillElement3(reader));
                        break;
                    }
                    case 5: {
                        FillProperties.this.fill = new ElementHolder("grpFill", new PlainElement3(reader));
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }
    
    /**
     * Leaves fill null until createFill is called.
     */
    public FillProperties() {
    }
    
    /**
     * Builds an empty fill of the named kind and returns its holder, so the caller can configure
     * the target. For example, createFill("solidFill") stores a new ColorChoice7 under
     * "solidFill". The call is allowed only while fill is null, and an unknown name throws
     * InvalidStateException with "Wrong element: " followed by the name.
     */
    public final ElementHolder createFill(final String name) {
        if (this.fill != null) {
            throw new InvalidStateException("FillProperties already is initialized.");
        }
        switch (FillProperties.fillNames.indexOf(name)) {
            case 0: {
                this.fill = new ElementHolder("noFill", new GenericDrawElement());
                break;
            }
            case 1: {
                this.fill = new ElementHolder("solidFill", new ColorChoice7());
                break;
            }
            case 2: {
                this.fill = new ElementHolder("gradFill", new GradientFill());
                break;
            }
            case 3: {
                this.fill = new ElementHolder("blipFill", new BlipFill2());
                break;
            }
            case 4: {
                this.fill = new ElementHolder("pattFill", new PatternFillElement3());
                break;
            }
            case 5: {
                this.fill = new ElementHolder("grpFill", new PlainElement3());
                break;
            }
            default: {
                throw new InvalidStateException(StringUtil.combine("Wrong element: ", name));
            }
        }
        return this.fill;
    }
    
    public final ElementHolder getFill() {
        return this.fill;
    }
    
    private ElementHolder fill;
    /**
     * Positions 0 to 5 are the case numbers used by writeTo, the reading constructor and
     * createFill.
     */
    private static final StringIndexMap fillNames = new StringIndexMap("noFill", "solidFill", "gradFill", "blipFill", "pattFill", "grpFill");
}
