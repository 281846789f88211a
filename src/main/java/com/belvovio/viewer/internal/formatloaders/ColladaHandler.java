/*
 * Loads Collada documents. apply writes record 11, parses the stream and wraps the parsed document
 * in a ColladaImage. canApply reports whether a throwaway parser can parse the stream.
 */
package com.belvovio.viewer.internal.formatloaders;

import com.belvovio.viewer.internal.libs.imaging.cad.CacheAwareAllocator;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.libs.imaging.cad.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.collada.ColladaParser;
import com.belvovio.viewer.internal.cad.format.support.EntityHandler;
import com.belvovio.viewer.internal.cad.format.support.RecordRegistry;
import com.belvovio.viewer.internal.libs.imaging.cad.fileformats.collada.ColladaImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.viewer.internal.libs.imaging.cad.fileformats.svg.SvgImage;

public class ColladaHandler implements EntityHandler
{

    static
    {
        RecordRegistry.addEntry(11, 33, 3, 358071677);
    }

    @Override
    public final Image2 apply(StreamContainer stream, CacheAwareAllocator memoryManager)
    {
        RecordRegistry.writeIfAllowed(SvgImage.class, stream, 11);
        ColladaParser parser = new ColladaParser();
        Collada collada = null;
        // If parsing fails, collada stays null and the ColladaImage is still built, with a null
        // document.
        if (parser.parse(stream.getStream()))
        {
            collada = parser.getDocument();
        }
        return new ColladaImage(collada);
    }

    @Override
    public final boolean canApply(StreamContainer stream, CacheAwareAllocator memoryManager)
    {
        // The probe runs a full parse with its own parser and returns true only when that parse
        // succeeds.
        return new ColladaParser().parse(stream.getStream());
    }

}
