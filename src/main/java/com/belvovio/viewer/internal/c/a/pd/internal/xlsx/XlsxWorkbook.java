/*
 * Builds and reads a spreadsheet package as a set of XML parts held in zip entries. A new workbook
 * collects worksheets, shared strings and styles through addSheet and addSharedString;
 * getFlowEntryList then turns them into named entries, numbering sheets and drawings and
 * registering each part, and saveToBytesAndClose writes those entries to bytes. When constructed
 * with a URL, byte source or archive, openDocument instead loads styles, shared strings, the
 * theme, worksheets and drawings from the existing entries. The property and invocation overrides
 * expose the same fields and methods by string name to dynamic callers, passing unknown names to
 * DocumentPackage.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xlsx;

import com.belvovio.viewer.internal.c.a.pd.internal.comparers.PageGraphic;
import com.belvovio.viewer.internal.c.a.pd.internal.converter.DocumentFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.html2.SpreadsheetVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.html2.ZipArchive;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.streams5.ByteArrayReader;
import com.belvovio.viewer.internal.c.a.pd.internal.io.ByteArrayWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.streams5.ByteSource;
import com.belvovio.viewer.internal.c.a.pd.internal.packaging.PackageReader;
import com.belvovio.viewer.internal.c.a.pd.internal.packaging.PackageWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.files.FileOpener;
import com.belvovio.viewer.internal.c.a.pd.internal.files.FileStream;
import com.belvovio.viewer.internal.c.a.pd.internal.entries.EntryList;
import com.belvovio.viewer.internal.c.a.pd.internal.lists.EntryNode;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.CellStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.ColumnBounds;
import com.belvovio.viewer.internal.officeprops.DocumentPackage;

/**
 * Every field below can be replaced through setProperty, so the parts used at save time are
 * whatever was last assigned.
 */
public class XlsxWorkbook extends DocumentPackage
{

  /**
   * Leaves every field at its Java default: no lists or parts are created and both limits stay
   * zero, so a caller must assign them before use.
   */
  public XlsxWorkbook(EmptyOptions empty) {
    super(EmptyOptions.EMPTY);
  }



  public boolean minimizeTheNumberOfWorksheets;
  public boolean insertBlankColumnAtFirst;
  /**
   * Row and column limits; initialize sets them, and the MAX_ROW_COUNT and MAX_COLUMN_COUNT
   * properties can override them.
   */
  public int maxRowCount;
  public int maxColumnCount;
  public StyleSheetWriter styles;
  public SharedStringsPart sharedStrings;
  public DocumentFormat format;
  public ObjectList<Worksheet> sheets;
  public ObjectList<DrawingPart> drawings;
  public WorkbookPart workBook;
  public WorkbookRelsPart workbookXmlRels;
  /**
   * Holds the drawing relationship parts read by openDocument, in package order, until each is
   * copied into the drawing at the same position; stays null for a workbook created empty.
   */
  public ObjectList<DrawingRelsPart> drawingRelsBuffer;

  /**
   * All setup is done by the static initialize, which receives this instance as $this.
   */
  public XlsxWorkbook(String serviceUrl,
               ByteSource source,
               ZipArchive zipArchive,
               Object minimizeTheNumberOfWorksheets,
               Object insertBlankColumnAtFirst,
               DocumentFormat format)
  {
    super(EmptyOptions.EMPTY);
    this.initialize(this, serviceUrl, source, zipArchive, minimizeTheNumberOfWorksheets, insertBlankColumnAtFirst, format);
  }

