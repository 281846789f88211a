/*
 * Moves a Workbook model to and from the workbook XML part and its worksheet parts. readWorkbook
 * scans the reader for workbook elements and adds defined names as aliases. It creates one
 * Worksheet per sheet entry from the part its relationship points to, and parks the remaining
 * workbook properties on the model's DiagramModel. writeWorkbook reverses this: it creates a
 * numbered worksheet part for each sheet, links it by relationship, lists it in a new workbook
 * element, copies the parked properties back and writes the element. Each pass runs between its
 * begin and end call.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.OpenXmlPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.Relationship;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipCollection;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.WorksheetPart;
import com.belvovio.viewer.internal.c.a.s.c.elements.DefinedName;
import com.belvovio.viewer.internal.c.a.s.c.elements.RecoverySettings;
import com.belvovio.viewer.internal.c.a.s.c.elements.WorkbookElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.WorkbookSheet;
import java.util.Iterator;

class WorkbookSerializer extends ChartNodeBase
{
    public WorkbookSerializer(RelationshipOwnerPart sourcePart, RenderContext2 context) {
        super(sourcePart, context);
    }

    public WorkbookSerializer(RelationshipOwnerPart sourcePart, LegendParserContext context) {
        super(sourcePart, context);
    }

    final void readWorkbook(Workbook workbook)
    {
        this.beginRead();
        // Every node of type 1 named workbook is processed, so a second one would add its sheets
        // again.
        while (this.getXmlReader().moveNext()) {
            if (this.getXmlReader().getNodeType() == 1 && "workbook".equals(this.getXmlReader().getLocalName()))
            {
                WorkbookElement oxmlWorkbook = new WorkbookElement(this.getXmlReader());
                if (oxmlWorkbook.getDefinedNames() != null)
                {
                    Iterator<DefinedName> iterator = oxmlWorkbook.getDefinedNames().getItems().iterator();
                    while (iterator.hasNext())
                    {
                        DefinedName definedName = iterator.next();
                        // Each defined name becomes an alias from its name to its formula, passed
                        // to addAlias as it is.
                        workbook.addAlias(definedName.getName(), definedName.getFormula());
                    }
                }
                RelationshipCollection relationships = this.getChartNode().getRelationships();
                Iterator<WorkbookSheet> sheetIterator = oxmlWorkbook.getSheets().getItems().iterator();
                while (sheetIterator.hasNext())
                {
                    WorkbookSheet oxmlSheet = sheetIterator.next();
                    // The sheet's relationship id must resolve among the chart node's
                    // relationships to reach its part.
                    RelationshipOwnerPart sourcePart = relationships.getById(oxmlSheet.getRelId()).resolvePart();
                    // Related parts of the sheet part are looked up, by a type the resolver
                    // derives from its source item, before the sheet is parsed.
                    sourcePart.findRelatedPartsByRelationshipType(this.getChartNode().getResolver().resolve(sourcePart.getSourceItem()));

                    WorksheetWriter worksheetParser = new WorksheetWriter(sourcePart, this.getChartNode());
                    try {
                        // The new sheet is added before it is filled, and the cast requires the
                        // workbook's sheets to be a WorksheetCollection.
                        Worksheet sheet = ((WorksheetCollection) workbook.getSheets()).addSheet();
                        // The sheet id from the file is kept as the data offset.
                        sheet.setDataOffset(oxmlSheet.getSheetId());
                        sheet.setName(oxmlSheet.getName());
                        worksheetParser.writeWorksheet(sheet);
                        // Registering the sheet under its part name lets later lookups by part
                        // name find it.
                        this.getChartNode().getStyleCache().addItem(sourcePart.getPartName(), sheet);
                    } finally {
                        // The parser is disposed even when writing the sheet throws.
                        if (worksheetParser != null) worksheetParser.dispose();
                    }
                }

                DiagramModel diagramModel = workbook.getDataValidations();

                // Each property goes to a DiagramModel setter whose matching getter writeWorkbook
                // reads back, e.g. bookViews through setGeometry and getGeometry. Read and write
                // pairs must change together.
                diagramModel.setGeometry(oxmlWorkbook.getBookViews());
                diagramModel.setPictures(oxmlWorkbook.getCalcProperties());
                diagramModel.setHyperlinks(oxmlWorkbook.getCustomWorkbookViews());
                diagramModel.setEffects(oxmlWorkbook.getDefinedNames());
                diagramModel.setLines(oxmlWorkbook.getExternalReferences());
                diagramModel.setImages(oxmlWorkbook.getFileRecoveryPropertiesArray()); //fileRecoveryPr
                diagramModel.setShapeList(oxmlWorkbook.getFileSharing());
                diagramModel.setBackground(oxmlWorkbook.getFileVersion());
                diagramModel.setFills(oxmlWorkbook.getFunctionGroups());
                diagramModel.setTables(oxmlWorkbook.getOleSize());
                diagramModel.setCharts(oxmlWorkbook.getPivotCaches());
                diagramModel.setNotes(oxmlWorkbook.getSmartTagProperties());
                diagramModel.setComments(oxmlWorkbook.getSmartTagTypes());
                diagramModel.setRanges(oxmlWorkbook.getWebPublishObjects());
                diagramModel.setGroups(oxmlWorkbook.getWebPublishing());
                diagramModel.setConnectors(oxmlWorkbook.getWorkbookPr());
                diagramModel.setTextStyles(oxmlWorkbook.getWorkbookProtection());
                diagramModel.setTexts(oxmlWorkbook.getExtensionList());
            }
        }
        this.endRead();
    }

    final void writeWorkbook(Workbook workbook)
    {
        this.beginWrite();

        WorkbookElement mainElement = new WorkbookElement();

        // Sheet ids are renumbered from 1 in iteration order, so three sheets get 1, 2 and 3
        // whatever data offsets were read.
        long shiftId = 1L;
        Iterator sheetIterator = workbook.getSheets().iterator();
        try {
            while (sheetIterator.hasNext())
            {
                Worksheet p = (Worksheet) sheetIterator.next();
                // The sized part supplies the numbering key, built from the data node's identity
                // hash and a fixed suffix, and the number, taken from the data node's nextShapeId.
                RelationshipOwnerPart sourcePart =
                        this.getDataNode().getOwner().createPart(
                                "/xl/worksheets/sheet{0}.xml",
                                new OpenXmlPart.SizedPart() {
                                    @Override
                                    public String getDelegateId() {
                                        return System.identityHashCode(WorkbookSerializer.this.getDataNode()) + "Aspose.Slides.XlsxSerialization.XlsxSerializationContext.GetNextSheetFileNumber()"; //$NON-NLS-1$
                                    }

                                    @Override
                                    public int getDataSize() {
                                        return WorkbookSerializer.this.getDataNode().nextShapeId();
                                    }
                                },
                                new WorksheetPart());

                // The sheet data is written into the new part before the part is linked and
                // listed.
                new WorksheetWriter(sourcePart, this.getDataNode(), p).writeSheetData(p);

                // An existing relationship to the part is reused if there is one.
                Relationship rel = this.getSourcePart().getRelationships().getOrCreateByPart(sourcePart);
                WorkbookSheet oxmlSheet = mainElement.getSheets().addSheet();
                oxmlSheet.setRelId(rel.getRelId());
                oxmlSheet.setSheetId(shiftId++);
                oxmlSheet.setName(p.getName());
            }
        } finally {
            if (TypeUtil.isAssignable(sheetIterator, Disposable.class)) ((Disposable)sheetIterator).dispose();
        }

        DiagramModel diagramModel = workbook.getDataValidations();
        mainElement.setBookViews(diagramModel.getGeometry());
        mainElement.setCalcProperties(diagramModel.getPictures());
        mainElement.setCustomWorkbookViews(diagramModel.getHyperlinks());
        mainElement.setDefinedNames(diagramModel.getEffects());
        mainElement.setExternalReferences(diagramModel.getLines());

        // A null recovery list adds nothing; otherwise each entry is added one at a time.
        if (diagramModel.getImages() != null)
            for (RecoverySettings recoverySettings : diagramModel.getImages())
                mainElement.addFileRecoveryProperties(recoverySettings);

        mainElement.setFileSharing(diagramModel.getShapeList());
        mainElement.setFileVersion(diagramModel.getBackground());
        mainElement.setFunctionGroups(diagramModel.getFills());
        mainElement.setOleSize(diagramModel.getTables());
        mainElement.setPivotCaches(diagramModel.getCharts());
        mainElement.setSmartTagProperties(diagramModel.getNotes());
        mainElement.setSmartTagTypes(diagramModel.getComments());
        mainElement.setWebPublishObjects(diagramModel.getRanges());
        mainElement.setWebPublishing(diagramModel.getGroups());
        mainElement.setWorkbookPr(diagramModel.getConnectors());
        mainElement.setWorkbookProtection(diagramModel.getTextStyles());
        mainElement.setExtensionList(diagramModel.getTexts());

        // Written under the element name workbook, the same name readWorkbook looks for.
        mainElement.writeTo(null, this.getXmlWriter(), "workbook");

        this.endWrite();
    }

}
