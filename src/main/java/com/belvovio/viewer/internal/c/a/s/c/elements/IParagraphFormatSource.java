/*
 * Keeps an ordered list of unsigned 32-bit indices, read from idx children that each carry the
 * number in a val attribute. writeTo writes the list back as one cx:idx child per entry. Values
 * can also be appended through addIndex and read out as a long array.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.vendor.common.shared.model.serialization.ListConverter;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public final class IParagraphFormatSource extends XmlElementBase
{
   private ItemList<Long> indices;

   public IParagraphFormatSource()
   {
       indices = new ItemList<Long>();
   }

   public IParagraphFormatSource(XmlReader reader)
   {
       this();
       parseChildren(reader, new ChildHandler()
        {
           @Override
           public boolean handleChild(XmlReader child)
           {
               switch (IParagraphFormatSource.ATTRIBUTES.indexOf(reader.getLocalName()))
               {
                   case 0:
                       {
                           // The parsed value is masked to its low 32 bits as a long, so an int
                           // result of -1 becomes 4294967295 instead of staying negative.
                           long value = ValueConverter.parseUnsignedInt(reader.getAttribute("val")) & 0xffffffffL;
                           IParagraphFormatSource.this.indices.addItem(value);
                           return true;
                       }
                   default:
                       return false;
               }
           }
        });
   }

   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String name)
   {
       writer.addRelationship(prefix, name, null);

       // The finally block disposes the iterator when it implements Disposable, even if writing
       // fails.
       Iterator enumerator = indices.iterator();
       try
       {
           while (enumerator.hasNext())
           {
               long index = TypeUtil.cast(enumerator.next(), long.class).longValue();

               // Each index gets its own child element, opened and closed inside the loop before
               // the outer endElement runs.
               writer.addRelationship("cx", "idx", null);
               writer.setAttribute("val", ValueConverter.formatLong(index));
               writer.endElement();
           }
       }
       finally
       {
           if (TypeUtil.isAssignable(enumerator, Disposable.class))
               ((Disposable)enumerator).dispose();
       }

       writer.endElement();
   }

   /**
    * Values added here are stored as given, without the 32-bit masking applied to parsed values.
    */
   public final void addIndex(long index)
   {
       indices.addItem(index);
   }

   /**
    * Builds a new array through ListConverter on each call.
    */
   public final long[] getIndices()
   {
       return ListConverter.longListToArray(indices);
   }

   private static final StringIndexMap ATTRIBUTES = new StringIndexMap("idx");
}
