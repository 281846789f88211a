/*
 * Reads CF2 streams into a CF2Image. canApply checks the header from the start of the stream and
 * rewinds again afterwards. apply writes record 5 and parses the whole stream, rethrowing
 * corrupted-input errors as they are and turning any other runtime failure into an invalid-version
 * error.
 */
package com.belvovio.viewer.internal.formatloaders;

import com.belvovio.viewer.internal.libs.imaging.cad.CacheAwareAllocator;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.libs.imaging.cad.StreamContainer;
import com.belvovio.viewer.internal.libs.imaging.cad.common.exceptions.CorruptedInputStreamException;
import com.belvovio.viewer.internal.c.a.cd.g.cf2.CF2Reader;
import com.belvovio.viewer.internal.rendering.export.ExportErrorFactory;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.format.support.EntityHandler;
import com.belvovio.viewer.internal.cad.format.support.RecordRegistry;
import com.belvovio.viewer.internal.libs.imaging.cad.fileformats.cf2.CF2Image;

class Cf2Handler implements EntityHandler
{

    static
    {
        RecordRegistry.addEntry(5, 666, 666, 358072185);
    }

    public Cf2Handler()
    {

    }

    @Override
    public final boolean canApply(StreamContainer stream, CacheAwareAllocator memoryManager)
    {
        boolean canRead = false;

        // Starts from offset 0, so the header check does not depend on where an earlier probe left
        // the stream.
        stream.seekBegin();
        // Any RuntimeException while building the reader or checking the header leaves canRead
        // false instead of escaping the probe.
        try
        {
            CF2Reader reader = new CF2Reader(stream.getStream());
            canRead = reader.isValidHeader();
        }
        catch (RuntimeException e)
        {
        }
        // Rewinds even after a failed probe, so the next handler or apply sees the stream from the
        // beginning.
        stream.seekBegin();

        return canRead;
    }

    @Override
    public final Image2 apply(StreamContainer stream, CacheAwareAllocator memoryManager)
    {
        try
        {
            RecordRegistry.writeIfAllowed(CF2Image.class, stream, 5);

            CF2Image image = new CF2Image();
            new CF2Reader(stream.getStream()).read(image);

            return image;
        }
        catch (RuntimeException ex)
        {
            // Corrupted-stream errors reach the caller unchanged. Every other runtime failure is
            // reported as an invalid-version error built with code 128.
            if (TypeHelper.isInstanceOf(ex, CorruptedInputStreamException.class))
            {
                throw ex;
            }
            throw new ExportErrorFactory().newInvalidVersionException(128);
        }
    }

}
