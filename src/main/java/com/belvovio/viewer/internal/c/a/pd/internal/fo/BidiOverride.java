/*
 * Inline element that places Unicode bidirectional control characters around the layout of its
 * children. The characters are chosen from the unicode-bidi and direction codes read in
 * readAttributes. The opening character, the children and the closing character all go to the same
 * sink in that order, so the controls enclose exactly the children's text.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fo;

import com.belvovio.viewer.internal.c.a.pd.internal.css.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.LayoutPosition;
import com.belvovio.viewer.internal.c.a.pd.internal.text.CharSink;
import com.belvovio.viewer.internal.c.a.pd.internal.tree.AttributeSet;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.FoNode;

/**
 * Overrides the default bidirectional ordering algorithm in order to
 * selectively change the embedding levels of a section of the inline flow.
 */
public class BidiOverride extends SectionElement {
    private CssValue beforeText;
    private CssValue afterText;
    private int direction;
    private int unicodeBidi;

    public BidiOverride(FoNode parent) {
        super(parent);
    }

    @Override
    public void readAttributes(AttributeSet style) {
        super.readAttributes(style);

        this.beforeText = style.getInherited(141);
        this.afterText = style.getInherited(265);
        this.direction = style.getInherited(86).getTypeCode();
        this.unicodeBidi = style.getInherited(255).getTypeCode();
    }

    public CssValue getBeforeText() {
        return beforeText;
    }

    public CssValue getAfterText() {
        return afterText;
    }

    public int getDirection() {
        return direction;
    }

    public int getUnicodeBidi() {
        return unicodeBidi;
    }

    @Override
    public String getName() {
        return "bidi-override";
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    protected LayoutPosition layoutInline(LayoutPosition current, CharSink sink) {
        int startChar = 0;
        int endChar = 0;
        int unicode = getUnicodeBidi();
        int dir = getDirection();
        // Code 15 selects an override: U+202E right-to-left when the direction is 122, otherwise
        // U+202D. Code 38 selects an embedding: U+202B or U+202A. Both close with U+202C. Any
        // other code leaves both characters at 0, so nothing extra is written.
        if (unicode == 15) {
            startChar = (dir == 122) ? '\u202E' : '\u202D';
            endChar = '\u202C';
        } else if (unicode == 38) {
            startChar = (dir == 122) ? '\u202B' : '\u202A';
            endChar = '\u202C';
        }
        // Children are laid out only when a sink is present; with a null sink the position comes
        // back unchanged.
        if (sink != null) {
            if (startChar != 0) {
                sink.write((char) startChar, this);
            }
            FoNode.NodeWalker w = getFirstChildWalker();
            while (w != null && w.hasNext()) {
                current = w.current().layout(current);
            }
            if (endChar != 0) {
                sink.write((char) endChar, this);
            }
        }
        return current;
    }
}
