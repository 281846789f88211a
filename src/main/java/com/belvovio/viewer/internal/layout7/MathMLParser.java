/*
 * Converts MathML markup into a tree of Paragraph nodes whose formats describe math structures.
 * parse wraps the input in a reader, and buildRoot runs parseElements on the reader's current
 * element; parseElements walks the child elements, maps each known tag through ELEMENT_NAMES to a
 * Paragraph with a chosen format, recurses into it, and hands the result to attachItem. Each
 * MathNode carries its container, its tag name, an argument index and flags, and
 * createMathOperator, createOperatorNode and needsRowWrap read that index to pick row formats for
 * loose children. Token elements become Run leaves through parseIdentifier and parseText,
 * attribute helpers copy MathML attributes into numeric format attributes, and unsupported values
 * are reported as warnings to the optional ShapeVisitor.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.SplitOptions;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.XmlNodeReader;

import java.util.Iterator;

final class MathMLParser {
    /**
     * Separators used by parseNotation to split a menclose notation list; empty entries between
     * adjacent separators are dropped there.
     */
    private static char[] WHITESPACE_CHARS = {' ', '\t', '\r', '\n'};
    /**
     * Shared cursor over the input; each helper reads the current element or its attributes from
     * it, so attribute parsing has to happen while it still sits on the matching start element.
     */
    private XmlNodeReader reader;
    private Document2 document;
    /**
     * May be null, in which case reportError discards every warning.
     */
    private ShapeVisitor errorHandler;
    /**
     * Each name's position is the case number used by the switch statements below, and the list
     * also holds attribute names (width to separators) and menclose notation keywords
     * (verticalstrike to right); inserting or reordering names would silently remap those cases.
     */
    private static final NameIndex ELEMENT_NAMES = new NameIndex(
            "mstyle", "semantics", "mfenced", "mfrac", "msup", "msub", "msubsup",
            "munderover", "mmultiscripts", "mprescripts", "mroot", "msqrt", "mtable", "mtr", "mtd",
            "menclose", "munder", "mover", "mpadded", "mrow", "mi", "mo", "mn", "mtext", "width", "height", "depth",
            "open", "close", "separators", "verticalstrike", "horizontalstrike", "downdiagonalstrike",
            "updiagonalstrike", "top", "bottom", "left", "right");

    /**
     * Each instance serves a single parse; callers go through the static parse methods.
     */
    private MathMLParser(Document2 document, ShapeVisitor errorHandler, XmlNodeReader reader) {
        this.document = document;
        this.errorHandler = errorHandler;
        this.reader = reader;
    }

    /**
     * Parses a MathML string; the new reader's current local name becomes the root tag whose
     * children are read.
     */
    static Paragraph parse(String text, Document2 document, ShapeVisitor errorHandler) {
        XmlNodeReader xr = new XmlNodeReader(text, null);
        MathMLParser reader = new MathMLParser(document, errorHandler, xr);
        return reader.buildRoot();
    }

    /**
     * For a reader the caller has already placed on the math root element, since buildRoot takes
     * its current local name as the root tag.
     */
    static Paragraph parse(XmlNodeReader xr, Document2 document, ShapeVisitor errorHandler) {
        MathMLParser reader = new MathMLParser(document, errorHandler, xr);
        return reader.buildRoot();
    }

    /**
     * The root uses the parser's Document2, while nested paragraphs in parseElements are created
     * against the DocumentModel of their container.
     */
    private Paragraph buildRoot() {
        Paragraph dom = new Paragraph(document, new DefaultNodeRule());
        // Converted children are added into dom through attachItem, so the returned paragraph
        // holds the whole tree.
        parseElements(new MathNode(dom, reader.getLocalName(), null));

        return dom;
    }

    /**
     * Converts every child element of parent's tag in document order; nesting is handled by
     * recursion, so the Java stack depth follows the MathML nesting depth.
     */
    private void parseElements(MathNode parent) {
        MathNode current = parent;
        // The label lets mstyle and semantics switch to a new MathNode without recursing; the
        // outer loop repeats only through continue restart and otherwise ends at the return below.
        restart:
        while (true) {
            // Set by msub (0), msubsup (0) or munderover (1) and consumed by the next mrow, which
            // passes it to createOperatorNode and clears it; restarting for a wrapper also clears
            // it.
            int pendingScriptType = -1;
            DocumentModel doc = current.getContainer().getDocument();
            // seekElement moves to the next child element and returns false once the element named
            // by current's tag ends.
            while (reader.seekElement(current.getTagName())) {
                String name = reader.getLocalName();
                Paragraph paragraph;
                // Unknown names give -1 and fall to the default case.
                int id = ELEMENT_NAMES.indexOf(name);
                switch (id) {
                    case /* mstyle */ 0:
                    case /* semantics */ 1: {
                        // Transparent wrappers: keep reading at the same level
                        MathNode newParent = new MathNode(current.getContainer(), current.getTagName(), current);

                        // The new node shares the container and tag, so the wrapper's children
                        // land in the same paragraph, but index and flags are now tracked on this
                        // separate MathNode.
                        current = newParent;
                        continue restart;
                    }

                    case /* mfenced */ 2: {
                        // The index counts arguments seen in current and is raised before the
                        // child is converted, so the first argument is attached while index is 1.
                        current.setIndex(current.getIndex() + 1);

                        paragraph = new Paragraph(doc, new MathSymbol());
                        // Attributes are read now, while the reader is still on the mfenced start
                        // element and before parseElements moves into its children.
                        parseFencedAttributes(paragraph);

                        break;
                    }

                    case /* mfrac */ 3: {
                        current.setIndex(current.getIndex() + 1);

                        paragraph = new Paragraph(doc, new FieldCharNode());
                        parseFractionAttributes(paragraph);

                        break;
                    }

                    case /* msup */ 4: {
                        current.setIndex(current.getIndex() + 1);
                        paragraph = new Paragraph(doc, new NodeTypeFilter2());

                        break;
                    }

                    case /* msub */ 5: {
                        current.setIndex(current.getIndex() + 1);
                        pendingScriptType = 0;
                        paragraph = new Paragraph(doc, new ElementFilter());

                        break;
                    }

                    case /* msubsup */ 6:
                    case /* munderover */ 7: {
                        current.setIndex(current.getIndex() + 1);
                        // Both tags share one format; only the later prescript handling tells them
                        // apart, through 0 for msubsup and 1 for munderover.
                        pendingScriptType = "msubsup".equals(name) ? 0 : 1;
                        paragraph = new Paragraph(doc, new BooleanNodeFilter());

                        break;
                    }

                    case /* mmultiscripts */ 8: {
                        current.setIndex(current.getIndex() + 1);
                        paragraph = new Paragraph(doc, new MultiscriptsFormat());
                        break;
                    }

                    case /* mprescripts */ 9: {
                        // mprescripts makes no node; it flags current so that createMathOperator
                        // places the following arguments as pre-scripts.
                        current.markStart();
                        paragraph = null;
                        break;
                    }

                    case /* mroot */ 10: {
                        current.setIndex(current.getIndex() + 1);
                        paragraph = new Paragraph(doc, new FlagAttribute());
                        break;
                    }

                    case /* msqrt */ 11: {
                        current.setIndex(current.getIndex() + 1);
                        paragraph = buildOperatorPair();
                        break;
                    }

                    case /* mtable */ 12: {
                        current.setIndex(current.getIndex() + 1);
                        paragraph = buildSpace();
                        break;
                    }

                    // Rows and cells leave the argument index alone; mtr resets and mtd increments
                    // the row counter kept on the enclosing MathNode.
                    case /* mtr */ 13: {
                        paragraph = new Paragraph(doc, new TableRowFormat());
                        current.resetRowCount();
                        break;
                    }

                    case /* mtd */ 14: {
                        // needsInferredRow never wraps content placed inside a cell, because the
                        // cell's format is a ShadingStyle.
                        paragraph = new Paragraph(doc, new ShadingStyle(8));
                        current.incrementRowCount();
                        break;
                    }

                    case /* menclose */ 15: {
                        current.setIndex(current.getIndex() + 1);
                        paragraph = new Paragraph(doc, new TextStyleFlags());
                        // As with mfenced, the menclose attributes must be read before recursion
                        // moves past the start element.
                        parseEnclose(paragraph);

                        break;
                    }

                    case /* munder */ 16: {
                        current.setIndex(current.getIndex() + 1);
                        // parseAccentUnder and parseAccent read munder or mover's own attributes,
                        // so they run before the recursion below.
                        paragraph = new Paragraph(doc, parseAccentUnder());
                        break;
                    }

                    case /* mover */ 17: {
                        current.setIndex(current.getIndex() + 1);
                        paragraph = new Paragraph(doc, parseAccent());
                        break;
                    }

                    case /* mpadded */ 18: {
                        current.setIndex(current.getIndex() + 1);
                        paragraph = new Paragraph(doc, new ParagraphFlags());

                        parseSpacingAttributes(paragraph);
                        break;
                    }

                    case /* mrow */ 19: {
                        current.setIndex(current.getIndex() + 1);
                        // createOperatorNode may consume the mrow's children itself and return
                        // null, in which case nothing is recursed into or attached below.
                        paragraph = createOperatorNode(current, pendingScriptType);
                        pendingScriptType = -1;
                        break;
                    }

                    case /* mi */ 20:
                    case /* mo */ 21:
                    case /* mn */ 22: {
                        current.setIndex(current.getIndex() + 1);
                        // mo and mn share this path; only mi gets the multi-character
                        // normal-variant default.
                        parseIdentifier(current, "mi".equals(name));
                        paragraph = null;
                        break;
                    }

                    case /* mtext */ 23: {
                        current.setIndex(current.getIndex() + 1);
                        parseText(current);
                        paragraph = null;
                        break;
                    }

                    default: {
                        // Unknown elements are skipped as a whole, so none of their content
                        // reaches the output.
                        reader.skipElement();
                        paragraph = null;
                        break;
                    }
                }

                // paragraph is null for token elements, mprescripts, skipped elements and mrow
                // content already handled; those were attached, if at all, by their own helpers.
                if (paragraph != null) {
                    MathNode newParent = new MathNode(paragraph, name, current);
                    parseElements(newParent);

                    // A marked child had its single character stored as an attribute on a script
                    // ancestor by parseIdentifier, so its paragraph is dropped.
                    if (!newParent.isMarked())
                        attachItem(current, paragraph, name);
                }
            }

            return;
        }
    }

    /**
     * Adds child to parent's container, either directly or inside an inferred row. When
     * needsInferredRow holds, the child joins the container's last row if that row qualifies under
     * isScriptOperator and needsRowWrap reports the fixed argument count exceeded; otherwise a
     * fresh row from createMathOperator is appended first and the child goes into it.
     */
    private void attachItem(MathNode parent, Node2 child, String childType) {
        // lastChild is null when the last child is not a Paragraph, and then neither row check can
        // pass.
        Paragraph lastChild = ArchiveUtil.safeCast(parent.getContainer().getLastChild(), Paragraph.class);
        if (needsInferredRow(parent.getContainer(), childType, child, lastChild)) {
            Paragraph newRow;

            if (isScriptOperator(parent.getContainer().getParagraphFormat().getStyleId(), lastChild) && needsRowWrap(parent.getTagName(), parent.getIndex()))
                newRow = (Paragraph) parent.getContainer().getLastChild();
            else {
                newRow = createMathOperator(parent);

                if (newRow != null)
                    parent.getContainer().addLast(newRow);
            }

            // createMathOperator returns null after reporting an unsupported mmultiscripts
            // argument, and the child is then dropped.
            if (newRow != null)
                newRow.addLast(child);
        } else
            parent.getContainer().addLast(child);
    }

    /**
     * An inferred row is wanted only for a child that is not mrow, mtr or mtd, inside a container
     * whose format is not a ShadingStyle, and when the container format is special or
     * isSingleOperatorRow holds.
     */
    private static boolean needsInferredRow(Paragraph parent, String childType, Node2 child, Paragraph lastChild) {
        boolean isOperator = parent.getParagraphFormat().isSpecial() || isSingleOperatorRow(child, lastChild);

        boolean isNotRow = !("mrow".equals(childType) ||
                "mtr".equals(childType) ||
                "mtd".equals(childType));
        boolean isShadingStyle = (parent.getParagraphFormat() instanceof ShadingStyle);

        return isNotRow &&
                !isShadingStyle &&
                isOperator;
    }

    /**
     * True only when lastChild has style id 13 and exactly one child node, and the new child is a
     * Run or a Paragraph of style id 8; a null lastChild gives false.
     */
    private static boolean isSingleOperatorRow(Node2 child, Paragraph lastChild) {
        Paragraph childParent = ArchiveUtil.safeCast(child, Paragraph.class);

        if (lastChild == null)
            return false;

        boolean isMo = lastChild.getParagraphFormat().getStyleId() == 13;
        boolean isBracket = (child instanceof Run) ||
                (childParent != null && childParent.getParagraphFormat().getStyleId() == 8);

        boolean result = (lastChild.createNodeList(0, false).getCount() == 1) && isMo && isBracket;

        return result;
    }

    /**
     * parent here receives the container's last child, not the container. With a non-null last
     * child, style ids 4, 22, 27, 28 and 29 qualify, and 23 only when that last child is a
     * ShadingStyle other than id 7.
     */
    private static boolean isScriptOperator(int operatorType, Paragraph parent) {
        if (parent == null)
            return false;

        switch (operatorType) {
            case 4:
            case 22:
            case 27:
            case 28:
            case 29:
                return true;
            case 23: {
                return ((parent.getParagraphFormat() instanceof ShadingStyle) && (parent.getParagraphFormat().getStyleId() != 7));
            }
            default:
                return false;
        }
    }

    /**
     * mtable becomes a ShapeProperties2 paragraph with keep-lines set; its mtr children are
     * attached directly because needsInferredRow excludes mtr.
     */
    private Paragraph buildSpace() {
        ShapeProperties2 paragraphproperties;
        (paragraphproperties = new ShapeProperties2()).setKeepLines(true);
        return new Paragraph(document, paragraphproperties);
    }

    /**
     * msqrt becomes the same FlagAttribute format that mroot uses, with attribute 15540 set and a
     * ShadingStyle(7) row already inside.
     */
    private Paragraph buildOperatorPair() {
        Paragraph paragraph = new Paragraph(document, new FlagAttribute());
        Paragraph row2 = new Paragraph(document, new ShadingStyle(7));
        paragraph.getParagraphFormat().setAttr(15540, Boolean.TRUE);

        paragraph.addLast(row2);

        return paragraph;
    }

    /**
     * Reports whether parent has already seen more arguments than its fixed slots. Example: an
     * msubsup at index 3 returns true and at index 2 false; mmultiscripts never wraps and unlisted
     * tags always do.
     */
    private static boolean needsRowWrap(String parentType, int index) {
        int id = ELEMENT_NAMES.indexOf(parentType);
        switch (id) {
            case 2: /* mfenced */
                return (index >= 2);
            case 3: /* mfrac */
                return (index >= 2);
            case 4: /* msup */
                return (index >= 2);
            case 5: /* msub */
                return (index >= 2);
            case 6: /* msubsup */
                return (index >= 3);
            case 7: /* munderover */
                return (index >= 3);
            case 8: /* mmultiscripts */
                return false;
            case 11: /* msqrt */
                return (index > 0);
            case 10: /* mroot */
                return (index >= 2);
            case 18: /* mpadded */
                return (index > 0);
            default:
                return true;
        }
    }

    /**
     * Converts mi, mo or mn. A single character that is argument 1 of a mover or munder found by
     * the lookups below is stored as a format attribute instead of a Run: 15040 on a current
     * container of style 2, or 15280 on the script parent's container of style 15.
     */
    private void parseIdentifier(MathNode parent, boolean isMi) {
        String mathVariant = reader.getAttributeValue("mathvariant", null);
        String color = reader.getAttributeValue("mathcolor", null);

        String text = FontStyles.collapseWhitespace(reader.getText());

        boolean isSquareRoot = false;
        // A match from findMover takes precedence; findMunder is asked only when that returns
        // null.
        MathNode scriptParent = parent.findMover();

        if (scriptParent == null)
            scriptParent = parent.findMunder();

        // Only one-character tokens qualify, and only while the script parent's index is 1.
        if (text.length() == 1) {
            if ((scriptParent != null) && (scriptParent.getIndex() == 1)) {
                if (parent.getContainer().getParagraphFormat().getStyleId() == 2) {
                    parent.getContainer().getParagraphFormat().setAttr(15040, text.charAt(0));
                    isSquareRoot = true;

                    if (parent.getContainer().getParagraphFormat().getStyleId() == 8)
                        parent.setMarked(true);
                }

                if (scriptParent.getContainer().getParagraphFormat().getStyleId() == 15) {
                    scriptParent.getContainer().getParagraphFormat().setAttr(15280, text.charAt(0));
                    isSquareRoot = true;

                    // Marking makes parseElements drop the paragraph that holds this token, since
                    // its character now lives on the script parent.
                    if (parent.getContainer().getParagraphFormat().getStyleId() == 8)
                        parent.setMarked(true);
                }
            }
        }

        if (!isSquareRoot) {
            Run run = new Run(document, text);

            // Every token run gets this fixed math font name.
            run.getRunPropertiesInternal().setFontName("Cambria Math");

            if (color != null)
                run.getRunPropertiesInternal().setColor(RtfValueFormatter.parseColor(color));

            // Example: <mi>sin</mi> without mathvariant gets normal, while <mi>x</mi> keeps no
            // variant.
            if (!StringUtils.isNotEmpty(mathVariant) && isMi && (text.length() > 1))
                mathVariant = "normal";

            // italic counts as no variant; other values map through FontStyles.getVariant to a
            // pair whose row index becomes the math script and column index the math style, and an
            // unknown value is reported.
            if (StringUtils.isNotEmpty(mathVariant) && !("italic".equals(mathVariant))) {
                CellPosition value = FontStyles.getVariant(mathVariant);

                if (value != null) {
                    run.getRunPropertiesInternal().setMathScript(value.getRowIndex());
                    run.getRunPropertiesInternal().setMathStyle(value.getColIndex());
                } else
                    reportBadValue("mathvariant", mathVariant);
            }

            // The child type passed is the reader's current local name, which needsInferredRow
            // only compares against mrow, mtr and mtd.
            attachItem(parent, run, reader.getLocalName());
        }
    }

    /**
     * Chooses the ShadingStyle type of a new inferred row from the container's style id and
     * current's argument index, defaulting to 8. Example: container style 28 at index 2 gives 25,
     * and style 10 gives 12 only at index 0. Style 19 yields a TableRowFormat row instead.
     */
    private Paragraph createMathOperator(MathNode current) {
        int type = 8;

        switch (current.getContainer().getParagraphFormat().getStyleId()) {
            case 10: {
                type = (current.getIndex() == 0) ? 12 : 11;
                break;
            }
            case 18: {
                type = (current.getIndex() == 1) ? 16 : type;
                break;
            }
            case 17: {
                type = (current.getIndex() == 1) ? 16 : type;
                break;
            }
            case 23: {
                type = (current.getIndex() == 1) ? 7 : type;
                break;
            }
            case 29: {
                type = (current.getIndex() == 1) ? 25 : type;
                break;
            }
            case 27: {
                type = (current.getIndex() == 1) ? 24 : type;
                break;
            }
            case 28: {
                if ((current.getIndex() == 0))
                    type = 8;
                else if (current.getIndex() == 1)
                    type = 24;
                else if (current.getIndex() == 2)
                    type = 25;

                break;
            }
            // For style 26 the first argument is a plain row; later arguments must follow
            // mprescripts, at most two pre-script arguments are allowed, and span parity
            // alternates types 24 and 25. Otherwise an error is reported and null returned, which
            // drops the child in attachItem.
            case 26: {
                if ((current.getIndex() == 0))
                    type = 8;
                else {
                    if (current.isStarted()) {
                        if (current.getSpan() >= 2) {
                            reportError(1, "Only two pre-script arguments are supported for mmultiscripts elements.");
                            return null;
                        }

                        type = current.isEvenSpan() ? 24 : 25;
                    } else {
                        reportError(1, "post-script arguments aren't supported for mmultiscripts elements.");
                        return null;
                    }
                }

                break;
            }
            case 19: {
                return new Paragraph(document, new TableRowFormat());
            }
        }

        return new Paragraph(document, new ShadingStyle(type));
    }

    /**
     * Picks the ShadingStyle type for an mrow from the container's style id and argument index,
     * close to createMathOperator but with its own cases: style 13 gives 14 at index 0, and styles
     * 6 and 15 keep 8.
     */
    private Paragraph createOperatorNode(MathNode current, int scriptType) {
        int type = 8;

        switch (current.getContainer().getParagraphFormat().getStyleId()) {
            case 6:
            case 15: {
                break;
            }
            case 29: {
                type = (current.getIndex() == 1) ? 25 : type;
                break;
            }

            case 18:
            case 17: {
                type = (current.getIndex() == 1) ? 16 : type;
                break;
            }
            case 23: {
                type = (current.getIndex() == 1) ? 7 : type;
                break;
            }
            case 28:
            case 26: {
                if (current.getIndex() == 1)
                    type = 24;

                if (current.getIndex() == 2)
                    type = 25;

                break;
            }
            case 27: {
                type = (current.getIndex() == 1) ? 24 : type;
                break;
            }
            case 10: {
                type = (current.getIndex() == 0) ? 12 : 11;
                break;
            }
            case 13: {
                type = (current.getIndex() == 0) ? 14 : type;
                break;
            }

            // For any other container the mrow gets no paragraph of its own: either a pre-script
            // construct consumes it, or its children are read straight into the container and a
            // U+2061 marker, if present, is folded into a prescript group. Both paths return null,
            // so parseElements neither recurses nor attaches.
            default: {
                boolean isChecked = createMathOperatorPrescript(current, scriptType);

                if (isChecked)
                    return null;

                // Tagging the node mrow makes seekElement stop at the mrow's end tag.
                MathNode newParent = new MathNode(current.getContainer(), "mrow", current);
                parseElements(newParent);

                wrapPrescripts(current.getContainer());

                return null;
            }
        }

        return new Paragraph(document, new ShadingStyle(type));
    }

    /**
     * Moves everything from the node just before the first U+2061 marker to the end into one
     * FunctionFormat group appended last. Example: children a, b, c, U+2061, d with the marker at
     * 3 leave a, b and a group whose first part holds c and second part d.
     */
    private void wrapPrescripts(Paragraph parent) {
        int index;

        if ((index = indexOfPrescriptMarker(parent)) < 0)
            return;

        Paragraph prescript = buildPrescriptGroup(parent, index);
        removePrescripts(parent, index);

        parent.addLast(prescript);
    }

    /**
     * The nodes are cloned, not moved, so removePrescripts must run afterwards to delete the
     * originals; the marker itself is not copied into either part.
     */
    private Paragraph buildPrescriptGroup(Paragraph parent, int index) {
        Paragraph prescript = new Paragraph(document, new FunctionFormat());
        Paragraph prescriptSub = new Paragraph(document, new ShadingStyle(14));
        Paragraph prescriptSuper = new Paragraph(document, new ShadingStyle(8));

        prescript.addLast(prescriptSub);
        prescript.addLast(prescriptSuper);

        int count = 0;

        // Nodes before the U+2061 marker go to the first part, the rest to the second
        for (int i = index - 1; i < parent.createNodeList(0, false).getCount(); i++) {
            Node2 node = parent.createNodeList(0, false).nodeAt(i);
            String text = node.getText();
            if ((text.length() == 1) && (text.charAt(0) == '\u2061'))
                count = 1;
            else if (count == 0)
                prescriptSub.addLast(node.deepClone(true));
            else
                prescriptSuper.addLast(node.deepClone(true));
        }

        return prescript;
    }

    /**
     * mtext becomes one normal-text run in the math font, attached with type mtext; unlike
     * parseIdentifier it ignores mathvariant.
     */
    private void parseText(MathNode current) {
        String color = reader.getAttributeValue("mathcolor", null);

        String text = FontStyles.collapseWhitespace(reader.getText());
        Run run = new Run(document, text);

        run.getRunPropertiesInternal().setNormalText(true);
        run.getRunPropertiesInternal().setFontName("Cambria Math");

        if (color != null)
            run.getRunPropertiesInternal().setColor(RtfValueFormatter.parseColor(color));

        attachItem(current, run, "mtext");
    }

    /**
     * Deletes from the last child down to index - 1, so positions still to be visited do not shift
     * during removal.
     */
    private static void removePrescripts(Paragraph parent, int index) {
        for (int i = (parent.createNodeList(0, false).getCount() - 1); i >= (index - 1); i--)
            parent.createNodeList(0, false).removeAt(i);
    }

    /**
     * Returns the position of the first child whose whole text is the single character U+2061, or
     * -1.
     */
    private static int indexOfPrescriptMarker(Paragraph parent) {
        for (int i = 0; i < parent.createNodeList(0, false).getCount(); i++) {
            Node2 node = parent.createNodeList(0, false).nodeAt(i);
            String text = node.getText();
            if ((text.length() == 1) && (text.charAt(0) == '\u2061')) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Turns the preceding script element into a pre-script construct when the current mrow follows
     * it. The last child qualifies as a style-28 paragraph with three children or a style 17, 18
     * or 27 paragraph with two; its parts are cloned into a new PrescriptFormat paragraph, the
     * original is removed, and the mrow's own children become the base.
     */
    private boolean createMathOperatorPrescript(MathNode current, int scriptType) {
        Paragraph lastChild = ArchiveUtil.safeCast(current.getContainer().getLastChild(), Paragraph.class);

        if (lastChild == null)
            return false;

        NodeCollection content = lastChild.createNodeList(0, false);

        boolean isSubSupTriple = isSubSupTriple(lastChild);

        if (isSubSupTriple || isScriptPairWithTwo(lastChild)) {
            Paragraph prescript = new Paragraph(document, new PrescriptFormat());
            NodeFilter2 props = prescript.getParagraphFormat();
            current.getContainer().addLast(prescript);

            // The first child's first character becomes attribute 15045; an empty text leaves it
            // unset.
            String leftSpace = content.nodeAt(0).getText();

            if (StringUtils.isNotEmpty(leftSpace))
                props.setAttr(15045, leftSpace.charAt(0));

            // scriptType is pendingScriptType from parseElements and is -1 when no msub, msubsup
            // or munderover set it.
            props.setAttr(15510, scriptType);

            if (isSubSupTriple) {
                // In the three-child form the second and third children are copied as the two
                // script arguments.
                prescript.addLast(content.nodeAt(1).deepClone(true));
                prescript.addLast(content.nodeAt(2).deepClone(true));
            } else {
                // In the two-child form attribute 15530 is set and the second child's contents are
                // copied into one ShadingStyle(24) row.
                props.setAttr(15530, Boolean.TRUE);

                Paragraph pad = new Paragraph(document, new ShadingStyle(24));

                Iterator iterator = ((CompositeNode) content.nodeAt(1)).createNodeList(0, false).iterator();

                while (iterator.hasNext())
                    pad.addLast(((Node2) iterator.next()).deepClone(true));

                prescript.addLast(pad);
            }

            // Removing the original after cloning leaves the prescript, appended earlier, as the
            // container's last child.
            lastChild.remove();

            Paragraph prescriptBase = new Paragraph(document, new ShadingStyle(8));
            MathNode newParent = new MathNode(prescriptBase, "mrow", current);
            // Parsing here, while the reader is still on the mrow, fills the base with that mrow's
            // children.
            parseElements(newParent);

            prescript.addLast(prescriptBase);

            return true;
        } else
            return false;
    }

    private static boolean isSubSupTriple(Paragraph parent) {
        return (parent.getParagraphFormat().getStyleId() == 28) &&
                (parent.createNodeList(0, false).getCount() == 3);
    }

    private static boolean isScriptPairWithTwo(Paragraph parent) {
        int type = parent.getParagraphFormat().getStyleId();
        switch (type) {
            case 17:
            case 18:
            case 27: {
                return (parent.createNodeList(0, false).getCount() == 2);
            }
            default:
                return false;
        }
    }

    /**
     * Scans attributes only until accent is found; the value must be exactly the lowercase string
     * true to choose CombiningCharSymbols.
     */
    private NodeFilter2 parseAccent() {
        boolean isAccent = false;

        while (reader.hasNextAttribute()) {
            if ("accent".equals(reader.getLocalName())) {
                isAccent = "true".equals(reader.getValue());
                break;
            }
        }

        if (isAccent)
            return new CombiningCharSymbols();
        else
            return new TableCellFilter();
    }

    /**
     * Same scan for accentunder: true gives a CharacterFormat with attribute 15290 set to 1,
     * anything else an UnderScriptFormat.
     */
    private NodeFilter2 parseAccentUnder() {
        boolean isAccentUnder = false;

        while (reader.hasNextAttribute()) {
            if ("accentunder".equals(reader.getLocalName())) {
                isAccentUnder = "true".equals(reader.getValue());
                break;
            }
        }

        NodeFilter2 docProps;
        if (isAccentUnder) {
            (docProps = new CharacterFormat()).setAttr(15290, 1);
        } else
            docProps = new UnderScriptFormat();

        return docProps;
    }

    /**
     * linethickness goes through FontStyles.parseLength with 1.0 as second argument; a zero result
     * sets 15460 to 2, and bevelled=true sets it to 3, the later attribute winning if both appear.
     * Other attributes are ignored without a warning.
     */
    private void parseFractionAttributes(Paragraph current) {
        while (reader.hasNextAttribute()) {
            String name = reader.getLocalName();
            if ("linethickness".equals(name)) {
                double thickness = FontStyles.parseLength(reader.getValue(), 1.0);

                if (DoubleComparer.isZero(thickness))
                    current.getParagraphFormat().setAttr(15460, 2);
            } else if ("bevelled".equals(name) && "true".equals(reader.getValue()))
                current.getParagraphFormat().setAttr(15460, 3);
        }
    }

    /**
     * isZero holds for any value of exactly three characters starting with 0, so 0pt or 0em count
     * as zero but a bare 0 does not; width, height and depth store that flag, and other attribute
     * names are reported.
     */
    private void parseSpacingAttributes(Paragraph current) {
        while (reader.hasNextAttribute()) {
            boolean isZero = (reader.getValue().length() == 3) &&
                    (reader.getValue().charAt(0) == '0');
            int id = ELEMENT_NAMES.indexOf(reader.getLocalName());
            switch (id) {
                case /* width */ 24: {
                    current.getParagraphFormat().setAttr(15450, isZero);
                    break;
                }

                case /* height */ 25: {
                    current.getParagraphFormat().setAttr(15330, isZero);
                    break;
                }

                case /* depth */ 26: {
                    current.getParagraphFormat().setAttr(15340, isZero);
                    break;
                }

                default: {
                    reportUnexpectedAttribute("mpadded", reader.getLocalName());
                    break;
                }
            }
        }
    }

    /**
     * open, close and separators each go through setCharAttribute with their own attribute code;
     * any other attribute is reported as unexpected.
     */
    private void parseFencedAttributes(Paragraph proxy) {
        while (reader.hasNextAttribute()) {
            int id = ELEMENT_NAMES.indexOf(reader.getLocalName());
            switch (id) {
                case /* open */ 27: {
                    setCharAttribute(proxy, 15180);
                    break;
                }
                case /* close */ 28: {
                    setCharAttribute(proxy, 15190);
                    break;
                }
                case /* separators */ 29: {
                    setCharAttribute(proxy, 15200);
                    break;
                }

                default: {
                    reportUnexpectedAttribute("mfenced", reader.getLocalName());
                    break;
                }
            }
        }
    }

    /**
     * Only a one-character value is stored as that character; an empty value stores (char) 0, and
     * longer values leave the attribute unchanged.
     */
    private void setCharAttribute(Paragraph proxy, int binding) {
        String opening = reader.getValue();

        if (opening.length() == 1)
            proxy.getParagraphFormat().setAttr(binding, opening.charAt(0));

        if ("".equals(opening))
            proxy.getParagraphFormat().setAttr(binding, (char) 0);
    }

    /**
     * All four side flags start TRUE and notation keywords may clear them; only the first notation
     * attribute is applied, and later ones are ignored without a warning.
     */
    private void parseEnclose(Paragraph current) {
        current.getParagraphFormat().setAttr(15050, Boolean.TRUE);
        current.getParagraphFormat().setAttr(15060, Boolean.TRUE);
        current.getParagraphFormat().setAttr(15080, Boolean.TRUE);
        current.getParagraphFormat().setAttr(15070, Boolean.TRUE);

        boolean hasNotation = false;
        while (reader.hasNextAttribute()) {
            boolean isNotation = "notation".equals(reader.getLocalName());
            if (isNotation && !hasNotation) {
                parseNotation(current);
                hasNotation = true;
            } else if (!isNotation)
                reportUnexpectedAttribute("menclose", reader.getLocalName());
        }
    }

    /**
     * Each whitespace-separated keyword is looked up in ELEMENT_NAMES; strike keywords set their
     * flag, side keywords clear the matching flag set by parseEnclose, and any other token,
     * element names such as mi included, is reported.
     */
    private void parseNotation(Paragraph current) {
        String[] parameters = StringUtil.split(
                reader.getValue(),
                WHITESPACE_CHARS,
                SplitOptions.REMOVE_EMPTY_ENTRIES);

        for (String parameter : parameters) {
            int id = ELEMENT_NAMES.indexOf(parameter);
            switch (id) {
                case /* verticalstrike */ 30: {
                    current.getParagraphFormat().setAttr(15120, Boolean.TRUE);
                    break;
                }

                case /* horizontalstrike */ 31: {
                    current.getParagraphFormat().setAttr(15100, Boolean.TRUE);
                    break;
                }

                case /* downdiagonalstrike */ 32: {
                    current.getParagraphFormat().setAttr(15110, Boolean.TRUE);
                    break;
                }

                case /* updiagonalstrike */ 33: {
                    current.getParagraphFormat().setAttr(15090, Boolean.TRUE);
                    break;
                }

                case /* top */ 34: {
                    current.getParagraphFormat().setAttr(15060, Boolean.FALSE);
                    break;
                }

                case /* bottom */ 35: {
                    current.getParagraphFormat().setAttr(15050, Boolean.FALSE);
                    break;
                }

                case /* left */ 36: {
                    current.getParagraphFormat().setAttr(15070, Boolean.FALSE);
                    break;
                }

                case /* right */ 37: {
                    current.getParagraphFormat().setAttr(15080, Boolean.FALSE);
                    break;
                }

                default: {
                    reportBadValue("notation", parameter);
                    break;
                }
            }
        }
    }

    /**
     * Both report helpers use the same severity code and differ only in message text.
     */
    private void reportBadValue(String attribute, String value) {
        reportError(16777216, StringUtil.format("Attribute '{0}' has unsupported value '{1}'.", attribute, value));
    }

    private void reportUnexpectedAttribute(String parent, String name) {
        reportError(16777216, StringUtil.format("Attribute '{0}' is unexpected for '{1}' element.", name, parent));
    }

    /**
     * Warnings are wrapped in WarningInfo with the given severity and a fixed second code of 20;
     * with no handler they are discarded.
     */
    private void reportError(int severity, String text) {
        if (errorHandler != null)
            errorHandler.visit(new WarningInfo(severity, 20, text));
    }

}
