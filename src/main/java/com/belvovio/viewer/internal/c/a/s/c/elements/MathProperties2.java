/*
 * Holds up to six optional children of a math properties element (show, zeroWid, zeroAsc,
 * zeroDesc, transp and ctrlPr), each in its own field. The reader constructor creates an object
 * for each child it meets. writeTo writes the non-null fields under the m prefix in a fixed order,
 * whatever the input order was.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class MathProperties2 extends XmlElementBase
{
   private MathIntValueElement show;
   private MathIntValueElement zeroWidth;
   private MathIntValueElement zeroAscent;
   private MathIntValueElement zeroDescent;
   private MathIntValueElement transparent;
   private RunPropsHolderElement ctrlProperties;

   public MathProperties2(XmlReader reader)
   {
       parseChildren(reader, new ChildHandler()
        {
           @Override
           public boolean handleChild(XmlReader child)
           {
               // The position in ATTRIBUTES selects the field; for example, "zeroAsc" is 2 and
               // fills zeroAscent. A repeated name overwrites the earlier object, and an unknown
               // name returns false.
               switch (MathProperties2.ATTRIBUTES.indexOf(reader.getLocalName()))
               {
                   case 0:
                       {
                           MathProperties2.this.show = new MathIntValueElement(reader);
                           break;
                       }
                   case 1:
                       {
                           MathProperties2.this.zeroWidth = new MathIntValueElement(reader);
                           break;
                       }
                   case 2:
                       {
                           MathProperties2.this.zeroAscent = new MathIntValueElement(reader);
                           break;
                       }
                   case 3:
                       {
                           MathProperties2.this.zeroDescent = new MathIntValueElement(reader);
                           break;
                       }
                   case 4:
                       {
                           MathProperties2.this.transparent = new MathIntValueElement(reader);
                           break;
                       }
                   case 5:
                       {
                           // ctrlPr is the only child parsed as RunPropsHolderElement; the other
                           // five share MathIntValueElement.
                           MathProperties2.this.ctrlProperties = new RunPropsHolderElement(reader);
                           break;
                       }
                   default:
                       return false;
               }
               return true;
           }
        });
   }

   /**
    * Leaves every field null, so writeTo writes no children.
    */
   public MathProperties2()
   {
   }

   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String name)
   {
       writer.addRelationship(prefix, name, null);
       // The output names match the ATTRIBUTES entries, so the written children parse back into
       // the same fields.
       if (this.show != null)
           this.show.writeTo("m", writer, "show");
       if (this.zeroWidth != null)
           this.zeroWidth.writeTo("m", writer, "zeroWid");
       if (this.zeroAscent != null)
           this.zeroAscent.writeTo("m", writer, "zeroAsc");
       if (this.zeroDescent != null)
           this.zeroDescent.writeTo("m", writer, "zeroDesc");
       if (this.transparent != null)
           this.transparent.writeTo("m", writer, "transp");
       if (this.ctrlProperties != null)
           this.ctrlProperties.writeTo("m", writer, "ctrlPr");
       writer.endElement();
   }

   private static final StringIndexMap ATTRIBUTES = new StringIndexMap("show", "zeroWid", "zeroAsc", "zeroDesc", "transp", "ctrlPr");
}
