/*
 * Builds a GroupShape2 for the current draw:g element of an ODT reader. The element's attributes
 * are read first, then the container of the matching graphic style is copied into the attributes
 * map. Next the source attributes are copied into the properties map, and the child elements are
 * parsed. The group is then sized to its children and appended. An empty group whose parent is a
 * GroupShape2 is dropped; elsewhere an empty group is still appended, with no size or position
 * set.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

import java.util.Iterator;

final class GraphicConverter
{
  /**
   * Positions in this index select the switch cases in readAttributes, so reordering the names
   * changes which attribute is stored and which are reported.
   */
  private final static NameIndex KNOWN_ATTRIBUTES = new NameIndex("z-index", "caption-id", "class-names", "id", "name", "style-name", "y", "end-cell-address", "end-x", "end-y", "table-background", "anchor-page-number");

  static void convert(OdtContentHandler host, CompositeNode parent, AttributeMap sourceAttributes) throws Exception
  {
    GroupShape2 group = new GroupShape2(host.getContext());
    readAttributes(host, group);
    PageGeometry result;
    if ((result = (PageGeometry)host.getTableState().findStyle(host.getStyleName(), "graphic", host.isSkipping(), true)) != null && result.getContainer() != null)
      result.getContainer().copyTo(group.getAttributesMap());
    if (sourceAttributes != null)
      sourceAttributes.copyTo(group.getPropertiesMap());
    readChildren(host, group, sourceAttributes);
    if (group.getChildNodes(0, false).getCount() <= 0 && parent instanceof GroupShape2)
      return;
    fitToBounds(group);
    parent.addLast(group);
  }

  private static void fitToBounds(ShapeBase2 group) throws Exception
  {
    if (group.getChildNodes(0, false).getCount() <= 0)
      return;
    // The extremes start at opposite ends of the double range so the first child sets all four.
    // For example, children spanning 10..50 and 20..80 horizontally give minLeft 10, maxRight 80
    // and a width of 70.
    double minLeft = Double.MAX_VALUE;
    double minTop = Double.MAX_VALUE;
    double maxRight = -Double.MAX_VALUE;
    double maxBottom = -Double.MAX_VALUE;
    Iterator iterator = group.getChildNodes(0, false).iterator();
    while (iterator.hasNext())
    {
      ShapeBase2 inline = (ShapeBase2)iterator.next();
      minLeft = Math.min(inline.getLeft(), minLeft);
      minTop = Math.min(inline.getTop(), minTop);
      maxRight = Math.max(inline.getRight(), maxRight);
      maxBottom = Math.max(inline.getBottom(), maxBottom);
    }
    // width in the low 32 bits, height in the high 32 bits
    long sizeDelta = ListUtil.packSize((int)(maxRight - minLeft), (int)(maxBottom - minTop));
    // The size is applied only when the width or the height is positive. The local position is
    // always set from the minimum corner.
    if ((int)(sizeDelta >>> 32) > 0 || (int)sizeDelta > 0)
    {
      group.setLocalSizeChecked(sizeDelta);
      group.setWidth((int)sizeDelta);
      group.setHeight((int)(sizeDelta >>> 32));
    }
    group.setLocalX((int)minLeft);
    group.setLocalY((int)minTop);
    // Left and top are read back through the shape proxy after the local coordinates are set.
    group.setLeft(group.getShapeProxy().getLocalX());
    group.setTop(group.getShapeProxy().getLocalY());
  }

  /**
   * Each attribute goes first to the style-name handler and then to the anchor handler. Only
   * z-index is stored; the other known names are reported as unsupported, and unknown names as
   * unexpected.
   */
  private static void readAttributes(OdtContentHandler host, ShapeBase2 target)
  {
    XmlReader reader = host.getReader();
    while (reader.moveToNextAttribute())
    {
      if (host.parseStyleNameRef(reader))
        continue;
      if (host.applyAnchorType(host, target.getAttributesMap(), "draw:g"))
        continue;
      switch (KNOWN_ATTRIBUTES.indexOf(reader.getLocalName()))
      {
        case 0:
          target.getAttributesMap().set(4154, reader.getValue());
          break;
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
          host.reportUnsupported(256, false, "g");
          break;
        default:
          host.reportUnexpectedName("g", reader.getLocalName());
          break;
      }
    }
  }

  private static void readChildren(OdtContentHandler host, ShapeBase2 target, AttributeMap n) throws Exception
  {
    XmlReader reader = host.getReader();
    // Shapes that parse successfully mark the host as inside a frame. Description and title
    // children go into the attributes map. Any other child whose name isSkippedAttr accepts is
    // reported as unsupported.
    while (reader.moveToNextChild("g", 7))
    {
      if (OdtContentHandler.parseElement(host, target, n, null, "g"))
      {
        host.setInFrame(true);
        continue;
      }
      if (host.parseDescTitle(target.getAttributesMap()))
        continue;
      if (OdtContentHandler.isSkippedAttr(reader.getLocalName()))
        host.reportUnsupported(1, true, "g");
    }
  }
}
