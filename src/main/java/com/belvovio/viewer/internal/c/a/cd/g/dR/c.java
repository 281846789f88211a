package com.belvovio.viewer.internal.c.a.cd.g.dR;

import com.belvovio.viewer.internal.codepages.L;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.DgnImage;
import com.belvovio.viewer.internal.cad.format.support.A;
import com.belvovio.viewer.internal.exceptions2.c_2;
import com.belvovio.viewer.internal.cad.render.e;
import com.belvovio.viewer.internal.codepages.CadDrawing;
import com.belvovio.viewer.internal.codepages.CadSaveOptions;

/** DGN exporter. */
@A(a = 6)
public class c extends e {
    //region Class Implementation
    @Override
    public Class<?> a() {
        // Only DgnImage instances are handled by this exporter.
        return DgnImage.class;
    }

    /// <summary>
    /// Processes the specified <see cref="T:Aspose.CAD.Image" /> using the <see cref="T:Aspose.CAD.ExportOptions" />.
    /// </summary>
    /// <param name="image">The image.</param>
    /// <param name="outputSink">The output sink.</param>
    /// <param name="options">The options.</param>
    /// <param name="bounds">The bounds.</param>
    @Override
    public void a(CadDrawing image, com.belvovio.viewer.internal.c.a.cd.i.c.e outputSink, CadSaveOptions options,
            L bounds) {
        // Other image types are rejected here, before the casts below would fail with a
        // ClassCastException.
        if (!com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(image, DgnImage.class))
            throw new c_2("Export of this type not supported");

        // The page renderer is created with start page 1.
        a((DgnImage) image, new d((DgnImage) image, 1), outputSink, options, bounds.bok());
    }


    //endregion Class Implementation
}
