/*
 * Builds drawing geometry for a leader: a group holding an optional arrowhead and the line
 * segments through the leader vertices, after possibly adding a hook vertex and a text-extension
 * vertex. Arrow size and scale come from the header arrow size, the leader's dimension style and
 * overrides in the entity's extended data. The static helpers findDimensionStyle, resolveArrowSize
 * and findXdataValue resolve these values, and findBlockEntity also uses them to choose the arrow
 * block by name. The inherited buildLeaderEntity and buildSegments do the actual drawing.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadCommon;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadObjectBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdata;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.helpers.Cad3DPointHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadDoubleParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadDimensionStyleTable;
import com.belvovio.viewer.internal.cad.entity.convert.LeaderEntityConverter;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.shaded.libs.cad.core.graphics.Element;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.shaded.libs.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;
import java.util.List;

/**
 * Converts Leader entities to a vector path, including arrow heads,
 * leader line segments, and lookup of the arrow block entity.
 */
public class LeaderConverter extends LeaderEntityConverter {

    @Override
    public CadEntityTypeName getTypeName() {
        return CadEntityTypeName.LEADER;
    }

    @Override
    public boolean isFlattening() {
        return true;
    }

    @Override
    public Element buildGeometry(CadEntityBase entity, CadLayoutRenderer renderer, StyleWeightPair style) {
        CanvasGroup group = new CanvasGroup();
        CadLeader leader = (CadLeader) entity;
        // Fewer than two vertices leave no segment to draw, and path type 1 produces no geometry
        // at all.
        if (leader.b().size() < 2 || leader.getPathType() == 1) {
            return null;
        }

        // The arrow shows in two cases: no arrowhead flag with image h() equal to 0, or a flag
        // present with h() equal to 1; every other combination hides it.
        boolean arrowVisible = (leader.getArrowHeadFlag() == null && renderer.getCadImage().h() == 0)
                || (leader.getArrowHeadFlag() != null && renderer.getCadImage().h() == 1);
        CadDimensionStyleTable dimStyle = findDimensionStyle(renderer.getCadImage(), leader.getStyleType());
        ItemList<Cad3DPoint> coords = leader.b();

        float dimAsz = 0.0f;
        // Without a header or its arrow-size entry, dimAsz stays 0; otherwise the header value is
        // only the fallback that resolveArrowSize uses when style and extended data give nothing
        // usable.
        if (renderer.getCadImage().getHeader() != null && renderer.getCadImage().getHeader().getHeaderProperties().containsKey(
                CadHeaderAttribute.DIMASZ)) {
            dimAsz = resolveArrowSize(leader, dimStyle,
                    ((CadDoubleParameter) ((List) renderer.getCadImage().getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMASZ)).get(0)).getValue());
        }
        float arrowLength = dimAsz;

