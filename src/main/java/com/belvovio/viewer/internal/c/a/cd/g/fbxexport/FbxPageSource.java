/*
 * Adapts an FbxImage to the CadModelBuilder base by passing its scene, the image itself and the
 * page number to the super constructor.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fbxexport;

import com.belvovio.viewer.internal.c.a.cd.fileformats.fbx.FbxImage;
import com.belvovio.viewer.internal.cad.render.CadModelBuilder;

public class FbxPageSource extends CadModelBuilder {
    public FbxPageSource(FbxImage image, int page) {
        super(image.getScene(), image, page);
    }
}
