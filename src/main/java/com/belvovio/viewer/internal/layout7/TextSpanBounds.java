package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

final class TextSpanBounds implements ElementContext {
    private Paragraph2 context;
    private int level;
    private Node2 startNode;
    private Node2 endNode;
    private boolean rangeComputed;
    private ContentRange2 cachedRange;
    private static int[] ignoredIds = {30, 40};

    TextSpanBounds(Paragraph2 paragraph, UserIndexElement element) {
        this.context = paragraph;
        this.level = element.getLevel();
        this.startNode = element.getStartNode();
        this.endNode = element.getEndNode();

        if (!element.isExplicitRange()) {
            if (this.startNode == null) {
                this.startNode = paragraph.getFirstContentNode();
            }

            if (this.endNode == null) {
                this.endNode = paragraph.getLastContentNode();
            }
        }
    }

    @Override
    public final ContentRange2 getAttribute(String attributeName) {
        ContentRange2 range;
        if ((range = this.getRange()) == null) {
            return null;
        } else {
            NamedNode startNode = new NamedNode(this.context.getDocument(), attributeName);
            SmartArtNode endNode = new SmartArtNode(this.context.getDocument(), attributeName);
            if (range.getStart().getNode().getNodeType() == 8) {
                ((Paragraph2) range.getStart().getNode()).appendChild(startNode);
                ((Paragraph2) range.getStart().getNode()).appendChild(endNode);
            } else {
                appendStartMarker(range.getStart().getNode(), startNode);
                appendEndMarker(range.getEnd().getNode(), endNode);
            }

            return Bookmark.computeRange(startNode, endNode);
        }
    }

    // Climbs to the ancestor whose parent is a paragraph and places the marker next to it.
    private static void appendStartMarker(Node2 boundaryNode, NamedNode markerNode) {
        while (boundaryNode.getParentNode().getNodeType() != 8) {
            boundaryNode = boundaryNode.getParentNode();
        }

        boundaryNode.getParentNode().insertAfter(markerNode, boundaryNode);
    }

    private static void appendEndMarker(Node2 boundaryNode, SmartArtNode smartArtNode) {
        while (boundaryNode.getParentNode().getNodeType() != 8) {
            boundaryNode = boundaryNode.getParentNode();
        }

        boundaryNode.getParentNode().insertBefore(smartArtNode, boundaryNode);
    }

    @Override
    public final int getLevel() {
        return this.level;
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }

    @Override
    public final Paragraph2 getParentNode() {
        return this.context;
    }

    @Override
    public final boolean isRoot() {
        return true;
    }

    @Override
    public final boolean hasNextSibling() {
        return false;
    }

    @Override
    public final int getAttributeIndex(String attributeName) {
        throw new IllegalStateException();
    }

    @Override
    public final int getPosition() {
        throw new IllegalStateException();
    }

    @Override
    public final ContentRange2 getNextSibling() {
        if (!this.context.isListWithFlagB()) {
            return null;
        } else {
            Run tabRun = new Run(this.context.getDocument(), StringUtil.trim(this.context.getListLabel().getLabelString()), this.buildIgnoredSet());
            Paragraph2 numPara = new Paragraph2(this.context.getDocument());
            numPara.getParagraphFormat().copyFrom(this.context.getStyleAt(1));
            numPara.appendChild(tabRun);
            String tabStr;
            switch (this.context.getTabStops().getListLevel().getLevelKind()) {
                case 0:
                    tabStr = Defaults.TAB;
                    break;
                case 1:
                case 2:
                    tabStr = Defaults.SPACE;
                    break;
                default:
                    throw new IllegalArgumentException();
            }

            Run textRun = new Run(this.context.getDocument(), tabStr, this.buildIgnoredSet());
            numPara.appendChild(textRun);
            return new ContentRange2(tabRun, textRun);
        }
    }

    private AttributeMap buildIgnoredSet() {
        AttributeMap ignored = this.context.getListLabel().getExpandedAttributes(true, 8);
        AttributeMap result = (AttributeMap) ignored.deepClone();
        int[] ids = ignoredIds;
        int count = ids.length;

        for (int i = 0; i < count; ++i) {
            int id = ids[i];
            result.remove(id);
        }

        return result;
    }

    private ContentRange2 getRange() {
        this.computeRange();
        return this.cachedRange;
    }

