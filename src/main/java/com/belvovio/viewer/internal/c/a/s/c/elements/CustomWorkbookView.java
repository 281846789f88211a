/*
 * Holds the attributes of a custom workbook view, parsing them from XML and writing them back.
 * Both constructors call init first, so an attribute missing from the input keeps its default. The
 * reader constructor then overwrites fields from the attributes and reads an optional extLst
 * child. writeTo always passes name, guid, windowWidth, windowHeight and activeSheetId to the
 * writer, and writes every other attribute only when it differs from its init default, so a parsed
 * default value is omitted on output. The comments and objects defaults come from the static block
 * at the end of the class.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class CustomWorkbookView
  extends XmlElementBase
{
  private String sheetName;
  private StyleGuid guid = new StyleGuid();
  private boolean autoUpdate;
  /**
   * Unsigned 32-bit value held in a long. Its default is 4294967295, with all 32 low bits set, and
   * that is the only value writeTo leaves out.
   */
  private long mergeInterval;
  private boolean changesSavedWin;
  private boolean onlySync;
  private boolean personalView;
  private boolean includePrintSettings;
  private boolean includeHiddenRowCol;
  private boolean maximized;
  private boolean minimized;
  private boolean showHorizontalScroll;
  private boolean showVerticalScroll;
  private boolean showSheetTabs;
  private int xWindow;
  private int yWindow;
  /**
   * windowWidth, windowHeight and activeSheetId are never set by init, so they stay 0 unless
   * parsed, and writeTo writes them in every case.
   */
  private long windowWidth;
  private long windowHeight;
  private long tabRatio;
  private long activeSheetId;
  private boolean showFormulaBar;
  private boolean showStatusbar;
  private int showComments;
  private int showObjects;
  private ExtensionList2 extLst;
  /**
   * These are indices into CommentsMode and ObjectVisibility, resolved in the static block below
   * from "commIndicator" and "all". init assigns them and writeTo compares against them.
   */
  public static final int defaultCommentsMode;
  public static final int defaultObjectsMode;
  
  public CustomWorkbookView(XmlReader reader)
  {
    init();
    parseAttributes(reader, new XmlElementBase.AttributeHandler()
    {
      @Override
      public boolean handleAttribute(String name, String value)
      {
        // Case numbers are positions in the attributeNames array, from 0 for "name" to 23 for
        // "showObjects". Any index outside 0 to 23 returns false.
        switch (CustomWorkbookView.attributeNames.indexOf(name))
        {
        case 0: 
          CustomWorkbookView.this.sheetName = value;
          return true;
        case 1: 
          CustomWorkbookView.this.guid = new StyleGuid(value);
          return true;
        case 2: 
          CustomWorkbookView.this.autoUpdate = ValueConverter.parseBoolean(value);
          return true;
        case 3: 
          CustomWorkbookView.this.mergeInterval = XmlElementBase.parseUnsignedLong(value);
          return true;
        case 4: 
          CustomWorkbookView.this.changesSavedWin = ValueConverter.parseBoolean(value);
          return true;
        case 5: 
          CustomWorkbookView.this.onlySync = ValueConverter.parseBoolean(value);
          return true;
        case 6: 
          CustomWorkbookView.this.personalView = ValueConverter.parseBoolean(value);
          return true;
        case 7: 
          CustomWorkbookView.this.includePrintSettings = ValueConverter.parseBoolean(value);
          return true;
        case 8: 
          CustomWorkbookView.this.includeHiddenRowCol = ValueConverter.parseBoolean(value);
          return true;
        case 9: 
          CustomWorkbookView.this.maximized = ValueConverter.parseBoolean(value);
          return true;
        case 10: 
          CustomWorkbookView.this.minimized = ValueConverter.parseBoolean(value);
          return true;
        case 11: 
          CustomWorkbookView.this.showHorizontalScroll = ValueConverter.parseBoolean(value);
          return true;
        case 12: 
          CustomWorkbookView.this.showVerticalScroll = ValueConverter.parseBoolean(value);
          return true;
        case 13: 
          CustomWorkbookView.this.showSheetTabs = ValueConverter.parseBoolean(value);
          return true;
        case 14: 
          CustomWorkbookView.this.xWindow = ValueConverter.parseInt(value);
          return true;
        case 15: 
          CustomWorkbookView.this.yWindow = ValueConverter.parseInt(value);
          return true;
        case 16: 
          CustomWorkbookView.this.windowWidth = XmlElementBase.parseUnsignedLong(value);
          return true;
        case 17: 
          CustomWorkbookView.this.windowHeight = XmlElementBase.parseUnsignedLong(value);
          return true;
        case 18: 
          CustomWorkbookView.this.tabRatio = XmlElementBase.parseUnsignedLong(value);
          return true;
        case 19: 
          CustomWorkbookView.this.activeSheetId = XmlElementBase.parseUnsignedLong(value);
          return true;
        case 20: 
          CustomWorkbookView.this.showFormulaBar = ValueConverter.parseBoolean(value);
          return true;
        case 21: 
          CustomWorkbookView.this.showStatusbar = ValueConverter.parseBoolean(value);
          return true;
        case 22: 
          // showComments and showObjects store the index of the parsed name, so writeTo turns them
          // back into text with modeName and visibilityName.
          CustomWorkbookView.this.showComments = CommentsMode.indexOfMode(value);
          return true;
        case 23: 
          CustomWorkbookView.this.showObjects = ObjectVisibility.indexOfVisibility(value);
          return true;
        }
        return false;
      }
    });
    parseChildren(reader, new XmlElementBase.ChildHandler()
    {
      @Override
      public boolean handleChild(XmlReader unused)
      {
        // Child names are looked up in the same attributeNames map, where "extLst" sits at
        // position 24. The name is read from the outer reader rather than from the handler's
        // argument.
        switch (CustomWorkbookView.attributeNames.indexOf(reader.getName()))
        {
        case 24: 
          CustomWorkbookView.this.extLst = new ExtensionList2(reader);
          return true;
        }
        return false;
      }
    });
  }
  
  public CustomWorkbookView()
  {
    init();
  }
  
  private void init()
  {
    StyleGuid.DEFAULT.setEmpty(this.guid);
    this.autoUpdate = false;
    // 4294967295 is 0xFFFFFFFF. writeTo compares only the low 32 bits with it, so a parsed
    // mergeInterval of 4294967295 is dropped on output, while 60 is written.
    this.mergeInterval = 4294967295L;
    this.changesSavedWin = false;
    this.onlySync = false;
    this.personalView = false;
    this.includePrintSettings = true;
    this.includeHiddenRowCol = true;
    this.maximized = false;
    this.minimized = false;
    this.showHorizontalScroll = true;
    this.showVerticalScroll = true;
    this.showSheetTabs = true;
    this.xWindow = 0;
    this.yWindow = 0;
    // tabRatio defaults to 600, and writeTo omits it only when its low 32 bits equal 600. For
    // example, 600 is dropped and 500 is written.
    this.tabRatio = 600L;
    this.showFormulaBar = true;
    this.showStatusbar = true;
    this.showComments = defaultCommentsMode;
    this.showObjects = defaultObjectsMode;
  }
  
  @Override
  public void writeTo(String prefix, TransitionalUriWriter w, String name)
  {
    w.addRelationship(prefix, name, null);
    w.setAttribute("name", this.sheetName);
    // The guid bytes are turned into hex by ValueConverter.toHex, passed through
    // StringUtil.normalize and wrapped in braces. This happens even when no guid attribute was
    // parsed.
    w.setAttribute("guid", 
      StringUtil.concat(
      "{", 
      StringUtil.normalize(ValueConverter.toHex(this.guid.getBytes())), 
      "}"));
    // Each boolean test compares with that flag's init default, so inside the branch the ternary
    // always gives the non-default text. That is "1" for flags defaulting to false and "0" for
    // flags defaulting to true.
    if (this.autoUpdate != false) {
      w.setAttribute("autoUpdate", this.autoUpdate ? "1" : "0");
    }
    // The 0xFFFFFFFFL mask compares only the low 32 bits, so a long with high bits set but all low
    // bits set still counts as the default.
    if ((this.mergeInterval & 0xFFFFFFFFL) != 4294967295L) {
      w.setAttribute("mergeInterval", 
        ValueConverter.formatLong(this.mergeInterval));
    }
    if (this.changesSavedWin != false) {
      w.setAttribute("changesSavedWin", this.changesSavedWin ? "1" : "0");
    }
    if (this.onlySync != false) {
      w.setAttribute("onlySync", this.onlySync ? "1" : "0");
    }
    if (this.personalView != false) {
      w.setAttribute("personalView", this.personalView ? "1" : "0");
    }
    if (this.includePrintSettings != true) {
      w.setAttribute("includePrintSettings", 
        this.includePrintSettings ? "1" : "0");
    }
    if (this.includeHiddenRowCol != true) {
      w.setAttribute("includeHiddenRowCol", 
        this.includeHiddenRowCol ? "1" : "0");
    }
    if (this.maximized != false) {
      w.setAttribute("maximized", this.maximized ? "1" : "0");
    }
    if (this.minimized != false) {
      w.setAttribute("minimized", this.minimized ? "1" : "0");
    }
    if (this.showHorizontalScroll != true) {
      w.setAttribute("showHorizontalScroll", 
        this.showHorizontalScroll ? "1" : "0");
    }
    if (this.showVerticalScroll != true) {
      w.setAttribute("showVerticalScroll", this.showVerticalScroll ? "1" : "0");
    }
    if (this.showSheetTabs != true) {
      w.setAttribute("showSheetTabs", this.showSheetTabs ? "1" : "0");
    }
    if (this.xWindow != 0) {
      w.setAttribute("xWindow", ValueConverter.formatInt(this.xWindow));
    }
    if (this.yWindow != 0) {
      w.setAttribute("yWindow", ValueConverter.formatInt(this.yWindow));
    }
    // These three are written unconditionally because there is no default to compare them with.
    w.setAttribute("windowWidth", 
      ValueConverter.formatLong(this.windowWidth));
    w.setAttribute("windowHeight", 
      ValueConverter.formatLong(this.windowHeight));
    if ((this.tabRatio & 0xFFFFFFFFL) != 600L) {
      w.setAttribute("tabRatio", ValueConverter.formatLong(this.tabRatio));
    }
    w.setAttribute("activeSheetId", 
      ValueConverter.formatLong(this.activeSheetId));
    if (this.showFormulaBar != true) {
      w.setAttribute("showFormulaBar", this.showFormulaBar ? "1" : "0");
    }
    if (this.showStatusbar != true) {
      w.setAttribute("showStatusbar", this.showStatusbar ? "1" : "0");
    }
    // The mode name is written only when the stored index differs from the default index fixed in
    // the static block.
    if (this.showComments != defaultCommentsMode) {
      w.setAttribute("showComments", CommentsMode.modeName(this.showComments));
    }
    if (this.showObjects != defaultObjectsMode) {
      w.setAttribute("showObjects", ObjectVisibility.visibilityName(this.showObjects));
    }
    // extLst is written under the "ssml" prefix, and only when an extLst child was read.
    if (this.extLst != null) {
      this.extLst.writeTo("ssml", w, "extLst");
    }
    w.writeEndElement();
  }
  
  private static final StringIndexMap attributeNames = new StringIndexMap(new String[] {
    "name", 
    "guid", 
    "autoUpdate", 
    "mergeInterval", 
    "changesSavedWin", 
    "onlySync", 
    "personalView", 
    "includePrintSettings", 
    "includeHiddenRowCol", 
    "maximized", 
    "minimized", 
    "showHorizontalScroll", 
    "showVerticalScroll", 
    "showSheetTabs", 
    "xWindow", 
    "yWindow", 
    "windowWidth", 
    "windowHeight", 
    "tabRatio", 
    "activeSheetId", 
    "showFormulaBar", 
    "showStatusbar", 
    "showComments", 
    "showObjects", 
    "extLst" });
  
  /**
   * Class initialisation runs this block after the attributeNames initializer above it and before
   * any constructor can call init, so both default indices are set by the time init reads them.
   */
  static
  {
    defaultCommentsMode = CommentsMode.indexOfMode("commIndicator");
    defaultObjectsMode = ObjectVisibility.indexOfVisibility("all");
  }
}
