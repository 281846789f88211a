/*
 * Maps 32-bit record tags to record decoder types and hands out a decoder for a tag. The
 * constructor fills the table once. ImageLoader's frame search calls getDecoder for every
 * candidate tag, so a value not registered here makes the loader scan onward or stop instead of
 * decoding.
 */
package com.belvovio.viewer.internal.conversion.graphics.imaging.internal.loading;

import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ObjectFactory;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.recordparsing.EntryTableRecord;
import com.belvovio.viewer.internal.conversion.graphics.imaging.internal.recordparsing.ExtendedRecord;
import com.belvovio.viewer.internal.conversion.graphics.imaging.internal.recordparsing.HeaderRecord;
import com.belvovio.viewer.internal.c.a.i.internal.recordparsing.ImageRecord;
import com.belvovio.viewer.internal.conversion.graphics.imaging.internal.recordparsing.MarkerRecord;
import com.belvovio.viewer.internal.c.a.i.internal.recordparsing.NameTableRecord;
import com.belvovio.viewer.internal.conversion.graphics.imaging.internal.recordparsing.PageRecord;
import com.belvovio.viewer.internal.c.a.i.internal.recordparsing.PaletteRecord;
import com.belvovio.viewer.internal.c.a.i.internal.recordparsing.Record;
import com.belvovio.viewer.internal.c.a.i.internal.recordparsing.RecordDispatcher;
import com.belvovio.viewer.internal.conversion.graphics.imaging.internal.recordparsing.ScriptRecord;
import com.belvovio.viewer.internal.c.a.i.internal.recordparsing.ShapeRecord;
import com.belvovio.viewer.internal.c.a.i.internal.recordparsing.ShapeRecordHandler;
import com.belvovio.viewer.internal.conversion.graphics.imaging.internal.recordparsing.TableRecord;
import com.belvovio.viewer.internal.conversion.graphics.imaging.internal.recordparsing.TextRecord;

public class DecoderRegistry {
    /**
     * Keys are matched against 32-bit values that the loader reads from the stream; the key
     * 1701273968 equals FormatConstants.fourccPage.
     */
    private final Dictionary2<Integer, RuntimeType> decoders = new Dictionary2<>();

    public DecoderRegistry() {
        // getDecoder casts every registered type to Record, so each type added here must extend
        // Record.
        decoders.addItem(1296647253, TypeHelper.getRuntimeType(RecordDispatcher.class));
        decoders.addItem(1297434708, TypeHelper.getRuntimeType(HeaderRecord.class));
        decoders.addItem(1498698563, TypeHelper.getRuntimeType(ExtendedRecord.class));
        decoders.addItem(559170898,  TypeHelper.getRuntimeType(MarkerRecord.class));
        decoders.addItem(1397900114, TypeHelper.getRuntimeType(ScriptRecord.class));
        decoders.addItem(1381258305, TypeHelper.getRuntimeType(ShapeRecord.class));
        decoders.addItem(1498173264, TypeHelper.getRuntimeType(ShapeRecordHandler.class));
        decoders.addItem(1463898692, TypeHelper.getRuntimeType(TableRecord.class));
        decoders.addItem(1146113346, TypeHelper.getRuntimeType(ImageRecord.class));
        decoders.addItem(1096041805, TypeHelper.getRuntimeType(TextRecord.class));
        decoders.addItem(1701273968, TypeHelper.getRuntimeType(PageRecord.class));
        decoders.addItem(1953394534, TypeHelper.getRuntimeType(NameTableRecord.class));
        decoders.addItem(2020896358, TypeHelper.getRuntimeType(EntryTableRecord.class));
        decoders.addItem(1465012801, TypeHelper.getRuntimeType(PaletteRecord.class));
    }

    /**
     * Returns null for an unknown tag, which the loader treats as a reason to search onward.
     * Otherwise it has ObjectFactory create an instance of the registered type and casts it to
     * Record.
     */
    public final Record getDecoder(int id) {
        if (!decoders.containsKey(id)) {
            return null;
        }
        return (Record) ObjectFactory.createInstance(decoders.get_Item(id));
    }
}
