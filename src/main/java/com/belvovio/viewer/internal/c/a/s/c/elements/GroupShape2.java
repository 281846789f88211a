/*
 * Models a group of drawing shapes: a non-visual properties part, a group shape properties part,
 * and an ordered mix of child shapes of six kinds. Parsing keeps each child in one list, wrapped
 * in an ElementHolder tagged with its element name, so writeTo can replay shapes in their original
 * interleaved order and pick the right cast from the tag. The same name table drives parsing,
 * writing and findSeries, which creates and appends an empty child of a named kind.
 * getCategoryAxis, getValueAxis and getSeriesList expose the two property parts and the child list
 * under the names of the ChartGroup2 contract.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.office.markup.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class GroupShape2 extends ChartGroup2 {
    private GroupShapeNonVisual nonVisualProps;
    private ShapeProperties3 groupProps;
    private ItemList<ElementHolder> children;
    /**
     * Indexes 0 and 1 are the two single property parts and 2 through 7 are the child shape kinds;
     * every switch in this class depends on this order, so inserting a name shifts each case.
     */
    private static final StringIndexMap elementNames = new StringIndexMap("nvGrpSpPr", "grpSpPr", "sp", "AlternateContent", "grpSp", "graphicFrame", "cxnSp", "pic");
    public GroupShape2(final XmlReader reader) {
        initFields();

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader element) {
                // Matching uses the enclosing reader's local name, and each case builds its object
                // from that same reader.
                switch (elementNames.indexOf(reader.getLocalName())) {
                    default:
                        return false;
                    case 0:
                        // A repeated nvGrpSpPr or grpSpPr replaces the earlier one, so only the
                        // last is kept; with neither present the field stays null.
                        nonVisualProps = new GroupShapeNonVisual(reader);
                        break;
                    case 1:
                        groupProps = new ShapeProperties3(reader);
                        break;
                    case 2: {
                        final SpreadsheetShape spreadsheetShape = new SpreadsheetShape(reader);
                        // The tag is the same string as the table entry, so writeTo's lookup of
                        // "sp" lands back on index 2 and the matching cast.
                        children.addItem(new ElementHolder("sp", spreadsheetShape));
                        break;
                    }
                    case 3: {
                        final AlternateContent4 alternateContent = new AlternateContent4(reader);
                        children.addItem(new ElementHolder("AlternateContent", alternateContent));
                        break;
                    }
                    case 4: {
                        final com.belvovio.viewer.internal.c.a.s.c.elements.GroupShape2 group = new GroupShape2(reader);
                        children.addItem(new ElementHolder("grpSp", group));
                        break;
                    }
                    case 5: {
                        final GraphicFrame3 graphicFrame = new GraphicFrame3(reader);
                        children.addItem(new ElementHolder("graphicFrame", graphicFrame));
                        break;
                    }
                    case 6: {
                        final ShapeMacroElement shapeMacro = new ShapeMacroElement(reader);
                        children.addItem(new ElementHolder("cxnSp", shapeMacro));
                        break;
                    }
                    case 7: {
                        final ImageShape image = new ImageShape(reader);
                        children.addItem(new ElementHolder("pic", image));
                        break;
                    }
                }
                // Every recognised name ends here via break, so only names outside the table
                // return false.
                return true;
            }
        });
    }
    /**
     * Unlike the reader constructor, this one creates both property parts, which writeTo needs
     * non-null because it writes them without a check.
     */
    public GroupShape2() {
        initFields();
        nonVisualProps = new GroupShapeNonVisual();
        groupProps = new ShapeProperties3();
    }
    private void initFields() {
        children = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.addRelationship(prefix, name, null);
        // The two property parts are always written first, before any child shape, whatever order
        // they had in the input.
        nonVisualProps.writeTo("cdr", writer, "nvGrpSpPr");
        groupProps.writeTo("cdr", writer, "grpSpPr");

        final Iterator<ElementHolder> iterator = children.createIterator();
        try {
            while (iterator.hasNext()) {
                final ElementHolder item = iterator.next();
                // A holder whose tag is not one of the six shape names, such as one added directly
                // through getSeriesList, is skipped by the default branch.
                switch (elementNames.indexOf(item.getName())) {
                    default:
                        break;
                    case 2:
                        ((SpreadsheetShape) item.getTarget()).writeTo("cdr", writer, item.getName());
                        break;
                    case 3:
                        ((AlternateContent4) item.getTarget()).writeTo("mc", writer, item.getName());
                        break;
                    case 4:
                        ((com.belvovio.viewer.internal.c.a.s.c.elements.GroupShape2) item.getTarget()).writeTo("cdr", writer, item.getName());
                        break;
                    case 5:
                        ((GraphicFrame3) item.getTarget()).writeTo("cdr", writer, item.getName());
                        break;
                    case 6:
                        ((ShapeMacroElement) item.getTarget()).writeTo("cdr", writer, item.getName());
                        break;
                    case 7:
                        ((ImageShape) item.getTarget()).writeTo("cdr", writer, item.getName());
                        break;
                }
            }
        } finally {
            // Disposes the iterator even if a child's writeTo throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writer.endElement();
    }

    @Override
    public ElementHolder findSeries(final String elementName) {
        ElementHolder result;
        switch (elementNames.indexOf(elementName)) {
            default:
                throw new InvalidStateException(StringUtil.combine("Wrong element: ", elementName));
            case 2:
                result = new ElementHolder("sp", new SpreadsheetShape());
                break;
            case 3:
                result = new ElementHolder("AlternateContent", new AlternateContent4());
                break;
            case 4:
                result = new ElementHolder("grpSp", new com.belvovio.viewer.internal.c.a.s.c.elements.GroupShape2());
                break;
            case 5:
                result = new ElementHolder("graphicFrame", new GraphicFrame3());
                break;
            case 6:
                result = new ElementHolder("cxnSp", new ShapeMacroElement());
                break;
            case 7:
                result = new ElementHolder("pic", new ImageShape());
                break;
        }
        children.addItem(result);
        return result;
    }

    @Override
    public DrawingElement2 getCategoryAxis() {
        return nonVisualProps;
    }

    @Override
    public ShapeProperties3 getValueAxis() {
        return groupProps;
    }

    @Override
    public ItemList<ElementHolder> getSeriesList() {
        // Returns the list object itself, so items added or removed through it change what writeTo
        // emits.
        return children;
    }
}
