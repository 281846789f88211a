/*
 * Serializes a Shape and, recursively, its child shapes as XML through one shared XmlWriter. write
 * opens a Shape element, adds its attributes through writeHeader and writeMasterInfo, then calls
 * one method per section in a fixed order, and that order is the order of the output. writeShapes
 * comes last and builds a new ShapeWriter for each child on the same writer, so the output nests
 * the same way as the shape tree. The collection-based section methods write nothing when their
 * collection is empty, while the others always pass their cell group to a dedicated writer class.
 * Some methods change the shape before writing it: they clear formulas, fill in font names, update
 * fields or rewrite SheetRef references in the layout formula.
 */
package com.belvovio.viewer.internal.thirdparty.office.diagram;

import com.belvovio.viewer.internal.pdf.objects3.PdfHelper;

/// <summary>
/// Shape section writers class.
/// </summary>
class ShapeWriter {
    // The shape.
    private Shape shape;
    // The XML writer.
    private XmlWriter writer;

    // <summary>
    // Initializes a new instance of the <see cref="ShapeWriter" /> class.
    // </summary>
    // <param name="shape">The shape.</param>
    // <param name="writer">The writer.</param>
    ShapeWriter(Shape shape, XmlWriter writer) {
        this.shape = shape;
        this.writer = writer;
    }

    // <summary>
    // Write Shape
    // </summary>
    void write() throws Exception {
        // Opens the element that every section below is nested in; writeHeader must run straight
        // after it because it adds attributes to this element rather than child elements.
        writer.writeStartElement("Shape");
        writeHeader();
        writeXForm();
        writeActions();
        writeEvents();
        writeLine();
        writeLineGradient();
        writeFill();
        writeGradientFill();
        writeXForm1D();
        writeTextBlock();
        writeTextXForm();
        writeShapeGlow();
        write3D();
        writeUsers();
        writeLayerMember();
        writeAlign();
        writeProtection();
        writeHelp();
        writeMisc();
        writeImage();
        writeGroup();
        writeLayout();
        // The calls below keep running in sequence; any exception from a section writer stops the
        // shape midway with its element left open.
        writeForeignSection();
        writeControls();
        writeProps();
        writeScratch();
        writeFields();
        writeTabs();
        writeHyperlinks();
        writeTransform();
        writeConnections();
        writeConnectionABCDs();
        writeParagraphs();
        writeCharacters();
        writeGeometries();
        writeText();
        writeData1();
        writeData2();
        writeData3();
        writeForeignData();
        // Child shapes come last, inside this Shape element, so a group's children follow all of
        // the group's own sections.
        writeShapes();

        // Closes the Shape element opened at the start; each recursive write closes its own
        // element before the parent closes this one.
        writer.writeEndElement();
    }

    /// <summary>
    /// Writes the shapes.
    /// </summary>
    public void writeShapes() throws Exception {
        // A shape without children gets no empty Shapes wrapper.
        if (shape.getShapes().isEmpty()) {
            return;
        }

        writer.writeStartElement("Shapes");
        writeChildShapes();
        writer.writeEndElement();
    }

    /// <summary>
    /// Writes the child shapes.
    /// </summary>
    public void writeChildShapes() throws Exception {
        for (Shape child : shape.getShapes()) {
            // Each child gets its own ShapeWriter on the same writer, so write recurses once per
            // level of nesting and the child's whole Shape element lands inside this Shapes
            // element.
            ShapeWriter shapeWriter = new ShapeWriter(child, writer);
            shapeWriter.write();
        }
    }

    /// <summary>
    /// Writes the Scratch section.
    /// </summary>
    public void writeScratch() throws Exception {
        if (shape.getScratchs().getCount() == 0) {
            return;
        }

        // Scratch rows share one Section element whose N attribute names the section; the other
        // collection-based section methods follow the same open, write rows, close pattern.
        writer.writeStartElement("Section");
        writer.writeAttribute("N", "Scratch");

        for (Scratch scratch : shape.getScratchs()) {
            RowWriter2 scratchWriter = new RowWriter2(scratch, writer);
            scratchWriter.write();
        }

        writer.writeEndElement();
    }

