/*
 * Reads WordprocessingML table content into the node tree held by a NodeWriter2. processParagraph
 * opens a FieldBegin and hands the children to processChildren, which calls processElement for
 * each child element. processElement dispatches on the local name to table, bookmark, comment,
 * permission, custom XML, content-control and move-range readers, and recurses for unknown names.
 * The FieldBegin on top of the writer's node stack is shared state: several branches cast the
 * current node to it, so any handler that pops it pushes a new one.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.internal.PropertyValue;

final class WordmlDispatcher {
    /**
     * Positions in this list are the case numbers used by processElement, so reordering or
     * inserting names changes which reader handles each element.
     */
    private static final NameIndex elementNames = new NameIndex("tblPr", "tblGrid", "p", "tr", "bookmarkStart",
            "bookmarkEnd", "commentRangeStart", "commentRangeEnd", "permStart", "permEnd", "customXmlDelRangeStart",
            "customXmlInsRangeStart", "customXmlMoveFromRangeStart", "customXmlMoveToRangeStart", "customXmlDelRangeEnd",
            "customXmlInsRangeEnd", "customXmlMoveFromRangeEnd", "customXmlMoveToRangeEnd", "sdt", "customXml",
            "moveFromRangeStart", "moveFromRangeEnd", "moveToRangeStart", "moveToRangeEnd");

    static void processParagraph(NodeWriter2 exporter) throws Exception {
        exporter.pushNode(new FieldBegin(exporter.getResources()));
        CellStyle range0 = new CellStyle();
        range0.setEnabled(true);
        FieldBegin fieldBegin0 = (FieldBegin) exporter.getCurrentNode();
        // Flushed before any child is read; the same instance is later passed to
        // applyRunProperties after it is popped.
        exporter.flushNode(fieldBegin0);
        processChildren(exporter, range0);
        exporter.popNode(5);
        // In simplified mode run properties are not applied, just as the tblGrid branch skips the
        // grid in that mode.
        if (!exporter.getEnvironment().isSimplified()) {
            exporter.applyRunProperties(fieldBegin0);
        }

    }

    static void processChildren(NodeWriter2 exporter, CellStyle range0) throws Exception {
        OoxmlAttributeReader reader0 = exporter.getStyles();
        reader0.advance();
        // The element name is captured after advance, and processElement keeps being called while
        // seekElement(localName) reports another element.
        String localName = reader0.getLocalName();

        while (reader0.seekElement(localName)) {
            processElement(exporter, range0);
        }

    }

    static void processElement(NodeWriter2 exporter, CellStyle range0) throws Exception {
        OoxmlAttributeReader reader0 = exporter.getStyles();
        ListState2 recState0 = exporter.getOptions();
        // Names not in elementNames reach the default branch, which reads their children as if
        // they belonged to this content.
        switch (elementNames.indexOf(reader0.getLocalName())) {
            case 0:
                TablePropertiesParser.readTableProperties(exporter, range0);
                break;
            case 1:
                if (exporter.getEnvironment().isSimplified()) {
                    // Simplified mode skips the grid element entirely instead of reading it into
                    // the properties.
                    reader0.finishElement();
                } else {
                    TableGridHelper.readGrid(reader0, ((FieldBegin) exporter.getCurrentNode()).getProperties(), recState0);
                }
                break;
            case 2:
                processSdt(exporter);
                break;
            case 3:
                TableRowReader.readRow(exporter, range0);
                break;
            case 4:
                NodeHelper.readBookmarkStart(exporter);
                break;
            case 5:
                NodeHelper.readBookmarkEnd(exporter);
                break;
            case 6:
                MarkupReaders.readRangeStart(exporter);
                break;
            case 7:
                MarkupReaders.readRangeEnd(exporter);
                break;
            case 8:
                NodeHelper.readPermStart(exporter);
                break;
            case 9:
                NodeHelper.readPermEnd(exporter);
                break;
            case 10:
            case 11:
                PropertyTarget.readCustomXmlTrackRangeStart(exporter);
                break;
            case 12:
            case 13:
                PropertyTarget.readCustomXmlMoveRangeStart(exporter);
                break;
            case 14:
            case 15:
            case 16:
            case 17:
                PropertyTarget.readCustomXmlRangeEnd(exporter);
                break;
            case 18:
                SdtReader oosrReaderFactory0 = ServiceRegistry.createSdtReader(range0);
                oosrReaderFactory0.read(exporter);
                break;
            case 19:
                // The current node and its child count are recorded so a customXml that produced
                // no content can be detected afterwards.
                CompositeNode compositeNode0 = exporter.getCurrentNode();
                int int0 = compositeNode0.getCount();
                CustomXmlReader2 carReader0 = ServiceRegistry.createCustomXmlReader(range0);
                carReader0.readCustomXml(exporter);
                // When both are unchanged, the current FieldBegin is closed, a new Paragraph2 is
                // pushed and popped, and a new FieldBegin with copied run properties takes its
                // place, so later elements still find a FieldBegin on top.
                if (compositeNode0 == exporter.getCurrentNode() && int0 == compositeNode0.getCount()) {
                    FieldBegin fieldBegin0 = (FieldBegin) exporter.getCurrentNode();
                    exporter.popNode(5);
                    exporter.pushNode(new Paragraph2(exporter.getResources()));
                    exporter.popNode(8);
                    FieldBegin fieldBegin1 = new FieldBegin(exporter.getResources());
                    copyRunProperties(fieldBegin0, fieldBegin1);
                    exporter.pushNode(fieldBegin1);
                }
                break;
            case 20:
                // moveFrom ranges pass true and moveTo ranges pass false to the shared move-range
                // readers.
                PropertyTarget.readMoveRangeStart(exporter, true);
                break;
            case 21:
                PropertyTarget.readMoveRangeEnd(exporter, true);
                break;
            case 22:
                PropertyTarget.readMoveRangeStart(exporter, false);
                break;
            case 23:
                PropertyTarget.readMoveRangeEnd(exporter, false);
                break;
            default:
                processChildren(exporter, range0);
        }

    }

    /**
     * Closes the current FieldBegin, reads the element with a paragraph reader built from
     * paragraph and run reader sets, then pushes a new FieldBegin, because the caller and later
     * cases cast the current node to FieldBegin.
     */
    private static void processSdt(NodeWriter2 exporter) throws Exception {
        exporter.popNode(5);
        ParagraphAttributesReader paragraphPropertiesReader0 = new ParagraphAttributesReader(
                new ParagraphReaderSet(new ParagraphContentHandler(), new SectionPropertiesHandler()),
                new RunReaderSet(new HyperlinkReader(), new SmartTagReader()));
        paragraphPropertiesReader0.read(exporter);
        exporter.pushNode(new FieldBegin(exporter.getResources()));
    }

    private static void copyRunProperties(FieldBegin fieldBegin0, FieldBegin fieldBegin1) {
        // Property 5103 is copied into a new PropertyValue so the two FieldBegins do not share one
        // instance; a missing property is skipped.
        Object object0 = fieldBegin0.getProperties().get(5103);
        PropertyValue variable0;
        if (object0 != null) {
            variable0 = new PropertyValue();
            variable0.copyFrom((PropertyValue) object0);
            fieldBegin1.getProperties().set(5103, variable0);
        }

        object0 = fieldBegin0.getProperties().get(5107);
        if (object0 != null) {
            // Property 5107 is carried over as the result of next() on the stored Nestable, not
            // the object itself.
            fieldBegin1.getProperties().set(5107, ((Nestable) object0).next());
        }

    }
}
