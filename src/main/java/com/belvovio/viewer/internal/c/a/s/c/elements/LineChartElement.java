/*
 * Models a line chart group made of a series list, optional data labels, drop lines, high-low
 * lines and up-down bars, a list of axis id elements and an optional extension list. The reader
 * constructor fills these from child elements, while the default constructor starts with two empty
 * axis ids. writeTo emits the parts in a fixed order under the "c" prefix. The interface methods
 * either create one optional part, throwing InvalidStateException if it already exists, or return
 * a stored part.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class LineChartElement extends ElementBase implements ChartGroup, DataLabelsProvider, ContentTreeProvider {
   private ItemList<ChartSeries4> series;
   private DataLabels2 dataLabels;
   private ChartShapeProperties dropLines;
   private ChartShapeProperties hiLowLines;
   private BarChartOptions upDownBars;
   private ItemList<ValueElement6> axIds;
   private ExtensionList4 extensionList;
   /**
    * The index order matches both the switch cases below and the order in which writeTo emits
    * children.
    */
   private static final StringIndexMap childIndex = new StringIndexMap("ser", "dLbls", "dropLines", "hiLowLines", "upDownBars", "axId", "extLst");

   public LineChartElement(XmlReader reader) {
      this.initLists();
      this.parseChildren(reader, new XmlElementBase.ChildHandler() {
         @Override
         public boolean handleChild(XmlReader childReader) {
            // ser and axId children accumulate in their lists; every other child is single, so a
            // repeat overwrites the earlier element.
            switch(LineChartElement.childIndex.indexOf(reader.getLocalName())) {
            case 0:
               ChartSeries4 newSeries = new ChartSeries4(reader);
               LineChartElement.this.series.addItem(newSeries);
               break;
            case 1:
               LineChartElement.this.dataLabels = new DataLabels2(reader);
               break;
            case 2:
               LineChartElement.this.dropLines = new ChartShapeProperties(reader);
               break;
            case 3:
               LineChartElement.this.hiLowLines = new ChartShapeProperties(reader);
               break;
            case 4:
               LineChartElement.this.upDownBars = new BarChartOptions(reader);
               break;
            case 5:
               ValueElement6 axId = new ValueElement6(reader);
               LineChartElement.this.axIds.addItem(axId);
               break;
            case 6:
               LineChartElement.this.extensionList = new ExtensionList4(reader);
               break;
            default:
               return false;
            }

            return true;
         }
      });
   }

   public LineChartElement() {
      this.initLists();
      // Two placeholders are added because writeTo always reads axis id entries 0 and 1 through
      // getFirstSubElement and getSecondSubElement.
      this.axIds.addItem(new ValueElement6());
      this.axIds.addItem(new ValueElement6());
   }

   /**
    * Only the two lists are created; the single parts stay null until they are parsed or added.
    */
   private void initLists() {
      this.series = new ItemList<>();
      this.axIds = new ItemList<>();
   }

   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
      writer.addRelationship(prefix, localName, null);
      Iterator seriesIterator = this.series.itemIterator();

      try {
         while(seriesIterator.hasNext()) {
            ChartSeries4 item = (ChartSeries4)seriesIterator.next();
            item.writeTo("c", writer, "ser");
         }
      } finally {
         if (TypeUtil.isAssignable(seriesIterator, Disposable.class)) {
            Disposable disposable = (Disposable)seriesIterator;
            disposable.dispose();
         }

      }

      if (this.dataLabels != null) {
         this.dataLabels.writeTo("c", writer, "dLbls");
      }

      if (this.dropLines != null) {
         this.dropLines.writeTo("c", writer, "dropLines");
      }

      if (this.hiLowLines != null) {
         this.hiLowLines.writeTo("c", writer, "hiLowLines");
      }

      if (this.upDownBars != null) {
         this.upDownBars.writeTo("c", writer, "upDownBars");
      }

      // Only entries 0 and 1 are written; any further axId entries read by the parser are not
      // emitted.
      this.getFirstSubElement().writeTo("c", writer, "axId");
      this.getSecondSubElement().writeTo("c", writer, "axId");
      if (this.extensionList != null) {
         this.extensionList.writeTo("c", writer, "extLst");
      }

      writer.endElement();
   }

   /**
    * Appends a new empty series and returns it, so each call grows the series list by one.
    */
   @Override
   public ChartElementBase getItem2() {
      ChartSeries4 newSeries = new ChartSeries4();
      this.series.addItem(newSeries);
      return newSeries;
   }

   @Override
   public final DataLabels2 addDataLabels() {
      if (this.dataLabels != null) {
         throw new InvalidStateException("Only one <dLbls> element can be added.");
      } else {
         this.dataLabels = new DataLabels2();
         return this.dataLabels;
      }
   }

   @Override
   public final ChartShapeProperties addDropLines() {
      if (this.dropLines != null) {
         throw new InvalidStateException("Only one <dropLines> element can be added.");
      } else {
         this.dropLines = new ChartShapeProperties();
         return this.dropLines;
      }
   }

   /**
    * Creates and stores a new empty hiLowLines part; throws InvalidStateException if one already
    * exists.
    */
   @Override
   public final ChartShapeProperties getContentTree() {
      if (this.hiLowLines != null) {
         throw new InvalidStateException("Only one <hiLowLines> element can be added.");
      } else {
         this.hiLowLines = new ChartShapeProperties();
         return this.hiLowLines;
      }
   }

   /**
    * Follows the same pattern for upDownBars: a new empty BarChartOptions is stored and returned,
    * and a second call throws.
    */
   @Override
   public final BarChartOptions getMetadataTree() {
      if (this.upDownBars != null) {
         throw new InvalidStateException("Only one <upDownBars> element can be added.");
      } else {
         this.upDownBars = new BarChartOptions();
         return this.upDownBars;
      }
   }

   /**
    * Because of the cast, any DrawingContainer that is not an ExtensionList4 raises
    * ClassCastException; null is accepted and clears the extension list.
    */
   @Override
   public void setContent(DrawingContainer content) {
      this.extensionList = (ExtensionList4)content;
   }

   @Override
   public ChartElementBase[] getItemArray() {
      // The zero-length ChartSeries4 array gives toArray the element type of the result.
      return this.series.toArray(new ChartSeries4[0]);
   }

   /**
    * Returns the data labels part, which is null until it is parsed or added through
    * addDataLabels.
    */
   @Override
   public DataLabels2 getOutline() {
      return this.dataLabels;
   }

   /**
    * Returns the drop lines; getRightBorder returns hiLowLines and getFill returns upDownBars, and
    * each is null until set.
    */
   @Override
   public ChartShapeProperties getLeftBorder() {
      return this.dropLines;
   }

   @Override
   public ChartShapeProperties getRightBorder() {
      return this.hiLowLines;
   }

   @Override
   public BarChartOptions getFill() {
      return this.upDownBars;
   }

   @Override
   public ValueElement6 getFirstSubElement() {
      return this.axIds.get_Item(0);
   }

   @Override
   public ValueElement6 getSecondSubElement() {
      return this.axIds.get_Item(1);
   }

   @Override
   public DrawingContainer getContent() {
      return this.extensionList;
   }
}
