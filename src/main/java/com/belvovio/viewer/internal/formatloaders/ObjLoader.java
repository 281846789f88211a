/*
 * Loads OBJ data with an ObjReader into an ObjImage and accepts a stream when a read produces at
 * least one element.
 */
package com.belvovio.viewer.internal.formatloaders;

import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.codepages.InputSink;
import com.belvovio.viewer.internal.codepages.LoadSettings;
import com.belvovio.viewer.internal.c.a.cd.fileformats.obj.ObjImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.obj.elements.ObjRoot;
import com.belvovio.viewer.internal.c.a.cd.g.mtlparser.ObjReader;
import com.belvovio.viewer.internal.cad.format.support.EntityHandler;
import com.belvovio.viewer.internal.cad.format.support.RecordRegistry;

class ObjLoader implements EntityHandler
{
    static {
    	// Registers this loader's entry with RecordRegistry when the class is first initialized.
    	RecordRegistry.addEntry(2, 384756, 5642910, -135);
    }

    @Override
    public final Image2 apply(InputSink stream, LoadSettings loadOptions)
    {
        RecordRegistry.writeIfAllowed(ObjImage.class, stream, 2);
        ObjReader reader = new ObjReader();
        // Reads with the flag false here, while canApply passes true; both use a new reader.
        ObjRoot root = reader.read(stream, false);
        return new ObjImage(root);
    }

    @Override
    public final boolean canApply(InputSink stream, LoadSettings loadOptions)
    {
        ObjReader reader = new ObjReader();
        ObjRoot root = reader.read(stream, true);
        // An empty root, with no elements, means the stream is rejected.
        if (root.getElements().size() > 0)
        {
            return true;
        }

        return false;
    }
}
