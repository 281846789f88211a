/*
 * Turns an MText entity into drawable geometry and reports the MTEXT type name. buildGeometry
 * chooses between two paths. It uses a CadMTextLayouter when CadTextPathBuilder.isTrueTypeStyle
 * returns true for the entity's style and the renderer holds a non-empty shapeFiles array.
 * Otherwise it uses the shared CadTextOutliner. Bounds and bounding boxes always come from that
 * outliner, whichever path drew the geometry.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.viewer.internal.c.a.cd.g.cadtextoutline.CadTextOutliner;
import com.belvovio.viewer.internal.cad.entity.convert.AbstractCadEntityRenderer;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.cad.render.CadSceneBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * Converts MText entities
 * into graphics paths.
 */
public class MTextHandler extends AbstractCadEntityRenderer {
	/**
	 * A single outliner instance is reused across calls for the fallback geometry, the bounds and
	 * the bounding boxes.
	 */
	private final CadTextOutliner fallbackConverter = new CadTextOutliner();
	
    /**
     * Returns the type of CadEntityTypeName.
     *
     * @return CadEntityTypeName.
     */
    @Override
    public CadEntityTypeName getTypeName2() {
        return CadEntityTypeName.MTEXT;
    }

    @Override
    public Element2 buildGeometry(CadEntityBase cadEntity, CadLayoutRenderer cadDrawTypeBase, ConnectionFilter connectionFilter) {
        CadMText text = (CadMText) cadEntity;

        // This one-element array acts as an out-parameter, so isTrueTypeStyle can write the
        // resolved style name into slot 0 next to its boolean result.
        String resolvedStyleName[] = {null};
        boolean hasTrueTypeFont = CadTextPathBuilder.isTrueTypeStyle(cadDrawTypeBase.getCadImage(),
                text.getTextStyleName(), resolvedStyleName);
        String resolvedStyleName2 = resolvedStyleName[0];
        
        // Both tests must pass for the layouter branch. A null or zero-length shapeFiles array
        // sends the text to the outliner even when the style check returns true.
        if (hasTrueTypeFont &&
                ((cadDrawTypeBase.shapeFiles != null) && (cadDrawTypeBase.shapeFiles.length != 0))) {
            CadMTextLayouter cadMTextLayouter = new CadMTextLayouter();
            return cadMTextLayouter.layoutMText(resolvedStyleName2, text, cadDrawTypeBase, connectionFilter);
        }
        else {
            // Passing null as the last argument supplies no explicit position, unlike the
            // multileader handler, which passes its adjusted text point.
            return fallbackConverter.
                    buildPath(cadEntity, cadDrawTypeBase, connectionFilter, null);
        }
    }
    
    @Override
    public ItemList<Vector3> getBounds(CadEntityBase cadEntity, CadLayoutRenderer cadDrawTypeBase) {
        // Bounds never consult the layouter branch, so they come from the outliner even when
        // buildGeometry used CadMTextLayouter.
        return fallbackConverter.
    buildPoints(cadEntity, cadDrawTypeBase, null);

    }

    @Override
    public ItemList<Vector3[]> getBoundingBoxes(CadEntityBase cadEntity, CadSceneBuilder cadDrawTypeBase) {
        return fallbackConverter.buildOutlines(cadEntity, cadDrawTypeBase, null);
    }
}