    /// <summary>
    /// Writes the Actions section.
    /// </summary>
    public void writeActions() throws Exception {
        if (shape.getActs().getCount() == 0) {
            return;
        }

        writer.writeStartElement("Section");
        writer.writeAttribute("N", "Actions");
        for (Act act : shape.getActs()) {
            new MenuItemWriter(act, writer).write();
        }

        writer.writeEndElement();
    }

    /// <summary>
    /// Writes the Character section.
    /// </summary>
    public void writeCharacters() throws Exception {
        if (shape.getChars().getCount() == 0) {
            return;
        }

        writer.writeStartElement("Section");
        writer.writeAttribute("N", "Character");

        for (Char characterProperties : shape.getChars()) {
            // A character row with an empty font name has its font names filled in from the
            // diagram through ShapeFormulas before it is written, and that change is made on the
            // shape's own row.
            if ("".equals(characterProperties.getFontName().getValue())) {
                ShapeFormulas formulas = new ShapeFormulas(shape);
                formulas.applyFontNames(shape.getDiagram(), characterProperties);
            }
            // When the Ufe formula is non-empty and PdfHelper.isValidNumber accepts its text, the
            // formula is cleared in place before the row writer runs, so the shape keeps the
            // cleared formula after writing.
            if (!characterProperties.getFont().getUfe().isEmpty() &&
                    PdfHelper.isValidNumber((characterProperties).getFont().getUfe().getFormula()))
                (characterProperties).getFont().getUfe().setFormula("");
            new CharacterPropertiesWriter(characterProperties, writer).write();
        }

        writer.writeEndElement();
    }

    /// <summary>
    /// Writes the User section.
    /// </summary>
    public void writeUsers() throws Exception {
        if (shape.getUsers().getCount() == 0) {
            return;
        }

        // masterUser is only assigned when the shape has a master shape; with none, every user row
        // is written with a null master row.
        UserRecord masterUser = null;

        writer.writeStartElement("Section");
        writer.writeAttribute("N", "User");
        for (UserRecord user : shape.getUsers()) {
            if (shape.getMasterShape() != null) {
                // The master row with the same name is looked up for each user row and passed to
                // CellRowWriter next to the row.
                masterUser = shape.getMasterShape().getUsers().getByName(user.getName());
            }

            new CellRowWriter(user, writer, masterUser).write();
        }

        writer.writeEndElement();
    }

    /// <summary>
    /// Writes the Property section.
    /// </summary>
    public void writeProps() throws Exception {
        ShapeProperty masterProp = null;

        if (shape.getProps().getCount() == 0) {
            return;
        }

        writer.writeStartElement("Section");
        writer.writeAttribute("N", "Property");
        for (ShapeProperty prop : shape.getProps()) {
            if (shape.getMasterShape() != null) {
                // As for users, each property row is paired with the master shape's property of
                // the same name.
                masterProp = shape.getMasterShape().getProps().getByName(prop.getName());
            }

            new PropertyRowWriter(prop, writer, masterProp).write();
        }

        writer.writeEndElement();
    }

    /// <summary>
    /// Writes the Hyperlink section.
    /// </summary>
    public void writeHyperlinks() throws Exception {
        if (shape.getHyperlinks().getCount() == 0) {
            return;
        }

        writer.writeStartElement("Section");
        writer.writeAttribute("N", "Hyperlink");
        for (Hyperlink hyperlink : shape.getHyperlinks()) {
            new HyperlinkRowWriter(hyperlink, writer).write();
        }

        writer.writeEndElement();
    }

    /// <summary>
    /// Writes the theme data.
    /// </summary>
    public void writeTransform() throws Exception {
        // This method writes the shape's theme data, not a transform section; it has no empty
        // check and always delegates to ThemeWriter.
        new ThemeWriter(shape.getThemeData(), writer).write();
    }

    /// <summary>
    /// Writes the Control section.
    /// </summary>
    public void writeControls() throws Exception {
        if (shape.getControls().getCount() == 0) {
            return;
        }

        writer.writeStartElement("Section");
        writer.writeAttribute("N", "Control");
        for (Control control : shape.getControls()) {
            new ShapeRowWriter(control, writer).write();
        }

        writer.writeEndElement();
    }

