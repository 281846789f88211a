/*
 * Turns a multileader entity into one CanvasGroup holding its text outline, an optional arrowhead
 * and the leader line segments. buildGeometry collects the leader-line points, the last leader
 * point and a dog-leg tip into one list, then adjusts the text position. It hands the list to the
 * inherited buildLeaderEntity and buildSegments. The default text is placed on the renderer's
 * layout filter as the current text while it is outlined and is cleared afterwards.
 * findBlockEntity locates the arrowhead block by id, and supportsLeader decides the arrow scale.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadAcadVersion;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeader;
import com.belvovio.viewer.internal.c.a.cd.g.cadtextoutline.CadTextOutliner;
import com.belvovio.viewer.internal.c.a.cd.internal.common.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.entity.convert.LeaderEntityConverter;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.internal.reflection2.DisposableIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 * Converts multileader entities into
 * drawable geometry.
 */
public class MultiLeaderHandler extends LeaderEntityConverter {
    /**
     * Specifies the type of the cad entity.
     *
     * @return CadEntityTypeName.
     */
    @Override
    public CadEntityTypeName getTypeName2() {
        return CadEntityTypeName.MULTILEADER;
    }

    @Override
    public boolean isFlattening() {
        return true;
    }

    @Override
    public Element2 buildGeometry(CadEntityBase cadEntity, CadLayoutRenderer cadDrawTypeBase, ConnectionFilter connectionFilter) {
        CanvasGroup result = new CanvasGroup();
        CadMLeader leader = (CadMLeader) cadEntity;
        // Leader types 0 and 2 produce no geometry, so the caller gets null rather than an empty
        // group.
        if (leader.getLeaderType() == 2 || leader.getLeaderType() == 0) return null;

        // The raw list accepts both 2D and 3D points. Its order is the drawing order: the
        // leader-line points, then the last leader point, then the dog-leg tip.
        ItemList tempPart = new ItemList<>();

        for (int i = 0; i < leader.getContextData().getLeaderNode().getLeaderLine().b().size(); i++) {
            tempPart.addItem(leader.getContextData().getLeaderNode().getLeaderLine().b().get_Item(i));
        }

        tempPart.addItem(leader.getContextData().getLeaderNode().getLastLeaderLinePoint());

        Cad2DPoint p = leader.getContextData().getBasePoint();
        Cad3DPoint p2 = leader.getContextData().getTextLocationPoint();
        Cad2DPoint p3 = leader.getContextData().getLeaderNode().getLastLeaderLinePoint();

        CadAcadVersion nvs = cadDrawTypeBase.getCadImage().getHeader().getAcadVersion();
        // For AC1015 and AC1018 drawings the stored text location is replaced. The text goes at
        // the base point's x, raised by half the text height. For example, base (10, 5) with
        // height 2 gives (10, 6).
        if ((CadAcadVersion.AC1015 == nvs) || (CadAcadVersion.AC1018 == nvs)) {
            p2.setX(p.getX());
            p2.setY(p.getY() + leader.getContextData().getTextHeight() / 2);
        }

        double dx1 = MathOps.abs(p3.getX() - p.getX());
        double dx2 = MathOps.abs(p3.getX() - p2.getX());
        // When the base point is farther from the last leader point horizontally than the text is,
        // the text x moves. For example, with p.x=0, p3.x=10 and p2.x=8, dx1=10 > dx2=2, and since
        // 8 < 10 the text x becomes 0 plus the landing gap. p2.a() must also be non-null.
        if ((p2.a() != null) && (dx1 > dx2)) {
            Cad3DPoint t = new Cad3DPoint(0, p2.getY());
            if (p2.getX() < p3.getX()) {
                t.setX(p.getX() + leader.getContextData().getTextLandingGap());
            }
            else {
                t.setX(p2.getX());
            }
            // A fresh point is built here, so z becomes 0 and the earlier point object is not
            // modified.
            p2 = new Cad3DPoint(t.getX(), t.getY(), 0);
        }

        // end of the dog leg, placed on the side facing away from the base point
        Cad3DPoint lineTipPt3D = new Cad3DPoint(0, p3.getY());
        // For example, a base x of 0, a last point x of 10 and a dog leg of 2 give a tip x of 8.
        // The tip keeps the last point's y and has z 0.
        if (p.getX() < p3.getX()) {
            lineTipPt3D.setX(p3.getX() - leader.getContextData().getLeaderNode().getDogLegLength());
        }
        else {
            lineTipPt3D.setX(p3.getX() + leader.getContextData().getLeaderNode().getDogLegLength());
        }

        tempPart.addItem(lineTipPt3D);

        // The outliner reads the current text from the layout filter, so it is set before
        // buildPath and reset afterwards. It is reset once more at the end of the method, whether
        // or not text was drawn.
        cadDrawTypeBase.getLayoutFilter().setCurrentText(leader.getContextData().getDefaultText());
        if (cadDrawTypeBase.getLayoutFilter().getCurrentText() != null) {
            result.addChild(new CadTextOutliner().buildPath(cadEntity, cadDrawTypeBase, connectionFilter, p2));
            cadDrawTypeBase.getLayoutFilter().setCurrentText(null);
        }

        // The arrow scale is 1 when the content type is 1; otherwise it is the context's arrowhead
        // size narrowed to float.
        float scaleFactor = supportsLeader(cadEntity) ? 1.0f : (float) ((CadMLeader) cadEntity).
                getContextData().getArrowHeadSize();

        // The arrowhead is built only when the leader line has at least one point, and a null
        // result is not added.
        if (((CadMLeader) cadEntity).getContextData().getLeaderNode().getLeaderLine().b().size() != 0) {
            Element2 arrowHead =
                    buildLeaderEntity(cadEntity, cadDrawTypeBase, scaleFactor, tempPart, connectionFilter);
            if (arrowHead != null) result.addChild(arrowHead);
        }

        // Segments are built from the full point list, so they include the dog-leg tip.
        result.addChildren((Element2[])
                buildSegments(tempPart, cadDrawTypeBase, cadEntity, connectionFilter).toArray(new GraphicsPath[0]));
        cadDrawTypeBase.getLayoutFilter().setCurrentText(null);

        return result;
    }

    @Override
    protected CadBlockEntity findBlockEntity(CadEntityBase multiLeader, CadLayoutRenderer
            renderer, boolean[] regenBlock) {
        // The arrowhead id is compared with each block entity's soft owner in the image's
        // collection, and the first match is returned.
        String id = ((CadMLeader) multiLeader).getArrowHeadId1();
        if (id != null) {
            Iterator iterator = renderer.getCadImage().l().getValues().iterator();
            try {
                while (iterator.hasNext()) {
                    CadBlockEntity blockEntity = (CadBlockEntity) iterator.next();
                    if (Strings.areEqual(blockEntity.getSoftOwner(), ((CadMLeader) multiLeader).getArrowHeadId1()))
                        return blockEntity;
                }
            }
            finally {
                // The finally block disposes a Disposable iterator even when a match returns
                // early.
                if (DisposableIterator.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        else {
            // When there is no arrowhead id, regeneration is flagged through the one-element out
            // array and null is returned.
            regenBlock[0] = true;
        }
        return null;
    }

    @Override
    protected boolean supportsLeader(CadEntityBase multiLeader) {
        return ((CadMLeader) multiLeader).getContentType() == 1;
    }
}
