/*
 * Reads and writes a worksheet view as attributes: eleven boolean display flags, the view type,
 * the top-left cell, a color index, four zoom scales and the workbook view id. These are followed
 * by an optional pane, any number of selection and pivotSelection children, and an optional
 * extension list. Both constructors call resetDefaults, which sets the attribute defaults and
 * creates the two lists that child parsing appends to. writeTo writes each attribute only when it
 * differs from its default, except workbookViewId, which is always written. It then writes the
 * children in a fixed order under the ssml prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * A single sheet view, made up of its pane, selection and pivot selection declarations.
 *
 */
public class SheetView extends XmlElementBase {
  private boolean windowProtection;
  private boolean showFormulas;
  private boolean showGridLines;
  private boolean showRowColHeaders;
  private boolean showZeros;
  private boolean rightToLeft;
  private boolean tabSelected;
  private boolean showRuler;
  private boolean showOutlineSymbols;
  private boolean defaultGridColor;
  private boolean showWhiteSpace;
  private int view;
  private String topLeftCell;
  /**
   * colorId and the zoom fields hold unsigned 32-bit values in longs, and writeTo compares only
   * their low 32 bits with the defaults.
   */
  private long colorId;
  private long zoomScale;
  private long zoomScaleNormal;
  private long zoomScaleSheetLayoutView;
  private long zoomScalePageLayoutView;
  private long workbookViewId;
  private Pane pane;
  /**
   * Created in resetDefaults and kept in the order the selection elements were read or added.
   */
  private ItemList<SheetViewElement> selections;
  private ItemList<PivotSelection> pivotSelections;
  private ExtensionList2 extLst;
  /**
   * The view value that resetDefaults starts from and that writeTo treats as the omitted case.
   */
  public static final int DEFAULT_VIEW = SheetViewTypes.fromName("normal");
  /**
   * Indices 0-18 are attribute names and 19-22 are child element names; the switch cases in both
   * handlers rely on this order.
   */
  private static final StringIndexMap childNames = new StringIndexMap(new String[]{ "windowProtection", "showFormulas", "showGridLines",
      "showRowColHeaders", "showZeros", "rightToLeft", "tabSelected", "showRuler", "showOutlineSymbols", "defaultGridColor",
      "showWhiteSpace", "view", "topLeftCell", "colorId", "zoomScale", "zoomScaleNormal", "zoomScaleSheetLayoutView",
      "zoomScalePageLayoutView", "workbookViewId", "pane", "selection", "pivotSelection", "extLst" });

  /**
   * Initializes a new instance of the SheetView Element class
   *
   */
  public SheetView(XmlReader reader) {
    // Must come first, because it creates selections and pivotSelections, which the child handler
    // appends to, and sets the defaults that missing attributes keep.
    this.resetDefaults();
    this.parseAttributes(
      reader,
      new XmlElementBase.AttributeHandler() {
        @Override
        public boolean handleAttribute(String name, String value) {
          switch (SheetView.childNames.indexOf(name)) {
            case 0:
              windowProtection = ValueConverter.parseBoolean(value);
              return true;
            case 1:
              showFormulas = ValueConverter.parseBoolean(value);
              return true;
            case 2:
              showGridLines = ValueConverter.parseBoolean(value);
              return true;
            case 3:
              showRowColHeaders = ValueConverter.parseBoolean(value);
              return true;
            case 4:
              showZeros = ValueConverter.parseBoolean(value);
              return true;
            case 5:
              rightToLeft = ValueConverter.parseBoolean(value);
              return true;
            case 6:
              tabSelected = ValueConverter.parseBoolean(value);
              return true;
            case 7:
              showRuler = ValueConverter.parseBoolean(value);
              return true;
            case 8:
              showOutlineSymbols = ValueConverter.parseBoolean(value);
              return true;
            case 9:
              defaultGridColor = ValueConverter.parseBoolean(value);
              return true;
            case 10:
              showWhiteSpace = ValueConverter.parseBoolean(value);
              return true;
            case 11:
              // SheetViewTypes turns the name into a number, and writeTo turns it back with
              // toName.
              view = SheetViewTypes.fromName(value);
              return true;
            case 12:
              topLeftCell = value;
              return true;
            case 13:
              colorId = parseUnsignedLong(value);
              return true;
            case 14:
              zoomScale = parseUnsignedLong(value);
              return true;
            case 15:
              zoomScaleNormal = parseUnsignedLong(value);
              return true;
            case 16:
              zoomScaleSheetLayoutView = parseUnsignedLong(value);
              return true;
            case 17:
              zoomScalePageLayoutView = parseUnsignedLong(value);
              return true;
            case 18:
              workbookViewId = parseUnsignedLong(value);
              return true;
            default:
              return false;
          }
        }
      });
    this.parseChildren(
      reader,
      new XmlElementBase.ChildHandler() {
        @Override
        public boolean handleChild(XmlReader child) {
          // Each selection and pivotSelection child adds an item, while a repeated pane or extLst
          // replaces the earlier one.
          switch (SheetView.childNames.indexOf(reader.getLocalName())) {
            case 19:
              pane = new Pane(reader);
              break;
            case 20:
              SheetViewElement sheetViewElement = new SheetViewElement(reader);
              selections.addItem(sheetViewElement);
              break;
            case 21:
              PivotSelection pivotSelection = new PivotSelection(reader);
              pivotSelections.addItem(pivotSelection);
              break;
            case 22:
              extLst = new ExtensionList2(reader);
              break;
            default:
              return false;
          }
          return true;
        }
      });
  }

