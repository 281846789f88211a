/*
 * Writes a table style's properties as WordprocessingML w:tblPr, w:tblPrEx and w:trPr elements,
 * including format-change, insertion and deletion records. write builds a property view from a
 * revision-free clone and extracts the changed part separately. Compact mode emits only w:tblPr;
 * otherwise rsid attributes, w:tblPrEx and w:trPr follow. Each section can nest a *Change element,
 * which writeChange renders by calling the same section writer again with no changed style, so
 * nesting stops at one level.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

final class TablePropertiesWriter {
    /**
     * The index in this list selects the section writer in writeChange; any tag outside it throws.
     */
    private static final NameIndex TABLE_CHANGE_TAGS = new NameIndex(
        "w:tblPrChange",
        "w:tblPrExChange",
        "w:trPrChange"
    );

    static void write(
        CellStyle context,
        boolean compactMode,
        boolean supplementalMode,
        DocumentContext5 documentContext
    ) throws Exception {
        // A null style writes nothing, not even an empty container.
        if (context == null) {
            return;
        }

        XmlAttributeWriter writer = documentContext.getWriter();
        LayerList layers = new LayerList(
            cloneWithoutChanges(context),
            supplementalMode,
            documentContext
        );
        // Computed from the original style, not from the revision-free clone used for layers.
        CellStyle changedContext = findChangedStyle(context);
        // autoUpdate is a nullable Boolean; only an explicit true is copied onto the changed
        // style.
        if (changedContext != null && layers.autoUpdate != null && (Boolean) layers.autoUpdate) {
            changedContext.setAutoUpdate(true);
        }

        if (compactMode) {
            writeTblPr(layers, changedContext, writer, supplementalMode, documentContext, true);
            return;
        }

        // Written while the caller's current element is still open, before any child element
        // starts.
        if (layers.isFixed) {
            writer.writeAttributeString("w:rsidR", layers.lastHint);
            writer.writeAttributeString("w:rsidTr", layers.writingMode);
        }

        writeTblPrEx(layers, changedContext, writer, supplementalMode, documentContext, true);
        writeTrPr(layers, changedContext, writer, supplementalMode, documentContext, true);
    }

    /**
     * Works on the result of Clone, so removeRevisions is not called on the caller's style.
     */
    private static CellStyle cloneWithoutChanges(CellStyle context) {
        CellStyle clone = (CellStyle) context.Clone();
        clone.removeRevisions();
        return clone;
    }

    /**
     * With a format change, returns a snapshot holding only properties that differ from the
     * revision-free clone, minus key 10010, or null when none remain. Without one, returns the
     * style itself when it is marked inserted or deleted, else null.
     */
    private static CellStyle findChangedStyle(CellStyle context) {
        if (context.hasFormatChange()) {
            PropertyCollection snapshot = (PropertyCollection) context.Clone();
            snapshot.removeMatching(cloneWithoutChanges(context));
            snapshot.remove(10010);
            if (snapshot.getCount() > 0) {
                // The format change is reattached because writeChange skips styles without one.
                snapshot.setFormatChange(context.getFormatChange());
                return (CellStyle) snapshot;
            }

            return null;
        }

        if (!context.isInserted() && !context.isDeleted()) {
            return null;
        }

        return context;
    }

    /**
     * With emitContainer false, the contents go straight into whatever element the caller has
     * open.
     */
    private static void writeTblPr(
        LayerList layers,
        CellStyle changedContext,
        XmlAttributeWriter writer,
        boolean supplementalMode,
        DocumentContext5 documentContext,
        boolean emitContainer
    ) throws Exception {
        if (emitContainer) {
            writer.writeStartElement("w:tblPr");
        }

        writeTblPosition(layers, writer, documentContext);
        // A changeCount of zero skips the table-wide properties but still writes position data and
        // any change record.
        if (layers.changeCount > 0) {
            writeTblProps(layers, writer, supplementalMode);
        }

        writeChange("w:tblPrChange", changedContext, writer, supplementalMode, documentContext, documentContext.getEmitContainers());
        if (emitContainer) {
            writer.writeEndElement();
        }
    }

    private static void writeTrPr(
        LayerList layers,
        CellStyle changedContext,
        XmlAttributeWriter writer,
        boolean supplementalMode,
        DocumentContext5 documentContext,
        boolean emitContainer
    ) throws Exception {
        // Skips the whole element when there are no row properties and no insertion or deletion
        // mark to record.
        if (layers.propertyCount <= 0 && (changedContext == null || !changedContext.isInserted() && !changedContext.isDeleted())) {
            return;
        }

        // Compliance level 2 makes the width elements below use the fixed-twips form.
        boolean useFixedTwips = documentContext.getCompliance() == 2;
        if (emitContainer) {
            writer.writeStartElement("w:trPr");
        }

        writer.writeValueElement("w:divId", layers.parentStyleName);
        // Any nonzero value is written here, including negatives, while the next four values must
        // be positive.
        if (layers.width != 0) {
            writer.writeValueElement("w:gridBefore", IntFormatter.formatInt(layers.width));
        }

        if (layers.height > 0) {
            writer.writeValueElement("w:gridAfter", IntFormatter.formatInt(layers.height));
        }

        if (layers.indent > 0) {
            writer.writeWidthElement("w:wBefore", layers.indent, useFixedTwips);
        }

        if (layers.margin > 0) {
            writer.writeWidthElement("w:wAfter", layers.margin, useFixedTwips);
        }

        if (layers.hasWrap) {
            writer.writeEmptyElement("w:hidden");
        }

        // A nullable Boolean: null writes nothing, true writes cantSplit with value 0, and false
        // writes an empty cantSplit.
        if (layers.italic != null) {
            if ((Boolean) layers.italic) {
                writer.writeIntValueElement("w:cantSplit", 0);
            } else {
                writer.writeEmptyElement("w:cantSplit");
            }
        }

        writer.writeElementWithAttributes(
            "w:trHeight",
            layers.isFixed ? "w:hRule" : "w:h-rule", layers.countryAsian,
            "w:val", layers.country
        );
        if (layers.bold != null) {
            // The mapping is the reverse of cantSplit above: true gives an empty tblHeader, false
            // gives value 0.
            if ((Boolean) layers.bold) {
                writer.writeEmptyElement("w:tblHeader");
            } else {
                writer.writeIntValueElement("w:tblHeader", 0);
            }
        }

        writer.writeTableWidth("w:tblCellSpacing", layers.textFont, useFixedTwips);
        writer.writeValueElement("w:jc", layers.fontFamilyName);
        writeChange("w:trPrChange", changedContext, writer, supplementalMode, documentContext, documentContext.getEmitContainers());
        // Insertion and deletion marks come after the trPrChange record, and both are written when
        // both flags are set.
        if (changedContext != null) {
            if (changedContext.isInserted()) {
                writer.writeRevisionStart(changedContext.getInsertRevision(), documentContext.getRevisionOptions());
                writer.writeRevisionEnd();
            }

            if (changedContext.isDeleted()) {
                writer.writeRevisionStart(changedContext.getDeleteRevision(), documentContext.getRevisionOptions());
                writer.writeRevisionEnd();
            }
        }

        if (emitContainer) {
            writer.writeEndElement();
        }
    }

    private static void writeTblPrEx(
        LayerList layers,
        CellStyle changedContext,
        XmlAttributeWriter writer,
        boolean supplementalMode,
        DocumentContext5 documentContext,
        boolean emitContainer
    ) throws Exception {
        // Supplemental mode never writes this section, and neither does a property view without
        // changes.
        if (supplementalMode || layers.changeCount <= 0) {
            return;
        }

        if (emitContainer) {
            writer.writeStartElement("w:tblPrEx");
        }

        writeTblProps(layers, writer, supplementalMode);
        writeChange("w:tblPrExChange", changedContext, writer, supplementalMode, documentContext, documentContext.getEmitContainers());
        if (emitContainer) {
            writer.writeEndElement();
        }
    }

    private static void writeChange(
        String changeType,
        CellStyle context,
        XmlAttributeWriter writer,
        boolean supplementalMode,
        DocumentContext5 documentContext,
        boolean emitContainer
    ) throws Exception {
        // Only styles carrying a format change produce a record, so inserted or deleted styles
        // without one write nothing here.
        if (context == null || !context.hasFormatChange()) {
            return;
        }

        // Builds a fresh view from the changed style and passes null as its changed style, so the
        // nested section cannot recurse again.
        LayerList changes = new LayerList(context, supplementalMode, documentContext);
        switch (TABLE_CHANGE_TAGS.indexOf(changeType)) {
            case 0:
                // Each case checks the count its own section depends on before opening the change
                // element, so an empty change leaves no start without an end.
                if (changes.changeCount <= 0) {
                    return;
                }

                writer.writeChangeStart(context.getFormatChange(), changeType, documentContext.getRevisionOptions());
                writeTblPr(changes, null, writer, supplementalMode, documentContext, emitContainer);
                writer.writeRevisionEnd();
                return;
            case 1:
                if (changes.changeCount <= 0) {
                    return;
                }

                writer.writeChangeStart(context.getFormatChange(), changeType, documentContext.getRevisionOptions());
                writeTblPrEx(changes, null, writer, supplementalMode, documentContext, emitContainer);
                writer.writeRevisionEnd();
                return;
            case 2:
                if (changes.propertyCount <= 0) {
                    return;
                }

                writer.writeChangeStart(context.getFormatChange(), changeType, documentContext.getRevisionOptions());
                writeTrPr(changes, null, writer, supplementalMode, documentContext, emitContainer);
                writer.writeRevisionEnd();
                return;
            default:
                throw new IllegalArgumentException("Unexpected tag name.");
        }
    }

    private static void writeTblPosition(LayerList layers, XmlAttributeWriter writer, DocumentContext5 documentContext) {
        writer.writeValueElement("w:tblStyle", layers.styleName);
        writer.writeValueElement("w:tblStyleRowBandSize", layers.nextStyleName);
        writer.writeValueElement("w:tblStyleColBandSize", layers.listStyleName);
        if (layers.isFixed && documentContext.getCompliance() != 0) {
            int version = documentContext.getDocument().getSettings().getCompatibility().getVersion();
            // The caption is written only when the compatibility version is 0 or above 11; the
            // description has no version check.
            boolean supportsTextDescriptions = version == 0 || version > 11;
            if (supportsTextDescriptions) {
                writer.writeValueElement("w:tblCaption", layers.displayName);
            }

            writer.writeValueElement("w:tblDescription", layers.description);
        }

        writer.writeElementWithAttributes(
            "w:tblpPr",
            "w:leftFromText", layers.backgroundColor,
            "w:rightFromText", layers.strikeThroughColor,
            "w:topFromText", layers.color,
            "w:bottomFromText", layers.underlineColor,
            "w:vertAnchor", layers.lineThroughStyle,
            "w:horzAnchor", layers.underlineStyle,
            "w:tblpXSpec", layers.overlineStyle,
            "w:tblpX", layers.fontSize,
            "w:tblpYSpec", layers.overlineType,
            "w:tblpY", layers.fontWeight
        );
        // The casing of this value follows isFixed, as does the tblLayout type below.
        if (!layers.isVisible) {
            writer.writeValueElement("w:tblOverlap", layers.isFixed ? "never" : "Never");
        }

        if (layers.isHidden) {
            writer.writeEmptyElement("w:bidiVisual");
        }
    }

    private static void writeTblProps(LayerList layers, XmlAttributeWriter writer, boolean supplementalMode) throws Exception {
        // isFixed with version 2 switches widths to that variant of writeTableWidth and borders to
        // start/end instead of left/right.
        boolean useOoxml2Table107 = layers.isFixed && layers.version == 2;
        writer.writeTableWidth("w:tblW", layers.parentFont, useOoxml2Table107);
        writer.writeValueElement("w:jc", layers.fontFamilyName);
        writer.writeTableWidth("w:tblCellSpacing", layers.textFont, useOoxml2Table107);
        writer.writeTableWidth("w:tblInd", layers.shadowFont, useOoxml2Table107);
        writer.writeBorders(
            "w:tblBorders",
            "w:top", layers.borderAll,
            useOoxml2Table107 ? "w:start" : "w:left", layers.borderBottom,
            "w:bottom", layers.borderTop,
            useOoxml2Table107 ? "w:end" : "w:right", layers.borderRight,
            "w:insideH", layers.borderLeft,
            "w:insideV", layers.padding
        );
        writer.writeShading(layers.spacing);
        // Only an explicit false writes tblLayout; null and true omit it.
        if (!supplementalMode && layers.autoUpdate != null && !(Boolean) layers.autoUpdate) {
            writer.writeElementWithAttributes("w:tblLayout", "w:type", layers.isFixed ? "fixed" : "Fixed");
        }

        writer.writeCellMargins(
            "w:tblCellMar",
            layers.emphasisFont,
            layers.baseFont,
            layers.strikeFont,
            layers.overlineFont,
            useOoxml2Table107
        );
        writeTblLook(layers, writer, supplementalMode);
    }

    private static void writeTblLook(LayerList layers, XmlAttributeWriter writer, boolean supplementalMode) {
        // In non-fixed, non-supplemental output, a missing value writes a default computed by
        // CellStyle.convertLookFlags, and a value equal to the other computed default is omitted.
        if (!layers.isFixed && !supplementalMode) {
            if (layers.language == null) {
                int tblLookFlags = CellStyle.convertLookFlags(672);
                writer.writeValueElement("w:tblLook", IntFormatter.formatHex(tblLookFlags));
                return;
            }

            if (StringUtil.isEqual(layers.language, IntFormatter.formatHex(CellStyle.convertLookFlags(1536)))) {
                return;
            }
        } else {
            // Otherwise a missing value writes nothing, and fixed version-2 output expands the hex
            // value into separate attributes.
            if (layers.language == null) {
                return;
            }

            if (layers.isFixed && layers.version == 2) {
                int tblLookFlags = RtfValueFormatter.parseHexValue(layers.language);
                writeTblLookFlags(CellStyle.convertLookFlags(tblLookFlags), writer);
                return;
            }
        }
        // All remaining cases write the stored value unchanged.
        writer.writeValueElement("w:tblLook", layers.language);
    }

    /**
     * Flags of 0 write nothing. For example, 0x04A0 sets firstColumn and firstRow, clears
     * lastColumn and lastRow, gives noHBand true since 0x0200 is clear, and gives noVBand false
     * since 0x0400 is set.
     */
    private static void writeTblLookFlags(int tblLookFlags, XmlAttributeWriter writer) {
        if (tblLookFlags == 0) {
            return;
        }
        writer.writeStartElement("w:tblLook");
        writer.writeBoolAttribute("w:firstColumn", (tblLookFlags & 0x0080) != 0);
        writer.writeBoolAttribute("w:firstRow", (tblLookFlags & 0x0020) != 0);
        writer.writeBoolAttribute("w:lastColumn", (tblLookFlags & 0x0100) != 0);
        writer.writeBoolAttribute("w:lastRow", (tblLookFlags & 0x0040) != 0);
        writer.writeBoolAttribute("w:noHBand", (tblLookFlags & 0x0200) == 0);
        writer.writeBoolAttribute("w:noVBand", (tblLookFlags & 0x0400) == 0);
        writer.writeEndElement();
    }
}
