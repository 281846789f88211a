/*
 * Serializes one page sheet as a PageSheet XML element. The identity attributes are written first,
 * right after the start tag and before any child, and then a fixed sequence of child writers runs,
 * each handed the same XML writer and a part of the sheet. Cell groups such as the transform, page
 * properties, page layout and foreign data are always passed to their writers, while the grid is
 * skipped when it holds defaults. Each collection-backed part is written as a Section element
 * whose N attribute names it, with one row per item, and is omitted entirely when the collection
 * is empty.
 */
package com.belvovio.viewer.internal.visio;

class PageSheetWriter
{
    private PageSheet shape;
    private XmlWriter writer;
    
    PageSheetWriter(PageSheet shape, XmlWriter writer)
    {
        this.shape = shape;
        this.writer = writer;
    }
    
    /**
     * The call order fixes the order of children in the output XML; attributes must come first
     * because later calls open child elements.
     */
    void write() throws Exception
    {
        writer.writeStartElement("PageSheet");
        writeIdentity(shape);
        writeTransform();
        writeFieldList();
        writeSheetExtra();
        writeRulerGrid();
        writePageLayout();
        writeGeometryList();
        writeScratches();
        writeConnections();
        writeConnectionABCDs();
        writeActions();
        writeLayers();
        writeUsers();
        writeProperties();
        writeHyperlinks();
        writeSmartTagDefs();
        writeAnnotations();
        writeForeignData();
        writer.writeEndElement();
    }
    
    /**
     * write passes the field itself, so the null checks on the field and the reads from the
     * parameter see the same sheet; each style attribute is written only when that style is set.
     */
    private void writeIdentity(PageSheet sheet) throws Exception
    {
        writer.writeAttribute("UniqueID", sheet.getUniqueID());
        if (shape.getFillStyle() != null)
            writer.writeAttribute("FillStyle", sheet.getFillStyle().getID());
        if (shape.getLineStyle() != null)
            writer.writeAttribute("LineStyle", sheet.getLineStyle().getID());
        if (shape.getTextStyle() != null)
            writer.writeAttribute("TextStyle", sheet.getTextStyle().getID());
    }
    
    private void writeFieldList() throws Exception
    {
        PagePropsWriter writer1 = new PagePropsWriter(shape.getPageProps(), writer);
        writer1.write();
    }
    
    private void writeTransform() throws Exception
    {
        // The transform cells come first among the children.
        ShapeCellWriter writer1 = new ShapeCellWriter(shape.getXForm(), writer);
        writer1.write();
    }
    
    private void writeRulerGrid() throws Exception
    {
        // A grid left at its defaults produces no output at all.
        if (shape.getRulerGrid().isDefault())
            return;
        GridSettingsWriter writer1 = new GridSettingsWriter(shape.getRulerGrid(), writer);
        writer1.write();
    }
    
    private void writePageLayout() throws Exception
    {
        TagWriter writer1 = new TagWriter(shape.getPageLayout(), writer);
        writer1.write();
    }
    
    private void writeGeometryList() throws Exception
    {
        // The connection sheet supplies the data written at this position.
        ShapeDataWriter2 writer1 = new ShapeDataWriter2(shape.getConnectionSheet(), writer);
        writer1.write();
    }
    
    private void writeScratches() throws Exception
    {
        // Every section method below follows this pattern: no items means no Section element,
        // otherwise one Section with one row writer per item in collection order.
        if (shape.getScratchs().getCount() == 0)
            return;
        writer.writeStartElement("Section");
        writer.writeAttribute("N", "Scratch");
        for (Scratch scratch : (Iterable<Scratch>)shape.getScratchs())
        {
            RowWriter2 writer1 = new RowWriter2(scratch, writer);
            writer1.write();
        }
        writer.writeEndElement();
    }
    
    public void writeConnections() throws Exception
    {
        if (shape.getConnections().getCount() == 0)
            return;
        writer.writeStartElement("Section");
        writer.writeAttribute("N", "Connection");
        for (Connection connection : (Iterable<Connection>)shape.getConnections())
        {
            ConnectionElementWriter writer1 = new ConnectionElementWriter(connection, writer);
            writer1.write();
        }
        writer.writeEndElement();
    }
    
