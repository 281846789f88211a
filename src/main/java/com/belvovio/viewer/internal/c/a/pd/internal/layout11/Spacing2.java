/*
 * Describes a spacing as a minimum/optimum/maximum Spacing, plus a horizontal flag, a vertical
 * flag and a fixed integer space. The values either come from a CSS Anchor, whose three lengths
 * are resolved against a layout node, or are passed in directly. The two static factories pick one
 * of these paths by the keyword of the CSS value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout11;

import com.belvovio.viewer.internal.c.a.pd.internal.css.Anchor;
import com.belvovio.viewer.internal.c.a.pd.internal.css.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.Callback;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.layoutnode.LayoutNodeInterface;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class Spacing2 {
    private Spacing matrix;
    private boolean horizontal;
    private boolean vertical;
    private int space;

    public Spacing2(Anchor anchor, LayoutNodeInterface target) {
        this.matrix = computeMatrix(anchor, target);
        this.horizontal = anchor.getDirection().getKeyword() == 32;

        CssValue value = anchor.getSpacing();
        // A numeric spacing sets the fixed space and clears vertical; otherwise space is 0 and
        // vertical depends only on the keyword.
        if (value.getNumber() != null) {
            this.space = TypeHelper.castTo(value.getNumber(), int.class);
            this.vertical = false;
        } else {
            this.vertical = value.getKeyword() == 53;
            this.space = 0;
        }
    }

    private static Spacing computeMatrix(Anchor anchor, LayoutNodeInterface target) {
        return Spacing.create(anchor.getMinimum(target).getLength().resolve(target),
                anchor.getOptimum(target).getLength().resolve(target), anchor.getMaximum(target).getLength().resolve(target));
    }

    public Spacing2(Spacing matrix, boolean horizontal, boolean vertical, int space) {
        this.matrix = matrix;
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.space = space;
    }

    public static Spacing2 createSpacing(CssValue value, Spacing2 inherited, Callback c) {
        if (value.getKeyword() == 97) {
            int spacing = c.getCharWidth(' ');
            // Unary minus applies before the division, so a space width of 10 gives -3, 0 and 5 as
            // minimum, optimum and maximum.
            Spacing matrix = Spacing.create(-spacing / 3, 0, spacing / 2);
            // Twice the inherited matrix is added on top, so inherited must not be null on this
            // path.
            matrix = matrix.add(inherited.getMatrix().multiply(2));
            return new Spacing2(matrix, true, true, 0);
        }
        // Any other keyword goes through the Anchor constructor with no target node to resolve the
        // lengths against.
        return new Spacing2(value.getAnchor(), null);
    }

    public static Spacing2 createDefaultSpacing(CssValue value) {
        if (value.getKeyword() == 97) {
            // Unlike createSpacing, the same keyword here gives a zero matrix with nothing
            // inherited.
            return new Spacing2(Spacing.ZERO, true, true, 0);
        }
        return new Spacing2(value.getAnchor(), null);
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public boolean isVertical() {
        return vertical;
    }

    public int getSpace() {
        return space;
    }

    public Spacing getMatrix() {
        return matrix;
    }

    @Override
    public String toString() {
        return StringHelper.concat(new String[]{"SpaceVal: ", getMatrix().toString()});
    }
}
