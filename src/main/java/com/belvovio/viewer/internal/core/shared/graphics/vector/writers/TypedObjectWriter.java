/*
 * Writes one entry as its kind followed by a payload chosen by that kind: kinds 1 to 5 are pairs,
 * 268435456 is bounds and 268435457 is a tagged path. Both ContainerWriter and PairWriter route
 * entries through here, so nested entries recurse.
 */
package com.belvovio.viewer.internal.core.shared.graphics.vector.writers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.EntryRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.PairRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.WrapperRecord;
import com.belvovio.viewer.internal.io2.BinaryWriter;

public class TypedObjectWriter {

    public static void writeTypedObject(EntryRecord entry, BinaryWriter rawWriter) {
        rawWriter.writeLongAsInt(entry.getKind());
        int i = entry.getKind();
        // Kind 1 takes the else branch to the same pair writer that kinds 2 to 5 use.
        if (i != 1) {
            switch (i) {
                case 2:
                case 3:
                case 4:
                case 5:
                    PairWriter.writePair((PairRecord) entry.getPayload(), rawWriter);
                    return;
                default:
                    switch (i) {
                        case 268435456:
                            BoundsWriter.writeBounds(entry.getPayload(), rawWriter);
                            return;
                        case 268435457:
                            TaggedPathWriter.writeTaggedPath((WrapperRecord) entry.getPayload(), rawWriter);
                            return;
                        default:
                            // Any other kind writes only the kind value, with no payload after it.
                            return;
                    }
            }
        } else {
            PairWriter.writePair((PairRecord) entry.getPayload(), rawWriter);
        }
    }
}
