/*
 * Models a table element with its attributes, up to five single child parts and two ordered lists
 * of column and row content, read from XML and written back. One name table maps every attribute
 * and child name to a position, and the parse handlers, writeTo and the two add methods all switch
 * on those positions, so the case numbers and the class chosen for each name must agree across
 * them. Parsing fills fields and appends holders in document order. writeTo emits the attributes
 * that differ from their defaults, then the single parts, then every column holder, then every row
 * holder, and closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.c.a.s.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Represent a table.
 */
public class TableElement extends XmlElementBase
{
    private String tableName;
    private String styleName;
    private String templateName;
    private boolean useFirstRowStyles;
    private boolean useLastRowStyles;
    private boolean useFirstColumnStyles;
    private boolean useLastColumnStyles;
    private boolean useBandingRowsStyles;
    private boolean useBandingColumnsStyles;
    private boolean isProtected;
    private String protectionKey;
    private boolean print;
    private String printRanges;
    private boolean isSubTable;
    private TableSourceElement tableSource;
    private DdeLink2 ddeSource;
    private TableScenario scenario;
    private FormControls forms;
    private ShapeTree shapes;
    /**
     * Each holder pairs an element name with its object; writeTo uses that name to choose the
     * cast.
     */
    private ItemList<ElementHolder> tableColumns;
    private ItemList<ElementHolder> tableRows;

    /**
     * Positions 0 to 13 are attribute names with the table: prefix, 14 to 18 are single child
     * parts, 19 to 22 are column content and 23 to 27 are row content; every switch in the class
     * relies on this order.
     */
    private static final StringIndexMap elementNames =
      new StringIndexMap("table:name",
        "table:style-name",
        "table:template-name",
        "table:use-first-row-styles",
        "table:use-last-row-styles",
        "table:use-first-column-styles",
        "table:use-last-column-styles",
        "table:use-banding-rows-styles",
        "table:use-banding-columns-styles",
        "table:protected",
        "table:protection-key",
        "table:print",
        "table:print-ranges",
        "table:is-sub-table",
        "table-source",
        "dde-source",
        "scenario",
        "forms",
        "shapes",
        "table-column-group",
        "table-columns",
        "table-column",
        "table-header-columns",
        "table-row-group",
        "table-rows",
        "table-row",
        "table-header-rows",
        "soft-page-break");

