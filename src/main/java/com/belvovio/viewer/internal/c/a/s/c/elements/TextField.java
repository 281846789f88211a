/*
 * Reads and writes a text field with optional fixed, data-style-name and date-value attributes
 * plus text content. The reader constructor parses the attributes and then, for a non-empty
 * element, walks the nodes up to its matching end node. It skips child elements and concatenates
 * text-like node values into text. writeTo writes each attribute only when it is set and then
 * writes the text as character data.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextField
  extends XmlElementBase
{
  /**
   * Holds three states, with -1 meaning unset as set by init. writeTo writes "true" for 1 and
   * "false" for any other set value.
   */
  private byte fixedFlag;
  private String dataStyleName;
  private DateTimeValue dateValue = new DateTimeValue();
  private String text;
  public static final DateTimeValue defaultDate = DateTimeValue.ZERO.getValue();
  
  public TextField(XmlReader reader)
  {
    init();
    parseAttributes(reader, new XmlElementBase.AttributeHandler()
    {
      @Override
      public boolean handleAttribute(String name, String value)
      {
        switch (TextField.attributeNames.indexOf(name))
        {
        case 0: 
          TextField.this.fixedFlag = XmlElementBase.parseBooleanByte(value);
          return true;
        case 1: 
          TextField.this.dataStyleName = value;
          return true;
        case 2: 
          DateTimeValue.parse(value, 
            CultureInfo2.invariantCulture(), 16).copyTo(TextField.this.dateValue);
          return true;
        }
        return false;
      }
    });
    // An empty element has no content to read, so text stays null and writeTo writes no
    // characters.
    if (reader.isEmptyElement()) {
      return;
    }
    String elementName = reader.getName();
    // collect the text content up to the matching end element; after a skipped child the reader is already positioned
    for (int empty = 0; ((empty != 0) && !reader.atEnd()) || reader.hasMore();)
    {
      empty = 0;
      // The switch has only a default branch, so every node of type 1 is skipped whole and empty
      // is set to 1 for the loop test.
      if (reader.getNodeType() == 1) {
        switch (attributeNames.indexOf(reader.getName()))
        {
        default: 
          reader.skip();
          empty = 1;
        }
      } else if ((reader.getNodeType() == 3) || (reader.getNodeType() == 13) || (reader.getNodeType() == 14)) {
        // Values of node types 3, 13 and 14 are joined in document order into text, which starts
        // as null.
        this.text = StringUtil.append(this.text, reader.getValue());
      } else if ((reader.getNodeType() == 15) && 
        (StringUtil.equals(reader.getName(), elementName))) {
        break;
      }
    }
  }
  
  public TextField()
  {
    init();
  }
  
  private void init()
  {
    this.fixedFlag = -1;
    defaultDate.copyTo(this.dateValue);
  }
  
  @Override
  public void writeTo(String prefix, TransitionalUriWriter w, String name)
  {
    w.addRelationship(prefix, name, null);
    if (this.fixedFlag != -1) {
      w.setAttribute("text:fixed", this.fixedFlag == 1 ? "true" : 
        "false");
    }
    if (this.dataStyleName != null) {
      w.setAttribute("style:data-style-name", this.dataStyleName);
    }
    // As in RevisionInfo, the date is written only when it differs from defaultDate.
    if (DateTimeValue.differs(this.dateValue, defaultDate)) {
      w.setAttribute("text:date-value", 
        ValueConverter.format(this.dateValue.getValue(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
    }
    if (this.text != null) {
      w.writeCharacters(this.text);
    }
    w.writeEndElement();
  }
  
  private static final StringIndexMap attributeNames = new StringIndexMap(new String[] { "text:fixed", 
    "style:data-style-name", "text:date-value" });
}