    /// <summary>
    /// Writes the Connection section.
    /// </summary>
    public void writeConnections() throws Exception {
        if (shape.getConnections().getCount() == 0) {
            return;
        }

        writer.writeStartElement("Section");
        writer.writeAttribute("N", "Connection");
        for (Connection connection : shape.getConnections()) {
            new TableElement(connection, writer).write();
        }

        writer.writeEndElement();
    }

    /// <summary>
    /// Writes the ConnectionABCD section.
    /// </summary>
    public void writeConnectionABCDs() throws Exception {
        if (shape.getConnectionABCDs().getCount() == 0) {
            return;
        }

        writer.writeStartElement("Section");
        writer.writeAttribute("N", "ConnectionABCD");
        for (ConnectionABCD connection : shape.getConnectionABCDs()) {
            new RowWriter(connection, writer).write();
        }

        writer.writeEndElement();
    }

    /// <summary>
    /// Writes the Field section.
    /// </summary>
    public void writeFields() throws Exception {
        if (shape.getFields().getCount() == 0) {
            return;
        }

        writer.writeStartElement("Section");
        writer.writeAttribute("N", "Field");
        // updateFields runs after the Section element is opened and before the rows are iterated,
        // so the rows written are the ones left after the update.
        shape.updateFields();
        for (Field field : shape.getFields()) {
            new FieldRowWriter(field, writer).write();
        }

        writer.writeEndElement();
    }

    /// <summary>
    /// Writes the Paragraph section.
    /// </summary>
    public void writeParagraphs() throws Exception {
        if (shape.getParas().getCount() == 0) {
            return;
        }

        writer.writeStartElement("Section");
        writer.writeAttribute("N", "Paragraph");
        for (Paragraph para : shape.getParas()) {
            new ParagraphPropsWriter(para, writer).write();
        }

        writer.writeEndElement();
    }

    /// <summary>
    /// Writes the foreign data.
    /// </summary>
    public void writeForeignData() throws Exception {
        new ForeignDataWriter(shape.getForeignData(), writer).write();
    }

    /// <summary>
    /// Writes the foreign section.
    /// </summary>
    public void writeForeignSection() throws Exception {
        new ForeignWriter(shape.getForeign(), writer).write();
    }

    /// <summary>
    /// Writes the Data1 element.
    /// </summary>
    public void writeData1() throws Exception {
        if ((shape.getData1() != null) && (shape.getData1().length() != 0)) {
            writer.writeElementString("Data1", shape.getData1());
        }
    }

    /// <summary>
    /// Writes the Data2 element.
    /// </summary>
    public void writeData2() throws Exception {
        if ((shape.getData2() != null) && (shape.getData2().length() != 0)) {
            writer.writeElementString("Data2", shape.getData2());
        }
    }

    /// <summary>
    /// Writes the Data3 element.
    /// </summary>
    public void writeData3() throws Exception {
        if ((shape.getData3() != null) && (shape.getData3().length() != 0)) {
            writer.writeElementString("Data3", shape.getData3());
        }
    }

    /// <summary>
    /// Writes the Tabs section.
    /// </summary>
    public void writeTabs() throws Exception {
        if (shape.getTabsCollection().getCount() == 0) {
            return;
        }

        writer.writeStartElement("Section");
        writer.writeAttribute("N", "Tabs");

        // Each Tabs entry in the collection becomes exactly one Row element.
        for (int tabIndex = 0; tabIndex < shape.getTabsCollection().getCount();
             tabIndex++) {
            Tabs tab = shape.getTabsCollection().get(tabIndex);
            // An empty Tabs entry is still written, as a Row with IX 0 rather than the entry's own
            // IX and with no children.
            if (tab.getCount() == 0) {
                writer.writeStartElement("Row");
                writer.writeAttribute("IX", 0);
                writer.writeEndElement();
            } else {
                writer.writeStartElement("Row");
                writer.writeAttribute("IX", tab.getIX());

                // Each Tab of a non-empty entry is written inside the Row and receives its
                // position within the entry; three tabs are written with 0, 1 and 2.
                for (int propIndex = 0; propIndex < tab.getCount(); propIndex++) {
                    Tab tabProps = tab.getTab(propIndex);

                    TabRowWriter propRow =
                            new TabRowWriter(tabProps, writer);
                    propRow.write(propIndex);
                }

                writer.writeEndElement();
            }
        }

        writer.writeEndElement();
    }

