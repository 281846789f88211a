/*
 * Serializes a node tree under an "Aps" root. writeAps names the root and walks the tree
 * depth-first through writeElement. For each node, writeElement lets the handler chosen by the
 * context write it, then recurses into GroupNode children. After the walk, writeAps finishes the
 * context's resources and then calls beginDocument on the writer.
 */
package com.belvovio.viewer.internal.c.a.i.internal.attributes;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing.paths.GroupNode;
import com.belvovio.viewer.internal.drawing.paths.Node2;

public class ApsWriter {
    private ExportContext context;

    static final String APS_TAG = "Aps";

    public ApsWriter(ExportContext context) {
        this.context = context;
    }

    public void writeAps(Node2 node) {
        context.getWriter().writeElementName(APS_TAG);

        writeElement(node);

        context.getResources().finish();

        context.getWriter().beginDocument();
    }

    public void writeElement(Node2 node) {
        ElementHandler handler = context.findHandler(node);
        handler.writeElement(node, context);

        GroupNode group = TypeHelper.castTo(node, GroupNode.class);
        if (group != null) {
            writeChildren(group);
        }
        // This runs after the children, so each group's children nest inside its element.
        context.getWriter().endElement();
    }

    private void writeChildren(GroupNode group) {
        for (int i = 0; i < group.getCount(); ++i) {
            writeElement(group.getItem(i));
        }
    }
}
