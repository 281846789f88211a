/*
 * Reads and writes a variant value holding at most one typed child: a nested variant, a vector, or
 * an i4, r4, r8, lpstr, lpwstr or filetime value. The reading constructor walks the child nodes
 * until its own end tag. It stores a recognised child in an ElementHolder under its type name and
 * skips every other type. writeTo switches on that stored name to write the target back with the
 * vt prefix. initialize creates a default holder for a chosen type when a variant is built in
 * code.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import static com.belvovio.viewer.internal.c.a.s.c.common.Operators.defaultOf;
import static com.belvovio.viewer.internal.c.a.s.c.common.Operators.toType;
import static com.belvovio.viewer.internal.arrays2.StringUtil.DEFAULT_FONT;
import static com.belvovio.viewer.internal.arrays2.StringUtil.concat;

public class Variant extends XmlElementBase {
  /**
   * Null until a supported child is read or initialize runs. The holder's name picks the writeTo
   * branch, so only the eight names handled there produce content.
   */
  private ElementHolder value;
  /**
   * The position of each name in this list is the case number used by the constructor, writeTo and
   * initialize. For example, "i4" is 9, "r4" 17, "r8" 18, "lpstr" 20 and "filetime" 24. Inserting
   * a name shifts every later case.
   */
  private static final StringIndexMap typeNames =
    new StringIndexMap("variant", "vector", "array", "blob", "oblob", "empty", "null", "i1", "i2", "i4", "i8",
      "int", "ui1", "ui2", "ui4", "ui8", "uint", "r4", "r8", "decimal", "lpstr", "lpwstr", "bstr", "date", "filetime",
      "bool", "cy", "error", "stream", "ostream", "storage", "ostorage", "vstream", "clsid", "cf");

  public Variant(XmlReader reader) {
    // An empty element leaves value null, so writeTo later emits an empty variant.
    if (reader.isEmptyElement()) {
      return;
    }

    String startName = reader.getName();
    boolean toRead = false;
    // after a skip the reader already stands on the next node, unless it reached the end
    while (toRead && !reader.isEof() || reader.read()) {
      toRead = false;
      // node type 15 is an end tag, 1 a start tag
      if (reader.getNodeType() == 15 && StringUtil.equals(reader.getName(), startName)) {
        break;
      }
      if (reader.getNodeType() == 1) {
        switch (typeNames.indexOf(reader.getName())) {
          case 0:
            // The nested Variant runs this same loop and stops at its own end tag, so this loop
            // then continues with a normal read().
            this.value = new ElementHolder("variant", new Variant(reader));
            break;
          case 1:
            this.value = new ElementHolder("vector", new PropertyVariant(reader));
            break;
          case 2:
            // Types from array through i2, and every other unsupported type, are skipped whole and
            // leave value unchanged. A variant holding only such a child therefore writes as an
            // empty element.
            reader.skip(); 
            toRead = true;
            break;
          case 3:
            reader.skip(); 
            toRead = true;
            break;
          case 4:
            reader.skip(); 
            toRead = true;
            break;
          case 5:
            reader.skip(); 
            toRead = true;
            break;
          case 6:
            reader.skip(); 
            toRead = true;
            break;
          case 7:
            reader.skip(); 
            toRead = true;
            break;
          case 8:
            reader.skip(); 
            toRead = true;
            break;
          case 9:
            // read() moves onto the node after the start tag, whose value is taken as the content.
            // The loop's next read() reaches the i4 end tag, which does not match startName and is
            // not a start tag, so it is ignored.
            reader.read();
            this.value = new ElementHolder("i4", ValueConverter.parseInt(reader.getValue()));
            break;
          case 10:
            reader.skip(); 
            toRead = true;
            break;
          case 11:
            reader.skip(); 
            toRead = true;
            break;
          case 12:
            reader.skip(); 
            toRead = true;
            break;
          case 13:
            reader.skip(); 
            toRead = true;
            break;
          case 14:
            reader.skip(); 
            toRead = true;
            break;
          case 15:
            reader.skip(); 
            toRead = true;
            break;
          case 16:
            reader.skip(); 
            toRead = true;
            break;
          case 17:
            reader.read();
            // The text is parsed as a double and then narrowed to float, so "0.1" is stored as the
            // float nearest 0.1 rather than the double.
            this.value = new ElementHolder("r4", (float) parseDouble(reader.getValue()));
            break;
          case 18:
            reader.read();
            this.value = new ElementHolder("r8", parseDouble(reader.getValue()));
            break;
          case 19:
            reader.skip(); 
            toRead = true;
            break;
          case 20:
            reader.read();
            this.value = new ElementHolder("lpstr", reader.getValue());
            break;
          case 21:
            reader.read();
            this.value = new ElementHolder("lpwstr", reader.getValue());
            break;
          case 22:
            reader.skip(); 
            toRead = true;
            break;
          case 23:
            reader.skip(); 
            toRead = true;
            break;
          case 24:
            reader.read();
            // Stored as the toDateTime() result. writeTo converts it back with toType to
            // DateTimeValue before formatting it.
            this.value = new ElementHolder("filetime", DateTimeValue.parse(reader.getValue(), CultureInfo2.getInvariant(), 16).toDateTime());
            break;
          case 25:
            reader.skip(); 
            toRead = true;
            break;
          case 26:
            reader.skip(); 
            toRead = true;
            break;
          case 27:
            reader.skip(); 
            toRead = true;
            break;
          case 28:
            reader.skip(); 
            toRead = true;
            break;
          case 29:
            reader.skip(); 
            toRead = true;
            break;
          case 30:
            reader.skip(); 
            toRead = true;
            break;
          case 31:
            reader.skip(); 
            toRead = true;
            break;
          case 32:
            reader.skip(); 
            toRead = true;
            break;
          case 33:
            reader.skip(); 
            toRead = true;
            break;
          case 34:
            reader.skip(); 
            toRead = true;
            break;
          default:
            reader.skip(); 
            toRead = true;
            break;
        }
      }
    }
  }

  public Variant() {
  }

  @Override
  public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
    writer.addRelationship(prefix, name, null);
    if (this.value != null) {
      // A name with no case here writes nothing between the start and end of the element.
      // initialize only ever creates the eight names that do have a case.
      switch (typeNames.indexOf(this.value.getName())) {
        case 0:
          ((Variant)this.value.getTarget()).writeTo("vt", writer, this.value.getName());
          break;
        case 1:
          ((PropertyVariant)this.value.getTarget()).writeTo("vt", writer, this.value.getName());
          break;
        case 9:
          // toType turns the stored boxed target into the primitive type before formatting. An i4
          // target comes from ValueConverter.parseInt or from defaultOf.
          writeText("vt", writer, "i4", ValueConverter.formatInt(toType(this.value.getTarget(), Integer.TYPE).intValue()), false);
          break;
        case 17:
          writeText("vt", writer, "r4", ValueConverter.formatFloat(toType(this.value.getTarget(), Float.TYPE).floatValue()), false);
          break;
        case 18:
          writeText("vt", writer, "r8", ValueConverter.formatDouble(toType(this.value.getTarget(), Double.TYPE).doubleValue()), false);
          break;
        case 20:
          writeText("vt", writer, "lpstr", (String)this.value.getTarget(), false);
          break;
        case 21:
          writeText("vt", writer, "lpwstr", (String)this.value.getTarget(), false);
          break;
        case 24:
          writeText("vt", writer, "filetime", ValueConverter.formatDate(toType(this.value.getTarget(), DateTimeValue.class).toDateTime(), "yyyy-MM-ddTHH:mm:ss.fffffffK"), false);
          break;
      }
    }
    writer.endElement();
  }

  /**
   * The value can be set only once: a second call, or a call after reading a supported child,
   * throws InvalidStateException. A name outside the eight handled types also reaches the final
   * throw, for example "i8" at index 10. Numbers start at defaultOf's value, strings at
   * DEFAULT_FONT and filetime at a new DateTimeValue. The caller fills in the returned holder.
   */
  public final ElementHolder initialize(String name) {
    if (this.value != null) {
      throw new InvalidStateException("Variant already is initialized.");
    }
    switch (typeNames.indexOf(name)) {
      case 0:
        this.value = new ElementHolder("variant", new Variant());
        return this.value;
      case 1:
        this.value = new ElementHolder("vector", new PropertyVariant());
        return this.value;
      case 9:
        this.value = new ElementHolder("i4", (Integer)defaultOf(Integer.TYPE));
        return this.value;
      case 17:
        this.value = new ElementHolder("r4", (Float)defaultOf(Float.TYPE));
        return this.value;
      case 18:
        this.value = new ElementHolder("r8", (Double)defaultOf(Double.TYPE));
        return this.value;
      case 20:
        this.value = new ElementHolder("lpstr", DEFAULT_FONT);
        return this.value;
      case 21:
        this.value = new ElementHolder("lpwstr", DEFAULT_FONT);
        return this.value;
      case 24:
        this.value = new ElementHolder("filetime", new DateTimeValue());
        return this.value;
    } 
    throw new InvalidStateException(concat("Wrong element: ", name));
  }
}
