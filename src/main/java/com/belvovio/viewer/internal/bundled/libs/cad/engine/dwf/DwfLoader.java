package com.belvovio.viewer.internal.bundled.libs.cad.engine.dwf;

import com.belvovio.viewer.internal.bundled.libs.cad.CacheAwareAllocator;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.bundled.libs.cad.SeekableStream;
import com.belvovio.viewer.internal.document.layout.ElementFactory;
import com.belvovio.viewer.internal.document.layout.ElementFactory2;
import com.belvovio.viewer.internal.cad.format.support.EntityHandler;
import com.belvovio.viewer.internal.cad.format.support.RecordRegistry;
import com.belvovio.viewer.internal.bundled.libs.cad.errors.ImageFormatException;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.DwfImage;

/**
 * The handler of the service of loading DWF image.
 */
public class DwfLoader implements EntityHandler {
    private ElementFactory2 reader;

    static {
        // Runs once, when the class is loaded.
        RecordRegistry.AddEntry(7, 200, 300, -7);
    }

    /**
     * Initializes a new instance of the {@link DwfLoader} class.
     */
    public DwfLoader(ElementFactory2 reader) {
        this.reader = reader;
    }

    /**
     * Determines whether the service can load the image stored in the stream.
     */
    @Override
    public final boolean canApply(SeekableStream stream, CacheAwareAllocator allocator) {
        // Rewinds first so that detection does not depend on where earlier reading stopped.
        stream.seekBegin();
        return reader.create(stream) != null;
    }

    /**
     * Applies the service to loading the image.
     */
    @Override
    public final Image2 apply(SeekableStream stream, CacheAwareAllocator allocator) {
        RecordRegistry.writeIfAllowed(DwfImage.class, stream, 7);

        stream.seekBegin();
        ElementFactory factory = reader.create(stream);

        // Rewinds again because create has consumed bytes; load gets the stream from its start.
        stream.seekBegin();
        if (factory != null)
            return factory.load(stream.getStream(), allocator);

        // A null factory means the reader did not recognise the stream.
        throw new ImageFormatException("Unable load dwf stream");
    }
}
