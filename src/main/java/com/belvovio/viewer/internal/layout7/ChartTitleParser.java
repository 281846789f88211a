/*
 * Collects two text values from nested elements and, when the element identified by 95 ends,
 * combines them with HyperlinkUtil.qualify and stores the result as the target shape's caption.
 * childFor keeps this same handler for child values 96, 97 and 98, so their text reaches readText.
 * Any other child value yields null.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.HyperlinkUtil;

final class ChartTitleParser extends ContextHandler {
    private ShapeBase2 target;
    /**
     * Text of the element identified by 97; it stays null if that element never appears, and onEnd
     * passes it to qualify as it is.
     */
    private String localName;
    private String namespace;

    ChartTitleParser(Registrar registrar, ShapeBase2 target) {
        super(registrar);
        this.target = target;
    }

    @Override
    final void onEnd() {
        // The caption is set only when the handler's own document value is 95, so text collected
        // under other values is kept but never applied.
        if (getDocument().getValue() == 95) {
            var ns = HyperlinkUtil.qualify(localName, namespace);
            target.setCaption(ns);
        }
    }

    @Override
    final void readText(TokenBuffer buffer) {
        // Text under any value other than 96 or 97 is ignored.
        switch (getDocument().getValue()) {
            case 96:
                namespace = buffer.getText();
                break;
            case 97:
                localName = buffer.getText();
                return;
        }
    }

    @Override
    final ContextHandler childFor(NamedValue2 pair) {
        switch (pair.getValue()) {
            case 96:
            case 97:
            case 98:
                return this;
            default:
                return null;
        }
    }
}
