/*
 * Renders the wrapped layout's style name and label with " + " in front; for example, a label "x"
 * becomes " + x".
 */
package com.belvovio.viewer.internal.layout7;

final class PlusExpression extends ConnectorStyle {
    public PlusExpression(NodeFilter3 value) {
        super(value);
    }

    @Override
    final String getStyleName() {
        return new StringBuilder(" + ").append(getLayout().getStyleName()).toString();
    }

    @Override
    final String getLabel() {
        return new StringBuilder(" + ").append(getLayout().getLabel()).toString();
    }
}
