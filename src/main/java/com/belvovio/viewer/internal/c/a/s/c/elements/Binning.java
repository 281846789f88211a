/*
 * Reads and writes a binning element with three attributes (intervalClosed, underflow, overflow)
 * and at most one of two child elements, binSize or binCount, held as a single named
 * ElementHolder. The reader constructor fills the fields from the attributes first and then from
 * the children. writeTo emits them back in a fixed order and skips unset values. createBinValue is
 * the programmatic way to choose which child exists, and it refuses once either one is set.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.office.formats.openxml.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Open Xml Binning Element
 *
 */
public final class Binning extends XmlElementBase {
  /**
   * Stays 0 unless set, and writeTo leaves the attribute out when it is 0.
   */
  private int intervalClosed;
  private String underflow;
  private String overflow;
  private ElementHolder binValue;
  /**
   * One table serves both attributes and children: indices 0-2 are attribute names and 3-4 are
   * child element names, and every switch in this class depends on that order.
   */
  private static final StringIndexMap childNames = new StringIndexMap(new String[]{ "intervalClosed", "underflow", "overflow",
      "binSize", "binCount" });

  public Binning(XmlReader reader) {
    this();
    while (reader.moveToNextAttribute()) {
      // Namespace declarations are skipped so they are never matched against attribute names.
      if ("xmlns".equals(reader.getPrefix())) {
        continue;
      }
      switch (childNames.indexOf(this.resolveNamespace(reader))) {
        case 0:
          intervalClosed = TabAlignmentCodec.parse(reader.getValue());
          continue;
        case 1:
          underflow = reader.getValue();
          continue;
        case 2:
          overflow = reader.getValue();
          continue;
      }

    }
    // Returns from the attributes to the element itself before its children are read.
    reader.moveToElement();
    this.parseChildren(
      reader,
      new XmlElementBase.ChildHandler() {
        @Override
        public boolean handleChild(XmlReader child) {
          switch (Binning.childNames.indexOf(reader.getLocalName())) {
            case 3:
              String value = reader.getAttribute("val");
              binValue = new ElementHolder("binSize", parseDouble(value));
              break;
            case 4:
              value = reader.getAttribute("val");
              // The mask keeps only the low 32 bits as a non-negative long, so a value that comes
              // back as int -1 is stored as 4294967295 rather than as a negative number.
              binValue = new ElementHolder("binCount", ValueConverter.parseUInt32(value) & 0xffffffffl);
              break;
            default:
              return false;
          }
          return true;
        }
      });
  }

  public Binning() {
  }

  @Override
  public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
    writer.addRelationship(prefix, elementName, null);
    if (intervalClosed != 0) {
      writer.setAttribute(
        "intervalClosed",
        TabAlignmentCodec.format(
          intervalClosed));
    }
    if (underflow != null) {
      writer.setAttribute(
        "underflow",
        underflow);
    }
    if (overflow != null) {
      writer.setAttribute(
        "overflow",
        overflow);
    }
    // The stored name picks the child element: binSize is formatted with formatDouble and binCount
    // with formatUInt32, each as a nested element with a val attribute that its own endElement
    // closes before the outer one.
    if (binValue != null) {
      switch (childNames.indexOf(binValue.getName())) {
        case 3:
          writer.addRelationship("cx", "binSize", null);
          writer.setAttribute(
            "val",
            ValueConverter.formatDouble(TypeUtil.castTo(binValue.getTarget(), double.class).doubleValue()));
          writer.endElement();
          break;
        case 4:
          writer.addRelationship("cx", "binCount", null);
          writer.setAttribute(
            "val",
            ValueConverter.formatUInt32(TypeUtil.castTo(binValue.getTarget(), long.class).longValue()));
          writer.endElement();
          break;
      }
    }
    writer.endElement();
  }

  public final ElementHolder createBinValue(String name) {
    // Only one bin value may exist, so a second call throws even when it passes the same name.
    if (binValue != null) {
      throw new InvalidStateException("Value already is initialized.");
    }
    // Any name other than binSize or binCount throws, including an attribute name such as
    // underflow; the new holder starts with its type's default value.
    switch (childNames.indexOf(name)) {
      case 3:
        binValue = new ElementHolder("binSize", (Double) TypeUtil.defaultValue(double.class));
        break;
      case 4:
        binValue = new ElementHolder("binCount", (Long) TypeUtil.defaultValue(long.class));
        break;
      default:
        throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
    }
    return binValue;
  }

  public final void setIntervalClosed(int intervalClosed) {
    this.intervalClosed = intervalClosed;
  }

  public final String getUnderflow() {
    return underflow;
  }

  public final void setUnderflow(String underflow) {
    this.underflow = underflow;
  }

  public final String getOverflow() {
    return overflow;
  }

  public final void setOverflow(String overflow) {
    this.overflow = overflow;
  }

  public final ElementHolder getBinValue() {
   return binValue;
  }
}
