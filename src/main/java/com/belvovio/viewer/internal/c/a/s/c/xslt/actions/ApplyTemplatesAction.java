/*
 * Chooses the action that should process the context's current node and hands control to it.
 * execute picks one of four template lookups depending on whether init set a select name and a
 * mode. When no template is found, it falls back to a default action keyed on the node type. It
 * then either delegates the context to the chosen action or finishes the context.
 */
package com.belvovio.viewer.internal.c.a.s.c.xslt.actions;

import com.belvovio.viewer.internal.c.a.s.c.xpath.NodeNavigator;
import com.belvovio.viewer.internal.xml3.XmlQualifiedName;

public class ApplyTemplatesAction extends ChartCategoryData {
    protected XmlQualifiedName select;
    protected BitWriter mode;

    public final void init(XmlQualifiedName select, BitWriter mode) {
        this.select = select;
        this.mode = mode;
    }

    @Override
    public void execute(Color2 processor, PathOperation context) {
        ChartCategoryData action = null;
        // With a select name, the InMode lookups take it as an extra argument; without a mode, the
        // processor's template set is searched, and otherwise the mode object does the matching.
        if (this.select != null) {
            if (this.mode == null) {
                action = processor.getTemplates().findTemplateInMode(processor, context.getCurrentNode(), this.select);
            } else {
                action = this.mode.matchTemplateInMode(processor, context.getCurrentNode(), this.select);
            }
        } else if (this.mode == null) {
            action = processor.getTemplates().findTemplate(processor, context.getCurrentNode());
        } else {
            action = this.mode.matchTemplate(processor, context.getCurrentNode());
        }

        // A failed lookup followed by a node type with no default below leaves action null, so the
        // context is simply finished.
        if (action == null) {
            action = this.createDefaultAction(context.getCurrentNode());
        }

        if (action != null) {
            context.delegateTo(action);
        } else {
            context.finish();
        }

    }

    public final ChartCategoryData createDefaultAction(NodeNavigator node) {
        ChartCategoryData action = null;
        // Node types 0 and 1 get a built-in action made from the select name, while types 2, 4, 5
        // and 6 share the AdaptiveResampler instance; any other type returns null.
        switch(node.getNodeType()) {
            case 0:
            case 1:
                action = DateTime.createBuiltIn(this.select);
                break;
            case 2:
            case 4:
            case 5:
            case 6:
                action = AdaptiveResampler.getInstance();
        }

        return action;
    }
}
