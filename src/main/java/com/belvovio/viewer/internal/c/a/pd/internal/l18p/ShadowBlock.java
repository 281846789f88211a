/*
 * Gives abstract blocks of the SHADOW kind their shared behaviour and a static driver that walks a
 * BufferedBlock through its input. The driver lets the given blocks visit the buffer at start
 * positions, then returns the ColorBlend the buffer has built.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.l18p;

import com.belvovio.viewer.internal.c.a.pd.internal.l18u.ColorBlend;
import com.belvovio.viewer.internal.c.a.pd.internal.l18u.DefaultBlock;

abstract class ShadowBlock extends SystemArray implements ShadowBlockType {
    ShadowBlock(String encoding, int cs, int type, int ms, Blend blend) {
        super(encoding, cs, type, ms, blend);
    }

    @Override
    public int kind() {
        return BlockRules.SHADOW;
    }

    @Override
    public String describe() {
        return ActiveBlockText.nameOf(getType());
    }

    @Override
    public boolean matches(SystemArray other) {
        // Any two ShadowBlock instances match each other, whatever their subclass.
        return other instanceof ShadowBlock;
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    public boolean visitBuffered(BufferedBlock source) {
        // Matches nothing by default, so a block that does not override this only lets the buffer
        // advance.
        return false;
    }

    public static ColorBlend run(BufferedBlock source, ShadowBlock[] blocks, int i) {
        int anchor = source.getPosition();
        boolean positioned = false;
        while (source.hasNext()) {
            boolean matched = false;
            // with a non-negative offset only the position anchor + offset is tried, and only once
            if (!positioned && source.isStart()) {
                for (int index = 0, n = blocks.length; !matched && index < n; index++) {
                    if (i < 0) {
                        // visit wraps visitBuffered in begin and finish on the source, so each
                        // attempt is bracketed.
                        matched = source.visit(blocks[index]);
                    } else if (source.getPosition() == anchor + i) {
                        matched = source.visit(blocks[index]);
                        if (matched) {
                            positioned = true;
                        }
                    }
                }
            }
            if (!matched || !source.isEnd()) {
                source.advance();
            }
            source.next();
        }
        // The result holds whatever codes advance and the visits added; if none were added, the
        // source's empty set comes back.
        return source.build();
    }

    public static ColorBlend run(ColorBlend set, String encoding, String startColor, String endColor, ShadowBlock[] blocks, DefaultBlock decl) {
        // Builds a fresh BufferedBlock over the set and passes -1, so every start position is
        // tried.
        return run(new BufferedBlock
                                (set, encoding,  startColor,
                	 endColor, decl),
			   blocks, -1);
    }
}
