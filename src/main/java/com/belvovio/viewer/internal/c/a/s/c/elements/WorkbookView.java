/*
 * Reads and writes a workbook window element: visibility, minimized, scrollbar and tab flags,
 * window position and size, tab ratio, first and active sheet, date grouping, and an optional
 * extLst child. Defaults are set first, the attribute handler overwrites whatever is present, and
 * writeTo emits only values that differ from those defaults. Unsigned 32-bit attributes are held
 * in long fields so their full range fits, and the write checks compare only their low 32 bits.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class WorkbookView extends XmlElementBase {
   /**
    * Visibility code for visible, computed once through GlyphCharMap; a visibility equal to it is
    * not written.
    */
   public static final int defaultVisibility = GlyphCharMap.parse("visible");
   private int visibility;
   private boolean minimized;
   private boolean showHorizontalScroll;
   private boolean showVerticalScroll;
   private boolean showSheetTabs;
   private int xWindow;
   private int yWindow;
   /**
    * Held as long so a 32-bit unsigned value up to 4294967295 fits without turning negative.
    */
   private long windowWidth;
   private long windowHeight;
   private long tabRatio;
   private long firstSheet;
   private long activeTab;
   private boolean autoFilterDateGrouping;
   private ExtensionList2 extLst;
   // attribute names and child element names share one lookup table
   private static final StringIndexMap attributeNames = new StringIndexMap(new String[]{"visibility", "minimized", "showHorizontalScroll", "showVerticalScroll", "showSheetTabs", "xWindow", "yWindow", "windowWidth", "windowHeight", "tabRatio", "firstSheet", "activeTab", "autoFilterDateGrouping", "extLst"});

   public WorkbookView(XmlReader reader) {
      this.initDefaults();
      this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
         @Override
         public boolean handleAttribute(String namespaceUri, String value) {
            switch (WorkbookView.attributeNames.indexOf(namespaceUri)) {
            case 0:
               WorkbookView.this.visibility = GlyphCharMap.parse(value);
               return true;
            case 1:
               WorkbookView.this.minimized = ValueConverter.parseBoolean(value);
               return true;
            case 2:
               WorkbookView.this.showHorizontalScroll = ValueConverter.parseBoolean(value);
               return true;
            case 3:
               WorkbookView.this.showVerticalScroll = ValueConverter.parseBoolean(value);
               return true;
            case 4:
               WorkbookView.this.showSheetTabs = ValueConverter.parseBoolean(value);
               return true;
            case 5:
               // xWindow and yWindow are signed ints, parsed with parseInt rather than the
               // unsigned path.
               WorkbookView.this.xWindow = ValueConverter.parseInt(value);
               return true;
            case 6:
               WorkbookView.this.yWindow = ValueConverter.parseInt(value);
               return true;
            case 7:
               WorkbookView.this.windowWidth = XmlElementBase.parseUnsignedLong(value);
               return true;
            case 8:
               WorkbookView.this.windowHeight = XmlElementBase.parseUnsignedLong(value);
               return true;
            case 9:
               WorkbookView.this.tabRatio = XmlElementBase.parseUnsignedLong(value);
               return true;
            case 10:
               WorkbookView.this.firstSheet = XmlElementBase.parseUnsignedLong(value);
               return true;
            case 11:
               WorkbookView.this.activeTab = XmlElementBase.parseUnsignedLong(value);
               return true;
            case 12:
               WorkbookView.this.autoFilterDateGrouping = ValueConverter.parseBoolean(value);
               return true;
            default:
               return false;
            }
         }
      });
      this.parseChildren(reader, new XmlElementBase.ChildHandler() {
         @Override
         public boolean handleChild(XmlReader child) {
            switch (WorkbookView.attributeNames.indexOf(reader.getLocalName())) {
            case 13:
               // Only the child named extLst (index 13) is taken; any other name makes the handler
               // return false.
               WorkbookView.this.extLst = new ExtensionList2(reader);
               return true;
            default:
               return false;
            }
         }
      });
   }

   public WorkbookView() {
      this.initDefaults();
   }

   private void initDefaults() {
      this.visibility = defaultVisibility;
      this.minimized = false;
      this.showHorizontalScroll = true;
      this.showVerticalScroll = true;
      this.showSheetTabs = true;
      this.xWindow = 0;
      this.yWindow = 0;
      // 4294967295 is the largest unsigned 32-bit value; writeTo drops width or height while it
      // keeps this default.
      this.windowWidth = 4294967295L;
      this.windowHeight = 4294967295L;
      this.tabRatio = 600L;
      this.firstSheet = 0L;
      this.activeTab = 0L;
      this.autoFilterDateGrouping = true;
   }

   @Override
   public void writeTo(String namespaceUri, TransitionalUriWriter writer, String localName) {
      writer.addRelationship(namespaceUri, localName, (String)null);
      if (this.visibility != defaultVisibility) {
         writer.setAttribute("visibility", GlyphCharMap.format(this.visibility));
      }

      if (this.minimized) {
         // Only reached when minimized is true, so this always writes 1; false is the default and
         // is omitted.
         writer.setAttribute("minimized", this.minimized ? "1" : "0");
      }

      if (!this.showHorizontalScroll) {
         writer.setAttribute("showHorizontalScroll", this.showHorizontalScroll ? "1" : "0");
      }

      if (!this.showVerticalScroll) {
         writer.setAttribute("showVerticalScroll", this.showVerticalScroll ? "1" : "0");
      }

      if (!this.showSheetTabs) {
         writer.setAttribute("showSheetTabs", this.showSheetTabs ? "1" : "0");
      }

      if (this.xWindow != 0) {
         writer.setAttribute("xWindow", ValueConverter.formatInt(this.xWindow));
      }

      if (this.yWindow != 0) {
         writer.setAttribute("yWindow", ValueConverter.formatInt(this.yWindow));
      }

      // The mask keeps the low 32 bits: a width of 19200 gives 19200, which differs from
      // 4294967295, so it is written; a stored value above 32 bits whose low half is all ones
      // would be skipped.
      if ((this.windowWidth & 4294967295L) != 4294967295L) {
         writer.setAttribute("windowWidth", ValueConverter.formatLong(this.windowWidth));
      }

      if ((this.windowHeight & 4294967295L) != 4294967295L) {
         writer.setAttribute("windowHeight", ValueConverter.formatLong(this.windowHeight));
      }

      // Compared on the low 32 bits against 600: a tabRatio of 600 is omitted, while 500 is
      // written as 500.
      if ((this.tabRatio & 4294967295L) != 600L) {
         writer.setAttribute("tabRatio", ValueConverter.formatLong(this.tabRatio));
      }

      // firstSheet and activeTab default to 0 and are written only when their low 32 bits are
      // non-zero.
      if ((this.firstSheet & 4294967295L) != 0L) {
         writer.setAttribute("firstSheet", ValueConverter.formatLong(this.firstSheet));
      }

      if ((this.activeTab & 4294967295L) != 0L) {
         writer.setAttribute("activeTab", ValueConverter.formatLong(this.activeTab));
      }

      // Written only when false, so the value is always 0.
      if (!this.autoFilterDateGrouping) {
         writer.setAttribute("autoFilterDateGrouping", this.autoFilterDateGrouping ? "1" : "0");
      }

      if (this.extLst != null) {
         // The extension list is written under the ssml prefix after all attributes.
         this.extLst.writeTo("ssml", writer, "extLst");
      }

      writer.writeEndElement();
   }

}
