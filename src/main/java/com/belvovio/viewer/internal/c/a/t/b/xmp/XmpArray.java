/*
 * Serializes a list of strings as an RDF container element whose tag name comes from an integer
 * type, with each item in its own rdf:li element after XmpTextUtil.encodeText. The tag name is
 * resolved once in the constructor, so an invalid type fails there rather than during output.
 * Items keep insertion order, and toString gives a plain debugging form instead of XML.
 */
package com.belvovio.viewer.internal.c.a.t.b.xmp;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.core.engine.runtime.impl.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.core.engine.runtime.impl.xmlencoding.XmpTextUtil;

import java.util.Iterator;

public class XmpArray implements XmlSerializable {
  /**
   * Container tag name such as rdf:Seq, used for both the opening and the closing tag.
   */
  protected String prefix;
  private final VersionedList<String> items;

  public XmpArray(int arrayType, String[] items) {
    this.prefix = XmpArrayType.getTypeName(arrayType);

    // A null array gives an empty list. Otherwise the items are copied into a new VersionedList in
    // array order.
    this.items = items == null ? new VersionedList<String>() : new VersionedList<String>(BaseArray.asList(items));
  }

  public XmpArray(int arrayType) {
    this(arrayType, null);
  }

  public final void addItem(String value) {
    items.addItem(value);
  }

  @Override
  public final String unlink() {
    TextBuilder sb = new TextBuilder("<");
    sb.appendString(prefix);
    sb.appendChar('>');

    Iterator<String> iterator = items.itemIterator();
    try {
      while (iterator.hasNext()) {
        String item = iterator.next();
        sb.appendFormat("<{0}>", (Object) "rdf:li");

        sb.appendString(XmpTextUtil.encodeText(item, false));

        sb.appendFormat("</{0}>", (Object) "rdf:li");
      }
    } finally {
      // The iterator is disposed in finally when it is closeable, even if encoding an item throws.
      if (TypeHelper.isInstanceOf(iterator, CloseableIterator.class)) {
        ((CloseableIterator) iterator).dispose();
      }
    }

    sb.appendString("</");
    sb.appendString(prefix);
    sb.appendChar('>');

    return sb.toString();
  }

  @Override
  public String toString() {
    TextBuilder sb = new TextBuilder();
    // Example: type 0 with items x and y gives "type: rdf:Bag| x y". Items are not encoded here.
    sb.appendString(StringHelper.concatStrings(new String[]{"type: ", prefix, "|"}));
    Iterator<String> iterator = items.itemIterator();
    try {
      while (iterator.hasNext()) {
        String item = iterator.next();
        sb.appendFormat(" {0}", item);
      }
    } finally {
      if (TypeHelper.isInstanceOf(iterator, CloseableIterator.class)) {
        ((CloseableIterator) iterator).dispose();
      }
    }

    return sb.toString();
  }
}
