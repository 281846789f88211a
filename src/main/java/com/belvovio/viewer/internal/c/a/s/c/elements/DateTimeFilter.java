/*
 * Reads the parts of a date and time, plus a grouping unit, from the attributes of an empty
 * element, and writes them back as attributes. Each numeric part goes through the unsigned 16-bit
 * converters, and the grouping goes through DateUnit parse and format. On write, year and
 * dateTimeGrouping are always emitted. Month, day, hour, minute and second are emitted only when
 * their low 16 bits are nonzero, so zero there means absent.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DateTimeFilter extends XmlElementBase {
  private int year;
  private int month;
  private int day;
  private int hour;
  private int minute;
  private int second;
  private int dateTimeGrouping;
  /**
   * A name's position in this list is its case number in the attribute switch, so the order must
   * match cases 0 to 6.
   */
  private static final StringIndexMap DATE_TIME_KEYS = new StringIndexMap("year", "month", "day", "hour", "minute", "second", "dateTimeGrouping");

  public DateTimeFilter(final XmlReader reader) {
    resetFields();
    parseAttributes(reader, new AttributeHandler() {
      @Override
      public boolean handleAttribute(String name, String value) {
        switch (DATE_TIME_KEYS.indexOf(name)) {
          case 0:
            {
              // year
              year = ValueConverter.toUInt16(value);
              return true;
            }
          case 1:
            {
              // month
              month = ValueConverter.toUInt16(value);
              return true;
            }
          case 2:
            {
              // day
              day = ValueConverter.toUInt16(value);
              return true;
            }
          case 3:
            {
              // hour
              hour = ValueConverter.toUInt16(value);
              return true;
            }
          case 4:
            {
              // minute
              minute = ValueConverter.toUInt16(value);
              return true;
            }
          case 5:
            {
              // second
              second = ValueConverter.toUInt16(value);
              return true;
            }
          case 6:
            {
              // dateTimeGrouping
              dateTimeGrouping = DateUnit.parseUnit(value);
              return true;
            }

          default:
            {
              return false;
            }

        }

      }

    });
    parseEmpty(reader);
  }

  public DateTimeFilter() {
    resetFields();
  }

  /**
   * Sets the optional parts to 0, the value writeTo treats as not set; the no-argument constructor
   * relies on this for its starting state.
   */
  private void resetFields() {
    month = 0;
    day = 0;
    hour = 0;
    minute = 0;
    second = 0;
    dateTimeGrouping = 0;
  }

  @Override
  public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
    writer.addRelationship(prefix, name, null);
    writer.setAttribute("year", ValueConverter.fromUInt16(year));
    // Masking with 0xFFFF tests only the low 16 bits; for example, a month of 65536 has low bits 0
    // and is left out.
    if ((month & 0xFFFF) != 0) writer.setAttribute("month", ValueConverter.fromUInt16(month));
    if ((day & 0xFFFF) != 0) writer.setAttribute("day", ValueConverter.fromUInt16(day));
    if ((hour & 0xFFFF) != 0) writer.setAttribute("hour", ValueConverter.fromUInt16(hour));
    if ((minute & 0xFFFF) != 0) writer.setAttribute("minute", ValueConverter.fromUInt16(minute));
    if ((second & 0xFFFF) != 0) writer.setAttribute("second", ValueConverter.fromUInt16(second));
    writer.setAttribute("dateTimeGrouping", DateUnit.format(dateTimeGrouping));
    writer.writeEndElement();
  }

}
