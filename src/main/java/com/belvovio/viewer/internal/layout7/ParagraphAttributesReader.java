/*
 * Reads one paragraph element into a new Cell. It pushes the node, runs character parsing, moves
 * pending tab stops and relations into the paragraph's formats, and reads revision attributes
 * unless the environment is lightweight. It then sends pPr, rPr and other children to their
 * handlers. Afterwards it applies the paragraph format, applies the rsid, post-processes the node
 * and pops it.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class ParagraphAttributesReader extends ConditionCheck {
    private ParagraphPropertiesHandler paragraphHandler;
    private FallbackElementHandler fallbackHandler;
    /**
     * Position in this list is the switch key in both readers: 0–1 are child element names and 2–8
     * are attribute names. rsidDel (4) has no case and is ignored.
     */
    private static final NameIndex PARAGRAPH_ATTRIBUTE_NAMES = new NameIndex(
        "pPr",
        "rPr",
        "paraId",
        "textId",
        "rsidDel",
        "rsidP",
        "rsidR",
        "rsidRDefault",
        "rsidRPr"
    );

    ParagraphAttributesReader(ParagraphPropertiesHandler paragraphHandler, FallbackElementHandler fallbackHandler) {
        this.paragraphHandler = paragraphHandler;
        this.fallbackHandler = fallbackHandler;
    }

    @Override
    final boolean matches(NodeWriter2 writer) throws Exception {
        boolean isChanged = false;

        Cell paragraph = new Cell(writer.getOwnerDocument());

        writer.pushNode(paragraph);
        CharParser.parse(writer, new ParseState());
        writer.removeMatchingMarks();
        writer.flushPendingNodes();
        writer.flushNode(paragraph);

        // Cleared after copying so the shared writer does not hand the same values to a later
        // paragraph.
        if (writer.tabStops.getCount() > 0) {
            writer.tabStops.copyTo(paragraph.getParagraphFormat());
            writer.relations.copyTo(paragraph.getRunFormat());
            writer.tabStops.clear();
            writer.relations.clear();
        }

        if (!writer.getEnvironment().isLightweight()) {
            readAttributes(writer, paragraph);
        }

        OoxmlAttributeReader styles;
        (styles = writer.getStyles()).beginElement();
        // Reads child elements until readChild returns false; anything other than pPr and rPr goes
        // to the fallback handler.
        while (styles.readChild("p")) {
            switch (PARAGRAPH_ATTRIBUTE_NAMES.indexOf(styles.getLocalName())) {
                case 0:
                    isChanged = this.paragraphHandler.read(writer, paragraph.getParagraphFormat(), paragraph.getRunFormat());
                    break;
                case 1:
                    ServiceRegistry.getInstance().readRunProperties(writer, paragraph.getRunFormat());
                    break;
                default:
                    this.fallbackHandler.handle(writer);
            }
        }

        writer.applyParagraphFormat(paragraph.getParagraphFormat(), 1);
        styles.setRsid(0);
        writer.getCurrentNode();
        styles.applyRsid(writer.getCurrentNode());
        ParagraphPostProcessor.process((Cell) writer.getCurrentNode());
        writer.popNode(8);

        return isChanged;
    }

    /**
     * Each value is parsed as hexadecimal; where the code checks for Integer.MIN_VALUE from
     * parseHexInt, that result is skipped.
     */
    private static void readAttributes(NodeWriter2 writer, Cell paragraph) {
        int revisionId;
        OoxmlAttributeReader styles = writer.getStyles();
        while (styles.moveToNextAttribute()) {
            switch (PARAGRAPH_ATTRIBUTE_NAMES.indexOf(styles.getLocalName())) {
                case 2:
                    // paraId is registered only when positive, so 0 and negative values are
                    // dropped.
                    if ((revisionId = RtfValueFormatter.parseHexInt(styles.getValue())) > 0) {
                        ArchiveUtil.castAs(writer, XamlConverterBase.class).register(revisionId, paragraph);
                    }
                    break;
                case 3:
                    paragraph.setListId(RtfValueFormatter.parseHexInt(styles.getValue()));
                    break;
                case 5:
                    if ((revisionId = RtfValueFormatter.parseHexInt(styles.getValue())) != Integer.MIN_VALUE) {
                        paragraph.getParagraphFormat().setProperty(1580, revisionId);
                    }
                    break;
                case 6:
                    if ((revisionId = RtfValueFormatter.parseHexInt(styles.getValue())) != Integer.MIN_VALUE) {
                        paragraph.getRunFormat().setProperty(40, revisionId);
                    }
                    break;
                case 7:
                    if ((revisionId = RtfValueFormatter.parseHexInt(styles.getValue())) != Integer.MIN_VALUE) {
                        // rsidRDefault is held on the reader rather than stored on the paragraph.
                        styles.setRsid(revisionId);
                    }
                    break;
                case 8:
                    if ((revisionId = RtfValueFormatter.parseHexInt(styles.getValue())) != Integer.MIN_VALUE) {
                        paragraph.getRunFormat().setProperty(30, revisionId);
                    }
            }
        }
    }
}