  /**
   * Order matters: default limits and flags are set first, the base package is initialized, the
   * parts and lists are created, and only then are the flags taken from the arguments and the
   * document opened, because openDocument fills the styles, shared strings, sheets and drawings
   * created here.
   */
  protected static void initialize(XlsxWorkbook $this,
                                  String serviceUrl,
                                  ByteSource source,
                                  ZipArchive zipArchive,
                                  Object minimizeTheNumberOfWorksheets,
                                  Object insertBlankColumnAtFirst,
                                  DocumentFormat format) {
    $this.maxColumnCount = 16384;
    $this.maxRowCount = 1048576;
    $this.insertBlankColumnAtFirst = false;
    $this.minimizeTheNumberOfWorksheets = false;
    DocumentPackage.initialize($this);
    $this.sharedStrings = new SharedStringsPart();
    $this.sheets = new ObjectList<Worksheet>();
    $this.workBook = new WorkbookPart();
    $this.workbookXmlRels = new WorkbookRelsPart();
    $this.drawings = new ObjectList<DrawingPart>();
    // The Object arguments are cast to Boolean, so passing any other type throws
    // ClassCastException here.
    $this.minimizeTheNumberOfWorksheets = ValueConverter.toBoolean((Boolean) minimizeTheNumberOfWorksheets);
    $this.insertBlankColumnAtFirst = ValueConverter.toBoolean((Boolean) insertBlankColumnAtFirst);
    $this.setModified(false);
    $this.styles = new StyleSheetWriter();
    // A null format falls back to XLSX; otherwise the given format is kept and later decides the
    // package and theme produced on save.
    if (format != null)
    {
      $this.format = format;
    }
    else
    {
      $this.format = DocumentFormat.XLSX;
    }
    // Without any input a new, empty workbook is built; otherwise the existing package is read
    if ((serviceUrl == null) && (source == null) && (zipArchive == null))
    {
      $this.visitor = new SpreadsheetVisitor($this);
    }
    else
    {
      // At least one of the three inputs is non-null on this branch, which openDocument relies on,
      // since it falls through to zipArchive when the other two are null.
      $this.openDocument(serviceUrl, source, zipArchive);
    }
  }

  public boolean isInsertBlankColumnAtFirst()
  {
    return this.insertBlankColumnAtFirst;
  }

  public boolean isMinimizeTheNumberOfWorksheets()
  {
    return this.minimizeTheNumberOfWorksheets;
  }

  public String getSharedStringsXML()
  {
    return this.sharedStrings.buildXml((XlsxWorkbook) null);
  }

  public String getThemesXML()
  {
    // Always produces the theme for XLSX, unlike getFlowEntryList, which uses this workbook's
    // format.
    return ThemePart.getXml(DocumentFormat.XLSX);
  }

  public int addSharedString(CellStyle style)
  {
    return this.sharedStrings.add(style);
  }

  public Worksheet addSheet(boolean isInitial)
  {
    // New sheets are appended, so a sheet's position in the list fixes its number on save: the
    // third sheet added becomes sheet3.xml and is named Sheet3.
    Worksheet sheet = new Worksheet(ValueConverter.toBoolean(Boolean.valueOf(isInitial)), this);
    this.sheets.add(sheet);
    return sheet;
  }

  public ObjectList<Worksheet> getSheets()
  {
    // Returns the field itself, so changes made by the caller affect what is saved.
    return this.sheets;
  }

  public StyleSheetWriter getXLStyles()
  {
    return this.styles;
  }

