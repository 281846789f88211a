/*
 * Carries a revision's author, date and id, read from the w:author, w:date and w:id attributes and
 * written back under the same names. Both constructors copy defaultDate into date first, so
 * writeTo can spot an unset date by comparing with it and leave w:date out. author and id are
 * passed to the writer in every case.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class RevisionInfo
  extends XmlElementBase
{
  private String author;
  private DateTimeValue date = new DateTimeValue();
  private int id;
  public static final DateTimeValue defaultDate = DateTimeValue.ZERO.getValue();
  
  public RevisionInfo(XmlReader reader)
  {
    init();
    parseAttributes(reader, new XmlElementBase.AttributeHandler()
    {
      @Override
      public boolean handleAttribute(String name, String value)
      {
        switch (RevisionInfo.attributeNames.indexOf(name))
        {
        case 0: 
          RevisionInfo.this.author = value;
          return true;
        case 1: 
          // The date is parsed with the invariant culture and copied into the existing date object
          // rather than replacing it, so the field keeps the same instance.
          DateTimeValue.parse(value, 
            CultureInfo2.invariantCulture(), 16).copyTo(RevisionInfo.this.date);
          return true;
        case 2: 
          RevisionInfo.this.id = ValueConverter.parseInt(value);
          return true;
        }
        return false;
      }
    });
    parseEmpty(reader);
  }
  
  public RevisionInfo()
  {
    init();
  }
  
  private void init()
  {
    defaultDate.copyTo(date);
  }
  
  @Override
  public void writeTo(String prefix, TransitionalUriWriter w, String name)
  {
    w.addRelationship(prefix, name, null);
    w.setAttribute("w:author", this.author);
    // A parsed date equal to defaultDate, which is DateTimeValue.ZERO's value, is also left out,
    // exactly as if the attribute had been missing.
    if (DateTimeValue.differs(this.date, defaultDate)) {
      w.setAttribute("w:date", 
        ValueConverter.format(this.date.getValue(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
    }
    w.setAttribute("w:id", ValueConverter.formatInt(this.id));
    w.writeEndElement();
  }
  
  private static final StringIndexMap attributeNames = new StringIndexMap(new String[] { "w:author", 
    "w:date", "w:id" });
}
