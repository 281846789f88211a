/*
 * Maps each ColorInfo decoder key to a PsdReaderFactoryWithOptions and creates image readers from
 * it. The static initializer wraps each of two base factories, a ZeroTypeFactory and a
 * OneTypeFactory, in twelve operation wrappers. It stores every wrapper under its getDecoder key.
 * getFactory resolves a key or throws InvalidDataException, and createReader forwards the stream,
 * pixel data offset, header and palette to the resolved wrapper.
 */
package com.belvovio.viewer.internal.shaded.lib.imaging.core.imageresources;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.shaded.lib.imaging.StreamContainer;
import com.belvovio.viewer.internal.shaded.lib.imaging.common.exceptions.InvalidDataException;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.render.pipeline.BlockOperation;
import com.belvovio.viewer.internal.render.pipeline.ByteOperation;
import com.belvovio.viewer.internal.render.pipeline.ExtendedOperation;
import com.belvovio.viewer.internal.render.pipeline.ExtendedShortOperation;
import com.belvovio.viewer.internal.render.pipeline.MarkerOperation;
import com.belvovio.viewer.internal.render.pipeline.MarkerShortOperation;
import com.belvovio.viewer.internal.render.pipeline.MarkerWideOperation;
import com.belvovio.viewer.internal.render.pipeline.OneTypeFactory;
import com.belvovio.viewer.internal.render.pipeline.PassthroughOperation;
import com.belvovio.viewer.internal.render.pipeline.ShortOperation;
import com.belvovio.viewer.internal.render.pipeline.StreamOperation;
import com.belvovio.viewer.internal.render.pipeline.WideBlockOperation;
import com.belvovio.viewer.internal.render.pipeline.WordOperation;
import com.belvovio.viewer.internal.render.pipeline.ZeroTypeFactory;
import com.belvovio.viewer.internal.shaded.lib.imaging.core.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public final class PsdReaderFactoryRegistry {
    /**
     * Filled once during class initialization and read only by getFactory.
     */
    private static final Dictionary2<ColorInfo, PsdReaderFactoryWithOptions> READERS;

    /**
     * Throws only when the key is absent; containsKey runs first, so get_Item is never called for
     * an unknown combination.
     */
    public static PsdReaderFactoryWithOptions getFactory(final ColorInfo decoder) {
        if (PsdReaderFactoryRegistry.READERS.containsKey(decoder)) {
            return PsdReaderFactoryRegistry.READERS.get_Item(decoder);
        }
        throw new InvalidDataException("The specified combination of color mode, compression method and bits count are not supported.");
    }

    /**
     * An unsupported decoder throws from getFactory before the container is handed to any factory.
     */
    public static PsdImageReader createReader(final ColorInfo decoder, final StreamContainer container, final long pixelDataOffset, final PsdHeader header, final Palette colorPalette) {
        return getFactory(decoder).createReader(container, pixelDataOffset, header, colorPalette);
    }

    static {
        READERS = new Dictionary2<ColorInfo, PsdReaderFactoryWithOptions>();
        // Two base factories times twelve wrappers give 24 list entries, with all ZeroTypeFactory
        // wrappers queued first.
        final PsdReaderFactory[] versions = new PsdReaderFactory[]{new ZeroTypeFactory(), new OneTypeFactory()};
        final ItemList<PsdReaderFactoryWithOptions> readers = new ItemList<PsdReaderFactoryWithOptions>();
        for (final PsdReaderFactory version : versions) {
            readers.addItem(new PassthroughOperation(version));
            readers.addItem(new ShortOperation(version));
            readers.addItem(new ByteOperation(version));
            readers.addItem(new WordOperation(version));
            readers.addItem(new StreamOperation(version));
            readers.addItem(new MarkerShortOperation(version));
            readers.addItem(new MarkerOperation(version));
            readers.addItem(new MarkerWideOperation(version));
            readers.addItem(new BlockOperation(version));
            readers.addItem(new WideBlockOperation(version));
            readers.addItem(new ExtendedShortOperation(version));
            readers.addItem(new ExtendedOperation(version));
        }
        // Registration follows list order, and the iterator is disposed in finally when it
        // implements Disposable.
        final Iterator<PsdReaderFactoryWithOptions> iterator = readers.iterator();
        try {
            while (iterator.hasNext()) {
                final PsdReaderFactoryWithOptions reader = iterator.next();
                PsdReaderFactoryRegistry.READERS.set_Item(reader.getDecoder(), reader);
            }
        } finally {
            if (TypeHelper.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
