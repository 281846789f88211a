/*
 * Builds the viewport entities that sit alongside the watermark text in one block. Handles come
 * from the shared HandleGenerator, so the order of calls across this factory, the layer builder
 * and the text factory sets the handle order. Each call returns one or two CadViewport objects,
 * all sized 297 by 210 and using the same centre and view-centre points.
 */
package com.belvovio.viewer.internal.cad.watermark2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.i;

public class ViewportFactory {
    private final HandleGenerator handles;

    /**
     * Initializes viewport factory.
     *
     * @param handles The handle generator.
     */
    public ViewportFactory(HandleGenerator handles) {
        this.handles = handles;
    }

    /**
     * Creates a pair of viewports.
     *
     * @param softOwnerHandle Soft owner handle (block handle).
     * @param layerName       Layer name of viewport.
     * @param withViewport    Viewport exists flag.
     * @return The created viewports.
     */
    public final i<CadEntityBase> createViewports(String softOwnerHandle, String layerName, boolean withViewport) {
        // Holds only the layered viewport when withViewport is true, and two entries when it is
        // false, with the default viewport first.
        i viewports = new i<>();

        // This object is created on every call, but it is filled in and returned only when
        // withViewport is false.
        CadViewport framelessViewport = new CadViewport();

        // Add default viewport, if needed
        if (!withViewport) {
            // init default viewport
            framelessViewport.setObjectHandle(handles.nextHandle());
            framelessViewport.setSoftOwner(softOwnerHandle);
            framelessViewport.setViewPortId((short) 1);
            framelessViewport.setStatus((short) 1);
            framelessViewport.e(Short.valueOf((short) 1));
            framelessViewport.setUcsPerViewPort((short) 1);

            final double width = 297, height = 210;
            framelessViewport.setViewHeight(1.0);
            // The default viewport always goes on layer 0, whatever layerName is passed.
            framelessViewport.setLayerName("0");
            framelessViewport.setHeight(height);
            framelessViewport.setWidth(width);
            framelessViewport.setViewHeight(200.0);
            framelessViewport.setCenterPoint(new Cad3DPoint(160.0, 110.0));
            framelessViewport.setViewCenterPoint(new Cad2DPoint(346.0, 160.0));

            viewports.addItem(framelessViewport);
        }

        // Add page-size viewport
        CadViewport layeredViewport = new CadViewport();

        // init page-size viewport
        layeredViewport.setObjectHandle(handles.nextHandle());
        layeredViewport.setSoftOwner(softOwnerHandle);
        // Uses viewport id 2 and status 2, while the default viewport uses 1 for both.
        layeredViewport.setViewPortId((short) 2);
        layeredViewport.setStatus((short) 2);
        layeredViewport.e(Short.valueOf((short) 1));
        layeredViewport.setUcsPerViewPort((short) 1);

        final double layeredWidth = 297, layeredHeight = 210;
        layeredViewport.setReferenceToTableRecord("200");
        layeredViewport.setCenterPoint(new Cad3DPoint(160.0, 110.0));
        layeredViewport.setWidth(layeredWidth);
        layeredViewport.setHeight(layeredHeight);
        layeredViewport.setViewHeight(200.0);
        // This viewport goes on the caller's layer, unlike the default viewport, which uses layer
        // 0.
        layeredViewport.setLayerName(layerName);
        layeredViewport.setViewCenterPoint(new Cad2DPoint(346.0, 160.0));

        viewports.addItem(layeredViewport);
        // Handles are taken in creation order: with withViewport false, the default viewport gets
        // handle n and this one gets n+1.
        return viewports;
    }
}
