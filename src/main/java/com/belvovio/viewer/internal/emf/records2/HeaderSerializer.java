/*
 * Converts between a Link and its stream form, which is an int index followed by a target element
 * whose type the index selects. Indices 1 to 5 are pair elements, and two large tag values select
 * document settings or a group. The writer emits the index first and then dispatches on the same
 * values, so a header round-trips as long as its target has the type the index implies.
 */
package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.drawing.nodes.BaseElement;
import com.belvovio.viewer.internal.drawing.nodes.Content2;
import com.belvovio.viewer.internal.drawing.nodes.DocumentSettings;
import com.belvovio.viewer.internal.drawing.nodes.Link;
import com.belvovio.viewer.internal.emf.model.Segment;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

/**
 * Reads and writes link headers together with their target elements.
 */
public final class HeaderSerializer {
    /**
     * Reads header from binary stream.
     *
     * @param s Binary stream reader.
     * @return Read header.
     */
    public static Link readHeader(InputStreamReader2 s) {
        Link h = new Link();
        // The index is read before anything else because it decides which element type follows.
        h.setIndex(s.readInt());
        BaseElement target = null;
        // An index that matches no case reads nothing more and leaves the target null.
        switch (h.getIndex()) {
            // Indices 1 to 5 map to pair kinds 0 to 4, which is the index minus one.
            case 1:
                target = PairCodec.readPair(0, s);
                break;
            case 2:
                target = PairCodec.readPair(1, s);
                break;
            case 3:
                target = PairCodec.readPair(2, s);
                break;
            case 4:
                target = PairCodec.readPair(3, s);
                break;
            case 5:
                target = PairCodec.readPair(4, s);
                break;
            // These two tag values are far outside the 1 to 5 range, so they cannot collide with
            // the pair kinds.
            case 268435456:
                target = new DocumentSettings();
                ((DocumentSettings) target).setSettings(RectCodec.readRect(s));
                break;
            case 268435457:
                target = ListCodec.readGroup(s);
                break;
        }
        h.setTarget(target);
        return h;
    }

    /**
     * Writes header to binary stream.
     *
     * @param h  Header instance.
     * @param bw Binary stream writer.
     */
    public static void writeHeader(Link h, BinaryWriter bw) {
        bw.writeInt(h.getIndex());
        // The writer does not store the pair kind separately, because the reader recovers it from
        // the index written just above.
        switch (h.getIndex()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                // The target is cast to Segment for every pair index, so the target must be of
                // that type when the index is between 1 and 5.
                PairCodec.writePair(TypeHelper.cast(h.getTarget(), Segment.class), bw);
                break;
            case 268435456:
                RectCodec.writeRect(TypeHelper.cast(h.getTarget(), DocumentSettings.class).getSettings(), bw);
                break;
            case 268435457:
                ListCodec.writeGroup(TypeHelper.cast(h.getTarget(), Content2.class), bw);
                break;
        }
    }
}
