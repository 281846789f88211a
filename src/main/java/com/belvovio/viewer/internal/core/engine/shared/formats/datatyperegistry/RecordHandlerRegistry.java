/*
 * Maps a samples-per-pixel count to a factory and uses that factory to build a TiffDataType2 for a
 * given bit depth. A static initializer fills one shared map when the class loads, with one
 * factory for each count from 1 through 13. findHandler looks up the count and passes bitsPerPixel
 * on to the factory it finds. Counts outside that range give null.
 */
package com.belvovio.viewer.internal.core.engine.shared.formats.datatyperegistry;

import com.belvovio.viewer.internal.core.engine.shared.formats.datatypefactories.EightSampleDataTypeFactory;
import com.belvovio.viewer.internal.core.engine.shared.formats.datatypefactories.ElevenSampleDataTypeFactory;
import com.belvovio.viewer.internal.core.engine.shared.formats.datatypefactories.FiveSampleDataTypeFactory;
import com.belvovio.viewer.internal.core.engine.shared.formats.datatypefactories.FourSampleDataTypeFactory;
import com.belvovio.viewer.internal.core.engine.shared.formats.datatypefactories.NineSampleDataTypeFactory;
import com.belvovio.viewer.internal.core.engine.shared.formats.datatypefactories.OneSampleDataTypeFactory;
import com.belvovio.viewer.internal.core.engine.shared.formats.datatypefactories.SevenSampleDataTypeFactory;
import com.belvovio.viewer.internal.core.engine.shared.formats.datatypefactories.SixSampleDataTypeFactory;
import com.belvovio.viewer.internal.core.engine.shared.formats.datatypefactories.TenSampleDataTypeFactory;
import com.belvovio.viewer.internal.core.engine.shared.formats.datatypefactories.ThirteenSampleDataTypeFactory;
import com.belvovio.viewer.internal.core.engine.shared.formats.datatypefactories.ThreeSampleDataTypeFactory;
import com.belvovio.viewer.internal.core.engine.shared.formats.datatypefactories.TwelveSampleDataTypeFactory;
import com.belvovio.viewer.internal.core.engine.shared.formats.datatypefactories.TwoSampleDataTypeFactory;
import com.belvovio.viewer.internal.tiff5.TiffDataType2;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;

public class RecordHandlerRegistry {

    // region Fields

    private final static Dictionary2<Integer, RecordHandlerFactory> handlers = new Dictionary2<Integer, RecordHandlerFactory>();

    // endregion

    static {
        // The order of these calls does not matter because each key is set once. After the block
        // runs, every count from 1 to 13 has exactly one factory.
        RecordHandlerRegistry.handlers.set_Item(2, new TwoSampleDataTypeFactory());
        RecordHandlerRegistry.handlers.set_Item(1, new OneSampleDataTypeFactory());
        RecordHandlerRegistry.handlers.set_Item(12, new TwelveSampleDataTypeFactory());
        RecordHandlerRegistry.handlers.set_Item(11, new ElevenSampleDataTypeFactory());
        RecordHandlerRegistry.handlers.set_Item(4, new FourSampleDataTypeFactory());
        RecordHandlerRegistry.handlers.set_Item(5, new FiveSampleDataTypeFactory());
        RecordHandlerRegistry.handlers.set_Item(6, new SixSampleDataTypeFactory());
        RecordHandlerRegistry.handlers.set_Item(3, new ThreeSampleDataTypeFactory());
        RecordHandlerRegistry.handlers.set_Item(9, new NineSampleDataTypeFactory());
        RecordHandlerRegistry.handlers.set_Item(10, new TenSampleDataTypeFactory());
        RecordHandlerRegistry.handlers.set_Item(8, new EightSampleDataTypeFactory());
        RecordHandlerRegistry.handlers.set_Item(7, new SevenSampleDataTypeFactory());
        RecordHandlerRegistry.handlers.set_Item(13, new ThirteenSampleDataTypeFactory());
    }

    /**
     * Example: samplesPerPixel 3 with bitsPerPixel 8 calls ThreeSampleDataTypeFactory.create(8).
     * Whatever that factory returns, including null, is passed back unchanged. bitsPerPixel is not
     * checked here.
     */
    public static TiffDataType2 findHandler(int samplesPerPixel, int bitsPerPixel) {
        if (RecordHandlerRegistry.handlers.containsKey(samplesPerPixel)) {
            return RecordHandlerRegistry.handlers.get_Item(samplesPerPixel).create(bitsPerPixel);
        }
        // Reached for any count without a factory, such as 0, 14 or a negative value. Callers have
        // to handle null.
        return null;
    }
}
