/*
 * Finds the list paragraph associated with a field or a page-reference bookmark inside a given
 * section. locate validates the field, then findNode picks a start node by field type. If that
 * start node has an ancestor of kind 4, a section-level fallback search runs; otherwise the search
 * starts from the node itself. Both searches go through the inherited matchFrom and lookup, which
 * call back visit so that only paragraphs passing isMatchingRun are accepted.
 */
package com.belvovio.viewer.internal.layout7;

final class NodeLocator extends NodeMatcher {

    static Paragraph2 locate(Field2 field, ColumnNode2 column) throws Exception {
        field.validate();

        return new NodeLocator(field, column).findNode();
    }

    private NodeLocator(Field2 locateAfterField, ColumnNode2 section) {
        startNode = locateAfterField;
        this.section = section;
    }

    private Paragraph2 findNode() throws Exception {
        Node2 startOfFieldNode = findStartNode();
        if (startOfFieldNode == null)
            return null;

        if (startOfFieldNode.getAncestor(4) != null) {
            return findFallbackNode();
        } else {
            return findNodeFor(startOfFieldNode);
        }
    }

    /**
     * Type 33 starts from the field's start node and type 37 from the page-reference bookmark. Any
     * other type yields null, and locate then returns null.
     */
    private Node2 findStartNode() throws Exception {
        switch (startNode.getType()) {
            case 33:
                return startNode.getFieldStart();

            case 37:
                return ((PageRefField2) startNode).getBookmark();

            default:
                return null;
        }
    }

    private Paragraph2 findFallbackNode() throws Exception {
        if (startNode.getType() == 37)
            return null;

        // Documents whose settings version is below 15 use the inherited lookup instead of the
        // section search.
        if (startNode.getFieldStart().getDocument().getSettings().getVersion() < 15) {
            return lookup(startNode);
        }

        // Try the first element of the section body before searching the section itself.
        Paragraph2 firstPara = null;
        Section body = section.getBody();
        if (body != null && body.hasChildNodes()) {
            firstPara = visitIfElement(body.getChild(8, 0, true));
        }

        // Order of preference: first the first body child of kind 8 that visit accepts, then
        // matchFrom(section, false, false), then matchFrom(section, true, true). When the second
        // search is the one that succeeds, it runs twice.
        if (firstPara != null || matchFrom(section, false, false) != null) {
            if (firstPara != null)
                return firstPara;
            return matchFrom(section, false, false);
        } else {
            return matchFrom(section, true, true);
        }
    }

    private Paragraph2 findNodeFor(Node2 match) throws Exception {
        // matchFrom(match, false, true) is tried first and computed again when it is non-null.
        // Only a null result falls through to matchFrom(match, true, false).
        if (matchFrom(match, false, true) != null)
            return matchFrom(match, false, true);

        return matchFrom(match, true, false);
    }

    @Override
    final Paragraph2 visit(Paragraph2 paragraph) {
        if (paragraph == null)
            return null;

        return isMatchingRun(paragraph) ? paragraph : null;
    }

    /**
     * Always false, so this matcher never signals completion on its own.
     */
    @Override
    final boolean isDone() {
        return false;
    }

    /**
     * Accepts a paragraph only when all of these hold: it shares the kind-1 ancestor of the
     * section; it has a child of kind 3; it carries a valid key-owner type index equal to both the
     * section's and its list level's; it is a list item with a non-null list; and its level's
     * number format contains a character that Paragraph3.isValidLevel accepts.
     */
    private boolean isMatchingRun(Paragraph2 node) {
        CompositeNode section = node.getAncestor(1);
        if (section == null || section != this.section.getAncestor(1))
            return false;

        if (node.getChildNode(3) == null)
            return false;

        int keyOwnerTypeIndex;
        if (!SchemeColorMap.isValidIndex(keyOwnerTypeIndex = node.getAttributes().getKeyOwnerTypeIndex()))
            return false;

        if (this.section.getSectionProperties().getKeyOwnerTypeIndex() != keyOwnerTypeIndex)
            return false;

        if (!node.isListItem())
            return false;

        if (node.getListFormat().getListLevel().getKeyOwnerTypeIndex() != keyOwnerTypeIndex)
            return false;

        if (node.getListFormat().getList() == null)
            return false;

        return containsLetter(node);
    }

    /**
     * Returns true at the first accepted character; an empty number format returns false.
     */
    private static boolean containsLetter(Paragraph2 field) {
        final String fieldCode = field.getListFormat().getListLevel().getNumberFormat();
        for (int i = 0; i < fieldCode.length(); i++) {
            final char c = fieldCode.charAt(i);
            if (Paragraph3.isValidLevel(c))
                return true;
        }
        return false;
    }

    private Field2 startNode;
    private ColumnNode2 section;
}
