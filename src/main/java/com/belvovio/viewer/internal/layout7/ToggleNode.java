package com.belvovio.viewer.internal.layout7;

/**
 * Node type 24, holding one enabled flag that is set at construction and changed only through the
 * package-private setter.
 */
public class ToggleNode extends FieldPart {
    private boolean enabled;

    ToggleNode(DocumentModel model, AttributeMap attributes, int index, boolean initialEnabled) {
        super(model, '\u0015', attributes, index);
        boolean flag = initialEnabled;
        enabled = flag;
    }

    @Override
    public int getNodeType() {
        return 24;
    }

    public boolean getEnabled() {
        return enabled;
    }

    final void setEnabled(boolean value) {
        boolean flag = value;
        enabled = flag;
    }

    @Override
    public boolean accept(NodeVisitor3 visitor) throws Exception {
        return visitResult(visitor.visitToggleNode(this));
    }
}
