/*
 * Holds an optional DDE source child and an optional table child. The reader constructor fills
 * whichever of the two appears, while the no-argument constructor creates empty instances of both.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DataSources extends XmlElementBase
{
   private DdeLink2 dde;
   private TableElement table;

   public DataSources(XmlReader reader)
   {
       parseChildren(reader, new ChildHandler()
        {
           @Override
           public boolean handleChild(XmlReader child)
           {
               // Child names are looked up by position in ATTRIBUTES. A repeated name replaces the
               // earlier object, and any other name returns false.
               switch (DataSources.ATTRIBUTES.indexOf(reader.getLocalName()))
               {
                   case 0:
                       {
                           DataSources.this.dde = new DdeLink2(reader);
                           break;
                       }
                   case 1:
                       {
                           DataSources.this.table = new TableElement(reader);
                           break;
                       }
                   default:
                       return false;
               }
               return true;
           }
        });
   }

   public DataSources()
   {
       // Unlike the reader constructor, this one makes both children exist, so writeTo always
       // writes both.
       this.dde = new DdeLink2();
       this.table = new TableElement();
   }

   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String name)
   {
       writer.addRelationship(prefix, name, null);
       // Each present child is written, in the fixed order dde-source then table.
       if (this.dde != null)
       {
           this.dde.writeTo("office", writer, "dde-source");
       }
       if (this.table != null)
       {
           this.table.writeTo("table", writer, "table");
       }
       writer.endElement();
   }

   private static final StringIndexMap ATTRIBUTES = new StringIndexMap("dde-source", "table");
}
