/*
 * Models one conditional formatting rule element. The XmlReader constructor fills the fields from
 * attributes first and then from child elements, and writeTo emits them back, writing each
 * optional attribute only when it differs from the default set in initDefaults. Both constructors
 * run initDefaults first, so parsing only overwrites what the input supplies. Attribute names and
 * child names share one lookup table, ATTRIBUTE_KEYS, whose positions are the case numbers in both
 * handlers. Children are written in a fixed order: formulas, then colorScale, dataBar, iconSet and
 * extLst.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.xml3.ValueConverter;

import java.util.Iterator;

public class ConditionalFormattingRule extends XmlElementBase {
  private int ruleType;
  /**
   * Held in a long and parsed as unsigned, so the full 32-bit range fits; 4294967295 (0xFFFFFFFF)
   * is the default and means no value.
   */
  private long dxfId;
  private int priority;
  private boolean stopIfTrue;
  private boolean aboveAverage;
  private boolean percent;
  private boolean bottom;
  private int operator;
  private String text;
  private int timePeriod;
  /**
   * Follows the same unsigned 32-bit convention and 4294967295 unset marker as dxfId.
   */
  private long rank;
  private int stdDev;
  private boolean equalAverage;
  /**
   * Formula texts in the order they were read; initDefaults creates the list empty, so it is never
   * null.
   */
  private ItemList<String> formulas;
  private ColorScale2 colorScale;
  private DataBar dataBar;
  private IconSet iconSet;
  private ExtensionList2 extensionList;
  /**
   * Positions 0 to 12 are attribute names and 13 to 17 are child element names. The switches match
   * on these positions, so inserting or reordering a name shifts every later case.
   */
  private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap("type", "dxfId", "priority", "stopIfTrue", "aboveAverage", "percent", "bottom", "operator", "text", "timePeriod", "rank", "stdDev", "equalAverage", "formula", "colorScale", "dataBar", "iconSet", "extLst");
  
  public ConditionalFormattingRule(XmlReader reader) {
    initDefaults();
    parseAttributes(reader, new AttributeHandler() {
      @Override public boolean handleAttribute(String name, String value) {
        // Unrecognised names fall to default and return false, leaving them to parseAttributes,
        // and the fields they would have set keep their defaults.
        switch (ATTRIBUTE_KEYS.indexOf(name)) {
          case 0:  // type
            ruleType = ConditionTypeValues.parse(value);
            return true;
          case 1:  // dxfId
            dxfId = parseUnsignedLong(value);
            return true;
          case 2:  // priority
            priority = ValueConverter.parseInt(value);
            return true;
          case 3:  // stopIfTrue
            stopIfTrue = ValueConverter.parseBoolean(value);
            return true;
          case 4:  // aboveAverage
            aboveAverage = ValueConverter.parseBoolean(value);
            return true;
          case 5:  // percent
            percent = ValueConverter.parseBoolean(value);
            return true;
          case 6:  // bottom
            bottom = ValueConverter.parseBoolean(value);
            return true;
          case 7:  // operator
            operator = ConditionOperator.parseOperator(value);
            return true;
          case 8:  // text
            text = value;
            return true;
          case 9:  // timePeriod
            timePeriod = DateRangeConverter.parse(value);
            return true;
          case 10:  // rank
            rank = parseUnsignedLong(value);
            return true;
          case 11:  // stdDev
            stdDev = ValueConverter.parseInt(value);
            return true;
          case 12:  // equalAverage
            equalAverage = ValueConverter.parseBoolean(value);
            return true;
          default:
            return false;
        }
      }
    });
    parseChildren(reader, new ChildHandler() {
      @Override public boolean handleChild(XmlReader child) {
        // The child name is looked up in the same table, so only positions 13 to 17 can match
        // here.
        switch (ATTRIBUTE_KEYS.indexOf(reader.getLocalName())) {
          case 13:  // formula
            String formula = reader.readString();
            // If input ends right after the first text read, this break also skips addItem, so no
            // formula is stored for that element.
            if (reader.isEof()) {
              break;
            };
            // append the text of the following nodes
            while (reader.getNodeType() != 15) {
              reader.read();
              formula = StringUtil.concat(formula, reader.readString());
            };
            // Each formula child adds one entry, so repeated formula elements accumulate in
            // document order.
            formulas.addItem(formula);
            break;
          case 14:  // colorScale
            colorScale = new ColorScale2(reader);
            break;
          case 15:  // dataBar
            dataBar = new DataBar(reader);
            break;
          case 16:  // iconSet
            iconSet = new IconSet(reader);
            break;
          case 17:  // extLst
            extensionList = new ExtensionList2(reader);
            break;
          default:
            return false;
        }
        return true;
      }
    });
  }
  
  public ConditionalFormattingRule() {
    initDefaults();
  }
  
  private void initDefaults() {
    ruleType = 0;
    dxfId = 4294967295L;
    stopIfTrue = false;
    // aboveAverage defaults to true, so writeTo emits it only when it is false. Priority, text and
    // the child objects are not set here and keep the Java defaults of 0 and null.
    aboveAverage = true;
    percent = false;
    bottom = false;
    operator = 0;
    timePeriod = 0;
    rank = 4294967295L;
    stdDev = 0;
    equalAverage = false;
    formulas = new ItemList<String>();
  }
  
  @Override
  public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
    writer.addRelationship(prefix, localName, null);
    if (ruleType != 0) {
      writer.setAttribute("type", ConditionTypeValues.format(ruleType));
    }
    // Only the low 32 bits are compared, so -1L also counts as unset: -1L & 0xffffffffL equals
    // 4294967295, and the attribute is skipped.
    if ((dxfId & 0xffffffffL) != 4294967295L) {
      writer.setAttribute("dxfId", ValueConverter.formatUnsigned(dxfId));
    }
    // Unlike the other attributes, priority is written unconditionally, including the default 0.
    writer.setAttribute("priority", ValueConverter.formatInt(priority));
    if (stopIfTrue) {
      // Inside this guard the flag is always true, so "1" is written; the same holds for percent,
      // bottom and equalAverage.
      writer.setAttribute("stopIfTrue", stopIfTrue ? "1" : "0");
    }
    if (!aboveAverage) {
      writer.setAttribute("aboveAverage", aboveAverage ? "1" : "0");
    }
    if (percent) {
      writer.setAttribute("percent", percent ? "1" : "0");
    }
    if (bottom) {
      writer.setAttribute("bottom", bottom ? "1" : "0");
    }
    if (operator != 0) {
      writer.setAttribute("operator", ConditionOperator.formatOperator(operator));
    }
    if (text != null) {
      writer.setAttribute("text", text);
    }
    if (timePeriod != 0) {
      writer.setAttribute("timePeriod", DateRangeConverter.format(timePeriod));
    }
    if ((rank & 0xffffffffL) != 4294967295L) {
      writer.setAttribute("rank", ValueConverter.formatUnsigned(rank));
    }
    if (stdDev != 0) {
      writer.setAttribute("stdDev", ValueConverter.formatInt(stdDev));
    }
    if (equalAverage) {
      writer.setAttribute("equalAverage", equalAverage ? "1" : "0");
    }
    Iterator<String> iterator = this.formulas.iterator();
    try {
      while (iterator.hasNext()) {
        String formula = iterator.next();
        writeText("ssml", writer, "formula", formula, true);
      }
    } finally {
      // Disposes the iterator when it implements Disposable, even if writing a formula throws.
      if (TypeUtil.isAssignable(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }
    }
    if (colorScale != null) {
      colorScale.writeTo("ssml", writer, "colorScale");
    }
    if (dataBar != null) {
      dataBar.writeTo("ssml", writer, "dataBar");
    }
    if (iconSet != null) {
      iconSet.writeTo("ssml", writer, "iconSet");
    }
    if (extensionList != null) {
      extensionList.writeTo("ssml", writer, "extLst");
    }
    writer.writeEndElement();
  }
}
