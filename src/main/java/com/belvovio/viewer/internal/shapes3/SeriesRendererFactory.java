/*
 * Fills two one-element output arrays with a pair of segments for a region, choosing the segment
 * type by the region's end column. Each segment wraps a MipmappedTexture over one border of the
 * region. Both segments share the given Connectivity and Camera3D. The first array gets the
 * top-border segment and the second the bottom-border one, except in the flat case, where the
 * second is cleared.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.geometry.ArcSegment;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Camera3D;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Connectivity;
import com.belvovio.viewer.internal.core.api.shapes.common.geometry.FlatSegment;
import com.belvovio.viewer.internal.c.a.s.c.geometry.FrictionContact;
import com.belvovio.viewer.internal.c.a.s.c.geometry.LinearSegment;
import com.belvovio.viewer.internal.c.a.s.c.geometry.MipmappedTexture;
import com.belvovio.viewer.internal.core.api.shapes.common.geometry.Segment;

class SeriesRendererFactory {

    /**
     * Both output arrays need at least one slot. Every case overwrites slot 0 of each, sometimes
     * with null.
     */
    public static void createRenderers(StartEndRange region, Connectivity project, Camera3D space, Segment[] out0,
            Segment[] out1) {
        switch (region.getEndColumn()) {
            // Column 1 builds only a top FlatSegment, whose texture takes an extra 0 argument.
            // out1 is set to null, so callers must allow for a missing bottom segment.
            case 1:
                out0[0] = new FlatSegment(
                        new MipmappedTexture(region.getBorderTop(), 2, 0),
                        project, space, 2);

                out1[0] = null;
                break;
            // Columns 2, 3 and 6 all build ArcSegment pairs and differ only in their two float
            // arguments: 0.9/0.1, 0.05/0.5 and 0.1/0.7.
            case 2:
                out0[0] = new ArcSegment(
                        new MipmappedTexture(region.getBorderTop(), 2),
                        project, space, 2, 0.9F, 0.1F);

                // In every case, top segments pass 2 and bottom segments pass 4 as their integer
                // argument.
                out1[0] = new ArcSegment(
                        new MipmappedTexture(region.getBorderBottom(), 2),
                        project, space, 4, 0.9F, 0.1F);
                break;
            case 3:
                out0[0] = new ArcSegment(
                        new MipmappedTexture(region.getBorderTop(), 2),
                        project, space, 2, 0.05F, 0.5F);

                out1[0] = new ArcSegment(
                        new MipmappedTexture(region.getBorderBottom(), 2),
                        project, space, 4, 0.05F, 0.5F);
                break;
            // Columns 4 and 5 reuse the float pairs of columns 2 and 3 but build FrictionContact
            // segments instead.
            case 4:
                out0[0] = new FrictionContact(
                        new MipmappedTexture(region.getBorderTop(), 2),
                        project, space, 2, 0.9F, 0.1F);

                out1[0] = new FrictionContact(
                        new MipmappedTexture(region.getBorderBottom(), 2),
                        project, space, 4, 0.9F, 0.1F);
                break;
            case 5:
                out0[0] = new FrictionContact(
                        new MipmappedTexture(region.getBorderTop(), 2),
                        project, space, 2, 0.05F, 0.5F);

                out1[0] = new FrictionContact(
                        new MipmappedTexture(region.getBorderBottom(), 2),
                        project, space, 4, 0.05F, 0.5F);
                break;
            case 6:
                out0[0] = new ArcSegment(
                        new MipmappedTexture(region.getBorderTop(), 2),
                        project, space, 2, 0.1F, 0.7F);

                out1[0] = new ArcSegment(
                        new MipmappedTexture(region.getBorderBottom(), 2),
                        project, space, 4, 0.1F, 0.7F);
                break;
            // Any other column, including 0 and negatives, falls back to a LinearSegment pair with
            // no float arguments.
            default:
                out0[0] = new LinearSegment(
                        new MipmappedTexture(region.getBorderTop(), 2),
                        project, space, 2);

                out1[0] = new LinearSegment(
                        new MipmappedTexture(region.getBorderBottom(), 2),
                        project, space, 4);
                break;
        }
    }
}
