/*
 * Reads and writes a gradient element with SVG-style attributes (units, transform, spread method,
 * centre, radius, focal point) and a list of stop children. The reader constructor first applies
 * defaults, then parseAttributes fills each field whose name matches a position in ATTRIBUTES,
 * then parseChildren appends each stop child to stops. writeTo writes each attribute only when it
 * is set or differs from its default, writes every stop and then closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class DataLabels extends XmlElementBase
{
   /**
    * Integer code from GradientUnits; holds DEFAULT_UNITS until an svg:gradientUnits attribute is
    * read.
    */
   private int gradientUnits;
   private String gradientTransform;
   private int spreadMethod;
   private String drawName;
   private String displayName;
   /**
    * cx, cy and r are kept as raw attribute text and start at "50%".
    */
   private String cx;
   private String cy;
   private String r;
   private String fx;
   private String fy;
   /**
    * Created in initDefaults, which both constructors call, so it is never null after
    * construction.
    */
   private ItemList<GradientStop2> stops;

   /**
    * writeTo compares against this value so that the default units are not written out.
    */
   public static final int DEFAULT_UNITS = GradientUnits.parse("objectBoundingBox");

   public static final int DEFAULT_SPREAD = SpreadMethodMap.parse("pad");

   public DataLabels(XmlReader reader)
   {
       // Defaults must be set before parsing, because parsing only overwrites the fields whose
       // attributes appear.
       initDefaults();

       parseAttributes(reader, new AttributeHandler()
        {
           @Override
           public boolean handleAttribute(String name, String value)
           {
               // Case numbers are positions in ATTRIBUTES; for example, svg:cx sits at position 5
               // and fills cx. A name not in the table returns false, leaving the attribute
               // unhandled here.
               switch (DataLabels.ATTRIBUTES.indexOf(name))
               {
                   case 0:
                       {
                           DataLabels.this.gradientUnits = GradientUnits.parse(value);
                           return true;
                       }
                   case 1:
                       {
                           DataLabels.this.gradientTransform = value;
                           return true;
                       }
                   case 2:
                       {
                           DataLabels.this.spreadMethod = SpreadMethodMap.parse(value);
                           return true;
                       }
                   case 3:
                       {
                           DataLabels.this.drawName = value;
                           return true;
                       }
                   case 4:
                       {
                           DataLabels.this.displayName = value;
                           return true;
                       }
                   case 5:
                       {
                           DataLabels.this.cx = value;
                           return true;
                       }
                   case 6:
                       {
                           DataLabels.this.cy = value;
                           return true;
                       }
                   case 7:
                       {
                           DataLabels.this.r = value;
                           return true;
                       }
                   case 8:
                       {
                           DataLabels.this.fx = value;
                           return true;
                       }
                   case 9:
                       {
                           DataLabels.this.fy = value;
                           return true;
                       }
                   default:
                       return false;
               }
           }
        });

       parseChildren(reader, new ChildHandler()
        {
           @Override
           public boolean handleChild(XmlReader child)
           {
               // The same ATTRIBUTES table serves child names, but only position 10, "stop", is
               // accepted here.
               switch (DataLabels.ATTRIBUTES.indexOf(reader.getLocalName()))
               {
                   case 10:
                       {
                           // Each stop is appended as it is read, so stops keep the order of the
                           // document.
                           GradientStop2 gradientStop = new GradientStop2(reader);
                           DataLabels.this.stops.addItem(gradientStop);
                           return true;
                       }
                   default:
                       return false;
               }
           }
        });
   }

   public DataLabels()
   {
       initDefaults();
   }

   /**
    * cx, cy and r start at the same "50%" text that writeTo treats as the default and omits.
    */
   private void initDefaults()
   {
       this.gradientUnits = DEFAULT_UNITS;
       this.spreadMethod = DEFAULT_SPREAD;
       this.cx = "50%";
       this.cy = "50%";
       this.r = "50%";
       stops = new ItemList<GradientStop2>();
   }

   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String name)
   {
       // Every setAttribute call below comes before the stops are written, and endElement at the
       // end closes what this call opened.
       writer.addRelationship(prefix, name, null);
       if (this.gradientUnits != DEFAULT_UNITS)
           writer.setAttribute("svg:gradientUnits", GradientUnits.toValueName(this.gradientUnits));
       if (this.gradientTransform != null)
           writer.setAttribute("svg:gradientTransform", this.gradientTransform);
       if (this.spreadMethod != DEFAULT_SPREAD)
           writer.setAttribute("svg:spreadMethod", SpreadMethodMap.format(this.spreadMethod));
       // draw:name is written without a null check, unlike the other optional attributes.
       writer.setAttribute("draw:name", drawName);
       if (this.displayName != null)
           writer.setAttribute("draw:display-name", this.displayName);
       // The comparison is on exact text: "50%" is skipped, but an equal value such as "50.0%" is
       // still written.
       if (!("50%".equals(this.cx)))
           writer.setAttribute("svg:cx", this.cx);
       if (!("50%".equals(this.cy)))
           writer.setAttribute("svg:cy", this.cy);
       if (!("50%".equals(this.r)))
           writer.setAttribute("svg:r", this.r);
       if (this.fx != null)
           writer.setAttribute("svg:fx", this.fx);
       if (this.fy != null)
           writer.setAttribute("svg:fy", this.fy);
       // Each stop writes itself as svg:stop. The finally block disposes the iterator when it
       // implements Disposable, even if a stop's writeTo throws.
       Iterator enumerator = this.stops.iterator();
       try
       {
           // The loop body is empty; the update clause both advances the iterator and writes the
           // stop.
           for (; enumerator.hasNext(); ((GradientStop2)enumerator.next()).writeTo("svg", writer, "stop"));
       }
       finally
       {
           if (TypeUtil.isAssignable(enumerator, Disposable.class))
               ((Disposable)enumerator).dispose();
       }
       writer.endElement();
   }

   private static final StringIndexMap ATTRIBUTES = new StringIndexMap("svg:gradientUnits", "svg:gradientTransform", "svg:spreadMethod", "draw:name", "draw:display-name", "svg:cx", "svg:cy", "svg:r", "svg:fx", "svg:fy", "stop");
}
