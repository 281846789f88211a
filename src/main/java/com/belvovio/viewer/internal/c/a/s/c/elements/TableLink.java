/*
 * Reads and writes a table link element: the linked table's name, the last spanned column and row,
 * xlink type and actuate mode, href, filter name and options, and a refresh delay. The reader
 * constructor applies defaults, fills fields from attributes matched by position in ATTRIBUTES,
 * then calls parseEmpty. writeTo always writes the name, spans, href and refresh delay, and writes
 * the other attributes only when they are set or differ from their defaults.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.TimeSpan2;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TableLink extends XmlElementBase
{
   private String tableName;
   /**
    * Parsed with parseUnsignedLong and written back with formatLong; stays 0 when the attribute is
    * absent, as does lastRowSpanned.
    */
   private long lastColumnSpanned;
   private long lastRowSpanned;
   private int linkType;
   /**
    * Code from OnRequestEventType; 0 is the default, and writeTo omits xlink:actuate while it
    * holds 0.
    */
   private int actuate;
   private String href;
   private String filterName;
   private String filterOptions;
   /**
    * One instance per object, created in initDefaults; parsing copies into it instead of replacing
    * it.
    */
   private TimeSpan2 refreshInfo;

   /**
    * Type code of "simple"; writeTo compares against it so that the default type is not written.
    */
   public static final int DEFAULT_LINK_TYPE = SimpleKindCodec.indexOfName("simple");

   public TableLink(XmlReader reader)
   {
       initDefaults();

       parseAttributes(reader, new AttributeHandler()
        {
           @Override
           public boolean handleAttribute(String name, String value)
           {
               switch (TableLink.ATTRIBUTES.indexOf(name))
               {
                   case 0:
                       {
                           TableLink.this.tableName = value;
                           return true;
                       }
                   case 1:
                       {
                           TableLink.this.lastColumnSpanned = XmlElementBase.parseUnsignedLong(value);
                           return true;
                       }
                   case 2:
                       {
                           TableLink.this.lastRowSpanned = XmlElementBase.parseUnsignedLong(value);
                           return true;
                       }
                   case 3:
                       {
                           TableLink.this.linkType = SimpleKindCodec.indexOfName(value);
                           return true;
                       }
                   case 4:
                       {
                           TableLink.this.actuate = OnRequestEventType.parse(value);
                           return true;
                       }
                   case 5:
                       {
                           TableLink.this.href = value;
                           return true;
                       }
                   case 6:
                       {
                           TableLink.this.filterName = value;
                           return true;
                       }
                   case 7:
                       {
                           TableLink.this.filterOptions = value;
                           return true;
                       }
                   case 8:
                       // The parsed duration is copied into the existing refreshInfo, so
                       // initDefaults must run before parsing or the copy has no target.
                       XmlElementBase.parseDuration(value).copyTo(TableLink.this.refreshInfo);
                       return true;
                   default:
                       return false;
               }
           }
        });
       // Runs after the attributes; no child handler is set up for this element.
       parseEmpty(reader);
   }

   public TableLink()
   {
       initDefaults();
   }

   private void initDefaults()
   {
       // Created before TimeSpan2.DEFAULT is copied into it, because copyTo writes into an
       // existing instance.
       this.refreshInfo = new TimeSpan2();
       this.linkType = DEFAULT_LINK_TYPE;
       this.actuate = 0;
       TimeSpan2.DEFAULT.copyTo(this.refreshInfo);
   }

   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String name)
   {
       writer.addRelationship(prefix, name, null);
       // tableName and href are written without a null check, unlike filterName and filterOptions.
       writer.setAttribute("table:name", this.tableName);
       writer.setAttribute("table:last-column-spanned", ValueConverter.formatLong(this.lastColumnSpanned));
       writer.setAttribute("table:last-row-spanned", ValueConverter.formatLong(this.lastRowSpanned));
       if (this.linkType != DEFAULT_LINK_TYPE)
           writer.setAttribute("xlink:type", SimpleKindCodec.nameAt(this.linkType));
       if (this.actuate != 0)
           writer.setAttribute("xlink:actuate", OnRequestEventType.format(this.actuate));
       writer.setAttribute("xlink:href", this.href);
       if (this.filterName != null)
           writer.setAttribute("table:filter-name", this.filterName);
       if (this.filterOptions != null)
           writer.setAttribute("table:filter-options", this.filterOptions);
       // Written even when refreshInfo still holds the copied default.
       writer.setAttribute("table:refresh-delay", formatDuration(this.refreshInfo.getDuration()));
       writer.endElement();
   }

   private static final StringIndexMap ATTRIBUTES = new StringIndexMap("table:name", "table:last-column-spanned", "table:last-row-spanned", "xlink:type", "xlink:actuate", "xlink:href", "table:filter-name", "table:filter-options", "table:refresh-delay");
}
