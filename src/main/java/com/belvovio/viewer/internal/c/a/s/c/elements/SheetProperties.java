/*
 * Maps the sheet properties element to fields: nine attributes are read into booleans and strings,
 * and three child elements into nested objects. Both constructors call resetDefaults first, so any
 * attribute missing from the input keeps its default. writeTo then writes an attribute only when
 * its value differs from that default, and writes the children under the ssml prefix in a fixed
 * order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Sheet properties element: sync and transition flags, code name,
 * tab color, outline and page setup properties.
 *
 */
public class SheetProperties extends XmlElementBase {
  private boolean syncHorizontal;
  private boolean syncVertical;
  private String syncRef;
  private boolean transitionEvaluation;
  private boolean transitionEntry;
  private boolean published;
  private String codeName;
  private boolean filterMode;
  private boolean enableFormatConditionsCalculation;
  private ColorStyle tabColor;
  private OutlineProperties outlinePr;
  private PageSetUpProperties pageSetUpPr;
  /**
   * Indices 0-8 are attribute names and 9-11 are child element names; the switch cases in both
   * handlers rely on this order.
   */
  private static final StringIndexMap childNames = new StringIndexMap(
    new String[]{
      "syncHorizontal", "syncVertical", "syncRef", "transitionEvaluation", "transitionEntry", "published", "codeName", "filterMode",
      "enableFormatConditionsCalculation", "tabColor", "outlinePr", "pageSetUpPr"});

  public SheetProperties(XmlReader reader) {
    // Must run before parsing, because parsing only overwrites the attributes that are present.
    this.resetDefaults();
    this.parseAttributes(
      reader,
      new XmlElementBase.AttributeHandler() {
        @Override
        public boolean handleAttribute(String name, String value) {
          switch (SheetProperties.childNames.indexOf(name)) {
            case 0:
              syncHorizontal = ValueConverter.parseBoolean(value);
              return true;
            case 1:
              syncVertical = ValueConverter.parseBoolean(value);
              return true;
            case 2:
              syncRef = value;
              return true;
            case 3:
              transitionEvaluation = ValueConverter.parseBoolean(value);
              return true;
            case 4:
              transitionEntry = ValueConverter.parseBoolean(value);
              return true;
            case 5:
              published = ValueConverter.parseBoolean(value);
              return true;
            case 6:
              codeName = value;
              return true;
            case 7:
              filterMode = ValueConverter.parseBoolean(value);
              return true;
            case 8:
              enableFormatConditionsCalculation = ValueConverter.parseBoolean(value);
              return true;
            default:
              // Returning false leaves an unrecognised attribute to the base class.
              return false;
          }
        }
      });
    this.parseChildren(
      reader,
      new XmlElementBase.ChildHandler() {
        @Override
        public boolean handleChild(XmlReader child) {
          // Children are matched by local name, and any other child returns false.
          switch (SheetProperties.childNames.indexOf(reader.getLocalName())) {
            case 9:
              tabColor = new ColorStyle(reader);
              break;
            case 10:
              outlinePr = new OutlineProperties(reader);
              break;
            case 11:
              pageSetUpPr = new PageSetUpProperties(reader);
              break;
            default:
              return false;
          }
          return true;
        }
      });
  }

  public SheetProperties() {
    this.resetDefaults();
  }

  /**
   * published and enableFormatConditionsCalculation default to true and the other flags to false;
   * syncRef, codeName and the three children stay null.
   */
  private void resetDefaults() {
    this.syncHorizontal = false;
    this.syncVertical = false;
    this.transitionEvaluation = false;
    this.transitionEntry = false;
    this.published = true;
    this.filterMode = false;
    this.enableFormatConditionsCalculation = true;
  }

  @Override
  public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
    writer.addRelationship(prefix, elementName, null);
    // Flags that default to false are written only when true, so the value here is always "1":
    // filterMode="1" read in is written back unchanged, while filterMode="0" is dropped.
    if (syncHorizontal) {
      writer.setAttribute(
        "syncHorizontal",
        syncHorizontal ? "1" : "0");
    }
    if (syncVertical) {
      writer.setAttribute(
        "syncVertical",
        syncVertical ? "1" : "0");
    }
    if (syncRef != null) {
      writer.setAttribute(
        "syncRef",
        syncRef);
    }
    if (transitionEvaluation) {
      writer.setAttribute(
        "transitionEvaluation",
        transitionEvaluation ? "1" : "0");
    }
    if (transitionEntry) {
      writer.setAttribute(
        "transitionEntry",
        transitionEntry ? "1" : "0");
    }
    // Flags that default to true are written only when false, so the value written here is always
    // "0".
    if (!published) {
      writer.setAttribute(
        "published",
        published ? "1" : "0");
    }
    if (codeName != null) {
      writer.setAttribute(
        "codeName",
        codeName);
    }
    if (filterMode) {
      writer.setAttribute(
        "filterMode",
        filterMode ? "1" : "0");
    }
    if (!enableFormatConditionsCalculation) {
      writer.setAttribute(
        "enableFormatConditionsCalculation",
        enableFormatConditionsCalculation ? "1" : "0");
    }
    // Children are written in this order no matter what order they were read in.
    if (tabColor != null) {
      tabColor.writeTo("ssml", writer, "tabColor");
    }
    if (outlinePr != null) {
      outlinePr.writeTo("ssml", writer, "outlinePr");
    }
    if (pageSetUpPr != null) {
      pageSetUpPr.writeTo("ssml", writer, "pageSetUpPr");
    }
    writer.endElement();
  }
}
