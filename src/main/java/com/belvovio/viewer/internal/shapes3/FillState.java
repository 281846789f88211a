/*
 * Tracks a color value and an alignment, where an alignment of -1 means no alignment has been set.
 * load first copies another FillState and then overlays the values from a DocumentStateNode, so
 * the order of those two steps decides which values win.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;

final class FillState extends AbstractEffectData<DocumentStateNode, FillState> implements Alignable {

    long Color;

    int Alignment;

    @Override
    public final int getAlignment() {
        return Alignment;
    }

    public FillState() {
        // The constructor and reset must keep the same defaults, so that a reset state compares
        // equal to a new one.
        Color = 1219033472L;
        Alignment = -1;
    }

    final void reset() {
        Color = 1219033472L;
        Alignment = -1;
    }

    final void copyFrom(Marker source) {
        // The cast requires the source to be a FillState. Any other Marker causes a
        // ClassCastException.
        FillState state = (FillState) source;
        Color = state.Color;
        Alignment = state.Alignment;
    }

    @Override
    void load(Marker source, DocumentStateNode fontData) {
        copyFrom(source);
        applyFrom(fontData);
    }

    final void applyFrom(DocumentStateNode data) {
        // The node's values are applied only when its alignment is set. Its size becomes the
        // color, so a node with alignment -1 leaves the copied values unchanged.
        if (data.getAlignment() != -1) {
            Color = data.getSize();
            Alignment = data.getAlignment();
        }
    }

    @Override
    boolean equalsData(FillState other) {
        if (other == null) {
            return false;
        }

        // Only the low 32 bits of Color are compared, taken as unsigned values and passed through
        // floatEquals.
        return CommonUtil.floatEquals(Color & 0xffffffffL, other.Color & 0xffffffffL) && Alignment == other.Alignment;
    }
}
