/*
 * Models an animation target element that holds at most one child target of five possible kinds,
 * each wrapped with its element name in an ElementHolder. The reading constructor and addTarget
 * both map a name to a concrete element class through the shared childNames index. writeTo uses
 * the same index on the stored name to cast the held object back and write it. The held object's
 * class therefore has to match its name, and both creation paths keep this by building the name
 * and the object together.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.core.formats.document.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.core.formats.document.system.runtime.StringOps;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class AnimationTarget extends XmlElementBase {
    /**
     * Single target slot; it is null until a child is read or addTarget runs, and while it is null
     * writeTo emits an empty element.
     */
    private ElementHolder target;

    /**
     * * Reads animation target element from XML reader. *
     *
     * @param reader XML reader.
     */
    public AnimationTarget(final XmlReader reader) {
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader child) {
                // The case number is the position of the child's local name in childNames, from 0
                // for sldTgt to 4 for bmkTgt. Each matching child overwrites target, so when there
                // are several target children only the last one is kept.
                switch (AnimationTarget.childNames.indexOf(reader.getLocalName())) {
                    case 0: {
                        AnimationTarget.this.target = new ElementHolder("sldTgt", new MathSimpleElement(reader));
                        return true;
                    }
                    case 1: {
                        AnimationTarget.this.target = new ElementHolder("sndTgt", new EmbedReference(reader));
                        return true;
                    }
                    case 2: {
                        AnimationTarget.this.target = new ElementHolder("spTgt", new ShapeTargetElement(reader));
                        return true;
                    }
                    case 3: {
                        AnimationTarget.this.target = new ElementHolder("inkTgt", new ShapeIdElement(reader));
                        return true;
                    }
                    case 4: {
                        AnimationTarget.this.target = new ElementHolder("bmkTgt", new BookmarkReference(reader));
                        return true;
                    }
                    // An unrecognised child name returns false and leaves target unchanged.
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    /**
     * * Creates an element of the animator targets. *
     */
    public AnimationTarget() {
    }

    /**
     * * Writes animator target element to XML. *
     *
     * @param prefix        Name prefix.
     * @param writer        XML writer.
     * @param localName     Element name.
     */
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName) {
        // Opens the element that the closing endElement call finishes, so the child target is
        // written nested inside it.
        writer.addRelationship(prefix, localName, null);
        if (this.target != null) {
            // The stored name, not the object's runtime type, picks the cast; for a holder named
            // spTgt the index is 2 and the held object is cast to ShapeTargetElement.
            switch (AnimationTarget.childNames.indexOf(this.target.getName())) {
                case 0: {
                    final MathSimpleElement slideTarget = (MathSimpleElement) this.target.getTarget();
                    slideTarget.writeTo("p", writer, this.target.getName());
                    break;
                }
                case 1: {
                    final EmbedReference soundTarget = (EmbedReference) this.target.getTarget();
                    soundTarget.writeTo("p", writer, this.target.getName());
                    break;
                }
                case 2: {
                    final ShapeTargetElement shapeTarget = (ShapeTargetElement) this.target.getTarget();
                    shapeTarget.writeTo("p", writer, this.target.getName());
                    break;
                }
                case 3: {
                    final ShapeIdElement inkTarget = (ShapeIdElement) this.target.getTarget();
                    inkTarget.writeTo("p", writer, this.target.getName());
                    break;
                }
                case 4: {
                    final BookmarkReference bookmarkTarget = (BookmarkReference) this.target.getTarget();
                    // The bookmark target is written under the p14 prefix, whereas the other four
                    // kinds use p.
                    bookmarkTarget.writeTo("p14", writer, this.target.getName());
                    break;
                }
            }
        }
        writer.endElement();
    }

    /**
     * * Sets an animation target by specified element name. *
     *
     * @param elementName Animation target element name.
     * @return Specified element.
     */
    public final ElementHolder addTarget(final String elementName) {
        // Only one target may exist, so a second call throws instead of replacing it, unlike the
        // reading constructor.
        if (this.target != null) {
            throw new InvalidStateException("Target already is initialized.");
        }
        // Example: addTarget("inkTgt") gives index 3 and stores an empty ShapeIdElement under the
        // name inkTgt.
        switch (AnimationTarget.childNames.indexOf(elementName)) {
            case 0: {
                this.target = new ElementHolder("sldTgt", new MathSimpleElement());
                break;
            }
            case 1: {
                this.target = new ElementHolder("sndTgt", new EmbedReference());
                break;
            }
            case 2: {
                this.target = new ElementHolder("spTgt", new ShapeTargetElement());
                break;
            }
            case 3: {
                this.target = new ElementHolder("inkTgt", new ShapeIdElement());
                break;
            }
            case 4: {
                this.target = new ElementHolder("bmkTgt", new BookmarkReference());
                break;
            }
            // Any name outside the five listed ones throws, with the name in the message, and
            // leaves target null.
            default: {
                throw new InvalidStateException(StringOps.concat("Wrong element: ", elementName));
            }
        }
        // The holder is returned so the caller can fill in the freshly created, empty target
        // element.
        return this.target;
    }

    /**
     * * Gets an animation target element. *
     *
     * @return Animation target element.
     */
    public final ElementHolder getTarget() {
        return this.target;
    }

    /**
     * The order of these names fixes the case numbers in all three switches, so inserting or
     * reordering a name would shift every mapping.
     */
    private static final StringIndexMap childNames = new StringIndexMap("sldTgt", "sndTgt", "spTgt", "inkTgt", "bmkTgt");
}
