/*
 * Gives abstract blocks of the ACTIVE kind their shared behaviour and a static driver that walks a
 * MatchBlock cursor through its input. At each start position the driver offers the cursor the
 * given blocks in array order and stops at the first match. The cursor's own isMatched gives the
 * final answer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.l18p;

import com.belvovio.viewer.internal.c.a.pd.internal.l18u.ColorBlend;
import com.belvovio.viewer.internal.c.a.pd.internal.l18u.DefaultBlock;

abstract class ActiveBlock extends SystemArray implements ActiveBlockType {
    protected ActiveBlock(String s, int i, int type, int ms, Blend decl) {
        super(s, i, type, ms, decl);
    }

    @Override
    public int kind() {
        return BlockRules.ACTIVE;
    }

    @Override
    public String describe() {
        return SubjectBlock.nameOf(getType());
    }

    @Override
    public boolean matches(SystemArray other) {
        // Any two ActiveBlock instances match each other, whatever their subclass or state.
        return other instanceof ActiveBlock;
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    public boolean matchesDefault(MatchBlock block) {
        // Reports no match by default, so only subclasses that override this can match.
        return false;
    }

    public static boolean run(MatchBlock block, ActiveBlock[] blocks, int i) {
        // anchor is the cursor position on entry; for example, with anchor 3 and i = 2, blocks are
        // tried only at position 5.
        int anchor = block.getPosition();
        boolean positioned = false;
        while (block.hasNext()) {
            boolean matched = false;
            // with a non-negative offset only the position anchor + offset is tried, and only once
            if (!positioned && block.isStart()) {
                for (int index = 0, n = blocks.length; !matched && index < n; index++) {
                    if (i < 0) {
                        matched = block.matches(blocks[index]);

                    } else if (block.getPosition() == anchor + i) {
                        matched = block.matches(blocks[index]);
                        if (matched) {
                            positioned = true;
                        }
                    }
                }
            }
            // After a match at an end position advance is skipped, and only next is called.
            if (!matched || !block.isEnd()) {
                block.advance();
            }
            block.next();
        }
        return block.isMatched();
    }

    /**
     * Wraps the arguments in a fresh MatchBlock and passes -1, so blocks are tried at every start
     * position.
     */
    public static boolean run(ColorBlend set, String charsetName, String groups, String spaces, int type, ActiveBlock[] blocks, int[] implicits, int[][] u16s, DefaultBlock decl) {
        return run(new MatchBlock
                                (set, charsetName, groups,
                	 spaces, type, implicits, u16s,
                	 decl),
			   blocks, -1);
    }
}
