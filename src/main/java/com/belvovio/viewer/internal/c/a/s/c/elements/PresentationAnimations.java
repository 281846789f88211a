/*
 * Keeps an ordered list of animation child elements of seven kinds, each wrapped in an
 * ElementHolder together with its element name. The reading constructor picks the element class
 * from the child name and appends a holder; writeTo walks the list in the same order and uses the
 * stored name both to pick the cast and as the output element name, under the "presentation"
 * prefix. The name stored in each holder is therefore the link between reading and writing.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class PresentationAnimations extends XmlElementBase {
    /**
     * Mixed-type list in which the class of each target is identified only by its holder name, so
     * a holder added elsewhere must pair name and class as the constructor does.
     */
    private ItemList<ElementHolder> animations;
    /**
     * Both switches use the index from this map, so reordering the names must keep the reading and
     * writing cases aligned.
     */
    private static final StringIndexMap animNames = new StringIndexMap("show-shape", "show-text", "hide-shape",
            "hide-text", "dim", "play", "animation-group");

    public PresentationAnimations(XmlReader reader) {
        initFields();

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // For example, a "dim" child is index 4, builds a DrawShapeElement3 and is stored
                // under the name "dim"; unknown names return false and are not stored.
                switch (animNames.indexOf(reader.getName())) {
                    case 0:
                        SlideTransition slide = new SlideTransition(reader);
                        animations.addItem(new ElementHolder("show-shape", slide));
                        break;
                    case 1:
                        ShapeAnimation2 shapeText = new ShapeAnimation2(reader);
                        animations.addItem(new ElementHolder("show-text", shapeText));
                        break;
                    case 2:
                        ShapeAnimationElement hideShape = new ShapeAnimationElement(reader);
                        animations.addItem(new ElementHolder("hide-shape", hideShape));
                        break;
                    case 3:
                        AnimationShape hideText = new AnimationShape(reader);
                        animations.addItem(new ElementHolder("hide-text", hideText));
                        break;
                    case 4:
                        DrawShapeElement3 dim = new DrawShapeElement3(reader);
                        animations.addItem(new ElementHolder("dim", dim));
                        break;
                    case 5:
                        ShapeTransition play = new ShapeTransition(reader);
                        animations.addItem(new ElementHolder("play", play));
                        break;
                    case 6:
                        AnimationGroup group = new AnimationGroup(reader);
                        animations.addItem(new ElementHolder("animation-group", group));
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public PresentationAnimations() {
        initFields();
    }

    /**
     * The list is created in both constructors before parsing, so appending in the handler never
     * meets null.
     */
    private void initFields() {
        animations = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        Iterator<ElementHolder> iterateValues = animations.iterator();
        try {
            while (iterateValues.hasNext()) {
                ElementHolder animation = iterateValues.next();
                // Looks the holder name up again; a target whose class does not match the cast for
                // its name would throw ClassCastException, so this mapping must match the reading
                // switch.
                switch (animNames.indexOf(animation.getName())) {
                    case 0:
                        ((SlideTransition) animation.getTarget()).writeTo("presentation", writer, animation.getName());
                        break;
                    case 1:
                        ((ShapeAnimation2) animation.getTarget()).writeTo("presentation", writer, animation.getName());
                        break;
                    case 2:
                        ((ShapeAnimationElement) animation.getTarget()).writeTo("presentation", writer, animation.getName());
                        break;
                    case 3:
                        ((AnimationShape) animation.getTarget()).writeTo("presentation", writer, animation.getName());
                        break;
                    case 4:
                        ((DrawShapeElement3) animation.getTarget()).writeTo("presentation", writer, animation.getName());
                        break;
                    case 5:
                        ((ShapeTransition) animation.getTarget()).writeTo("presentation", writer, animation.getName());
                        break;
                    case 6:
                        ((AnimationGroup) animation.getTarget()).writeTo("presentation", writer, animation.getName());
                        break;
                    default:
                        // Holders whose name is not in the map are silently skipped rather than
                        // written.
                        break;
                }
            }
        } finally {
            // Disposes the iterator when it is Disposable, even if writing an animation throws.
            if (TypeUtil.isAssignable(iterateValues, Disposable.class)) {
                ((Disposable) iterateValues).dispose();
            }
        }
        writer.endElement();
    }
}
