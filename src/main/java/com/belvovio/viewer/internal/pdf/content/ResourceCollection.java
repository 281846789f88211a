/*
 * Gathers resources into five tables keyed by resource name, selected by type codes 1 to 5: fonts,
 * images, colour spaces, extended graphics states and XObjects. Typed add overloads route each
 * object to its table. writeAll emits every non-empty table as a named dictionary of
 * name-to-reference entries.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.collections.KeyValueEntry;
import com.belvovio.viewer.internal.collections.KeyValueMap;
import com.belvovio.viewer.internal.shapes.ExceptionFactory;

import java.util.Iterator;

public class ResourceCollection
{
  private KeyValueMap fonts = new KeyValueMap<>();
  private KeyValueMap images = new KeyValueMap<>();
  private KeyValueMap colorSpaces = new KeyValueMap<>();
  private KeyValueMap extGStates = new KeyValueMap<>();
  private KeyValueMap xObjects = new KeyValueMap<>();

  private KeyValueMap getTable(int resourceType)
    throws Exception
  {
    // Any code outside 1 to 5 throws, so a wrong type code fails at the first add or write.
    switch (resourceType) {
    case 1:
      return fonts;
    case 2:
      return images;
    case 3:
      return colorSpaces;
    case 4:
      return extGStates;
    case 5:
      return xObjects;
    }throw ExceptionFactory.createException(6, "Unknown resource type.");
  }

  public void add(PathOperation font)
    throws Exception
  {
    addItem(font, 1);
  }

  public void add(FieldFormatter image) throws Exception {
    addItem(image, 2);
  }

  public void add(Resampler colorSpace) throws Exception {
    addItem(colorSpace, 3);
  }

  public void add(Marker extGState) throws Exception {
    addItem(extGState, 4);
  }

  public void add(XObjectResource xObject) throws Exception {
    addItem(xObject, 5);
  }

  private void addItem(PdfObject item, int resType) throws Exception {
    KeyValueMap table = getTable(resType);

    // The first object registered under a name wins; later ones with the same name are ignored,
    // not replaced.
    if (!table.containsKey(item.getResourceName())) {
      table.put(item.getResourceName(), item);
    }
  }

  public void writeAll(PdfWriter writer) throws Exception {
    // Tables are written in the order fonts, XObjects, images, colour spaces, extended graphics
    // states, which differs from the numeric type order.
    writeTable(1, writer);
    writeTable(5, writer);
    writeTable(2, writer);
    writeTable(3, writer);
    writeTable(4, writer);
  }

  private void writeTable(int resType, PdfWriter writer) throws Exception {
    KeyValueMap table = getTable(resType);

    if (table.size() == 0) {
      return;
    }
    // The key comes from ResourceCache.getResourceName for the type; only references are written
    // here, not the objects themselves.
    writer.writeName("/" + ResourceCache.getResourceName(resType));
    writer.beginDictionary();

    Iterator iterator = table.iterator();
    while (iterator.hasNext()) {
      PdfObject pdfObject = (PdfObject)((KeyValueEntry)iterator.next()).getValue();
      writer.writeEntry("/" + pdfObject.getResourceName(), pdfObject.getReference());
    }

    writer.endDictionary();
  }
}
