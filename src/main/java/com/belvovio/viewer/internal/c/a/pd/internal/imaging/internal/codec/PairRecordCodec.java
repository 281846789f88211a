/*
 * Reads and writes composite settings as a source tagged object followed by a target tagged
 * object.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.CompositeSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;

public final class PairRecordCodec {
    private PairRecordCodec() {
    }

    /**
     * mode is not in the stream: TaggedObjectCodec passes its tag minus one, so writePair writes
     * only the two objects.
     */
    public static CompositeSettings readPair(int mode, BinaryReader reader) {
        CompositeSettings settings = new CompositeSettings();
        settings.setSource(TaggedObjectCodec.readTagged(reader));
        settings.setTarget(TaggedObjectCodec.readTagged(reader));
        settings.setMode(mode);
        return settings;
    }

    public static void writePair(CompositeSettings settings, BinaryWriter writer) {
        TaggedObjectCodec.writeTagged(settings.getSource(), writer);
        TaggedObjectCodec.writeTagged(settings.getTarget(), writer);
    }
}
