/*
 * Writes one item as its flags value followed by a payload, with the payload's writer chosen by
 * that flags value.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.writers;

import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Combiner;
import com.belvovio.viewer.internal.c.a.i.internal.records10.ExtraRecord;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Item;

public class ItemWriter {

    public static void writeItem(Item item, BinaryWriter writer) {
        // Flags are written before the switch, so an item with an unlisted flags value is written
        // as flags alone, with no payload.
        writer.write((long) item.getFlags());

        switch (item.getFlags()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                // The payload must match the writer picked here: for flags 1 to 5, anything other
                // than a Combiner fails the cast.
                CombinerWriter.writeCombiner((Combiner) item.getPayload(), writer);
                break;
            case 0x10000000:
                PayloadWriter.writePayload(item.getPayload(), writer);
                break;
            case 0x10000001:
                ExtraRecordWriter.writeExtraRecord((ExtraRecord) item.getPayload(), writer);
                break;
            default:
                break;
        }
    }
}