    @Override
    public final String getText() {
        int listAlignment = ((Integer) this.context.getPropertyWithFallback(1280, 1)).intValue();
        if (listAlignment == 9) {
            return null;
        } else {
            StringBuilder result = new StringBuilder();
            ContentRange2 range = this.getRange() != null ? this.getRange() : ContentRange2.EMPTY;
            FlagPair flags = new FlagPair();
            flags.setVisible(false);
            flags.setLocked(true);
            String content = StringUtil.replace(StringUtil.trim(TextExtractor.extractWithOptions(range, flags)), '\u000b', ' ');
            if (this.context.isListWithFlagB()) {
                ArchiveUtil.append(result, this.context.getListLabel().getLabelString());
            }

            if (this.context.isListWithFlagB() && !StringUtil.isNullOrEmpty(content)) {
                switch (this.context.getTabStops().getListLevel().getLevelKind()) {
                    case 0:
                        ArchiveUtil.append(result, Defaults.TAB);
                        break;
                    case 1:
                    case 2:
                        result.append(' ');
                        break;
                    default:
                        throw new IllegalArgumentException();
                }
            }

            ArchiveUtil.append(result, content);
            return result.toString();
        }
    }

    private void computeRange() {
        if (!this.rangeComputed) {
            this.rangeComputed = true;
            Node2 start = this.findStart();
            Node2 end = this.findEnd();
            if (start != null && end != null) {
                this.cachedRange = new ContentRange2(start, end);
            } else if (this.context.isListWithFlagB()) {
                if (!this.context.getBreakProperties().isHidden()) {
                    if (this.context.getPreviousNonComposite() != null || !this.context.getRunProperties().isFirstChildOfParent() || this.context.containsDrawing()) {
                        this.cachedRange = new ContentRange2(this.context, this.context);
                    }
                }
            }
        }
    }

    private Node2 findStart() {
        return findBoundary(1, this.startNode, this.endNode);
    }

    private Node2 findEnd() {
        return findBoundary(-1, this.endNode, this.startNode);
    }

    // Walks from node towards terminator (forward for step 1, backward for -1) and returns
    // the first node carrying visible content, skipping anything nested inside fields.
    private static Node2 findBoundary(int step, Node2 node, Node2 terminator) {
        Node2 current = node;
        int fieldLevel = 0;

        for (boolean terminatorReached = false; current != null && !terminatorReached; current = step == 1 ? current.nextPreOrder() : current.previousPreOrder()) {
            switch (current.getNodeType()) {
                case 17:
                    GroupShape2 groupShape = (GroupShape2) current;
                    if (groupShape.hasContent()) {
                        return current;
                    }
                    break;
                case 18:
                    ShapeNode5 shape = (ShapeNode5) current;
                    if (shape.hasContent()) {
                        return current;
                    }
                    break;
                case 21:
                    if (fieldLevel == 0) {
                        Run run = (Run) current;
                        if (!run.isDeleted()) {
                            int index = indexOfNonSpace(run.getText(), step);
                            if (index != -1) {
                                markBoundary(run, step, index);
                                return run;
                            }
                        }
                    }
                    break;
                case 22:
                    if (step == 1 && matchesAt((FieldBeginNode) current, fieldLevel)) {
                        return current;
                    }
                    ++fieldLevel;
                    break;
                case 23:
                    --fieldLevel;
                    break;
                case 24:
                    ToggleNode toggleNode = (ToggleNode) current;
                    if (!toggleNode.getEnabled()) {
                        if (step == -1 && matchesAt(toggleNode, fieldLevel)) {
                            return current;
                        }
                        --fieldLevel;
                    }
                    break;
                case 35:
                    return current;
            }

            terminatorReached = current == terminator;
        }

        return null;
    }

    private static boolean matchesAt(FieldPart fieldPart, int level) {
        if (level == 0 && FieldUpdater.isFieldType(fieldPart.getFieldType()) && !fieldPart.isDeleted()) {
            return true;
        } else {
            return false;
        }
    }

    private static void markBoundary(Run run, int step, int index) {
        if (step == 1) {
            run.splitLeft(index);
        } else {
            run.splitRight(index + 1);
        }

    }

    private static int indexOfNonSpace(String s, int step) {
        int start;
        int end;
        switch (step) {
            case -1:
                start = s.length() - 1;
                end = -1;
                break;
            case 1:
                start = 0;
                end = s.length();
                break;
            default:
                throw new IllegalArgumentException("step");
        }

        int index = start;

        boolean found;
        for (found = false; index != end; index += step) {
            char ch;
            if (found = isNotSpace(ch = s.charAt(index))) {
                break;
            }
        }

        if (found) {
            return index;
        } else {
            return -1;
        }
    }

    private static boolean isNotSpace(char ch) {
        return !ListUtil.isWhitespace(ch) && ch != '\f' && ch != '\u000e';
    }
}