    /// <summary>
    /// Writes the XForm section.
    /// </summary>
    public void writeXForm() throws Exception {
        new ShapeCellWriter(shape.getXForm(), writer).write();
    }

    /// <summary>
    /// Writes the Line section.
    /// </summary>
    public void writeLine() throws Exception {
        // Only when the shape asks for formula cleanup is a line formula longer than 5000
        // characters replaced by an empty string before the section is written; a formula of
        // exactly 5000 characters stays.
        if (shape.needsFormulaCleanup())
            if ((shape.getLine().getLineCell().getUfe().getFormula().length() >
                    5000))
                shape.getLine().getLineCell().getUfe().setFormula("");
        new LineFormatWriter(shape.getLine(), writer).write();
    }

    /// <summary>
    /// Writes the Event section.
    /// </summary>
    public void writeEvents() throws Exception {
        new EventWriter(shape.getEvent(), writer).write();
    }

    /// <summary>
    /// Writes the Fill section.
    /// </summary>
    public void writeFill() throws Exception {
        new FillShadowWriter(shape.getFill(), writer).write();
    }

    /// <summary>
    /// Writes the 3D format.
    /// </summary>
    public void write3D() throws Exception {
        new ThreeDSceneSerializer(shape.getThreeDFormat(), writer).write();
    }

    /// <summary>
    /// Writes the glow.
    /// </summary>
    public void writeShapeGlow() throws Exception {
        new GlowEffectWriter(shape.getGlow(), writer).write();
    }

    /// <summary>
    /// Writes the gradient fill.
    /// </summary>
    public void writeGradientFill() throws Exception {
        new FillGradientWriter(shape.getFill().getGradientFill(), writer).write();
    }

    /// <summary>
    /// Writes the line gradient.
    /// </summary>
    public void writeLineGradient() throws Exception {
        new LineGradientWriter(shape.getLine().getLineGradient(), writer).write();
    }

    /// <summary>
    /// Writes the XForm1D section.
    /// </summary>
    public void writeXForm1D() throws Exception {
        new LineEndpointsWriter(shape.getXForm1D(), writer).write();
    }

    /// <summary>
    /// Writes the TextBlock section.
    /// </summary>
    public void writeTextBlock() throws Exception {
        new PageSetupWriter(shape.getTextBlock(), writer).write();
    }

    /// <summary>
    /// Writes the TextXForm section.
    /// </summary>
    public void writeTextXForm() throws Exception {
        new ShapeTextProps(shape.getTextXForm(), writer).write();
    }

    /// <summary>
    /// Writes the layer membership.
    /// </summary>
    public void writeLayerMember() throws Exception {
        new LayerMemberWriter(shape.getLayerMem(), writer).write();
    }

    /// <summary>
    /// Writes the Align section.
    /// </summary>
    public void writeAlign() throws Exception {
        new AlignWriter(shape.getAlign(), writer).write();
    }

    /// <summary>
    /// Writes the Protection section.
    /// </summary>
    public void writeProtection() throws Exception {
        new ShapeLocksWriter(shape.getProtection(), writer).write();
    }

    /// <summary>
    /// Writes the Help section.
    /// </summary>
    public void writeHelp() throws Exception {
        new HelpWriter(shape.getHelp(), writer).write();
    }

    /// <summary>
    /// Writes the Misc section.
    /// </summary>
    public void writeMisc() throws Exception {
        new ShapeFlagsWriter(shape.getMisc(), writer).write();
    }

    /// <summary>
    /// Writes the Image section.
    /// </summary>
    public void writeImage() throws Exception {
        new ImageAdjustmentsWriter(shape.getImage(), writer).write();
    }

