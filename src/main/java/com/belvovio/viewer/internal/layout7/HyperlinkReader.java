/*
 * Reads a hyperlink element by gathering its attributes and then reading its children. If the last
 * child afterwards is a Graphic, the link is stored as properties on that graphic. Otherwise the
 * new content is wrapped in a field: a start node, a field node carrying the hyperlink field code,
 * and a separator are placed around the children, and an end node is appended after them.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.HyperlinkUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

/**
 * Reads hyperlink elements.
 */
final class HyperlinkReader extends ElementReader {

    /**
     * The order of these names fixes the indices used by the switch below. Any name not listed
     * falls through to the default branch and produces a warning.
     */
    private static final NameIndex ATTRIBUTE_NAMES = new NameIndex(
            "anchor", "docLocation", "history", "id", "tgtFrame", "tooltip");

    @Override
    final void readContent(NodeWriter2 context) throws Exception {
        // These are the defaults for absent attributes. Because history starts false, the field
        // gets !history, which is true unless history is given as true.
        String anchor = "";
        String id = "";
        String target = "";
        String tooltip = "";
        String location = "";
        boolean history = false;

        final OoxmlAttributeReader styles = context.getStyles();
        while (styles.hasNextAttribute()) {
            switch (ATTRIBUTE_NAMES.indexOf(styles.getLocalName())) {
                case 0: // anchor
                    anchor = styles.getValue();
                    break;
                case 1: // docLocation
                    location = styles.getValue();
                    break;
                case 2: // history
                    history = styles.getValueAsBoolean();
                    break;
                case 3: // id
                    // The id is passed through context.resolveName rather than stored as written
                    // in the attribute.
                    id = context.resolveName(styles.getValue());
                    break;
                case 4: // tgtFrame
                    target = styles.getValue();
                    break;
                case 5: // tooltip
                    tooltip = styles.getValue();
                    break;
                default:
                    styles.addWarning(65536, 9, styles.getLocalName());
                    break;
            }
        }

        // The last child is sampled before and after readChildren to tell which nodes the children
        // added. start may be null if the current node had no children yet.
        Node2 start = context.getCurrentNode().getLastChild();
        readChildren(context);
        Node2 end = context.getCurrentNode().getLastChild();
        // Only the final child is examined. In this branch, location and history are not used.
        if (end instanceof Graphic) {
            // Add a blip target attribute.
            final Graphic blip = (Graphic) end;
            // Property 898 holds a target built from id and anchor. Target frame (4120) and
            // tooltip (909) are set only when they are non-empty.
            blip.set(898, HyperlinkUtil.buildTarget(id, anchor));
            if (StringUtils.isNotEmpty(target)) {
                blip.set(4120, target);
            }
            if (StringUtils.isNotEmpty(tooltip)) {
                blip.set(909, tooltip);
            }
        } else {
            // Add fake field with text.
            final StartNode startNode = new StartNode(
                    context.getResources(), new AttributeMap(), 88);
            context.insertNodeBefore(context.getCurrentNode(), startNode, start);
            final HyperlinkField3 hyperlinkField = new HyperlinkField3(
                    id, anchor, tooltip, target, location, !history);
            final ImageElement field = new ImageElement(
                    context.getResources(), hyperlinkField.toFieldCode());
            // When the last added node has node type 21, it is treated as an ImageElement and
            // merged with the run properties of the new field.
            if (end != null && end.getNodeType() == 21) {
                ((ImageElement) end).getRunProperties().merge(field.getRunProperties());
            }
            context.insertNodeBefore(context.getCurrentNode(), field, startNode);
            final FieldSeparatorNode separatorNode = new FieldSeparatorNode(context.getResources(), new AttributeMap(), 88);
            context.insertNodeBefore(context.getCurrentNode(), separatorNode, field);
            final ToggleNode endNode = new ToggleNode(context.getResources(), new AttributeMap(), 88, true);
            // The end node is inserted last, after the content the children produced.
            context.insertNode(endNode);
        }
    }
}
