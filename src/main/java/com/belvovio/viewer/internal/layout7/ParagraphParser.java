/*
 * Reads one paragraph element into a new Paragraph2. matches pushes the paragraph, then hands each
 * child to parseElement, which dispatches on the local name. Properties, list properties,
 * permission start and end, breaks, nested paragraphs and tables are handled directly, and
 * anything else goes to the fallback reader. Nested paragraphs and tables are read into a
 * temporary Section by parseBlockContainer, which reenters matches for paragraphs. After the
 * children, table handling and type styling are applied and the node is popped.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class ParagraphParser extends ConditionCheck {

    private AnnotationFontHandler contentHandler;
    private WordMlBodyReader fallbackHandler;

    ParagraphParser(AnnotationFontHandler contentHandler, WordMlBodyReader fallbackHandler) {
        this.contentHandler = contentHandler;
        this.fallbackHandler = fallbackHandler;
    }

    @Override
    final boolean matches(NodeWriter2 writer)
      throws Exception {

        // This becomes true only when handling a pPr child returns true. No other child kind sets
        // it.
        boolean hasContent = false;

        Paragraph2 paragraph = new Paragraph2(writer.getResources());

        // The paragraph is pushed before any child is read, and the cast after the loop expects
        // the writer's current node to be a Paragraph2 once the children are done.
        writer.pushNode(paragraph);
        writer.removeMatchingMarks();
        writer.flushPendingNodes();

        OoxmlAttributeReader reader = writer.getStyles();

        // parseElement is called for each child of the p element, with the reader positioned on
        // that child.
        while (reader.seekElement("p")) {
            if (parseElement(writer, paragraph)) {
                hasContent = true;
            }
        }

        TableHelper.apply((Paragraph2)writer.getCurrentNode());
        writer.applyTypeStyle(paragraph.getAttributes(), 1);

        writer.popNode(8);

        return hasContent;
    }

    /**
     * True only when the writer reports support and the current element is oMathPara or oMath.
     */
    private static boolean isMathElement(NodeWriter2 writer) {
        if (writer.isSupported() &&
            ("oMathPara".equals(writer.getStyles().getLocalName()) || "oMath".equals(writer.getStyles().getLocalName()))) {
            return true;
        }
        else {
            return false;
        }
    }

    private boolean parseElement(NodeWriter2 writer, Paragraph2 paragraph)
      throws Exception {

        boolean alignApplied = false;

        OoxmlAttributeReader reader = writer.getStyles();

        // Children are dispatched when the writer is not ready2 or the element is math. Otherwise
        // event 1, 13 is reported instead.
        if ((!writer.isReady2()) || isMathElement(writer)) {

            // BLOCK_TAGS gives pPr index 0 through tbl index 6. An unlisted name falls to the
            // default branch.
            switch (BLOCK_TAGS.indexOf(reader.getLocalName())) {
                case (0): {

                    // This result is the only thing that makes matches return true.
                    alignApplied = contentHandler.applyDocument(
                        writer, 
                        paragraph.getAttributes(), 
                        paragraph.getParagraphProperties());
                    break;
                }
                case (1): {
                    contentHandler.applyPageAttributes(
                        reader, 
                        paragraph.getAttributes());
                    break;
                }
                case (2): {

                    NodeHelper.startPermission(writer);
                    break;
                }
                case (3): {

                    NodeHelper.endPermission(writer);
                    break;
                }
                case (4): {

                    /**
                     * A break element becomes a run holding the break character.
                     */
                    Run run = new Run(writer.getResources());
                    run.setText(Character.toString(CharParser.parseChar(reader, run.getProperties())));
                    writer.insertNode(run);
                    break;
                }
                case (5): {
                    // Nested p and tbl elements share one path that reads them into a temporary
                    // Section.
                    parseBlockContainer(writer);
                    break;
                }
                case (6): {
                    parseBlockContainer(writer);
                    break;
                }
                default: {
                    // Other elements go to the fallback reader.
                    fallbackHandler.readElement(writer);
                    break;
                }
            }
        }
        else {
            // The message says custom XML is no longer supported, and the element is not
            // dispatched.
            writer.reportEvent(
                1, 
                13, 
                "Violation of i4i's patent #5,787,449. Custom xml will no longer be supported.");
        }
        return alignApplied;
    }

    private void parseBlockContainer(NodeWriter2 writer)
      throws Exception {
        // The current node is saved so it can be restored after the nested content is read into a
        // fresh Section.
        CompositeNode previous = writer.getCurrentNode();
        writer.setCurrentNode(new Section(writer.getResources()));

        // parseElement only reaches indexes 5 and 6 here. Any other index throws
        // IllegalStateException.
        switch (BLOCK_TAGS.indexOf(writer.getStyles().getLocalName())) {

            case (5): {
                // Recursion: matches reads the nested paragraph into the temporary Section.
                matches(writer);
                break;
            }
            case (6): {

                WordmlTableReader.readTable(writer);

                break;
            }
            default: {
                throw new IllegalStateException("Unexpected tagName.");
            }
        }

        // The Section's first child is registered as a pending end before restoring the previous
        // node. The order matters because getCurrentNode must still return the Section at this
        // point.
        writer.addPendingEnd(writer.getCurrentNode().getFirstChild());
        writer.setCurrentNode(previous);
    }

    /**
     * The name order fixes the case numbers in both switches, so reordering the names shifts their
     * meaning.
     */
    private static final NameIndex BLOCK_TAGS = new NameIndex("pPr", "listPr", "permStart", "permEnd", "br", "p", "tbl");
}
