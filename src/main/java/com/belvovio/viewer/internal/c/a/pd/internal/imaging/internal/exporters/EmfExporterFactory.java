/*
 * Registers the EMF exporter and reports format code 4096. It accepts an export only when the
 * options are a DecoyBlock, without examining the image. Each createInstance call returns a new
 * EmfExporter, so exporters do not share the stored image field.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters;

import com.belvovio.viewer.internal.core.common.pdf.internal.drawing3.PolylineRecord;
import com.belvovio.viewer.internal.core.common.pdf.internal.drawing3.GlyphRunBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.core.common.pdf.internal.codecoptions.DecoyBlock;
import com.belvovio.viewer.internal.core.common.pdf.internal.imaging.internal.types.TypeHelper;

public class EmfExporterFactory implements GlyphRunBuilder
{
    @Override
    public long getSupportedFormat()
    {
        return 4096L;
    }

    @Override
    public boolean canExport(FloatValue image, ImageOptionsBase options)
    {
        return TypeHelper.isInstance(options, DecoyBlock.class);
    }

    @Override
    public PolylineRecord createInstance()
    {
        return new EmfExporter();
    }
}
