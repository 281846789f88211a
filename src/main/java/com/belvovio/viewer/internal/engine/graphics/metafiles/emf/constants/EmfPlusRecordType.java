/*
 * Registers every EMF+ record type name with its Short code in a static initializer. The codes run
 * consecutively from 16385 to 16442, which is 16384 plus 1 through 58, so each of the 58 names has
 * a unique value and a lookup by code finds at most one name.
 */
package com.belvovio.viewer.internal.engine.graphics.metafiles.emf.constants;

import com.belvovio.viewer.internal.array.EnumDefinitions;

public final class EmfPlusRecordType extends EnumDefinitions {

    static {
        // Short is the registered type because the largest code, 16442, fits within the range of a
        // signed 16-bit value.
        register(new EnumValueBuilder(EmfPlusRecordType.class, Short.class) {
            {
                // The first seven codes cover file framing and comments, ahead of the object,
                // clear and drawing records that follow.
                addValue("EmfPlusHeader", 16385L);
                addValue("EmfPlusEndOfFile", 16386L);
                addValue("EmfPlusComment", 16387L);
                addValue("EmfPlusGetDC", 16388L);
                addValue("EmfPlusMultiFormatStart", 16389L);
                addValue("EmfPlusMultiFormatSection", 16390L);
                addValue("EmfPlusMultiFormatEnd", 16391L);
                addValue("EmfPlusObject", 16392L);
                addValue("EmfPlusClear", 16393L);
                addValue("EmfPlusFillRects", 16394L);
                addValue("EmfPlusDrawRects", 16395L);
                addValue("EmfPlusFillPolygon", 16396L);
                addValue("EmfPlusDrawLines", 16397L);
                addValue("EmfPlusFillEllipse", 16398L);
                addValue("EmfPlusDrawEllipse", 16399L);
                addValue("EmfPlusFillPie", 16400L);
                addValue("EmfPlusDrawPie", 16401L);
                addValue("EmfPlusDrawArc", 16402L);
                addValue("EmfPlusFillRegion", 16403L);
                addValue("EmfPlusFillPath", 16404L);
                addValue("EmfPlusDrawPath", 16405L);
                addValue("EmfPlusFillClosedCurve", 16406L);
                addValue("EmfPlusDrawClosedCurve", 16407L);
                addValue("EmfPlusDrawCurve", 16408L);
                addValue("EmfPlusDrawBeziers", 16409L);
                addValue("EmfPlusDrawImage", 16410L);
                addValue("EmfPlusDrawImagePoints", 16411L);
                addValue("EmfPlusDrawString", 16412L);
                // From here through 16424 the records change rendering settings, save and restore
                // state, or open containers, instead of drawing.
                addValue("EmfPlusSetRenderingOrigin", 16413L);
                addValue("EmfPlusSetAntiAliasMode", 16414L);
                addValue("EmfPlusSetTextRenderingHint", 16415L);
                addValue("EmfPlusSetTextContrast", 16416L);
                addValue("EmfPlusSetInterpolationMode", 16417L);
                addValue("EmfPlusSetPixelOffsetMode", 16418L);
                addValue("EmfPlusSetCompositingMode", 16419L);
                addValue("EmfPlusSetCompositingQuality", 16420L);
                addValue("EmfPlusSave", 16421L);
                addValue("EmfPlusRestore", 16422L);
                addValue("EmfPlusBeginContainer", 16423L);
                addValue("EmfPlusBeginContainerNoParams", 16424L);
                addValue("EmfPlusEndContainer", 16425L);
                // The world transform, page transform and clip records sit in one contiguous
                // block, 16426 through 16437.
                addValue("EmfPlusSetWorldTransform", 16426L);
                addValue("EmfPlusResetWorldTransform", 16427L);
                addValue("EmfPlusMultiplyWorldTransform", 16428L);
                addValue("EmfPlusTranslateWorldTransform", 16429L);
                addValue("EmfPlusScaleWorldTransform", 16430L);
                addValue("EmfPlusRotateWorldTransform", 16431L);
                addValue("EmfPlusSetPageTransform", 16432L);
                addValue("EmfPlusResetClip", 16433L);
                addValue("EmfPlusSetClipRect", 16434L);
                addValue("EmfPlusSetClipPath", 16435L);
                addValue("EmfPlusSetClipRegion", 16436L);
                addValue("EmfPlusOffsetClip", 16437L);
                // The last five codes follow the clip block directly, so appending a new type
                // means taking 16443, keeping the sequence free of gaps.
                addValue("EmfPlusDrawDriverString", 16438L);
                addValue("EmfPlusStrokeFillPath", 16439L);
                addValue("EmfPlusSerializableObject", 16440L);
                addValue("EmfPlusSetTSGraphics", 16441L);
                addValue("EmfPlusSetTSClip", 16442L);
            }
        });
    }

    private EmfPlusRecordType() {

    }
}
