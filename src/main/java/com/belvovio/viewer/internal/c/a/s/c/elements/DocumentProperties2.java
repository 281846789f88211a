/*
 * Models a block of document metadata. Parsing walks the children of the root element and looks up
 * each name in PROPERTY_NAMES. A known name becomes an ElementHolder in metaItems that holds the
 * name plus a typed value, and an unknown element is kept whole as an ExtensionList3 in
 * customItems. writeTo maps each held name back through the same table to a "meta" or "dc"
 * prefixed element and only then writes the custom items. In the output, known properties
 * therefore precede the unrecognized ones.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.TimeSpan2;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class DocumentProperties2 extends XmlElementBase {
   /**
    * Known properties in the order they were read or added. The type of each target must match
    * what the constructor stores for that name (String, DateTimeValue, long, TimeSpan2 or an
    * element object), because writeTo casts it on that basis.
    */
   private ItemList<ElementHolder> metaItems;
   /**
    * Elements whose names are not in PROPERTY_NAMES, kept so that writeTo can emit them after the
    * known properties.
    */
   private ItemList<ExtensionList3> customItems;
   /**
    * The position of each name is its case number in both the constructor switch and the writeTo
    * switch; for example, "creation-date" is 8 and "user-defined" is 18. Inserting or reordering a
    * name means renumbering both switches.
    */
   private static final StringIndexMap PROPERTY_NAMES = new StringIndexMap("generator", "title", "description", "subject", "keyword", "initial-creator", "creator", "printed-by", "creation-date", "date", "print-date", "template", "auto-reload", "hyperlink-behaviour", "language", "editing-cycles", "editing-duration", "document-statistic", "user-defined");

   public DocumentProperties2(XmlReader reader) {
      this.initLists();
      // For an empty root the lists stay empty and the reader is not advanced.
      if (!reader.isEmptyElement()) {
         String rootName = reader.getLocalName();
         // Set when a handler has already consumed a child and left the reader on the following
         // node. The loop condition then only checks isEof instead of calling read(), which would
         // step over that node.
         boolean skipped = false;

         // node type 15 is the end element; reading stops at the closing tag of the root
         while((skipped && !reader.isEof() || reader.read()) && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getLocalName(), rootName))) {
            skipped = false;
            if (reader.getNodeType() == 1) {
               ElementHolder item;
               int propertyIndex = PROPERTY_NAMES.indexOf(reader.getLocalName());
               String strVal;
               switch(propertyIndex) {
               case 0:
                  // Each text case steps once onto the element's content and stores its value as a
                  // String. The loop's later reads reach the child's end tag, which does not match
                  // the root name and is passed over.
                  reader.read();
                  strVal = reader.getValue();
                  item = new ElementHolder("generator", strVal);
                  this.metaItems.addItem(item);
                  break;
               case 1:
                  reader.read();
                  strVal = reader.getValue();
                  item = new ElementHolder("title", strVal);
                  this.metaItems.addItem(item);
                  break;
               case 2:
                  reader.read();
                  strVal = reader.getValue();
                  item = new ElementHolder("description", strVal);
                  this.metaItems.addItem(item);
                  break;
               case 3:
                  reader.read();
                  strVal = reader.getValue();
                  item = new ElementHolder("subject", strVal);
                  this.metaItems.addItem(item);
                  break;
               case 4:
                  reader.read();
                  strVal = reader.getValue();
                  item = new ElementHolder("keyword", strVal);
                  this.metaItems.addItem(item);
                  break;
               case 5:
                  reader.read();
                  strVal = reader.getValue();
                  item = new ElementHolder("initial-creator", strVal);
                  this.metaItems.addItem(item);
                  break;
               case 6:
                  reader.read();
                  strVal = reader.getValue();
                  item = new ElementHolder("creator", strVal);
                  this.metaItems.addItem(item);
                  break;
               case 7:
                  reader.read();
                  strVal = reader.getValue();
                  item = new ElementHolder("printed-by", strVal);
                  this.metaItems.addItem(item);
                  break;
               case 8:
                  reader.read();
                  // Dates are parsed with the invariant culture, so the stored value does not
                  // depend on the machine's locale settings.
                  DateTimeValue dtVal = DateTimeValue.parse(reader.getValue(), CultureInfo2.getInvariantCulture(), 16).copy();
                  item = new ElementHolder("creation-date", dtVal.copy());
                  this.metaItems.addItem(item);
                  break;
               case 9:
                  reader.read();
                  strVal = reader.getValue();
                  item = new ElementHolder("date", strVal);
                  this.metaItems.addItem(item);
                  break;
               case 10:
                  reader.read();
                  DateTimeValue pdVal = DateTimeValue.parse(reader.getValue(), CultureInfo2.getInvariantCulture(), 16).copy();
                  item = new ElementHolder("print-date", pdVal.copy());
                  this.metaItems.addItem(item);
                  break;
               case 11:
                  // Template, auto-reload and hyperlink-behaviour are parsed by their own element
                  // classes directly from the reader, with no read() step first.
                  XlinkLocator tplVal = new XlinkLocator(reader);
                  item = new ElementHolder("template", tplVal);
                  this.metaItems.addItem(item);
                  break;
               case 12:
                  Hyperlink arVal = new Hyperlink(reader);
                  item = new ElementHolder("auto-reload", arVal);
                  this.metaItems.addItem(item);
                  break;
               case 13:
                  HyperlinkAttrs hbVal = new HyperlinkAttrs(reader);
                  item = new ElementHolder("hyperlink-behaviour", hbVal);
                  this.metaItems.addItem(item);
                  break;
               case 14:
                  reader.read();
                  strVal = reader.getValue();
                  item = new ElementHolder("language", strVal);
                  this.metaItems.addItem(item);
                  break;
               case 15:
                  reader.read();
                  // Stored as a long, which writeTo later formats with formatLong.
                  long ecVal = parseUnsignedLong(reader.getValue());
                  item = new ElementHolder("editing-cycles", ecVal);
                  this.metaItems.addItem(item);
                  break;
               case 16:
                  reader.read();
                  // The duration text becomes a TimeSpan2 through parseDuration; formatDuration
                  // turns it back into text on write.
                  TimeSpan2 edVal = parseDuration(reader.getValue()).copy();
                  item = new ElementHolder("editing-duration", edVal.copy());
                  this.metaItems.addItem(item);
                  break;
               case 17:
                  DocumentStatistic dsVal = new DocumentStatistic(reader);
                  item = new ElementHolder("document-statistic", dsVal);
                  this.metaItems.addItem(item);
                  break;
               case 18:
                  MetaProperty udVal = new MetaProperty(reader);
                  item = new ElementHolder("user-defined", udVal);
                  this.metaItems.addItem(item);
                  break;
               default:
                  // An unknown element is consumed by the ExtensionList3 constructor, so skipped
                  // is set to keep the loop from reading past the node the reader now rests on.
                  ExtensionList3 customElem = new ExtensionList3(reader);
                  this.customItems.addItem(customElem);
                  skipped = true;
               }
            }
         }

      }
   }

   /**
    * Empty instance for properties built in code through addMetaItem.
    */
   public DocumentProperties2() {
      this.initLists();
   }

   private void initLists() {
      this.metaItems = new ItemList<>();
      this.customItems = new ItemList<>();
   }

   @Override
   public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName) {
      // Opens the element named by the caller's prefix and local name; writeEndElement at the end
      // closes it.
      writer.addRelationship(prefix, localName, (String)null);
      Iterator iterator = this.metaItems.getIterator();
      try {
         while(iterator.hasNext()) {
            ElementHolder metaItem = (ElementHolder)iterator.next();
            // The holder's name selects the output. A name missing from PROPERTY_NAMES, which
            // addMetaItem can introduce, matches no case and is not written.
            switch(PROPERTY_NAMES.indexOf(metaItem.getName())) {
            case 0:
               // Text properties are split between two prefixes: title, description, subject,
               // creator, date and language use "dc", and the other text fields use "meta".
               this.writeText("meta", writer, "generator", (String)metaItem.getTarget(), false);
               break;
            case 1:
               this.writeText("dc", writer, "title", (String)metaItem.getTarget(), false);
               break;
            case 2:
               this.writeText("dc", writer, "description", (String)metaItem.getTarget(), false);
               break;
            case 3:
               this.writeText("dc", writer, "subject", (String)metaItem.getTarget(), false);
               break;
            case 4:
               this.writeText("meta", writer, "keyword", (String)metaItem.getTarget(), false);
               break;
            case 5:
               this.writeText("meta", writer, "initial-creator", (String)metaItem.getTarget(), false);
               break;
            case 6:
               this.writeText("dc", writer, "creator", (String)metaItem.getTarget(), false);
               break;
            case 7:
               this.writeText("meta", writer, "printed-by", (String)metaItem.getTarget(), false);
               break;
            case 8:
               // Both dates use a pattern with seven fractional-second digits and a K suffix, so
               // parsing and formatting have to stay compatible for values to round trip.
               String dtValStr = ValueConverter.formatDateTime(TypeUtil.castTo(metaItem.getTarget(), DateTimeValue.class).copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK");
               this.writeText("meta", writer, "creation-date", dtValStr, false);
               break;
            case 9:
               this.writeText("dc", writer, "date", (String)metaItem.getTarget(), false);
               break;
            case 10:
               String dtValStr2 = ValueConverter.formatDateTime(TypeUtil.castTo(metaItem.getTarget(), DateTimeValue.class).copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK");
               this.writeText("meta", writer, "print-date", dtValStr2, false);
               break;
            case 11:
               ((XlinkLocator)metaItem.getTarget()).writeTo("meta", writer, metaItem.getName());
               break;
            case 12:
               ((Hyperlink)metaItem.getTarget()).writeTo("meta", writer, metaItem.getName());
               break;
            case 13:
               ((HyperlinkAttrs)metaItem.getTarget()).writeTo("meta", writer, metaItem.getName());
               break;
            case 14:
               this.writeText("dc", writer, "language", (String)metaItem.getTarget(), false);
               break;
            case 15:
               long numValue = TypeUtil.castTo(metaItem.getTarget(), long.class).longValue();
               this.writeText("meta", writer, "editing-cycles", ValueConverter.formatLong(numValue), false);
               break;
            case 16:
               TimeSpan2 dtVal = TypeUtil.castTo(metaItem.getTarget(), TimeSpan2.class);
               String dtValStr3 = formatDuration(dtVal.copy());
               this.writeText("meta", writer, "editing-duration", dtValStr3, false);
               break;
            case 17:
               ((DocumentStatistic)metaItem.getTarget()).writeTo("meta", writer, metaItem.getName());
               break;
            case 18:
               ((MetaProperty)metaItem.getTarget()).writeTo("meta", writer, metaItem.getName());
               break;
            default:
               break;
            }
         }
      } finally {
         if (TypeUtil.isAssignable(iterator, Disposable.class)) {
            ((Disposable)iterator).dispose();
         }
      }

      // Custom items are written after every known property. When known and unknown elements were
      // interleaved in the input, the output order therefore differs from the input order.
      Iterator customIterator = this.customItems.getIterator();
      try {
         while(customIterator.hasNext()) {
            ExtensionList3 customElem = (ExtensionList3)customIterator.next();
            customElem.writeTo("", writer, "");
         }
      } finally {
         if (TypeUtil.isAssignable(customIterator, Disposable.class)) {
            ((Disposable)customIterator).dispose();
         }
      }

      writer.writeEndElement();
   }

   /**
    * Appends without checking for duplicates, so two holders with the same name are both written.
    */
   public final void addMetaItem(ElementHolder value) {
      this.metaItems.addItem(value);
   }

   /**
    * Returns the field itself, so additions or removals made by the caller appear in the next
    * writeTo.
    */
   public final ItemList<ElementHolder> getMetaItems() {
      return this.metaItems;
   }
}
