/*
 * Reads and writes a workbook's styleSheet part. Reading parses each styleSheet element and
 * replaces the workbook's two item lists. It stores the sheet's sections in the workbook's
 * ElementFormats slots and seeds defaults when no cell formats were read. Writing builds a
 * StyleSheet from the same lists and slots with the mirror-image mapping, then serializes it.
 * beginRead/markDirty and beginWrite/endWrite bracket each pass.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.elements.CellFormatList;
import com.belvovio.viewer.internal.c.a.s.c.elements.CellFormats;
import com.belvovio.viewer.internal.c.a.s.c.elements.StyleSheet;

class StyleSheetSerializer extends ChartNodeBase {
    final void readStyleSheet(Workbook workbook) {
        beginRead();
        while (getXmlReader().moveNext()) {
            // Nodes whose type is not 1 are skipped, as are nodes with any other local name. Only
            // styleSheet nodes are parsed.
            if ((getXmlReader().getNodeType()) != (1)) {
                continue;
            }

            if (!"styleSheet".equals(getXmlReader().getLocalName())) {
                continue;
            }

            StyleSheet sheet = new StyleSheet(getXmlReader());
            // Both lists are replaced with new instances before copying, so each styleSheet
            // element read starts from empty lists.
            workbook.definedNames = new ItemList3(workbook);
            ItemCopier.copyItems(workbook.definedNames, sheet.getNumFmts());
            workbook.calcChain = new ItemCollection(workbook);
            ShapeListCopier.copyToList(workbook.calcChain, sheet.getCellXfs());
            // Each sheet section goes to a fixed formatting slot. writeStyleSheet reads the slots
            // back with the same pairing, so a read followed by a write returns every section to
            // its own element. Changing one side without the other would move sections.
            ElementFormats formatting = workbook.getNamedRanges();
            formatting.setBorderFormat(sheet.getBorders());
            formatting.setFillFormat(sheet.getCellStyleXfs());
            formatting.setShadowFormat(sheet.getCellStyles());
            formatting.setSpacingFormat(sheet.getColors());
            formatting.setLineFormat(sheet.getDxfs());
            formatting.setTextFormat(sheet.getFills());
            formatting.setFrameFormat(sheet.getFonts());
            formatting.setEffectFormat(sheet.getTableStyles());
            formatting.setTabFormat(sheet.getExtLst());

            // With no cell formats read, one default LayoutOptions is added. A one-entry
            // CellFormatList with count 1 is also supplied when cellStyleXfs was absent.
            if ((workbook.calcChain.size()) == (0)) {
                workbook.calcChain.addItem(new LayoutOptions());

                if (formatting.getFillFormat() == null) {
                    CellFormatList lcf = new CellFormatList();
                    lcf.addCellFormat();
                    lcf.setCount(1L);
                    formatting.setFillFormat(lcf);
                }
            }
        }
        // Runs after the loop, even when no styleSheet element was found.
        markDirty();
    }

    final void writeStyleSheet(Workbook workbook) {
        beginWrite();
        StyleSheet styles = new StyleSheet();

        // The number-format section is created only when the list has entries.
        if ((workbook.definedNames.getCount()) > (0)) {
            ItemCopier.readItems(workbook.definedNames, styles.createNumFmts());
        }

        // Writing cell formats ensures the fill slot holds at least an empty CellFormatList.
        // Because of this, cellStyleXfs is set from a non-null list below whenever cellXfs is
        // written.
        if ((workbook.calcChain.size()) > (0)) {
            if (workbook.getNamedRanges().getFillFormat() == null) {
                workbook.getNamedRanges().setFillFormat(new CellFormatList());
            }

            CellFormats cellXfs = styles.createCellXfs();
            ShapeListCopier.copyFromList(workbook.calcChain, cellXfs);
        }

        // Mirror of the mapping in readStyleSheet: each slot is written back to the section it was
        // read from.
        ElementFormats formatting = workbook.getNamedRanges();
        styles.setBorders(formatting.getBorderFormat());
        styles.setCellStyleXfs(formatting.getFillFormat());
        styles.setCellStyles(formatting.getShadowFormat());
        styles.setColors(formatting.getSpacingFormat());
        styles.setDxfs(formatting.getLineFormat());
        styles.setFills(formatting.getTextFormat());
        styles.setFonts(formatting.getFrameFormat());
        styles.setTableStyles(formatting.getEffectFormat());
        styles.setExtLst(formatting.getTabFormat());

        // Writes the sheet under the "styleSheet" element name. endWrite runs only after the whole
        // element has been written.
        styles.writeTo(null, getXmlWriter(), "styleSheet");

        endWrite();
    }

    /**
     * One constructor per context type; both only forward the part and context to ChartNodeBase.
     */
    public StyleSheetSerializer(RelationshipOwnerPart part, RenderContext2 context) {
        super(part, context);
    }

    public StyleSheetSerializer(RelationshipOwnerPart part, LegendParserContext context) {
        super(part, context);
    }

}
