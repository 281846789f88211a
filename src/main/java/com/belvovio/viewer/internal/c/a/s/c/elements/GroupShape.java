/*
 * Models a group element that owns its non-visual properties, its group shape properties, an
 * ordered list of child shapes, nested groups and alternate-content blocks, and an optional
 * extension list. The reader constructor sends each child element through the name table. Single
 * parts replace a field, while shapes, groups and alternate content are wrapped in an
 * ElementHolder tagged with their element name and appended, which keeps their reading order.
 * Nested groups recurse through the same constructor. writeTo emits the two property parts, then
 * the children in list order, then the extension list; findSeries lets callers append an empty
 * child of a named kind.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.DisposableIterator;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class GroupShape extends ChartShape2 {
  private NonVisualGroup nonVisualProps;
  private ShapeProperties3 groupProps;
  /**
   * Holds only entries named sp, grpSp or AlternateContent, in the order they were read or added;
   * the holder's name selects the cast used in writeTo.
   */
  private ItemList<ElementHolder> children;
  private ExtensionList6 extensionList;
  private static final StringIndexMap CHILD_NAMES;

  public GroupShape(XmlReader reader) {
    // The list must exist before parsing, because the child handler appends to it.
    initChildren();
    parseChildren(reader, new XmlElementBase.ChildHandler() {
      @Override
      public boolean handleChild(XmlReader child) {
        // Positions 0, 1 and 5 replace a field, so a repeated element keeps the last one;
        // positions 2 to 4 append to children; any other name returns false.
        switch (GroupShape.CHILD_NAMES.indexOf(reader.getName())) {
          case 0:
          {
            nonVisualProps = new NonVisualGroup(reader);
            break;
          }
          case 1:
          {
            groupProps = new ShapeProperties3(reader);
            break;
          }
          case 2:
          {
            final DiagramShape shape;
            shape = new DiagramShape(reader);
            children.addItem(new ElementHolder("sp", shape));
            return true;
          }
          case 3:
          {
            final GroupShape group;
            group = new GroupShape(reader);
            children.addItem(new ElementHolder("grpSp", group));
            return true;
          }
          case 4:
          {
            final AlternateContent4 alternate;
            alternate = new AlternateContent4(reader);
            children.addItem(new ElementHolder("AlternateContent", alternate));
            return true;
          }
          case 5:
          {
            extensionList = new ExtensionList6(reader);
            break;
          }
          default:
          {
            return false;
          }
        }
        // Reached only by the cases that break, so that those children are reported as handled.
        return true;
      }
    });
  }

  public GroupShape() {
    initChildren();
    // This constructor fills both property parts with empty objects so writeTo has them to call;
    // the reader constructor sets them only when those elements appear.
    nonVisualProps = new NonVisualGroup();
    groupProps = new ShapeProperties3();
  }

  private void initChildren() {
    children = new ItemList<ElementHolder>();
  }

  @Override
  public void writeTo(String ns, TransitionalUriWriter writer, String name) {
    writer.addRelationship(ns, name, null);
    this.nonVisualProps.writeTo("dsp", writer, "nvGrpSpPr");
    this.groupProps.writeTo("dsp", writer, "grpSpPr");
    // The finally block disposes the iterator when it is a DisposableIterator, even if writing a
    // child throws.
    final Iterator iterator = children.getIterator();
    try {
      while (iterator.hasNext()) {
        final ElementHolder holder = (ElementHolder) iterator.next();
        // Shapes and groups are written with the dsp prefix and alternate content with mc; each
        // holder supplies its own element name.
        switch (CHILD_NAMES.indexOf(holder.getName())) {
          case 2:
          {
            ((DiagramShape) holder.getTarget()).writeTo("dsp", writer, holder.getName());
            continue;
          }
          case 3:
          {
            ((GroupShape) holder.getTarget()).writeTo("dsp", writer, holder.getName());
            continue;
          }
          case 4:
          {
            ((AlternateContent4) holder.getTarget()).writeTo("mc", writer, holder.getName());
            continue;
          }
        }
      }
    } finally {
      if (TypeUtil.isAssignable(iterator, DisposableIterator.class)) {
        ((DisposableIterator) iterator).dispose();
      }
    }
    // The extension list is optional and is written last, after all children.
    if (extensionList != null) {
      extensionList.writeTo("dsp", writer, "extLst");
    }
    writer.endElement();
  }

  @Override
  public void setExtensionList(DrawingContainer extensionList) {
    // A container that is not an ExtensionList6 fails this cast with a ClassCastException.
    this.extensionList = (ExtensionList6) extensionList;
  }

  @Override
  public ElementHolder findSeries(String name) {
    // Creates an empty child of the named kind, appends it and returns its holder for the caller
    // to fill; for example, grpSp maps to position 3 and adds a new empty GroupShape, while
    // nvGrpSpPr maps to 0 and throws InvalidStateException.
    ElementHolder holder;
    switch (CHILD_NAMES.indexOf(name)) {
      case 2:
      {
        holder = new ElementHolder("sp", new DiagramShape());
        break;
      }
      case 3:
      {
        holder = new ElementHolder("grpSp", new GroupShape());
        break;
      }
      case 4:
      {
        holder = new ElementHolder("AlternateContent", new AlternateContent4());
        break;
      }
      default:
      {
        throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
      }
    }
    children.addItem(holder);
    return holder;
  }

  @Override
  public DrawingElement2 getCategoryAxis() {
    return this.nonVisualProps;
  }

  @Override
  public ShapeProperties3 getValueAxis() {
    return this.groupProps;
  }

  /**
   * Returns the list itself, so changes made by the caller change what writeTo emits.
   */
  @Override
  public ItemList<ElementHolder> getSeriesList() {
    return children;
  }

  @Override
  public DrawingContainer getExtensionList() {
    return this.extensionList;
  }

  static {
    // This order fixes the case numbers used in the constructor, writeTo and findSeries.
    CHILD_NAMES = new StringIndexMap("nvGrpSpPr", "grpSpPr", "sp", "grpSp", "AlternateContent", "extLst");
  }
}
