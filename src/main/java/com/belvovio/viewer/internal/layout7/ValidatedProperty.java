package com.belvovio.viewer.internal.layout7;

/**
 * A token node of type 1 that reports invalid once detached and otherwise defers to
 * BaseTokenNode's validity check.
 */
final class ValidatedProperty extends BaseTokenNode {

    public ValidatedProperty(MarkdownText owner, int offset) {
        super(owner, offset);
    }

    @Override
    final boolean isValid() {
        if (isDetached()) {
            return false;
        }
        return super.isValid();
    }

    @Override
    final int getType() {
        return 1;
    }
}
