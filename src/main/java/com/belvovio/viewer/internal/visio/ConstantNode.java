package com.belvovio.viewer.internal.visio;

class ConstantNode extends ConstantBase {
    static boolean enabled = true;

    public ConstantNode(int value, int offset) {
        this.setValue(value);
        this.setOffset(offset);
    }

    @Override
    public int getKind() {
        return '\u0000';
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }
}
