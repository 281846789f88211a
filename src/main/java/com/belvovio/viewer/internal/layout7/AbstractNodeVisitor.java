/*
 * Translates every start and end callback of NodeVisitor3 into two hooks: each start calls onEnter
 * with a fixed code for its node kind, each end calls onLeave with no argument, and every callback
 * returns 0. The callbacks are final, so subclasses can customize only the hooks.
 */
package com.belvovio.viewer.internal.layout7;

abstract class AbstractNodeVisitor extends NodeVisitor3 {
    protected static int defaultDepth = 6;

    @Override
    public final int visitRangeStart(Section section) {
        onEnter(0);
        return 0;
    }

    @Override
    public final int visitRangeEnd(Section section) {
        onLeave();
        return 0;
    }

    @Override
    public final int visitBlockStart(ShapeNode4 block) {
        onEnter(1);
        return 0;
    }

    @Override
    public final int visitBlockEnd(ShapeNode4 block) {
        onLeave();
        return 0;
    }

    @Override
    public final int visitLeafStart(Footnote footnote) {
        // Footnote type 0 enters with code 2 and type 1 with code 3. Any other type throws before
        // onEnter runs, so no matching onLeave is expected.
        switch (footnote.getFootnoteType()) {
            case 0:
                onEnter(2);
                break;
            case 1:
                onEnter(3);
                break;
            default:
                throw new IllegalArgumentException();
        }
        return 0;
    }

    @Override
    public final int visitLeafEnd(Footnote footnote) {
        onLeave();
        return 0;
    }

    @Override
    public final int visitTokenStart(Comment2 comment) {
        onEnter(5);
        return 0;
    }

    @Override
    public final int visitTokenEnd(Comment2 comment) {
        onLeave();
        return 0;
    }

    @Override
    public final int visitMarkStart(ShapeNode5 mark) {
        onEnter(4);
        return 0;
    }

    @Override
    public final int visitMarkEnd(ShapeNode5 mark) {
        onLeave();
        return 0;
    }

    protected abstract void onEnter(int depth);

    protected abstract void onLeave();
}