  public SheetView() {
    this.resetDefaults();
  }

  private void resetDefaults() {
    this.windowProtection = false;
    this.showFormulas = false;
    // Grid lines, headers, zeros, ruler, outline symbols, default grid color and white space are
    // shown by default; the other flags start false.
    this.showGridLines = true;
    this.showRowColHeaders = true;
    this.showZeros = true;
    this.rightToLeft = false;
    this.tabSelected = false;
    this.showRuler = true;
    this.showOutlineSymbols = true;
    this.defaultGridColor = true;
    this.showWhiteSpace = true;
    this.view = DEFAULT_VIEW;
    // colorId defaults to 64 and zoomScale to 100, while 0 for the other three zoom scales means
    // not set; workbookViewId is not reset and stays at Java's default 0 unless it is read.
    this.colorId = 64;
    this.zoomScale = 100;
    this.zoomScaleNormal = 0;
    this.zoomScaleSheetLayoutView = 0;
    this.zoomScalePageLayoutView = 0;
    this.selections = new ItemList<>();
    this.pivotSelections = new ItemList<>();
  }

  @Override
  public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
    writer.addRelationship(prefix, elementName, null);
    // Flags that default to false are written only when true, so the value written is "1".
    if (windowProtection) {
      writer.setAttribute(
        "windowProtection",
        windowProtection ? "1" : "0");
    }
    if (showFormulas) {
      writer.setAttribute(
        "showFormulas",
        showFormulas ? "1" : "0");
    }
    // Flags that default to true are written only when false, so the value written is "0".
    if (!showGridLines) {
      writer.setAttribute(
        "showGridLines",
        showGridLines ? "1" : "0");
    }
    if (!showRowColHeaders) {
      writer.setAttribute(
        "showRowColHeaders",
        showRowColHeaders ? "1" : "0");
    }
    if (!showZeros) {
      writer.setAttribute(
        "showZeros",
        showZeros ? "1" : "0");
    }
    if (rightToLeft) {
      writer.setAttribute(
        "rightToLeft",
        rightToLeft ? "1" : "0");
    }
    if (tabSelected) {
      writer.setAttribute(
        "tabSelected",
        tabSelected ? "1" : "0");
    }
    if (!showRuler) {
      writer.setAttribute(
        "showRuler",
        showRuler ? "1" : "0");
    }
    if (!showOutlineSymbols) {
      writer.setAttribute(
        "showOutlineSymbols",
        showOutlineSymbols ? "1" : "0");
    }
    if (!defaultGridColor) {
      writer.setAttribute(
        "defaultGridColor",
        defaultGridColor ? "1" : "0");
    }
    if (!showWhiteSpace) {
      writer.setAttribute(
        "showWhiteSpace",
        showWhiteSpace ? "1" : "0");
    }
    if (view != DEFAULT_VIEW) {
      writer.setAttribute(
        "view",
        SheetViewTypes.toName(
          view));
    }
    if (topLeftCell != null) {
      writer.setAttribute(
        "topLeftCell",
        topLeftCell);
    }
    // Only the low 32 bits are compared: colorId 64 is omitted, and colorId 10 is written as
    // colorId="10".
    if ((colorId & 0xffffffffl) != 64l) {
      writer.setAttribute(
        "colorId",
        ValueConverter.formatUInt32(
          colorId));
    }
    if ((zoomScale & 0xffffffffl) != 100l) {
      writer.setAttribute(
        "zoomScale",
        ValueConverter.formatUInt32(
          zoomScale));
    }
    if ((zoomScaleNormal & 0xffffffffl) != 0l) {
      writer.setAttribute(
        "zoomScaleNormal",
        ValueConverter.formatUInt32(
          zoomScaleNormal));
    }
    if ((zoomScaleSheetLayoutView & 0xffffffffl) != 0l) {
      writer.setAttribute(
        "zoomScaleSheetLayoutView",
        ValueConverter.formatUInt32(
          zoomScaleSheetLayoutView));
    }
    if ((zoomScalePageLayoutView & 0xffffffffl) != 0l) {
      writer.setAttribute(
        "zoomScalePageLayoutView",
        ValueConverter.formatUInt32(
          zoomScalePageLayoutView));
    }
    // Written unconditionally, even when it is 0.
    writer.setAttribute(
      "workbookViewId",
      ValueConverter.formatUInt32(
        workbookViewId));
    if (pane != null) {
      pane.writeTo("ssml", writer, "pane");
    }
    // Selections are written after the pane and before the pivot selections, in list order.
    Iterator iterator = selections.createIterator();
    try {
      while (iterator.hasNext()) {
        ((SheetViewElement) iterator.next()).writeTo("ssml", writer, "selection");
      }
    } finally {
      // Runs in finally so that a disposable iterator is released even when writing an item
      // throws.
      if (TypeUtil.isAssignable(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }
    }
    Iterator iterator1 = pivotSelections.createIterator();
    try {
      while (iterator1.hasNext()) {
        ((PivotSelection) iterator1.next()).writeTo("ssml", writer, "pivotSelection");
      }
    } finally {
      if (TypeUtil.isAssignable(iterator1, Disposable.class)) {
        ((Disposable) iterator1).dispose();
      }
    }
    if (extLst != null) {
      // The extension list is written last, after all selections.
      extLst.writeTo("ssml", writer, "extLst");
    }
    writer.endElement();
  }
}