    /// <summary>
    /// Writes the Group section.
    /// </summary>
    public void writeGroup() throws Exception {
        new GroupWriter(shape.getGroup(), writer).write();
    }

    /**
     * Rewrites the first name!SheetRef() reference in formula into Sheet.<ID>!SheetRef() and then
     * handles the rest of the formula recursively. For Foo(a,Box!SheetRef()) the reference starts
     * at 9, the comma sits at 5 and name is Box; if a page holds a shape Box with ID 7, the result
     * is Foo(a,Sheet.7!SheetRef()). An empty string comes back when there is no reference or no
     * page holds the named shape.
     */
    private String replaceSheetRefs(Shape shape, String formula) {
        String result = "";
        int index = formula.indexOf("!SheetRef()");
        if (index == -1) return result;
        String sheetRefs = formula.substring(0, 0 + index);

        // Only the first comma counts; with none, indexComma is -1 and name becomes the whole text
        // before the reference.
        int indexComma = sheetRefs.indexOf(",");
        String name = formula.substring(indexComma + 1, indexComma + 1 + (index - indexComma - 1));
        // The formula is returned unchanged when the shape has no diagram or
        // PdfHelper.isValidNumber accepts the last character of name.
        if (shape.getDiagram() == null || PdfHelper.isValidNumber(
                name.substring(name.length() - 1, name.length() - 1 + 1))) {
            result = formula;
        } else {
            // Every page is searched and the loop does not stop at a match, so a shape of that
            // name on a later page overrides one found earlier.
            for (Page2 page : shape.getDiagram().getPages()) {
                Shape sh = page.getShapes().getShape(name);
                if (sh != null) {
                    // The name is cut from the end of sheetRefs and Sheet.<ID> takes its place,
                    // keeping everything before it; with sheetRefs Foo(a,Box and name Box the
                    // prefix is Foo(a,.
                    String sheetRef = String.format("%s%s.%s!%s", sheetRefs.substring(0, 0 + (sheetRefs.length() - name.length())), "Sheet", sh.getID(), "SheetRef()");
                    // 11 is the length of !SheetRef(), so tail is everything after the reference,
                    // such as the closing parenthesis in the example above.
                    String tail = formula.substring(index + 11, index + 11 + (formula.length() - index - 11));
                    String rest = replaceSheetRefs(shape, tail);
                    // The recursive result replaces tail only when non-empty, that is when tail
                    // itself held a reference that was resolved; otherwise tail is appended as it
                    // is.
                    sheetRef += rest.length() > 0 ? rest : tail;
                    result = sheetRef;
                }
            }
        }
        return result;
    }

    /// <summary>
    /// Writes the Layout section.
    /// </summary>
    public void writeLayout() throws Exception {
        // The rewrite is attempted only for a non-default layout cell whose formula contains
        // SheetRef().
        if (!shape.getLayout().getLayoutCell()
                .isDefault() &&
                (((shape.getLayout().getLayoutCell().getUfe()
                        .getFormula()).indexOf("SheetRef()") != -1)

                )) {
            String formula = replaceSheetRefs(shape, shape.getLayout()
                    .getLayoutCell().getUfe()
                    .getFormula());
            // An empty result from replaceSheetRefs leaves the original formula in place, so an
            // unresolved name is written unchanged.
            if (formula.length() > 0)
                shape.getLayout().getLayoutCell().getUfe().setFormula(formula);
        }
        new ShapeDataWriter(shape.getLayout(), writer).write();
    }

    /// <summary>
    /// Writes the Geometry sections.
    /// </summary>
    public void writeGeometries() throws Exception {
        Geometry2 masterGeom = null;

        for (Geometry2 geometry : shape.getGeoms()) {
            if (shape.getMasterShape() != null) {
                // The master geometry is matched by IX; without a master shape masterGeom stays
                // null for every section.
                masterGeom = shape.getMasterShape().getGeoms().getByIX(geometry.getIX());
            }

            new GeometrySectionWriter(geometry, writer, masterGeom).write();
        }
    }