        // Scale is taken first from an extended-data entry for code 40 followed by a real value,
        // and otherwise from the named dimension style. That style lookup needs the exact key,
        // unlike the standard-style fallback in findDimensionStyle.
        CadCodeValue dimscaleValue = findXdataValue(leader, (short) 40, true);
        float scale = 1.0f;
        if (dimscaleValue != null && dimscaleValue.getValue() != null) {
            scale = FloatUtils.parseFloat(dimscaleValue.getValue(), 167, Binder.getInvariantCulture());
        } else if (leader.getStyleType() != null && renderer.getCadImage().getHeader() != null &&
                renderer.getCadImage().getHeader().getHeaderProperties().containsKey(CadHeaderAttribute.DIMASZ) &&
                renderer.getCadImage().getDimensionStyles() != null &&
                renderer.getCadImage().getDimensionStyles().containsKey(leader.getStyleType())) {
            scale = (float) renderer.getCadImage().getDimensionStyles().get_Item(leader.getStyleType()).getDimscale();
        }
        // Scales at or below 0.0001 are ignored, so the unscaled size is kept; for example, size
        // 0.18 with scale 2 gives 0.36, and with scale 0 it stays 0.18.
        if (scale > 0.0001F) {
            arrowLength = dimAsz * scale;
        }
        // A hook and a text extension are considered only when h() is non-zero, the annotation
        // type is 0 and the associated annotation name is non-empty.
        if (renderer.getCadImage().h() != 0 && leader.getAnnotType() == 0 && !Strings.isNullOrEmpty(leader.getAssociatedAnnotation())) {
            Cad3DPoint dir = leader.getHorizontalDirection();
            // Hook flag 0 flips the horizontal direction, so both the hook and the extension point
            // the other way.
            if (leader.getHookLineFlag() == 0) {
                dir = Cad3DPointHelper.inverse(dir);
            }
            int last = coords.size() - 1;
            Cad3DPoint diff = Cad3DPoint.op_Subtraction((Cad3DPoint) coords.get_Item(last), (Cad3DPoint) coords.get_Item(last - 1));
            // 0.9659... is cos(15 degrees): a hook is inserted when the last segment is not nearly aligned with the direction
            double angle = MathOps.abs(Cad3DPointHelper.dot(dir, diff) / (Cad3DPointHelper.length(dir) * Cad3DPointHelper.length(diff)));
            // Taking the absolute value makes a reversed segment count as aligned too. A last
            // segment at 90 degrees to dir gives 0 and gets a hook; one at 10 degrees gives about
            // 0.985 and does not.
            if (angle < 0.9659258262890683d) {
                // The hook vertex lies one arrow length from the final vertex along dir and is
                // inserted at index last.
                coords.insertItem(last, Cad3DPoint.op_Addition((Cad3DPoint) coords.get_Item(last),
                        Cad3DPoint.op_Multiply(dir, arrowLength)));
            }
            // The style's text placement value applies unless an extended-data entry for code 77
            // overrides it.
            short justification = dimStyle != null ? dimStyle.getDimtad() : (short) 0;
            CadCodeValue dimtadValue = findXdataValue(leader, (short) 77, false);
            if (dimtadValue != null) {
                justification = dimtadValue.getShortValue();
            }
            // Any non-zero placement appends a vertex beyond the end, opposite to dir, at a
            // distance of the text width plus the length of the annotation placement offset.
            if (justification != 0) {
                double extra = leader.getTextWidth() + Cad3DPointHelper.length(leader.getAnnotationPlacementPointOffset());
                coords.addItem(Cad3DPoint.op_Addition((Cad3DPoint) coords.get_Item(coords.size() - 1),
                        Cad3DPoint.op_Multiply(Cad3DPointHelper.inverse(dir), extra)));
            }
        }
        // The arrow may use at most half of the first segment. A first segment of length 1 allows
        // 0.5, so an arrow length of 0.36 is drawn and 0.6 is skipped; the segments are added
        // either way.
        double maxArrow = ((Cad3DPoint) coords.get_Item(0)).distance((Cad2DPoint) coords.get_Item(1)) * 0.5d;
        if (arrowVisible && arrowLength <= maxArrow) {
            group.addChild(buildLeaderEntity(entity, renderer, arrowLength, coords, style));
        }
        group.addChildren((Element[]) buildSegments(coords, renderer, entity, style).toArray(new GraphicsPath[0]));
        return group;
    }

    /**
     * Picks the arrow block by name. A string from extended-data code 341 comes first; otherwise
     * the name falls back to the dimension style's leader block name.
     */
    @Override
    protected CadBlockEntity findBlockEntity(CadEntityBase entity, CadLayoutRenderer renderer, boolean[] skip) {
        CadLeader leader = (CadLeader) entity;
        CadDimensionStyleTable dimStyle = findDimensionStyle(renderer.getCadImage(), leader.getStyleType());
        String blockName = Strings.EMPTY;
        CadCodeValue value = findXdataValue(leader, (short) 341, false);
        if (value != null) {
            blockName = value.getStringValue();
        } else {
            String dimldrblk = Strings.EMPTY;
            if (dimStyle != null) {
                dimldrblk = dimStyle.getDimldrblk();
            }
            // Tracing both lines: with an associated annotation the name becomes the style's block
            // name, without one it stays empty, and a null style block name yields null in either
            // case.
            blockName = leader.getAssociatedAnnotation() != null ? dimldrblk : blockName;
            blockName = dimldrblk != null ? blockName : (leader.getAssociatedAnnotation() != null ? blockName : null);
        }
        CadBlockEntity blockEntity = null;
        // Empty, null or "0" names set skip[0] and return null; a name that matches no block also
        // returns null but leaves skip untouched.
        if (!Strings.isNullOrEmpty(blockName) && !"0".equals(blockName)) {
            Iterator<CadBlockEntity> iterator = renderer.getCadImage().l().getValues().iterator();
            try {
                while (iterator.hasNext()) {
                    CadBlockEntity e = iterator.next();
                    // The first block whose soft owner equals the name is chosen and the scan
                    // stops.
                    if (Strings.areEqual(e.getSoftOwner(), blockName)) {
                        blockEntity = e;
                        break;
                    }
                }
            } finally {
                // The iterator is disposed in finally when it implements Disposable, even after an
                // early break.
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        } else {
            skip[0] = true;
        }
        return blockEntity;
    }

    /**
     * Returns null when there is no style name or the style table is missing or empty; otherwise
     * it returns the named style, then the standard style, and null when neither exists.
     */
    static CadDimensionStyleTable findDimensionStyle(CadImage image, String styleName) {
        return styleName != null && image.getDimensionStyles() != null && image.getDimensionStyles().getKeys().size() != 0
                ? (image.getDimensionStyles().containsKey(styleName) ? image.getDimensionStyles().get_Item(styleName)
                        : (image.getDimensionStyles().containsKey(CadCommon.STANDARD_STYLE) ? image.getDimensionStyles().get_Item(CadCommon.STANDARD_STYLE) : null))
                : null;
    }

    /**
     * Starts from the style's arrow size and lets any non-zero extended-data code 41 value
     * override it. Results below 0.0001, negatives included, fall back to defaultValue; for
     * example, no style, no override and a default of 0.18 gives 0.18.
     */
    static float resolveArrowSize(CadObjectBase entity, CadDimensionStyleTable dimStyle, double defaultValue) {
        float size = dimStyle != null ? (float) dimStyle.getDimasz() : 0.0f;
        CadCodeValue dimascValue = findXdataValue(entity, (short) 41, false);
        if (dimascValue != null) {
            float value = (float) dimascValue.getDoubleValue();
            if (MathOps.abs(value) > 0.0f) {
                size = value;
            }
        }
        if (size < 0.0001F) {
            size = (float) defaultValue;
        }
        return size;
    }

    /**
     * Reads extended data as a flat list in which a code-1070 entry whose short value equals
     * dxfCode marks a match, and the entry right after it is returned. With requireFloat, that
     * next entry must also have code 1040, otherwise the scan continues. The first match wins; no
     * extended data or no match returns null.
     */
    static CadCodeValue findXdataValue(CadObjectBase entity, short dxfCode, boolean requireFloat) {
        CadXdata xdata = entity.getXdataContainer().getAcadData();
        if (xdata != null && xdata.a().size() > 0) {
            for (int i = 0; i < xdata.a().size(); i++) {
                if (((CadCodeValue) xdata.a().get_Item(i)).getCode() == 1070 && ((CadCodeValue) xdata.a().get_Item(i)).getShortValue() == dxfCode &&
                        ((requireFloat && ((CadCodeValue) xdata.a().get_Item(i + 1)).getCode() == 1040) || !requireFloat)) {
                    return (CadCodeValue) xdata.a().get_Item(i + 1);
                }
            }
        }
        return null;
    }
}
