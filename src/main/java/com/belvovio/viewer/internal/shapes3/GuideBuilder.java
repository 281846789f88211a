/*
 * Rebuilds a shape geometry's adjust values from the shape's stored properties. populateGuides
 * reads property 327 from the shape data and replaces geometry.nameIndex with an empty dictionary.
 * Depending on the geometry type, it then appends zero to two AdjustValue2 entries to a list,
 * recording each name's 1-based position in nameIndex. The list finally replaces
 * geometry.adjustments, so names and adjustments the geometry held before are always discarded.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.collections.generic.Dictionary;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.records.IntProperty;
import com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.shapes3.runtime.core.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class GuideBuilder {
    static void populateGuides(ShapeRenderState ctx) {
        PresentationContext renderCtx = ctx.getContext().getPresentationContext();
        ShapeGeometry geometry = ctx.getOwner().frameFormat.getGeometry();
        geometry.nameIndex = new Dictionary<String, Integer>();
        Dictionary<String, Integer> n = geometry.nameIndex;
        ItemList<AdjustValue2> l = new ItemList<AdjustValue2>();
        // property 327 holds the shape's adjust value
        IntProperty shapeAdj = TypeUtil.<IntProperty>cast(renderCtx.getShapeData().getProperties().getProperty(327),
                IntProperty.class);
        // nameIndex was emptied above, so n.size() is 0 here and adjName is plain "adj".
        String adjName = n.size() != 0 ? StringUtil.format("adj{0}", n.size() + 1) : "adj";
        switch (geometry.getGeometryType()) {
            case 1:
            case 17:
            case 20:
            case 26:
            case 28:
                if (shapeAdj != null) {
                    n.set_Item(adjName, n.size() + 1);
                    // Scales the property value by 50000 over 10800 in unsigned 32-bit arithmetic,
                    // and the product is also cut to 32 bits. For example, 5400 gives 5400 * 50000
                    // = 270000000, which divided by 10800 is 25000 and is stored as "val 25000".
                    int val = (int) (((shapeAdj.getValue() & 0xffffffffL) * 50000L & 0xffffffffL) / 10800L);
                    l.addItem(new AdjustValue2(adjName, StringUtil.concat("val ", IntUtils.toStringInvariant(val))));
                }

                break;
            case 9:
                n.set_Item(adjName, n.size() + 1);
                l.addItem(new AdjustValue2(adjName, "val 10800000"));
                if (shapeAdj != null) {
                    // The list holds only the entry just added, so index 0 is that entry, and its
                    // "val 10800000" default is replaced here. The property is divided by 65536,
                    // scaled by 60000 and rounded half-even: 2949120 becomes 2700000. A negative
                    // result is wrapped by adding 21600000.
                    l.get_Item(0).setValue(TypeUtil.toLong(MathUtils.roundHalfEven((int) shapeAdj.getValue() / 65536.0f * 60000.0f), 14));
                    if (l.get_Item(0).getValue() < 0L) {
                        l.get_Item(0).setValue(l.get_Item(0).getValue() + 21600000L);
                    }

                    double angle;
                    double deltaX;
                    IPresetTextShape shape = TypeUtil.<IPresetTextShape>cast(ctx.getContext().getShapeObject(),
                            IPresetTextShape.class);
                    if (shape != null) {
                        // correct the angle for the shape's aspect ratio
                        angle = l.get_Item(0).getAngle() / 180.0f * 3.141592653589793;
                        // getAngle is treated as degrees when converted to radians. The sine is
                        // scaled by the height and the cosine by the width before atan2, so a
                        // square shape keeps its angle, while a wide one pulls it toward the
                        // horizontal.
                        deltaX = MathUtils.sin(angle) * shape.getHeight();
                        double deltaY = MathUtils.cos(angle) * shape.getWidth();
                        l.get_Item(0).setValue(TypeUtil.toLong(MathUtils.roundHalfEven(MathUtils.atan2(deltaX, deltaY) / 3.141592653589793 * 180.0 * 60000.0), 14));
                    }

                    // atan2 returns -180 to 180 degrees, so an input of 270 comes back near -90
                    // and needs this second wrap.
                    if (l.get_Item(0).getValue() < 0L) {
                        l.get_Item(0).setValue(l.get_Item(0).getValue() + 21600000L);
                    }
                }

                break;
            case 21:
                if (shapeAdj == null)
                {
                    // With no stored property the two defaults are named adj1 and adj2, because
                    // the name is formatted from n.size() + 1 before each insertion, giving 1 and
                    // then 2.
                    String adjName1 = StringUtil.format("adj{0}", n.size() + 1);
                    n.set_Item(adjName1, n.size() + 1);
                    l.addItem(new AdjustValue2(adjName1, "val 13005"));
                    String adjName2 = StringUtil.format("adj{0}", n.size() + 1);
                    n.set_Item(adjName2, n.size() + 1);
                    l.addItem(new AdjustValue2(adjName2, "val 0"));
                }

                break;
            case 23:
                if (shapeAdj == null)
                {
                    String adjName1 = StringUtil.format("adj{0}", n.size() + 1);
                    n.set_Item(adjName1, n.size() + 1);
                    l.addItem(new AdjustValue2(adjName1, "val 6500"));
                    String adjName2 = StringUtil.format("adj{0}", n.size() + 1);
                    n.set_Item(adjName2, n.size() + 1);
                    l.addItem(new AdjustValue2(adjName2, "val 0"));
                }

                break;
            case 37:
                if (shapeAdj == null)
                {
                    // Without the property a default of 55556 is used. With it, only the raw value
                    // 6924 is remapped, to 32056, and any other value leaves the list empty.
                    n.set_Item(adjName, n.size() + 1);
                    l.addItem(new AdjustValue2(adjName, "val 55556"));
                }
                else if ((shapeAdj.getValue() & 0xffffffffL) == 6924L)
                {
                    n.set_Item(adjName, n.size() + 1);
                    l.addItem(new AdjustValue2(adjName, "val 32056"));
                }

                break;
            case 39:
                n.set_Item(adjName, n.size() + 1);
                l.addItem(new AdjustValue2(adjName, "val 44444"));
                break;
            default:
                break;
        }

        geometry.adjustments = (AdjustValue2[]) l.toArray(new AdjustValue2[0]);
    }
}