  /**
   * Sheet numbers i and drawing numbers j are separate counters that both start at 1, and j
   * advances only for sheets that have a drawing. For three sheets where only the second and third
   * have drawings, the entries are sheet1.xml, sheet2.xml with drawing1.xml, and sheet3.xml with
   * drawing2.xml, while the worksheet relationship files stay named after the sheet:
   * sheet2.xml.rels and sheet3.xml.rels.
   */
  public ZipArchive getFlowEntryList()
  {
    ZipArchive package$ = this.buildPackage(this.format);
    package$.addEntry("xl/theme/", "theme1.xml", ThemePart.getXml(this.format), null);
    int i = 1;
    int j = 1;
    ObjectList<String> mediaExtensions = new ObjectList<String>();
    int sheetIndex = 0;
    ObjectList<Worksheet> sheetList = this.sheets;
    while (sheetIndex < sheetList.count)
    {
      Worksheet sheet = sheetList.get(sheetIndex);
      sheetIndex++;
      package$.addEntry("xl/worksheets/", "sheet" + i + ".xml", sheet.buildSheetXml(this), null);
      // Each sheet also gets a content type override, the name Sheet plus its number in the
      // workbook part, and a workbook relationship.
      StyleElementBase.addOverride("/xl/worksheets/sheet" + i + ".xml");
      this.workBook.addSheet("Sheet" + i);
      this.workbookXmlRels.addSheet();
      if (sheet.drawingDocument != null)
      {
        package$.addEntry("xl/drawings/", "drawing" + j + ".xml", sheet.drawingDocument.buildXml((XlsxWorkbook) null), null);
        package$.addEntry("xl/drawings/_rels/", "drawing" + j + ".xml.rels", sheet.drawingDocument.relsPart.buildXml((XlsxWorkbook) null), null);
        package$.addEntry("xl/worksheets/_rels/", "sheet" + i + ".xml.rels", sheet.sheetXmlRelsDocument, null);
        int imageIndex = 0;
        ObjectList images = sheet.drawingDocument.getImages();
        while (imageIndex < images.count)
        {
          PageGraphic imageData = (PageGraphic) images.get(imageIndex);
          imageIndex++;
          package$.addEntry("xl/media/", "image" + imageData.globalImageNumber + "." + imageData.extention, null, imageData.bytes);
          // Each media extension is registered in the content types only once
          if (mediaExtensions.indexOf(imageData.extention, null) == -1)
          {
            StyleElementBase.addDefault(imageData.extention);
            mediaExtensions.add(imageData.extention);
          }
        }
        // j is read before it is incremented, so the first sheet with a drawing registers
        // drawing1.xml and the next one drawing2.xml.
        StyleElementBase.addDrawingOverride("/xl/drawings/drawing" + j++ + ".xml");
      }
      i++;
    }
    package$.addEntry("xl/", "styles.xml", this.styles.buildXml(this), null);
    package$.addEntry("xl/", "workbook.xml", this.workBook.getXml(), null);
    package$.addEntry("", "[Content_Types].xml", StyleElementBase.getContentTypesXML(this.format), null);
    package$.addEntry("xl/", "sharedStrings.xml", this.sharedStrings.buildXml((XlsxWorkbook) null), null);
    package$.addEntry("xl/_rels/", "workbook.xml.rels", this.workbookXmlRels.getXml(), null);
    return package$;
  }

  public ByteSource saveToBytesAndClose()
  {
    // The package is assembled first, then written through a PackageWriter into the in-memory
    // writer, with the inherited useNativeCompress flag passed to getEntryList.
    ByteArrayWriter byteWriter = new ByteArrayWriter();
    PackageWriter packageWriter = new PackageWriter(byteWriter);
    ZipArchive package$ = this.getFlowEntryList();
    packageWriter.write(package$.getEntryList(this.useNativeCompress));
    // close clears the shared strings source, so it has to follow getFlowEntryList, which builds
    // sharedStrings.xml from that part.
    this.close();
    return byteWriter.toByteSource();
  }

