/*
 * Models a drawing shape with two coordinate pairs and a set of optional draw, presentation, table
 * and text attributes. Its child content is a title, a description, event listeners, glue points
 * and a mixed sequence of paragraph and list children. The reader constructor sets defaults, reads
 * the attributes and then walks the child elements, and writeTo emits the same data in a fixed
 * order. One StringIndexMap serves both steps: indexes 0 to 20 are attribute names and 21 to 26
 * are child local names. A shape can also be built with the default constructor, the setters and
 * addHolder.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class DrawShapeElement2 extends XmlElementBase {
   private String x1;
   private String y1;
   private String x2;
   private String y2;
   private long zIndex;
   private String id;
   private String layer;
   private String styleName;
   private String classNames;
   private String presentationStyleName;
   private String presentationClassNames;
   private String transform;
   private String drawName;
   private String endCellAddress;
   private String endX;
   private String endY;
   /**
    * writeTo turns 1 into "true" and any other set value into "false".
    */
   private byte tableBackground;
   /**
    * Holds a WrapTypeEnum index; 0 means no anchor type and is not written.
    */
   private int anchorType;
   private long anchorPageNumber;
   private String textStyleName;
   private String captionId;
   private String title;
   private String description;
   private EventListeners listeners;
   /**
    * Glue points are parsed and written as DrawFrameElement objects, in the order they were read.
    */
   private ItemList<DrawFrameElement> gluePoints;
   /**
    * Paragraph and list children share one list, so their relative order is kept; each
    * ElementHolder pairs the local name "p" or "list" with its element.
    */
   private ItemList<ElementHolder> children;
   /**
    * Indexes 0 to 20 are matched against prefixed attribute names and 21 to 26 against unprefixed
    * child names. The same map therefore drives both parse switches and the dispatch in writeTo
    * and addHolder.
    */
   private static final StringIndexMap attributeIndex = new StringIndexMap("svg:x1", "svg:y1", "svg:x2", "svg:y2", "draw:z-index", "draw:id", "draw:layer", "draw:style-name", "draw:class-names", "presentation:style-name", "presentation:class-names", "draw:transform", "draw:name", "table:end-cell-address", "table:end-x", "table:end-y", "table:table-background", "text:anchor-type", "text:anchor-page-number", "draw:text-style-name", "draw:caption-id", "title", "desc", "event-listeners", "glue-point", "p", "list");

   public DrawShapeElement2(XmlReader reader) {
      // Defaults go in first, so any attribute missing from the input keeps its unset marker.
      this.resetDefaults();
      this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
         @Override
         public boolean handleAttribute(String name, String value) {
            switch(DrawShapeElement2.attributeIndex.indexOf(name)) {
            case 0:
               DrawShapeElement2.this.x1 = value;
               return true;
            case 1:
               DrawShapeElement2.this.y1 = value;
               return true;
            case 2:
               DrawShapeElement2.this.x2 = value;
               return true;
            case 3:
               DrawShapeElement2.this.y2 = value;
               return true;
            case 4:
               DrawShapeElement2.this.zIndex = XmlElementBase.parseUnsignedLong(value);
               return true;
            case 5:
               DrawShapeElement2.this.id = value;
               return true;
            case 6:
               DrawShapeElement2.this.layer = value;
               return true;
            case 7:
               DrawShapeElement2.this.styleName = value;
               return true;
            case 8:
               DrawShapeElement2.this.classNames = value;
               return true;
            case 9:
               DrawShapeElement2.this.presentationStyleName = value;
               return true;
            case 10:
               DrawShapeElement2.this.presentationClassNames = value;
               return true;
            case 11:
               DrawShapeElement2.this.transform = value;
               return true;
            case 12:
               DrawShapeElement2.this.drawName = value;
               return true;
            case 13:
               DrawShapeElement2.this.endCellAddress = value;
               return true;
            case 14:
               DrawShapeElement2.this.endX = value;
               return true;
            case 15:
               DrawShapeElement2.this.endY = value;
               return true;
            case 16:
               DrawShapeElement2.this.tableBackground = XmlElementBase.parseBooleanByte(value);
               return true;
            case 17:
               // The value is stored as a WrapTypeEnum index and turned back into text with
               // WrapTypeEnum.nameOf when written.
               DrawShapeElement2.this.anchorType = WrapTypeEnum.indexOf(value);
               return true;
            case 18:
               DrawShapeElement2.this.anchorPageNumber = XmlElementBase.parseUnsignedLong(value);
               return true;
            case 19:
               DrawShapeElement2.this.textStyleName = value;
               return true;
            case 20:
               DrawShapeElement2.this.captionId = value;
               return true;
            // Any other name, including the child names at indexes 21 and above, returns false
            // here.
            default:
               return false;
            }
         }
      });
      this.parseChildren(reader, new XmlElementBase.ChildHandler() {
         @Override
         public boolean handleChild(XmlReader childReader) {
            switch(DrawShapeElement2.attributeIndex.indexOf(reader.getLocalName())) {
            case 21:
               // The first readString result starts the text. For a non-empty element the loop
               // keeps reading and appending with StringUtil.append, so successive pieces are
               // joined into one string.
               DrawShapeElement2.this.title = reader.readString();
               if (reader.isEmptyElement()) {
                  return true;
               }

               // reader.read() runs before each further readString, and the loop ends once the
               // reader reports node type 15.
               while(reader.getNodeType() != 15) {
                  reader.read();
                  DrawShapeElement2.this.title = StringUtil.append(DrawShapeElement2.this.title, reader.readString());
               }

               return true;
            case 22:
               // Gathers the description the same way as the title.
               DrawShapeElement2.this.description = reader.readString();
               if (reader.isEmptyElement()) {
                  return true;
               }

               while(reader.getNodeType() != 15) {
                  reader.read();
                  DrawShapeElement2.this.description = StringUtil.append(DrawShapeElement2.this.description, reader.readString());
               }

               return true;
            case 23:
               // A later event-listeners child replaces an earlier one.
               DrawShapeElement2.this.listeners = new EventListeners(reader);
               return true;
            case 24:
               // Each glue-point child is appended, so repeated children accumulate rather than
               // replace each other.
               DrawFrameElement gluePoint = new DrawFrameElement(reader);
               DrawShapeElement2.this.gluePoints.addItem(gluePoint);
               return true;
            case 25:
               // Paragraphs and lists are wrapped in an ElementHolder with their local name, which
               // writeTo later uses to choose the type to cast to.
               TextContainer2 paragraph = new TextContainer2(reader);
               DrawShapeElement2.this.children.addItem(new ElementHolder("p", paragraph));
               return true;
            case 26:
               TextList2 list = new TextList2(reader);
               DrawShapeElement2.this.children.addItem(new ElementHolder("list", list));
               return true;
            default:
               return false;
            }
         }
      });
   }

   public DrawShapeElement2() {
      this.resetDefaults();
   }

   private void resetDefaults() {
      // 4294967295 and -1 mark values that are not set
      this.zIndex = 4294967295L;
      this.tableBackground = -1;
      this.anchorType = 0;
      this.anchorPageNumber = 4294967295L;
      this.gluePoints = new ItemList<>();
      this.children = new ItemList<>();
   }

   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
      writer.addRelationship(prefix, localName, null);
      // The four coordinates are written on every call without null checks, unlike the optional
      // attributes below.
      writer.setAttribute("svg:x1", this.x1);
      writer.setAttribute("svg:y1", this.y1);
      writer.setAttribute("svg:x2", this.x2);
      writer.setAttribute("svg:y2", this.y2);
      // Only the low 32 bits are compared: a zIndex of 2 is written as "2", while the 4294967295
      // default is skipped.
      if ((this.zIndex & 4294967295L) != 4294967295L) {
         writer.setAttribute("draw:z-index", ValueConverter.formatUInt(this.zIndex));
      }

      if (this.id != null) {
         writer.setAttribute("draw:id", this.id);
      }

      if (this.layer != null) {
         writer.setAttribute("draw:layer", this.layer);
      }

      if (this.styleName != null) {
         writer.setAttribute("draw:style-name", this.styleName);
      }

      if (this.classNames != null) {
         writer.setAttribute("draw:class-names", this.classNames);
      }

      if (this.presentationStyleName != null) {
         writer.setAttribute("presentation:style-name", this.presentationStyleName);
      }

      if (this.presentationClassNames != null) {
         writer.setAttribute("presentation:class-names", this.presentationClassNames);
      }

      if (this.transform != null) {
         writer.setAttribute("draw:transform", this.transform);
      }

      if (this.drawName != null) {
         writer.setAttribute("draw:name", this.drawName);
      }

      if (this.endCellAddress != null) {
         writer.setAttribute("table:end-cell-address", this.endCellAddress);
      }

      if (this.endX != null) {
         writer.setAttribute("table:end-x", this.endX);
      }

      if (this.endY != null) {
         writer.setAttribute("table:end-y", this.endY);
      }

      // For example, a stored 1 writes "true", a stored 0 writes "false" and the -1 default writes
      // nothing.
      if (this.tableBackground != -1) {
         writer.setAttribute("table:table-background", this.tableBackground == 1 ? "true" : "false");
      }

      if (this.anchorType != 0) {
         writer.setAttribute("text:anchor-type", WrapTypeEnum.nameOf(this.anchorType));
      }

      // This uses the same low-32-bit test as the z-index: page 1 is written as "1" and the
      // default is skipped.
      if ((this.anchorPageNumber & 4294967295L) != 4294967295L) {
         writer.setAttribute("text:anchor-page-number", ValueConverter.formatUInt(this.anchorPageNumber));
      }

      if (this.textStyleName != null) {
         writer.setAttribute("draw:text-style-name", this.textStyleName);
      }

      if (this.captionId != null) {
         writer.setAttribute("draw:caption-id", this.captionId);
      }

      // Title and description are written as svg:title and svg:desc child text through writeText,
      // before the listeners, glue points and content.
      if (this.title != null) {
         this.writeText("svg", writer, "title", this.title, false);
      }

      if (this.description != null) {
         this.writeText("svg", writer, "desc", this.description, false);
      }

      if (this.listeners != null) {
         this.listeners.writeTo("office", writer, "event-listeners");
      }

      // Each iterator is disposed in a finally block when it implements Disposable, so it is
      // released even if a write throws.
      Iterator glueIterator = this.gluePoints.itemIterator();

      try {
         while(glueIterator.hasNext()) {
            DrawFrameElement gluePoint = (DrawFrameElement)glueIterator.next();
            gluePoint.writeTo("draw", writer, "glue-point");
         }
      } finally {
         if (TypeUtil.isAssignable(glueIterator, Disposable.class)) {
            Disposable disposable = (Disposable)glueIterator;
            disposable.dispose();
         }

      }

      // Paragraphs and lists are written under the "text" prefix in the order they were added,
      // interleaved as they were parsed.
      Iterator childIterator = this.children.itemIterator();

      try {
         while(childIterator.hasNext()) {
            ElementHolder holder = (ElementHolder)childIterator.next();
            // Dispatch uses the holder's stored name; a holder whose name maps to neither 25 nor
            // 26 is skipped without output.
            switch(attributeIndex.indexOf(holder.getName())) {
            case 25:
               ((TextContainer2)holder.getTarget()).writeTo("text", writer, holder.getName());
               break;
            case 26:
               ((TextList2)holder.getTarget()).writeTo("text", writer, holder.getName());
            }
         }
      } finally {
         if (TypeUtil.isAssignable(childIterator, Disposable.class)) {
            Disposable disposable = (Disposable)childIterator;
            disposable.dispose();
         }

      }

      writer.endElement();
   }

   /**
    * Creates an empty paragraph for "p" or an empty list for "list", appends it after the existing
    * children and returns the holder for the caller to fill. Any other name, including an
    * attribute name such as "draw:id", throws InvalidStateException.
    */
   public final ElementHolder addHolder(String name) {
      ElementHolder holder;
      switch(attributeIndex.indexOf(name)) {
      case 25:
         holder = new ElementHolder("p", new TextContainer2());
         break;
      case 26:
         holder = new ElementHolder("list", new TextList2());
         break;
      default:
         throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
      }

      this.children.addItem(holder);
      return holder;
   }

   /**
    * Coordinates are kept as the raw attribute strings, with no numeric parsing.
    */
   public final String getX1() {
      return this.x1;
   }

   public final void setX1(String x1) {
      this.x1 = x1;
   }

   public final String getY1() {
      return this.y1;
   }

   public final void setY1(String y1) {
      this.y1 = y1;
   }

   public final String getX2() {
      return this.x2;
   }

   public final void setX2(String x2) {
      this.x2 = x2;
   }

   public final String getY2() {
      return this.y2;
   }

   public final void setY2(String y2) {
      this.y2 = y2;
   }

   /**
    * id and layer have getters only, so they are set solely from parsed attributes.
    */
   public final String getId() {
      return this.id;
   }

   public final String getLayer() {
      return this.layer;
   }

   public final String getStyleName() {
      return this.styleName;
   }

   public final void setStyleName(String styleName) {
      this.styleName = styleName;
   }

   public final String getPresentationStyleName() {
      return this.presentationStyleName;
   }
}
