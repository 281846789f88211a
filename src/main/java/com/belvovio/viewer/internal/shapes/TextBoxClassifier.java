/*
 * Marks a node's second flag true only when its local name is the keyword at index 0, otherwise
 * false. The same FlagPair is returned and overwritten on every call.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.strings.KeywordIndex;

class TextBoxClassifier implements ItemConverter {
    private static final KeywordIndex KEYWORDS = new KeywordIndex("textbox");
    private FlagPair result = new FlagPair();

    public TextBoxClassifier() {
    }

    @Override
    public FlagPair convert(DocumentNode node) {
        switch(KEYWORDS.indexOf(node.localName)) {
            case 0:
                this.result.second = true;
                break;
            default:
                this.result.second = false;
        }

        return this.result;
    }
}
