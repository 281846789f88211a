/*
 * Writes a worksheet's sparkline groups as calcext XML. One sparkline-groups element wraps one
 * sparkline-group per Series2. Each group element holds its type, axis settings, flags that are
 * only written when set, colours for non-special formats, and then a nested sparklines list. Each
 * sparkline in that list gives a sheet-qualified cell address and an optional data range. Every
 * startElement is closed by a matching endElement in reverse order.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.Iterator;

import com.belvovio.viewer.internal.util.HexUtils;
import com.belvovio.viewer.internal.cells.core.shapes.system.runtime.StringUtils;

class PushFill
{
    private Worksheet2 sheet;
    private XmlWriter writer;
    
    PushFill(final Worksheet2 sheet, final XmlWriter writer) {
        this.sheet = sheet;
        this.writer = writer;
    }
    
    void writeSparklineGroups() throws Exception {
        // The groups are read from the sheet's mergedCells collection.
        final SeriesCollection2 mergedCells = this.sheet.mergedCells;
        // A null or empty collection writes nothing at all, not even the wrapper element.
        if (mergedCells == null || mergedCells.getCount() == 0) {
            return;
        }
        this.writer.startElement("calcext:sparkline-groups");
        final Iterator<Series2> iterator = mergedCells.iterator();
        while (iterator.hasNext()) {
            final Series2 group = iterator.next();
            this.writer.startElement("calcext:sparkline-group");
            this.writer.writeElement("calcext:id", "{00000000-0000-0000-0000-000000000000}");
            this.writer.writeElement("calcext:type", groupTypeName(group.getType()));
            // The min axis type comes from getLabelPosition and the max axis type from
            // getTypeOfAxis. The manual limits below are keyed to those same two values.
            this.writer.writeElement("calcext:min-axis-type", NumberParser.axisTypeName(group.getLabelPosition()));
            this.writer.writeElement("calcext:max-axis-type", NumberParser.axisTypeName(group.getTypeOfAxis()));
            // A manual max is written only when the max axis type is 2, and its value comes from
            // the group's left field. The manual min likewise needs label position 2 and uses the
            // top field.
            if (group.getTypeOfAxis() == 2) {
                this.writer.writeElement("calcext:manual-max", HexUtils.toText(group.left));
            }
            if (group.getLabelPosition() == 2) {
                this.writer.writeElement("calcext:manual-min", HexUtils.toText(group.top));
            }
            if (group.getType() == 0) {
                // The line width applies only to type 0 (line) groups and gets a "pt" suffix after
                // HexUtils.toText formats the weight.
                this.writer.writeElement("calcext:line-width", HexUtils.toText(group.getLineWeight()) + "pt");
            }
            if (group.getDataRangeText() != null) {
                this.writer.writeElement("calcext:date-axis", "true");
            }
            // Mode 1 ("zero") is never written, so readers of the output see it as the absent
            // case. Mode 0 writes "gap" and mode 2 writes "span".
            if (group.getMarkerKind() != 1) {
                this.writer.writeElement("calcext:display-empty-cells-as", emptyCellsName(group.getMarkerKind()));
            }
            // Markers are written only for line groups, even when isShowLabel is set on another
            // type.
            if (group.getType() == 0 && group.isShowLabel()) {
                this.writer.writeElement("calcext:markers", "true");
            }
            // Each boolean option is written as "true" only when its getter returns true. An
            // option that is not set produces no element.
            if (group.isShowLegend()) {
                this.writer.writeElement("calcext:high", "true");
            }
            if (group.isShowLine()) {
                this.writer.writeElement("calcext:low", "true");
            }
            if (group.isShowShadow()) {
                this.writer.writeElement("calcext:first", "true");
            }
            if (group.isShowMarker()) {
                this.writer.writeElement("calcext:last", "true");
            }
            if (group.isShowFill()) {
                this.writer.writeElement("calcext:negative", "true");
            }
            if (group.isSmoothed()) {
                this.writer.writeElement("calcext:display-x-axis", "true");
            }
            if (group.isInverted()) {
                this.writer.writeElement("calcext:display-hidden", "true");
            }
            if (group.isHidden()) {
                this.writer.writeElement("calcext:right-to-Left", "true");
            }
            // A colour element is emitted only when its format does not report a special type. The
            // colour comes from that format's resolveColor.
            if (!group.getTrendFormat().isSpecialType()) {
                this.writer.writeElement("calcext:color-series", RangeParser.toColorString(group.getTrendFormat().resolveColor()));
            }
            if (!group.getShadowFormat().isSpecialType()) {
                this.writer.writeElement("calcext:color-negative", RangeParser.toColorString(group.getShadowFormat().resolveColor()));
            }
            if (!group.getDataFormat().isSpecialType()) {
                this.writer.writeElement("calcext:color-axis", RangeParser.toColorString(group.getDataFormat().resolveColor()));
            }
            if (!group.getErrorFormat().isSpecialType()) {
                this.writer.writeElement("calcext:color-markers", RangeParser.toColorString(group.getErrorFormat().resolveColor()));
            }
            if (!group.getMarkerFormat().isSpecialType()) {
                this.writer.writeElement("calcext:color-first", RangeParser.toColorString(group.getMarkerFormat().resolveColor()));
            }
            if (!group.getLabelFormat().isSpecialType()) {
                this.writer.writeElement("calcext:color-last", RangeParser.toColorString(group.getLabelFormat().resolveColor()));
            }
            if (!group.getLineFormat().isSpecialType()) {
                this.writer.writeElement("calcext:color-high", RangeParser.toColorString(group.getLineFormat().resolveColor()));
            }
            if (!group.getFillFormat().isSpecialType()) {
                this.writer.writeElement("calcext:color-low", RangeParser.toColorString(group.getFillFormat().resolveColor()));
            }
            // The sparklines are nested inside the group before the group element is closed.
            this.writeSparklines(group.getPoints());
            this.writer.endElement();
        }
        this.writer.endElement();
    }
    
    private void writeSparklines(final DataRangeList sparklines) throws Exception {
        this.writer.startElement("calcext:sparklines");
        final Iterator<DataRange> iterator = sparklines.iterator();
        while (iterator.hasNext()) {
            final DataRange dataRange = iterator.next();
            this.writer.startElement("calcext:sparkline");
            // The address has the form "<sheet name>.<cell>", with the cell taken from the
            // sparkline's row and column.
            this.writer.writeElement("calcext:cell-address", this.sheet.getName() + "." + CellNames.toAddress(dataRange.getRow(), dataRange.getColumn()));
            // The formula is given a leading "=" before formatting. If the result is blank, the
            // data range is left out and the sparkline keeps only its address.
            final String range = FormulaFormatter.format("=" + dataRange.getFormula());
            if (!StringUtils.isBlank(range)) {
                this.writer.writeElement("calcext:data-range", range);
            }
            this.writer.endElement();
        }
        this.writer.endElement();
    }
    
    static String emptyCellsName(final int mode) {
        switch (mode) {
            case 0: {
                return "gap";
            }
            case 1: {
                return "zero";
            }
            case 2: {
                return "span";
            }
            // Any mode other than 0, 1 or 2 falls back to "zero", the same as mode 1.
            default: {
                return "zero";
            }
        }
    }
    
    static String groupTypeName(final int type) {
        switch (type) {
            // The default branch covers every type other than 1 and 2, including 0, which becomes
            // "line".
            default: {
                return "line";
            }
            case 1: {
                return "column";
            }
            case 2: {
                return "stacked";
            }
        }
    }
}
