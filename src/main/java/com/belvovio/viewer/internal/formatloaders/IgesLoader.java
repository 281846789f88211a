package com.belvovio.viewer.internal.formatloaders;

import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.codepages.InputSink;
import com.belvovio.viewer.internal.codepages.LoadSettings;
import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.IgesImage;
import com.belvovio.viewer.internal.c.a.cd.g.iges.DocFileReader;
import com.belvovio.viewer.internal.c.a.cd.g.iges.IgesDocLoader;
import com.belvovio.viewer.internal.c.a.cd.core.iges.DimensionSettings;
import com.belvovio.viewer.internal.cad.format.support.EntityHandler;
import com.belvovio.viewer.internal.cad.format.support.RecordRegistry;

class IgesLoader implements EntityHandler
{
    static {
        // Kind 3 is the same kind passed to writeIfAllowed in apply.
        RecordRegistry.addEntry(3, 333222111, 304343, 1600110461);
    }

    /**
     * Loads an IGES image from the input stream.
     *
     * @param stream The input stream.
     * @param loadOptions The load options.
     * @return The loaded image.
     */
    @Override
    public final Image2 apply(InputSink stream, LoadSettings loadOptions)
    {
        RecordRegistry.writeIfAllowed(IgesImage.class, stream, 3);

        DocFileReader reader = new DocFileReader(stream);
        return IgesImage.create(new IgesDocLoader(reader).getDocument());
    }

    /**
     * Returns whether the input stream can be loaded by this handler, by trying to read its model.
     *
     * @param stream The input stream.
     * @param loadOptions The load options.
     * @return True if a model was read and it is not the 1000000 marker value.
     */
    @Override
    public final boolean canApply(InputSink stream, LoadSettings loadOptions)
    {
        DocFileReader reader = new DocFileReader(stream);
        // Exceptions from reading are not caught here, so they reach the caller. The stream is not
        // rewound in this method.
        DimensionSettings model = new IgesDocLoader(reader).getModel(false);
        // A model whose arrow size is exactly 1000000 is rejected like a missing model.
        if ((model != null) && (model.getArrowSize() != 1000000))
        {
            return true;
        }

        return false;
    }
}
