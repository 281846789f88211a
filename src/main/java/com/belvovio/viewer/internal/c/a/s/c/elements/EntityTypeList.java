package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Provides list of
 * {@link GeoAddressType} values.
 */
public final class EntityTypeList extends XmlElementBase {
  /**
   * Provides list of entity types of properties to use in data query.
   */
  private ItemList<Integer> entityTypes =
    new ItemList<Integer>();

  /**
   * Child element names map
   */
  private final static StringIndexMap entityTypeAttr = new StringIndexMap(
    "entityType"
    );

  /**
   * Initializes a new instance of the EntityTypeList class.
   */
  public EntityTypeList() {
  }

  /**
   * Initializes a new instance of the EntityTypeList class with the
   * specified reader.
   * 
   * @param reader Reader positioned at the entity type list element.
   */
  public EntityTypeList(XmlReader reader) {
    // Chains to the default constructor so the list exists before any child is added.
    this();
    parseChildren(reader, new ChildHandler() {
      @Override
      public boolean handleChild(XmlReader childReader) {
        // Dispatches on the reader's current element name. Only "entityType" is consumed here; any
        // other child returns false so the base parser deals with it.
        switch (entityTypeAttr.indexOf(reader.getName()))
        {

          case 0 :
            {
              String entityTypeData = reader.readString();
              // An empty entityType element adds nothing to the list.
              if (reader.isEmptyElement() == false)
              {
                // 15 is the end element node type
                while (reader.getNodeType() != 15)
                {
                  // The text may span several nodes, so each piece is appended until the end
                  // element is reached.
                  reader.read();
                  entityTypeData = StringUtil.concat(entityTypeData,
                    reader.readString());
                }
                // Parsed only after the loop, so the whole concatenated text is converted at once.
                int type = GeoAddressType.parseValue(entityTypeData);
                entityTypes.addItem(type);
              }
            }
            break;

          default:
            return false;
        }
        return true;
      }
    });
  }

  /**
   * Writes element content into specified writer. Writing content includes
   * writing attributes, child elements, and elements natural content.
   * 
   * @param rootName The root element name.
   * @param writer Cached XML transitional writer.
   * @param elemName Element name.
   */
  @Override
  public void writeTo(String rootName, TransitionalUriWriter writer,
    String elemName) {
    writer.addRelationship(rootName, elemName, null);
    // Each stored type is written back by name as a "cx" entityType child, in the order it was
    // read.
    Iterator<Integer> iterator = entityTypes.getIterator();
    try {
      while (iterator.hasNext()) {
        Integer entityType = iterator.next();
        writeText("cx", writer, "entityType",
          GeoAddressType.nameOf(TypeUtil.cast(entityType,
            Integer.TYPE).intValue()), false);
      }
    }
    finally {
      // The iterator is disposed in the finally block even if a write throws.
      if (TypeUtil.isAssignable(iterator, Disposable.class)) {
        ((Disposable)iterator).dispose();
      }
    }
    writer.writeEndElement();
  }
}
