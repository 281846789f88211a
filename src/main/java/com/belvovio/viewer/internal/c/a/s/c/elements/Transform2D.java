/*
 * Holds a 2D transform: rotation in degrees, horizontal and vertical flips, and optional offset
 * and extent children. The reading constructor converts the rot attribute to degrees and parses
 * off and ext children. writeTo converts back, emits only non-default attributes, and then writes
 * the children under the a prefix. The create methods add each child at most once, for transforms
 * built in code.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class Transform2D extends XmlElementBase {
   private float rotation;
   private boolean flipH;
   private boolean flipV;
   private PointOffset offset;
   private Extent extent;
   /**
    * Indices 0 to 2 are attribute names and indices 3 to 4 are child element names. The case
    * labels below depend on this order.
    */
   private static final StringIndexMap transformAttributeNames = new StringIndexMap("rot", "flipH", "flipV", "off", "ext");

   public Transform2D(final XmlReader reader) {
      this.resetDefaults();
      this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
         @Override
         public boolean handleAttribute(String name, String value) {
            switch(Transform2D.transformAttributeNames.indexOf(name)) {
            // For example, rot="5400000" gives 5400000 / 60000 = 90.0 degrees.
            case 0:
               // Rotation is stored in 60000ths of a degree
               Transform2D.this.rotation = ValueConverter.parseInt(value) / 60000.0F;
               return true;
            case 1:
               Transform2D.this.flipH = ValueConverter.toBoolean(value);
               return true;
            case 2:
               Transform2D.this.flipV = ValueConverter.toBoolean(value);
               return true;
            default:
               return false;
            }
         }
      });
      this.parseChildren(reader, new XmlElementBase.ChildHandler() {
         @Override
         public boolean handleChild(XmlReader element) {
            // Only off and ext are parsed. Any other child, including a name landing on an
            // attribute index, returns false.
            switch(Transform2D.transformAttributeNames.indexOf(reader.getLocalName())) {
            case 3:
               Transform2D.this.offset = new PointOffset(reader);
               break;
            case 4:
               Transform2D.this.extent = new Extent(reader);
               break;
            default:
               return false;
            }

            return true;
         }
      });
   }

   public Transform2D() {
      this.resetDefaults();
   }

   private void resetDefaults() {
      this.rotation = 0.0F;
      this.flipH = false;
      this.flipV = false;
   }

   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
      // The drawingml main URI is passed along unless the a prefix is already bound to it, in
      // which case null is passed instead.
      if (!"a".equals(writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main"))) {
         writer.addRelationship(prefix, elementName, "http://schemas.openxmlformats.org/drawingml/2006/main");
      } else {
         writer.addRelationship(prefix, elementName, null);
      }

      if (this.rotation != 0.0F) {
         // Reverses the reading scale with half-even rounding. For example, 45.5 degrees becomes
         // 45.5 * 60000 = 2730000.
         writer.setAttribute("rot", ValueConverter.formatInt(TypeUtil.toInt(MathUtils.roundHalfEven(this.rotation * 60000.0F), 14)));
      }

      // Flags appear only when true. A false flag is expressed by leaving the attribute out.
      if (this.flipH) {
         writer.setAttribute("flipH", this.flipH ? "1" : "0");
      }

      if (this.flipV) {
         writer.setAttribute("flipV", this.flipV ? "1" : "0");
      }

      // Children are written with the fixed a prefix, whatever the prefix argument is, with offset
      // before extent.
      if (this.offset != null) {
         this.offset.writeTo("a", writer, "off");
      }

      if (this.extent != null) {
         this.extent.writeTo("a", writer, "ext");
      }

      writer.writeEndElement();
   }

   /**
    * Throws InvalidStateException if an offset already exists, including one parsed from input.
    * Call it once per transform.
    */
   public final PointOffset createOffset() {
      if (this.offset != null) {
         throw new InvalidStateException("Only one <off> element can be added.");
      } else {
         this.offset = new PointOffset();
         return this.offset;
      }
   }

   /**
    * Same single-use rule as createOffset, applied to the extent child.
    */
   public final Extent createExtent() {
      if (this.extent != null) {
         throw new InvalidStateException("Only one <ext> element can be added.");
      } else {
         this.extent = new Extent();
         return this.extent;
      }
   }

   public final float getRotation() {
      return this.rotation;
   }

   /**
    * The value is in degrees; writeTo scales it by 60000 when writing.
    */
   public final void setRotation(float value) {
      this.rotation = value;
   }

   public final boolean isFlipH() {
      return this.flipH;
   }

   public final void setFlipH(boolean value) {
      this.flipH = value;
   }

   public final boolean isFlipV() {
      return this.flipV;
   }

   public final void setFlipV(boolean value) {
      this.flipV = value;
   }

   public final PointOffset getOffset() {
      return this.offset;
   }

   public final Extent getExtent() {
      return this.extent;
   }
}