    /// <summary>
    /// Writes the text.
    /// </summary>
    public void writeText() throws Exception {
        // Text is written when it is non-empty, or when the shape reports that text is required
        // even though it is empty.
        if (!shape.getText().isEmpty() || shape.isTextRequired()) {
            new TextWriter(shape.getText(), writer).write();
        }
    }

    /// <summary>
    /// Head Shape section.
    /// </summary>
    private void writeHeader() throws Exception {
        // A shape with ID 0xFFFFFFFFL, Del 2, an empty name and no master shape gets no attributes
        // at all, not even Master or MasterShape.
        if ((shape.getID() == 0xFFFFFFFFL) && (shape.getDel() == 2) &&
                (shape.getName().length() == 0) &&
                (shape.getMasterShape() == null)) {
            return;
        }

        writer.writeNumericAttribute("ID", shape.getID());
        writer.writeNumericAttribute("Del", shape.getDel());

        if (shape.getNameU().length() != 0) {
            writer.writeAttribute("NameU", shape.getNameU());
        }

        // Name falls back to NameU when Name is empty; when both are empty no Name attribute is
        // written.
        if (shape.getName().length() != 0) {
            writer.writeAttribute("Name", shape.getName());
        } else if (shape.getNameU().length() != 0) {
            writer.writeAttribute("Name", shape.getNameU());
        }

        writer.writeAttribute("Type", Element6.groupTypeName(shape.getType()));

        // Each style attribute is written only when that style is set and carries the style's ID.
        if (shape.getLineStyle() != null) {
            writer.writeAttribute("LineStyle", shape.getLineStyle().getID());
        }

        if (shape.getFillStyle() != null) {
            writer.writeAttribute("FillStyle", shape.getFillStyle().getID());
        }

        if (shape.getTextStyle() != null) {
            writer.writeAttribute("TextStyle", shape.getTextStyle().getID());
        }

        writer.writeAttribute("UniqueID", shape.getUniqueID());

        // Master information is added last, still as attributes of the Shape element.
        writeMasterInfo();
    }

    public void writeMasterInfo() throws Exception {
        // masterID records whether Master was written, because MasterShape is only considered when
        // it was not.
        boolean masterID = false;

        if (shape.getMaster() != null) {
            // Master is written when any of three cases holds: the shape has type 0 and either no
            // parent or a parent whose own master has a different ID; the parent exists but has no
            // master; or the parent is absent or is a non-type-0 shape without a master, and the
            // master shape is the first shape of the master.
            if ((shape.getType() == 0) &&
                    ((shape.getParentShape() == null) ||
                            ((shape.getParentShape().getMaster() != null)
                                    && (shape.getParentShape().getMaster().getID() != shape.getMaster().getID()))) ||
                    ((shape.getParentShape() != null) &&
                            (shape.getParentShape().getMaster() == null)) ||
                    ((shape.getParentShape() == null
                            || shape.getParentShape().getType() != 0 &&
                            shape.getParentShape().getMaster() == null)
                            && shape.getMasterShape() != null
                            && shape.getMasterShape().getID() ==
                            shape.getMaster().getShapes().get(0)
                                    .getID())) {

                writer.writeAttribute("Master", shape.getMaster().getID());
                masterID = true;
            }
        }

        // MasterShape needs a master shape and either a parent or a type other than 0 and 3, plus
        // one of these: no master, a parent of type 0 or with a master, or a master shape that is
        // not the first shape of the master; the null-master case short-circuits before getShapes
        // is reached.
        if (shape.getMasterShape() != null && !masterID)
            if ((shape.getParentShape() != null || shape.getType() != 0 &&
                    shape.getType() != 3)
                    && (shape.getMaster() == null ||
                    (shape.getParentShape() != null && (shape.getParentShape()
                            .getType() == 0
                            || shape.getParentShape().getMaster() != null)) ||
                    shape.getMasterShape().getID() !=
                            shape.getMaster().getShapes().get(0)
                                    .getID())) {

                writer.writeNumericAttribute("MasterShape",
                        shape.getMasterShape().getID());
            }
    }
}
