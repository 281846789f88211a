/*
 * Holds an ordered list of animation child elements, each paired with the tag name it was read
 * under, and writes them back out. The reading constructor matches each child's local name against
 * CHILD_NAMES and builds the matching element type. writeTo walks the same list and uses the
 * stored name to pick the cast, so both switches and the name table must stay in step. The
 * no-argument constructor leaves the list empty, and this class offers no method to add to it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class AnimationGroup extends XmlElementBase {
    /**
     * Each holder stores the child's tag name and its parsed object; writeTo later uses the name
     * both to choose the cast and as the output tag.
     */
    private ItemList<ElementHolder> children;

    public AnimationGroup(XmlReader reader) {
        // The list must exist before parseChildren runs, since the handler adds to it.
        this.initChildren();
        final XmlReader xmlReader = reader;
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader reader) {
                // Reads the name from the captured constructor reader rather than the handler's
                // own parameter; an unknown name returns false, so this class does not take that
                // child.
                switch (AnimationGroup.CHILD_NAMES.indexOf(xmlReader.getLocalName())) {
                    case 0:
                        SlideTransition slideTransition = new SlideTransition(xmlReader);
                        AnimationGroup.this.children.addItem(new ElementHolder("show-shape", slideTransition));
                        return true;
                    case 1:
                        ShapeAnimation2 shapeAnimation2 = new ShapeAnimation2(xmlReader);
                        AnimationGroup.this.children.addItem(new ElementHolder("show-text", shapeAnimation2));
                        return true;
                    case 2:
                        ShapeAnimationElement shapeAnimationElement = new ShapeAnimationElement(xmlReader);
                        AnimationGroup.this.children.addItem(new ElementHolder("hide-shape", shapeAnimationElement));
                        return true;
                    case 3:
                        AnimationShape animationShape = new AnimationShape(xmlReader);
                        AnimationGroup.this.children.addItem(new ElementHolder("hide-text", animationShape));
                        return true;
                    case 4:
                        DrawShapeElement3 drawShapeElement3 = new DrawShapeElement3(xmlReader);
                        AnimationGroup.this.children.addItem(new ElementHolder("dim", drawShapeElement3));
                        return true;
                    case 5:
                        ShapeTransition shapeTransition = new ShapeTransition(xmlReader);
                        AnimationGroup.this.children.addItem(new ElementHolder("play", shapeTransition));
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public AnimationGroup() {
        this.initChildren();
    }

    private void initChildren() {
        this.children = new ItemList<>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // Paired with writeEndElement at the end, so every child's output falls between the two
        // calls.
        writer.addRelationship(prefix, name, null);
        Iterator iterator = this.children.getIterator();

        try {
            while (iterator.hasNext()) {
                ElementHolder item = (ElementHolder)iterator.next();
                // Example: a holder named "dim" gives index 4 and is cast to DrawShapeElement3;
                // each child is written under the "presentation" prefix with its stored name.
                switch (CHILD_NAMES.indexOf(item.getName())) {
                    case 0:
                        ((SlideTransition)item.getTarget()).writeTo("presentation", writer, item.getName());
                        break;
                    case 1:
                        ((ShapeAnimation2)item.getTarget()).writeTo("presentation", writer, item.getName());
                        break;
                    case 2:
                        ((ShapeAnimationElement)item.getTarget()).writeTo("presentation", writer, item.getName());
                        break;
                    case 3:
                        ((AnimationShape)item.getTarget()).writeTo("presentation", writer, item.getName());
                        break;
                    case 4:
                        ((DrawShapeElement3)item.getTarget()).writeTo("presentation", writer, item.getName());
                        break;
                    case 5:
                        ((ShapeTransition)item.getTarget()).writeTo("presentation", writer, item.getName());
                }
            }
        } finally {
            // The finally block disposes the iterator when it implements Disposable, even if a
            // child's writeTo throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }

        }

        writer.writeEndElement();
    }

    /**
     * Index order here fixes the case numbers in both switches, so inserting or reordering a name
     * shifts every case after it.
     */
    private static final StringIndexMap CHILD_NAMES = new StringIndexMap(new String[]{"show-shape", "show-text", "hide-shape", "hide-text", "dim", "play"});
}