  /**
   * Entries come from the first non-null input in the order serviceUrl, source, zipArchive; the
   * others are ignored. The drawing rels buffer is recreated on each call, but sheets and drawings
   * are not cleared, so a second call appends to them.
   */
  public void openDocument(String serviceUrl, ByteSource source, ZipArchive zipArchive)
  {
    this.drawingRelsBuffer = new ObjectList<DrawingRelsPart>();
    EntryList entries;
    if (serviceUrl != null)
    {
      FileStream fileStream = FileOpener.open(serviceUrl, null);
      entries = PackageReader.readEntries(fileStream);
      fileStream.close();
    }
    else if (source != null)
    {
      entries = PackageReader.readEntries(new ByteArrayReader(source, null, null));
    }
    else
    {
      entries = zipArchive.getEntryList(false);
    }
    EntryNode node = entries.head;
    while (node != null)
    {
      Object entryObj = node.value;
      node = node.next;
      String fileName = ValueConverter.toText(ValueConverter.getProperty(entryObj, "fileName", true));
      ByteSource content = PackageReader.getSource(entryObj);
      if (fileName != null)
      {
        // Only exact names are matched here, and of these only styles, shared strings and the
        // theme are kept; workbook.xml, its relationships, content types and document properties
        // are passed over without use.
        switch (fileName)
        {
          case "[Content_Types].xml":
            break;
          case "xl/workbook.xml":
            break;
          case "xl/_rels/workbook.xml.rels":
            break;
          case "xl/styles.xml":
            this.styles.setSource(content);
            break;
          case "xl/sharedStrings.xml":
            this.sharedStrings.setSource(content);
            break;
          case "xl/theme/theme1.xml":
            // The theme goes to ThemePart through a static call rather than onto this workbook.
            ThemePart.setSource((Object) content);
            break;
          case "docProps/core.xml":
            break;
          case "docProps/app.xml":
            break;
          case "_rels/.rels":
            break;
          default:
            break;
        }
      }
      // The prefix tests are independent of the switch and of one another. Relationship files do
      // not match the part prefixes: xl/worksheets/_rels/sheet1.xml.rels fails the sheet test and
      // xl/drawings/_rels/drawing1.xml.rels fails the drawing test. Sheets are appended in entry
      // order, not by the number in their name.
      if (fileName.startsWith(ValueConverter.toText("xl/worksheets/sheet")))
      {
        Worksheet sheet = new Worksheet(ValueConverter.toBoolean(Boolean.valueOf(true)), this);
        sheet.setSource(content);
        this.sheets.add(sheet);
      }
      if (fileName.startsWith(ValueConverter.toText("xl/drawings/drawing")))
      {
        // Each drawing read from the package starts with an empty column-bounds list.
        DrawingPart drawing = new DrawingPart(new ObjectList<ColumnBounds>());
        drawing.setSource(content);
        this.drawings.add(drawing);
      }
      if (fileName.startsWith(ValueConverter.toText("xl/drawings/_rels/drawing")))
      {
        DrawingRelsPart relsPart = new DrawingRelsPart();
        relsPart.setSource(content);
        this.drawingRelsBuffer.add(relsPart);
      }
    }
    // Drawings and their relationship parts are paired by their order in the package
    int i = 0;
    int drawingIndex = 0;
    ObjectList<DrawingPart> drawingList = this.drawings;
    while (drawingIndex < drawingList.count)
    {
      DrawingPart drawing = drawingList.get(drawingIndex);
      drawingIndex++;
      // With drawings d1, d2 and buffered rels r1, r2, d1 gets the XML built from r1 and d2 the
      // XML built from r2.
      drawing.relsPart.setXml(this.drawingRelsBuffer.get(i++).buildXml((XlsxWorkbook) null));
    }
  }

  public void close()
  {
    // Clears only the shared strings source; sheets, styles and drawings stay as they are.
    this.sharedStrings.setSource((Object) null);
  }

  @Override
  public double setDoubleProperty(String name, double value, boolean b)
  {
    if (name != null)
    {
      switch (name)
      {
        case "MAX_COLUMN_COUNT":
          this.maxColumnCount = (int) value;
          return value;
        case "MAX_ROW_COUNT":
          this.maxRowCount = (int) value;
          return value;
        default:
          break;
      }
    }
    return super.setDoubleProperty(name, value, b);
  }

  @Override
  public Object setProperty(String name, Object value, boolean b)
  {
    if (name != null)
    {
      switch (name)
      {
        case "MAX_COLUMN_COUNT":
          this.maxColumnCount = ValueConverter.toInt(value);
          return value;
        case "Sheets":
          this.sheets = (ObjectList<Worksheet>) value;
          return value;
        case "Styles":
          this.styles = (StyleSheetWriter) value;
          return value;
        case "SharedStrings":
          this.sharedStrings = (SharedStringsPart) value;
          return value;
        case "MAX_ROW_COUNT":
          this.maxRowCount = ValueConverter.toInt(value);
          return value;
        case "format":
          this.format = (DocumentFormat) value;
          return value;
        case "DrawingRelsBuffer":
          this.drawingRelsBuffer = (ObjectList<DrawingRelsPart>) value;
          return value;
        case "Drawings":
          this.drawings = (ObjectList<DrawingPart>) value;
          return value;
        case "minimizeTheNumberOfWorksheets":
          this.minimizeTheNumberOfWorksheets = ValueConverter.toBoolean((Boolean) value);
          return value;
        case "WorkBook":
          this.workBook = (WorkbookPart) value;
          return value;
        case "insertBlankColumnAtFirst":
          this.insertBlankColumnAtFirst = ValueConverter.toBoolean((Boolean) value);
          return value;
        case "WorkbookXmlRels":
          this.workbookXmlRels = (WorkbookRelsPart) value;
          return value;
        default:
          break;
      }
    }
    return super.setProperty(name, value, b);
  }