    public TableElement(XmlReader reader)
    {
        // Runs first, so the defaults are set and both lists exist before the handlers assign
        // fields or append holders.
        initFields();

        this.parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                // An attribute whose name matches a child entry, such as "forms" at position 17,
                // falls through to default and is not taken.
                switch(elementNames.indexOf(name))
                {
                    case 0:
                        tableName = value;
                        return true;
                    case 1:
                        styleName = value;
                        return true;
                    case 2:
                        templateName = value;
                        return true;
                    case 3:
                        // Flags that are absent from the element keep their initFields defaults;
                        // only flags that are present are parsed from their text.
                        useFirstRowStyles =
                          ValueConverter.parseBoolean(value);
                        return true;
                    case 4:
                        useLastRowStyles =
                          ValueConverter.parseBoolean(value);
                        return true;
                    case 5:
                        useFirstColumnStyles =
                          ValueConverter.parseBoolean(value);
                        return true;
                    case 6:
                        useLastColumnStyles =
                          ValueConverter.parseBoolean(value);
                        return true;
                    case 7:
                        useBandingRowsStyles =
                          ValueConverter.parseBoolean(value);
                        return true;
                    case 8:
                        useBandingColumnsStyles =
                          ValueConverter.parseBoolean(value);
                        return true;
                    case 9:
                        isProtected =
                          ValueConverter.parseBoolean(value);
                        return true;
                    case 10:
                        protectionKey = value;
                        return true;
                    case 11:
                        print = ValueConverter.parseBoolean(value);
                        return true;
                    case 12:
                        printRanges = value;
                        return true;
                    case 13:
                        isSubTable = ValueConverter.parseBoolean(value);
                        return true;
                    default:
                        return false;

                }
            }
        });

        this.parseChildren(reader, new ChildHandler()
        {
            @Override
            public boolean handleChild(XmlReader child)
            {
                // Looks up the element name of the constructor's reader; each matched case builds
                // its object from that reader and breaks to the shared return true.
                switch(elementNames.indexOf(reader.getElementName()))
                {
                    // A repeated single part replaces the one read before it, so the last
                    // occurrence wins.
                    case 14:
                        tableSource = new TableSourceElement(reader);
                        break;
                    case 15:
                        ddeSource = new DdeLink2(reader);
                        break;
                    case 16:
                        scenario = new TableScenario(reader);
                        break;
                    case 17:
                        forms = new FormControls(reader);
                        break;
                    case 18:
                        shapes = new ShapeTree(reader);
                        break;
                    case 19:
                        // Column content is appended in document order under its element name, and
                        // that name later picks the cast in writeTo.
                        TableColumnGroup columnGroup = new TableColumnGroup(reader);
                        tableColumns.addItem(
                          new ElementHolder("table-column-group", columnGroup));
                        break;
                    case 20:
                        TableColumns2 columns = new TableColumns2(reader);
                        tableColumns.addItem(
                          new ElementHolder("table-columns", columns));
                        break;
                    case 21:
                        TableColumn2 column = new TableColumn2(reader);
                        tableColumns.addItem(
                          new ElementHolder("table-column", column));
                        break;
                    case 22:
                        TableColumns3 headerColumns = new TableColumns3(reader);
                        tableColumns.addItem(
                          new ElementHolder("table-header-columns", headerColumns));
                        break;
                    case 23:
                        TableContainerElement rowGroup =
                          new TableContainerElement(reader);
                        tableRows.addItem(
                          new ElementHolder("table-row-group", rowGroup));
                        break;
                    // table-rows is held as a SoftPageBreakElement, table-header-rows as a
                    // TextBreak and soft-page-break as an EmptyCollection; writeTo and
                    // addRowElement use the same classes for those names.
                    case 24:
                        SoftPageBreakElement rows =
                          new SoftPageBreakElement(reader);
                        tableRows.addItem(
                          new ElementHolder("table-rows", rows));
                        break;
                    case 25:
                        TableRow2 row = new TableRow2(reader);
                        tableRows.addItem(
                          new ElementHolder("table-row", row));
                        break;
                    case 26:
                        TextBreak headerRows = new TextBreak(reader);
                        tableRows.addItem(
                          new ElementHolder("table-header-rows", headerRows));
                        break;
                    case 27:
                        EmptyCollection pageBreak = new EmptyCollection(reader);
                        tableRows.addItem(
                          new ElementHolder("soft-page-break", pageBreak));
                        break;
                    // An unmatched child name returns false and stores nothing.
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public TableElement()
    {
        this.initFields();
    }

    /**
     * Every flag except print starts false, and print starts true; writeTo compares against these
     * same values to decide which attributes to leave out.
     */
    private void initFields()
    {
        useFirstRowStyles = false;
        useLastRowStyles = false;
        useFirstColumnStyles = false;
        useLastColumnStyles = false;
        useBandingRowsStyles = false;
        useBandingColumnsStyles = false;
        isProtected = false;
        print = true;
        isSubTable = false;
        // Each instance gets its own empty lists, so a table with no column or row content writes
        // no such elements.
        tableColumns = new ItemList<>();
        tableRows = new ItemList<>();
    }


    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName)
    {
        writer.addRelationship(prefix, elementName, (String)null);

        // table:name is written without a null check; every attribute after it is optional.
        writer.setAttribute("table:name", tableName);
        if(styleName != null)
        {
            writer.setAttribute("table:style-name", styleName);
        }

        if(templateName != null)
        {
            writer.setAttribute("table:template-name", templateName);
        }

        // Flags are written only when they differ from their default, so inside this branch the
        // value is true and the text written is "true"; a false flag is left out, which matches
        // the false that parsing keeps when the attribute is absent.
        if(useFirstRowStyles != false)
        {
            writer.setAttribute("table:use-first-row-styles",
              useFirstRowStyles ? "true" : "false");
        }

        if(useLastRowStyles != false)
        {
            writer.setAttribute("table:use-last-row-styles",
              useLastRowStyles ? "true" : "false");
        }

        if(useFirstColumnStyles != false)
        {
            writer.setAttribute("table:use-first-column-styles",
              useFirstColumnStyles ? "true" : "false");
        }

        if(useLastColumnStyles != false)
        {
            writer.setAttribute("table:use-last-column-styles",
              useLastColumnStyles ? "true" : "false");
        }

        if(useBandingRowsStyles != false)
        {
            writer.setAttribute("table:use-banding-rows-styles",
              useBandingRowsStyles ? "true" : "false");
        }

        if(useBandingColumnsStyles != false)
        {
            writer.setAttribute("table:use-banding-columns-styles",
              useBandingColumnsStyles ? "true" : "false");
        }

        if(isProtected != false)
        {
            writer.setAttribute("table:protected",
              isProtected ? "true" : "false");
        }

        if(protectionKey != null)
        {
            writer.setAttribute("table:protection-key", protectionKey);
        }

        // print defaults to true, so it is written only when false, and then always as "false".
        if(print != true)
        {
            writer.setAttribute("table:print", print ? "true" : "false");
        }

        if(printRanges != null)
        {
            writer.setAttribute("table:print-ranges", printRanges);
        }

        if(isSubTable != false)
        {
            writer.setAttribute("table:is-sub-table",
              isSubTable ? "true" : "false");
        }

        // Single parts follow the attributes in a fixed order (source, DDE source, scenario,
        // forms, shapes) wherever they appeared in the input; dde-source and forms use the office
        // prefix, and the rest use table.
        if(tableSource != null)
        {
            tableSource.writeTo("table", writer, "table-source");
        }

        if(ddeSource != null)
        {
            ddeSource.writeTo("office", writer, "dde-source");
        }

        if(scenario != null)
        {
            scenario.writeTo("table", writer, "scenario");
        }

        if(forms != null)
        {
            forms.writeTo("office", writer, "forms");
        }

        if(shapes != null)
        {
            shapes.writeTo("table", writer, "shapes");
        }

        // All column content is written before any row content, so the order within each list is
        // kept but not the input order between column and row elements.
        var columnIterator = tableColumns.iterator();

        try
        {
            while(columnIterator.hasNext())
            {
                ElementHolder holder = (ElementHolder)columnIterator.next();
                // The cast is chosen from the holder's name, so a holder's target must be the
                // class mapped to that name; names outside 19 to 22 are skipped.
                switch(elementNames.indexOf(holder.getName()))
                {
                    case 19:
                        ((TableColumnGroup)holder.getTarget()).writeTo("table", writer,
                          holder.getName());
                        break;
                    case 20:
                        ((TableColumns2)holder.getTarget()).writeTo("table", writer,
                          holder.getName());
                        break;
                    case 21:
                        ((TableColumn2)holder.getTarget()).writeTo("table", writer,
                          holder.getName());
                        break;
                    case 22:
                        ((TableColumns3)holder.getTarget()).writeTo("table", writer,
                          holder.getName());
                }
            }
        }
        finally
        {
            // In finally so the iterator is disposed even when a child's writeTo throws, and only
            // when the iterator implements Disposable.
            if(TypeUtil.isAssignable(columnIterator, Disposable.class))
            {
                ((Disposable)columnIterator).dispose();
            }

        }

        var rowIterator = tableRows.iterator();

        try
        {
            while(rowIterator.hasNext())
            {
                ElementHolder holder = (ElementHolder)rowIterator.next();
                switch(elementNames.indexOf(holder.getName()))
                {
                    case 23:
                        ((TableContainerElement)holder.getTarget()).writeTo("table",
                          writer, holder.getName());
                        break;
                    case 24:
                        ((SoftPageBreakElement)holder.getTarget()).writeTo("table",
                          writer, holder.getName());
                        break;
                    case 25:
                        ((TableRow2)holder.getTarget()).writeTo("table",
                          writer, holder.getName());
                        break;
                    case 26:
                        ((TextBreak)holder.getTarget()).writeTo("table",
                          writer, holder.getName());
                        break;
                    // soft-page-break is the only row content written with the text prefix.
                    case 27:
                        ((EmptyCollection)holder.getTarget()).writeTo("text", writer,
                          holder.getName());
                }
            }
        }
        finally
        {
            if(TypeUtil.isAssignable(rowIterator, Disposable.class))
            {
                ((Disposable)rowIterator).dispose();
            }

        }

        // Closes the element started by addRelationship, after every child has been written.
        writer.writeEndElement();
    }

    /**
     * Creates an empty child for one of the four column names, appends it after the existing
     * column content and returns the holder so the caller can fill its target. For example,
     * "table-column" maps to 21 and yields a TableColumn2, while "table-row" maps to 25 and throws
     * InvalidStateException with "Wrong element: table-row", as does any unknown name.
     */
    public final ElementHolder addColumnElement(String name)
    {
        ElementHolder holder;
        switch(elementNames.indexOf(name))
        {
            case 19:
                holder = new ElementHolder("table-column-group",
                  new TableColumnGroup());
                break;
            case 20:
                holder = new ElementHolder("table-columns", new TableColumns2());
                break;
            case 21:
                holder = new ElementHolder("table-column", new TableColumn2());
                break;
            case 22:
                holder = new ElementHolder("table-header-columns",
                  new TableColumns3());
                break;
            default:
                throw new InvalidStateException(
                  StringUtil.concat("Wrong element: ", name));
        }

        // Appended last, so it is written after every column element already present.
        tableColumns.addItem(holder);
        return holder;
    }

    /**
     * Works like addColumnElement for the five row names at 23 to 27; a column name such as
     * "table-column" throws InvalidStateException.
     */
    public final ElementHolder addRowElement(String name)
    {
        ElementHolder holder;
        switch(elementNames.indexOf(name))
        {
            case 23:
                holder = new ElementHolder("table-row-group",
                  new TableContainerElement());
                break;
            case 24:
                holder = new ElementHolder("table-rows",
                  new SoftPageBreakElement());
                break;
            case 25:
                holder = new ElementHolder("table-row", new TableRow2());
                break;
            case 26:
                holder = new ElementHolder("table-header-rows", new TextBreak());
                break;
            case 27:
                holder = new ElementHolder("soft-page-break",
                  new EmptyCollection());
                break;
            default:
                throw new InvalidStateException(
                  StringUtil.concat("Wrong element: ", name));
        }

        // Appended last, so it is written after every row element already present.
        tableRows.addItem(holder);
        return holder;
    }

    /**
     * No null check here; writeTo passes table:name on unconditionally.
     */
    public final void setTableName(String value)
    {
        tableName = value;
    }

    public final String getTemplateName()
    {
        return templateName;
    }

    /**
     * A <i>Use first row styles</i> attribute.
     */
    public final boolean isUseFirstRowStyles()
    {
        return useFirstRowStyles;
    }

    /**
     * A <i>Use last row styles</i> attribute.
     */
    public final boolean isUseLastRowStyles()
    {
        return useLastRowStyles;
    }

    /**
     * A <i>Use first column styles</i> attribute.
     */
    public final boolean isUseFirstColumnStyles()
    {
        return useFirstColumnStyles;
    }

    /**
     * A <i>Use last column styles</i> attribute.
     */
    public final boolean isUseLastColumnStyles()
    {
        return useLastColumnStyles;
    }

    /**
     * A <i>Use banding rows styles</i> attribute.
     */
    public final boolean isUseBandingRowsStyles()
    {
        return useBandingRowsStyles;
    }

    /**
     * A <i>Use banding columns styles</i> attribute.
     */
    public final boolean isUseBandingColumnsStyles()
    {
        return useBandingColumnsStyles;
    }

    /**
     * Column content of the table: table-column-group, table-columns,
     * table-column or table-header-columns elements.
     */
    public final ItemList<ElementHolder> getTableColumns()
    {
        // Returns the live list, not a copy, so items added or removed through it change what
        // writeTo emits.
        return tableColumns;
    }

    /**
     * Row content of the table: table-row-group, table-rows, table-row,
     * table-header-rows or soft-page-break elements.
     */
    public final ItemList<ElementHolder> getTableRows()
    {
        // Returns the live list; each holder's name must match the class of its target, or
        // writeTo's cast for that name fails.
        return tableRows;
    }
}
