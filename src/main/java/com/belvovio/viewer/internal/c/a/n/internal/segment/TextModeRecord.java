/*
 * Turns a string format's horizontal and vertical alignment into a short bit value and replays it
 * as the renderer's text alignment. The constructor ORs bits into shortValue, which starts at
 * zero. Each step only adds bits and never clears one, so the result depends only on which cases
 * are reached.
 */
package com.belvovio.viewer.internal.c.a.n.internal.segment;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.StringFormat2;

public final class TextModeRecord extends IndexRecordBase {
    TextModeRecord() {
    }

    /**
     * Builds the value by OR-ing flags; a null format leaves it at zero. Alignment 0 yields 0,
     * 1 falls through to 6, and 2 yields 2.
     */
    public TextModeRecord(StringFormat2 stringFormat2) {
        // With a null format no bits are set and the value stays 0.
        if (stringFormat2 != null) {
            switch (stringFormat2.getAlignment()) {
                case 0:
                    this.shortValue = (short) (this.shortValue | 0);
                    break;
                case 1:
                    this.shortValue = (short) (this.shortValue | 6);
                case 2:
                    this.shortValue = (short) (this.shortValue | 2);
                    break;
                default:
                    break;
            }
            // Line alignment 1 adds 6; 0, 1 and 2 then add 8, while any other value returns
            // without adding 8.
            switch (stringFormat2.getLineAlignment()) {
                case 0:
                    this.shortValue = (short) (this.shortValue | 0);
                    break;
                case 1:
                    this.shortValue = (short) (this.shortValue | 6);
                    break;
                case 2:
                    break;
                default:
                    return;
            }
            // Traced examples: alignment 1 with line alignment 1 gives 6, then 6, then 14.
            // Alignment 2 with line alignment 2 gives 2, then 10. Alignment 1 with line alignment
            // 5 returns with 6.
            this.shortValue = (short) (this.shortValue | 8);
        }
    }

    @Override
    public int getType() {
        return 302;
    }

    @Override
    public void play(MetafileRenderer metafileRenderer, RenderContext2 renderContext2, int i) throws CodecException {
        metafileRenderer.setTextAlign(this.shortValue);
        super.play(metafileRenderer, renderContext2, i);
    }
}