  @Override
  public Object getProperty(String name, boolean b, boolean b2, boolean b3)
  {
    if (name != null)
    {
      switch (name)
      {
        case "MAX_COLUMN_COUNT":
          return this.maxColumnCount;
        case "get_XLStyles":
          return new MethodReference(this, "get_XLStyles");
        case "Sheets":
          return this.sheets;
        case "Styles":
          return this.styles;
        case "getSharedStringsXML":
          return new MethodReference(this, "getSharedStringsXML");
        case "isMinimizeTheNumberOfWorksheets":
          return new MethodReference(this, "isMinimizeTheNumberOfWorksheets");
        case "SharedStrings":
          return this.sharedStrings;
        case "MAX_ROW_COUNT":
          return this.maxRowCount;
        case "format":
          return this.format;
        case "addSheet":
          return new MethodReference(this, "addSheet");
        case "DrawingRelsBuffer":
          return this.drawingRelsBuffer;
        case "openDocument":
          return new MethodReference(this, "openDocument");
        case "Drawings":
          return this.drawings;
        case "saveToBytesAndClose":
          return new MethodReference(this, "saveToBytesAndClose");
        case "minimizeTheNumberOfWorksheets":
          return this.minimizeTheNumberOfWorksheets;
        case "getThemesXML":
          return new MethodReference(this, "getThemesXML");
        case "isInsertBlankColumnAtFirst":
          return new MethodReference(this, "isInsertBlankColumnAtFirst");
        case "close":
          return new MethodReference(this, "close");
        case "WorkBook":
          return this.workBook;
        case "get_Sheets":
          return new MethodReference(this, "get_Sheets");
        case "addSharedString":
          return new MethodReference(this, "addSharedString");
        case "insertBlankColumnAtFirst":
          return this.insertBlankColumnAtFirst;
        case "WorkbookXmlRels":
          return this.workbookXmlRels;
        case "getFlowEntryList":
          return new MethodReference(this, "getFlowEntryList");
        default:
          break;
      }
    }
    return super.getProperty(name, b, b2, b3);
  }

  @Override
  public double getDoubleProperty(String name, boolean b, boolean b2)
  {
    if (name != null)
    {
      switch (name)
      {
        case "MAX_COLUMN_COUNT":
          return this.maxColumnCount;
        case "MAX_ROW_COUNT":
          return this.maxRowCount;
        default:
          break;
      }
    }
    return super.getDoubleProperty(name, b, b2);
  }

  @Override
  public Object invokeMethod(String name, Object[] args)
  {
    if (name != null)
    {
      switch (name)
      {
        case "get_XLStyles":
          return this.getXLStyles();
        case "getSharedStringsXML":
          return this.getSharedStringsXML();
        case "isMinimizeTheNumberOfWorksheets":
          return this.isMinimizeTheNumberOfWorksheets();
        case "addSheet":
          return this.addSheet(ValueConverter.toBoolean((Boolean) args[0]));
        case "openDocument":
          this.openDocument(ValueConverter.toText(args.length > 0 ? args[0] : null), (ByteSource) (args.length > 1 ? args[1] : null), (ZipArchive) (args.length > 2 ? args[2] : null));
          return null;
        case "saveToBytesAndClose":
          return this.saveToBytesAndClose();
        case "getThemesXML":
          return this.getThemesXML();
        case "isInsertBlankColumnAtFirst":
          return this.isInsertBlankColumnAtFirst();
        case "close":
          this.close();
          return null;
        case "get_Sheets":
          return this.getSheets();
        case "addSharedString":
          return this.addSharedString((CellStyle) args[0]);
        case "getFlowEntryList":
          return this.getFlowEntryList();
        default:
          break;
      }
    }
    return super.invokeMethod(name, args);
  }

  @Override
  public void collectPropertyNames(ObjectList<String> names)
  {
    names.add("MAX_COLUMN_COUNT");
    names.add("MAX_ROW_COUNT");
    names.add("insertBlankColumnAtFirst");
    names.add("minimizeTheNumberOfWorksheets");
    names.add("format");
    names.add("DrawingRelsBuffer");
    names.add("WorkbookXmlRels");
    names.add("WorkBook");
    names.add("Drawings");
    names.add("SharedStrings");
    names.add("Sheets");
    names.add("Styles");
    super.collectPropertyNames(names);
  }
}
