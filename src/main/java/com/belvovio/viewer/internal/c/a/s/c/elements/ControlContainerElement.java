package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * The element holds an optional movie and control. Every other child element is kept as one
 * extension-list content node.
 */
public class ControlContainerElement extends XmlElementBase {

    private ExtensionList3 content;
    /**
     * <movie> element
     */
    private RelationshipElement movie;
    /**
     * <control> element
     */
    private ShapeReference2 control;

    /**
     * Index 0 is "movie" and index 1 is "control". Any other name falls to the default branch.
     */
    private static final StringIndexMap ATTRIBUTES =
            new StringIndexMap(
                    "movie", "control"
            );

    /**
     * Initializes a new instance of the ControlContainerElement class.
     *
     * @param context Instance of xml reader
     */
    public ControlContainerElement(XmlReader context) {
        // Return if element is empty
        if (context.isEmpty()) {
            return;
        }
        String name = context.getName();
        // set when the child parser has already moved the reader on
        boolean isStarted = false;
        // The loop stops at a type-15 node named like this element. While isStarted is set, the
        // check uses atEndOfElement instead of hasNext.
        while (((isStarted && !context.atEndOfElement()) || context.hasNext()) && (context.getNodeType() != 15
                || !StringUtil.equals(context.getName(), name))) {
            isStarted = false;
            if (context.getNodeType() != 1) {
                continue;
            }

            switch (ATTRIBUTES.indexOf(context.getName())) {
                case 0:
                    movie = new RelationshipElement(context);
                    break;
                case 1:
                    control = new ShapeReference2(context);
                    break;
                default:
                    // Each unrecognised child replaces the previous one, so only the last one read
                    // is kept.
                    content = new ExtensionList3(context);
                    // The reader is already positioned after this child.
                    isStarted = true;
                    break;
            }

        }
    }

    /**
     * Initializes a new instance of the ControlContainerElement class.
     */
    public ControlContainerElement() {
    }

    /**
     * Writes the content of the object to an XmlWriter
     *
     * @param prefix The prefix.
     * @param writer The writer.
     * @param name   The name.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        //Current element
        writer.addRelationship(prefix, name, null);
        // content is written first, with an empty prefix and name, before movie and control,
        // whatever order the input had.
        if (content != null) {
            content.writeTo("", writer, "");
        }
        //Nested elements
        if (movie != null) {
            movie.writeTo("w", writer, "movie");
        }
        if (control != null) {
            control.writeTo("w", writer, "control");
        }
        // Close current tag
        writer.endElement();
    }

}
