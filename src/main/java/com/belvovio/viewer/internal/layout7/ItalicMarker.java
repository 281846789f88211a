/*
 * Italic token for a text writer. When the inherited flagged state is set it opens with <i> and
 * closes with </i>; otherwise both sides use a marker, which starts as an asterisk. An item counts
 * as italic when NodeHelper reports flag 70.
 */
package com.belvovio.viewer.internal.layout7;

final class ItalicMarker extends LayoutToken {
    private String marker = "*";

    ItalicMarker(IndentBuffer writer, IndexedStore item) {
        super(writer);
        this.previousFlag = item != null && NodeHelper.hasFlag(item, 70);
    }

    @Override
    final boolean isSpecial() {
        // At boundary type 1 in marker mode, the marker switches to underscore once and the
        // emitted text is rewritten; later calls only return true.
        if (this.getBoundaryType() == 1 && !this.flagged) {
            if (!"_".equals(this.marker)) {
                this.marker = "_";
                this.replaceText(this.marker);
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    protected final boolean matches(IndexedStore item) {
        return item != null && NodeHelper.hasFlag(item, 70);
    }

    @Override
    protected final String getText() {
        return this.flagged ? "<i>" : this.marker;
    }

    @Override
    protected final String getAlternateText() {
        return this.flagged ? "</i>" : this.marker;
    }
}
