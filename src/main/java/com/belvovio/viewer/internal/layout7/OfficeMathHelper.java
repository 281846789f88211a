/*
 * Replaces picture bullets that carry equation bytes with parsed equation nodes, and tests whether
 * a paragraph's root is followed by a break. loadEquation reads the bytes from the attribute map,
 * parses them and swaps the bullet for a deep copy of the parsed root. hasRootTrailingBreak asks
 * findBoundary, which relies on isTextBoundary, for a scan window in the node list around the
 * root, then looks inside it for break nodes or image elements with text.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class OfficeMathHelper {

    static void loadEquation(PictureBullet pictureBullet, Serializer serializer) throws Exception {
        byte[] omathBytes = getEquationBytes(pictureBullet);

        // Nested bullets and bullets without bytes are left as they are.
        if (!pictureBullet.isTopLevel() || omathBytes == null)
            return;

        Paragraph root = new EquationParser().parse(omathBytes, pictureBullet.getLoadSettings().getLoadFormatCode());

        // After a failed parse a warning with codes 1 and 17 is reported, and the bullet stays in
        // the tree.
        if (root == null) {
            NodeHelper.report(
                    serializer,
                    1,
                    17,
                    "Aspose.Words failed to load OfficeMath XML for equation."
            );
            return;
        }

        Node2 clone = pictureBullet.getDocument().copyNode(root, true);

        // Insertion must come before removal, since insertAfter uses the bullet as its reference
        // point in the parent.
        pictureBullet.getParentNode().insertAfter(clone, pictureBullet);
        pictureBullet.remove();
    }

    static byte[] getEquationBytes(PictureBullet pictureBullet) {
        return ArchiveUtil.cast(
                pictureBullet.getAttributesMap().get(780),
                byte[].class
        );
    }

    static boolean hasRootTrailingBreak(Paragraph paragraph) {
        Paragraph root = paragraph.getRootParagraph();

        switch (root.getStyleId()) {
            case 0:
            case 1:
                return hasTrailingBreak(root);

            default:
                return false;
        }
    }

    private static boolean endsWithBreak(ImageElement imageElement) {
        // True for character code 11 in the last position; a null element or empty text gives
        // false. startsWithBreak applies the same test to the first position.
        if (imageElement != null && imageElement.getText().length() > 0 &&
                imageElement.getText().charAt(imageElement.getText().length() - 1) == 11) {
            return true;
        }

        return false;
    }

    private static boolean startsWithBreak(ImageElement imageElement) {
        if (imageElement != null && imageElement.getText().length() > 0 && imageElement.getText().charAt(0) == 11) {
            return true;
        }

        return false;
    }

    private static boolean hasTrailingBreak(Paragraph paragraph) {
        if (paragraph.isFormatted() || paragraph.getParagraphProperties() == null)
            return false;

        // The window is [boundaryStart, boundaryEnd). Example: a paragraph at index 4 of 10 nodes
        // scans [0, 10) with no boundaries, [5, 10) with only a start boundary, [0, 4) with only
        // an end boundary, and nothing with both, so the result is false.
        int boundaryStart = findBoundary(paragraph, true);
        int boundaryEnd = findBoundary(paragraph, false);

        for (int i = boundaryStart; i < boundaryEnd; i++) {
            Node2 node = paragraph.getParagraphProperties().createNodeList(0, false).itemAt(i);

            if (NodeHelper.isBreakNode(node)) {
                return true;
            }

            ImageElement imageElement = ArchiveUtil.cast(node, ImageElement.class);

            if (imageElement != null && StringUtils.hasContent(imageElement.getText())) {
                return true;
            }
        }

        return false;
    }

    private static int findBoundary(Paragraph paragraph, boolean isStart) {
        int index = paragraph.getParagraphProperties().createNodeList(0, false).indexOf(paragraph);
        int boundary = isStart ? 0 : paragraph.getParagraphProperties().createNodeList(0, false).getCount();

        int innerIndex = isStart ? index + 1 : index;

        // The start side is bounded by the paragraph's own leading edge or the next sibling's
        // trailing edge; the end side mirrors this with the previous sibling's leading edge.
        if (isTextBoundary(paragraph, isStart)) {
            return innerIndex;
        }

        Node2 siblingNode = isStart ? paragraph.getNextSibling() : paragraph.getPreviousSibling();

        if (isTextBoundary(siblingNode, !isStart)) {
            return innerIndex;
        }

        return boundary;
    }

    private static boolean isTextBoundary(Node2 node, boolean isStart) {
        if (node == null)
            return false;

        boolean isTextBoundary = false;

        switch (node.getNodeType()) {
            // This type is cast to Paragraph and checked through its first or last child
            // recursively; only the other listed type is tested for the break character, and every
            // remaining type gives false.
            case 35:
                Paragraph paragraph = (Paragraph) node;

                if (paragraph.hasChildNodes()) {
                    Node2 inner = isStart ? paragraph.getFirstChild() : paragraph.getLastChild();

                    isTextBoundary = isTextBoundary(inner, isStart);
                }

                break;

            case 21:
                isTextBoundary = isBreakNodeAt(node, isStart);
                break;
        }

        return isTextBoundary;
    }

    private static boolean isBreakNodeAt(Node2 node, boolean isStart) {
        ImageElement imageElement = ArchiveUtil.cast(node, ImageElement.class);

        if (isStart) {
            return startsWithBreak(imageElement);
        }

        return endsWithBreak(imageElement);
    }
}