    public void writeConnectionABCDs() throws Exception
    {
        if (shape.getConnectionABCDs().getCount() == 0)
            return;
        writer.writeStartElement("Section");
        writer.writeAttribute("N", "ConnectionABCD");
        
        for (ConnectionABCD abcd : (Iterable<ConnectionABCD>)shape.getConnectionABCDs())
        {
            RowWriter writer1 = new RowWriter(abcd, writer);
            writer1.write();
        }
        writer.writeEndElement();
    }
    
    public void writeActions() throws Exception
    {
        if (shape.getActs().getCount() == 0)
            return;
        writer.writeStartElement("Section");
        writer.writeAttribute("N", "Actions");
        
        for (Act act : (Iterable<Act>)shape.getActs())
        {
            MenuItemWriter writer1 = new MenuItemWriter(act, writer);
            writer1.write();
        }
        writer.writeEndElement();
    }
    
    public void writeLayers() throws Exception
    {
        // Layers come from the shapes list, whose items are written as layer rows.
        if (shape.getShapesList().getCount() == 0)
            return;
        writer.writeStartElement("Section");
        writer.writeAttribute("N", "Layer");
        
        for (Layer2 layer : (Iterable<Layer2>)shape.getShapesList())
        {
            LayerWriter writer1 = new LayerWriter(layer, writer);
            writer1.write();
        }
        writer.writeEndElement();
    }
    
    public void writeUsers() throws Exception
    {
        if (shape.getUsers().getCount() == 0)
            return;
        writer.writeStartElement("Section");
        writer.writeAttribute("N", "User");
        
        for (UserRecord user : (Iterable<UserRecord>)shape.getUsers())
        {
            // The third constructor argument is passed as null for user rows, as it is for
            // property rows.
            CellRowWriter writer1 = new CellRowWriter(user, writer, null);
            writer1.write();
        }
        writer.writeEndElement();
    }
    
    public void writeProperties() throws Exception
    {
        if (shape.getProps().getCount() == 0)
            return;
        writer.writeStartElement("Section");
        writer.writeAttribute("N", "Property");
        
        for (ShapeProperty property : (Iterable<ShapeProperty>)shape.getProps())
        {
            PropertyRowWriter writer1 = new PropertyRowWriter(property, writer, null);
            writer1.write();
        }
        writer.writeEndElement();
    }
    
    public void writeHyperlinks() throws Exception
    {
        if (shape.getHyperlinks().getCount() == 0)
            return;
        writer.writeStartElement("Section");
        writer.writeAttribute("N", "Hyperlink");
        
        for (Hyperlink link : (Iterable<Hyperlink>)shape.getHyperlinks())
        {
            HyperlinkRowWriter writer1 = new HyperlinkRowWriter(link, writer);
            writer1.write();
        }
        writer.writeEndElement();
    }
    
    private void writeSheetExtra() throws Exception
    {
        // The sheet-extra data is always handed to its writer, with no emptiness check here.
        ThemeWriter writer1 = new ThemeWriter(shape.getSheetExtra(), writer);
        writer1.write();
    }
    
    public void writeSmartTagDefs() throws Exception
    {
        if (shape.getSmartTagDefs().getCount() == 0)
            return;
        writer.writeStartElement("Section");
        writer.writeAttribute("N", "SmartTagDef");
        
        for (SmartTagDef def : (Iterable<SmartTagDef>)shape.getSmartTagDefs())
        {
            SmartTagRowWriter writer1 = new SmartTagRowWriter(def, writer);
            writer1.write();
        }
        writer.writeEndElement();
    }
    
    public void writeAnnotations() throws Exception
    {
        // Annotation rows come from the sheet info collection.
        if (shape.getSheetInfo().getCount() == 0)
            return;
        writer.writeStartElement("Section");
        writer.writeAttribute("N", "Annotation");
        
        for (Annotation2 annotation : (Iterable<Annotation2>)shape.getSheetInfo())
        {
            ReviewerCommentWriter writer1 = new ReviewerCommentWriter(annotation, writer);
            writer1.write();
        }
        writer.writeEndElement();
    }
    
    private void writeForeignData() throws Exception
    {
        // Foreign data is written last, just before the PageSheet element is closed.
        ForeignDataWriter writer1 = new ForeignDataWriter(shape.getForeignData(), writer);
        writer1.write();
    }
}
