/*
 * Reads a hyperlink element into the document tree. Its dest, bookmark, target and screenTip
 * attributes are collected, any other attribute is reported, and then the child content is read.
 * If the last child after reading is a Graphic, the link is stored as properties on that graphic.
 * Otherwise the new content becomes a hyperlink field: a field start, the field code text and a
 * separator are inserted around it, and a closing toggle node is appended.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.HyperlinkUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class HyperlinkElementHandler extends ElementReader {
    /**
     * Positions in this list are the case labels in readContent, so dest is 0 and screenTip is 3.
     */
    private static final NameIndex attributeNames = new NameIndex("dest", "bookmark", "target", "screenTip");

    @Override
    final void readContent(NodeWriter2 writer) throws Exception {
        // Absent attributes stay empty strings, and those empty strings are what the graphic and
        // field code paths receive.
        String dest = "";
        String bookmark = "";
        String target = "";
        String screenTip = "";
        OoxmlAttributeReader reader = writer.getStyles();

        while (reader.hasNextAttribute()) {
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 0:
                    dest = reader.getValue();
                    break;
                case 1:
                    bookmark = reader.getValue();
                    break;
                case 2:
                    target = reader.getValue();
                    break;
                case 3:
                    screenTip = reader.getValue();
                    break;
                default:
                    writer.reportEvent(16777216, 13, StringUtil.format("Tag or attribute with name \'{0}\' is unexpected.", reader.getLocalName()));
            }
        }

        // Taken before children are read, so it serves as the reference point for placing the
        // field start relative to the content read below.
        Node2 lastChild = writer.getCurrentNode().getLastChild();
        readChildren(writer);
        Graphic imageElement;
        // The link is attached to the graphic only when the newest last child is one; the url is
        // set even when dest and bookmark are both empty.
        if ((imageElement = ArchiveUtil.tryCast(writer.getCurrentNode().getLastChild(), Graphic.class)) != null) {
            String url = HyperlinkUtil.buildUrl(dest, bookmark);
            imageElement.set(898, url);
            // Target and screen tip are set only when non-empty, so empty attributes leave those
            // properties untouched.
            if (!StringUtils.isNullOrEmpty(target)) {
                imageElement.set(4120, target);
            }

            if (!StringUtils.isNullOrEmpty(screenTip)) {
                imageElement.set(909, screenTip);
            }
        } else {
            // Wrap the read content into a hyperlink field: start, code, separator, result, end
            StartNode startNode = new StartNode(writer.getResources(), new AttributeMap(), 88);
            writer.insertNodeBefore(writer.getCurrentNode(), startNode, lastChild);
            HyperlinkField3 hyperLinkField = new HyperlinkField3(dest, bookmark, screenTip, target, "", false);
            ImageElement textNode = new ImageElement(writer.getResources(), hyperLinkField.toFieldCode());
            // Each insertion uses the node inserted just before it as its reference, so start,
            // code text and separator stay chained in that order.
            writer.insertNodeBefore(writer.getCurrentNode(), textNode, startNode);

            FieldSeparatorNode separatorNode = new FieldSeparatorNode(writer.getResources(), new AttributeMap(), 88);
            writer.insertNodeBefore(writer.getCurrentNode(), separatorNode, textNode);
            ToggleNode toggleNode = new ToggleNode(writer.getResources(), new AttributeMap(), 88, true);
            // The toggle node is inserted last, after the hyperlink content, and closes the field.
            writer.insertNode(toggleNode);
        }

    }
}
