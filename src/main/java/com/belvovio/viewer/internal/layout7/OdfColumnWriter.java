/*
 * Writes a section's ODF style:section-properties element, including its column layout.
 * readSectionProperties fills a fresh PageLayoutInfo held in a field, and writeColumns and
 * writeColumn read that field, so a read must happen before either is called. Recognised column
 * properties fill the layout info, and a fixed set of other keys is reported to the exporter as
 * unsupported. All spacing and widths are in twips, converted to text by the exporter's length
 * formatter.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.document.layout.internal.StringUtil;

final class OdfColumnWriter {
    private PageLayoutInfo sectionProps;
    private OdtDocumentExporter writer;
    /**
     * True only while writeColumns is writing the style:columns element.
     */
    private boolean writingColumns;

    OdfColumnWriter(OdtDocumentExporter writer) {
        this.writer = writer;
    }

    final void writeSection(ColumnNode2 section) {
        OdfXmlWriter output = this.writer.getContentWriter();
        this.readSectionProperties(section.getProperties());
        if (this.sectionProps.revision != null) {
            // Each read starts a new PageLayoutInfo, so when a revision exists its properties
            // replace the section's own ones completely.
            this.readSectionProperties(this.sectionProps.revision.getRevProperties());
        }
        if (this.sectionProps.propertyCount <= 0) {
            return;
        }
        output.writeStartElement("style:section-properties");
        // The value is the string "true" or "false", taken from the document setting that disables
        // column balancing.
        output.writeAttribute("text:dont-balance-text-columns", this.sectionProps.dontBalanceText);
        this.writeColumns();
        output.writeEndElement("style:section-properties");
    }

    final void writeColumns() {
        this.writingColumns = true;
        OdfXmlWriter o = this.writer.getContentWriter();
        ColumnSet columns = this.sectionProps.columns;
        o.writeStartElement("style:columns");
        o.writeAttribute("fo:column-count", Integer.toString(this.sectionProps.columnCount));
        // The overall gap is written when there are no explicit columns or they are evenly spaced.
        // Otherwise the spacing is carried by each column's indents.
        if (columns == null || columns.getColumnCount() == 0 || this.sectionProps.evenlySpaced) {
            o.writeAttribute("fo:column-gap", this.sectionProps.columnGap);
        }
        if (this.sectionProps.hasSeparator) {
            o.writeEmptyElement("style:column-sep");
        }
        if (columns != null) {
            for (int i = 0; i < this.sectionProps.columns.getColumnCount(); ++i) {
                this.writeColumn(this.sectionProps.columns.getColumn(i), i);
            }
        }
        o.writeEndElement("style:columns");
        this.writingColumns = false;
    }

    /**
     * Each gap between neighbouring columns is split in half. A column's start indent is half the
     * previous column's space-after, and its end indent is half its own, with 0 at the outer
     * edges. For example, widths 3000 and 4000 with 720 after the first give rel-widths 3360* and
     * 4360*.
     */
    private void writeColumn(Column2 column, int columnIndex) {
        int leftSpacing = 0;
        int rightSpacing = 0;
        if (columnIndex > 0) {
            // Integer division drops an odd twip. For example, 721 gives 360.
            leftSpacing = this.sectionProps.columns.getColumn(columnIndex - 1).getSpaceAfterTwips() / 2;
        }
        if (columnIndex < this.sectionProps.columns.getColumnCount() - 1) {
            rightSpacing = column.getSpaceAfterTwips() / 2;
        }
        int relativeWidth = column.getWidthTwips() + leftSpacing + rightSpacing;
        // A width of zero or less gives an empty rel-width, and zero indents are passed as null.
        this.writer.getContentWriter().writeElementWithAttributes("style:column", "style:rel-width", relativeWidth > 0 ? StringUtil.format("{0}*", Integer.valueOf(relativeWidth)) : "", "fo:start-indent", this.formatIndent(leftSpacing), "fo:end-indent", this.formatIndent(rightSpacing));
    }

    private String formatIndent(int spacing) {
        return spacing != 0 ? this.writer.formatLength(spacing) : null;
    }

    /**
     * Every non-null value with a handled key increments propertyCount, including keys reported as
     * unsupported. The default branch takes the increment back for all other keys. Null values are
     * skipped without counting.
     */
    final PageLayoutInfo readSectionProperties(CachedObjectStore props) {
        this.sectionProps = new PageLayoutInfo();
        this.sectionProps.evenlySpaced = false;
        for (int i = 0; i < props.getCount(); ++i) {
            int name = props.getKeyAt(i);
            Object val;
            if ((val = props.getValueAt(i)) == null) continue;
            this.sectionProps.propertyCount++;
            switch (name) {
                // These keys are reported as unsupported for sections with the flags true, false.
                // Only 2250 uses false, true.
                case 2600: {
                    this.writer.reportModifierUnsupported(name, "section", true, false);
                    break;
                }
                case 2020: {
                    this.writer.reportModifierUnsupported(name, "section", true, false);
                    break;
                }
                case 2312: {
                    this.writer.reportModifierUnsupported(name, "section", true, false);
                    break;
                }
                case 2090: {
                    this.writer.reportModifierUnsupported(name, "section", true, false);
                    break;
                }
                case 2100: {
                    this.writer.reportModifierUnsupported(name, "section", true, false);
                    break;
                }
                case 2250: {
                    this.writer.reportModifierUnsupported(name, "section", false, true);
                    break;
                }
                case 2080: {
                    this.writer.reportModifierUnsupported(name, "section", true, false);
                    break;
                }
                case 2230: {
                    this.writer.reportModifierUnsupported(name, "section", true, false);
                    break;
                }
                case 2070: {
                    this.writer.reportModifierUnsupported(name, "section", true, false);
                    break;
                }
                case 2630: {
                    this.writer.reportModifierUnsupported(name, "section", true, false);
                    break;
                }
                case 2620: {
                    this.writer.reportModifierUnsupported(name, "section", true, false);
                    break;
                }
                case 2610: {
                    this.writer.reportModifierUnsupported(name, "section", true, false);
                    break;
                }
                case 2410: {
                    this.writer.reportModifierUnsupported(name, "section", true, false);
                    break;
                }
                case 2170: {
                    this.writer.reportModifierUnsupported(name, "section", true, false);
                    break;
                }
                case 2430: {
                    this.writer.reportModifierUnsupported(name, "section", true, false);
                    break;
                }
                case 2220: {
                    this.writer.reportModifierUnsupported(name, "section", true, false);
                    break;
                }
                case 2190: {
                    this.writer.reportModifierUnsupported(name, "section", true, false);
                    break;
                }
                case 2420: {
                    this.writer.reportModifierUnsupported(name, "section", true, false);
                    break;
                }
                case 2340: {
                    this.writer.reportModifierUnsupported(name, "section", true, false);
                    break;
                }
                // The cases below cast the value according to its key, so a value of an unexpected
                // type throws ClassCastException.
                case 10010: {
                    this.sectionProps.revision = (Revision)val;
                    break;
                }
                case 2350: {
                    this.sectionProps.columnCount = ((Integer)val).intValue();
                    break;
                }
                case 2060: {
                    this.sectionProps.hasSeparator = ((Boolean)val).booleanValue();
                    break;
                }
                case 2380: {
                    this.sectionProps.columns = (ColumnSet)val;
                    break;
                }
                case 2370: {
                    this.sectionProps.columnGap = this.writer.formatLength(((Integer)val).intValue());
                    break;
                }
                case 2360: {
                    this.sectionProps.evenlySpaced = ((Boolean)val).booleanValue();
                    break;
                }
                default: {
                    --this.sectionProps.propertyCount;
                }
            }
        }
        // When no gap was given, the default value for key 2370 is formatted and counted as a
        // property.
        if (this.sectionProps.columnGap == null) {
            this.sectionProps.columnGap = this.writer.formatLength(((Integer)SectionSettings2.getDefaultValue(2370)).intValue());
            this.sectionProps.propertyCount++;
        }
        // The balancing flag comes from document settings rather than the property store, and it
        // is counted as one more property.
        this.sectionProps.dontBalanceText = this.writer.getSourceDocument().getDocumentSettings().isColumnBalancingDisabled() ? "true" : "false";
        this.sectionProps.propertyCount++;
        return this.sectionProps;
    }
}
