/*
 * An image service that stores the image passed to bind, cast with TypeHelper.safeCast to a DXF
 * image, replacing any image bound earlier.
 */
package com.belvovio.viewer.internal.rendering.binding;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.DxfImage;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class DxfImageBinder implements com.belvovio.viewer.internal.imaging.core.cad.services.ImageService
{
    private DxfImage dxfImage;

    @Override
    public final void bind(Image2 cadImage)
    {
        dxfImage = TypeHelper.safeCast(cadImage, DxfImage.class);
    }
}
