package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderStyle;
import com.belvovio.viewer.internal.external.libs.cad.io.formats.dxf.text.writing.DxfWriter;

/**
 * Writes the AcDbMLeaderStyle subclass of a multileader style after the common entity codes. Each
 * value is a DXF group code/value pair. A reader sees them in exactly this order, so a new code
 * must go where the format expects it.
 */
public class MLeaderStyleWriter extends EntityWriterBase {

    /**
     * obj must be a CadMLeaderStyle. Any other type fails the cast before anything is written.
     */
    @Override
    protected void writeEntityCommon(CadEntityBase obj, DxfWriter writer) {
        CadMLeaderStyle mLeaderStyle = (CadMLeaderStyle) obj;

        // Common codes must come before the subclass marker. Every code after marker 100 is read
        // as part of AcDbMLeaderStyle.
        super.writeEntityCommon(mLeaderStyle, writer);

        writer.writeSubclassMarker(100, "AcDbMLeaderStyle");
        writer.writeValue(170, mLeaderStyle.getContentType());                  // 170 - Content type

        writer.writeValue(171, mLeaderStyle.getDrawMLeaderOrderType());        // 171 - Draw mleader order type
        writer.writeValue(172, mLeaderStyle.getDrawLeaderOrderType());        // 172 - Draw leader order type
        // Codes 90 to 94 in this method are written with writeInt, not writeValue. Keep the same
        // writer call if the type or position changes.
        writer.writeInt(90, mLeaderStyle.getMaxLeaderSegmentsPoints());   // 90 - Max number of points for leader
        writer.writeDouble(40, mLeaderStyle.getFirstSegmentAngleConstraint());    // 40 - Angle constraint
        writer.writeDouble(41, mLeaderStyle.getSecondSegmentAngleConstraint());   // 41 - Angle constraint

        writer.writeValue(173, mLeaderStyle.getLeaderLineType());          // 173 - Leader line type
        writer.writeInt(91, mLeaderStyle.getLeaderLineColor());       // 91 - Leader line color
        // Handle fields (340 to 343) are written as strings. Keep them as handle text rather than
        // numbers.
        writer.writeString(340, mLeaderStyle.getLeaderLineTypeId());    // 340 - Leader line type handle
        writer.writeInt(92, mLeaderStyle.getLeaderLineWeight());     // 92 - Leader line weight
        writer.writeBoolean(290, mLeaderStyle.getEnableLanding());  // 290 - Enable landing
        writer.writeDouble(42, mLeaderStyle.getLandingGap());    // 42 - Landing gap
        writer.writeBoolean(291, mLeaderStyle.getEnableDogleg());           // 291 - Enable dog-leg
        writer.writeDouble(43, mLeaderStyle.getDoglegLength());     // 43 - Dog-leg length
        writer.writeString(3, mLeaderStyle.getMleaderStyleDescription());          // 3 - Style description
        writer.writeString(341, mLeaderStyle.getArrowheadId());      // 341 - Arrowhead handle
        writer.writeDouble(44, mLeaderStyle.getArrowheadSize());          // 44 - Arrowhead size
        writer.writeString(300, mLeaderStyle.getDefaultMTextContents());      // 300 - Default MText contents
        writer.writeString(342, mLeaderStyle.getMTextStyleId());      // 342 - MText style handle
        writer.writeValue(174, mLeaderStyle.getTextLeftAttachmentType());         // 174 - Text left attachment type
        writer.writeValue(175, mLeaderStyle.getTextAngleType());     // 175 - Text angle type
        writer.writeValue(176, mLeaderStyle.getTextAlignmentType());     // 176 - Text alignment type

        writer.writeValue(178, mLeaderStyle.getTextRightAttachmentType());             // 178 - Text right attachment type
        writer.writeInt(93, mLeaderStyle.getTextColor());           // 93 - text color
        writer.writeDouble(45, mLeaderStyle.getTextHeight());               // 45 - text height
        writer.writeBoolean(292, mLeaderStyle.getEnableFrameText());          // 292 - Enable frame text

        writer.writeBoolean(297, mLeaderStyle.getTextAlignAlwaysLeft());    // 297 - Text align always left
        writer.writeDouble(46, mLeaderStyle.getAlignSpace());     // 46 - Align space

        writer.writeString(343, mLeaderStyle.getBlockContentId());     // 343 - Block content ID
        writer.writeInt(94, mLeaderStyle.getBlockContentColor());          // 94 - block content color
        // Block scale X, Y and Z use codes 47, 49 and 140, which are not a contiguous run. Keep
        // each axis paired with its own code.
        writer.writeDouble(47, mLeaderStyle.getBlockContentScaleX());        // 47 - block content scale
        writer.writeDouble(49, mLeaderStyle.getBlockContentScaleY());        // 49 - block content scale
        writer.writeDouble(140, mLeaderStyle.getBlockContentScaleZ());          // 140 - block content scale
        writer.writeBoolean(293, mLeaderStyle.getEnableBlockContentScale());          // 293 - Enable block content scale

        writer.writeDouble(141, mLeaderStyle.getBlockContentRotation());      // 141 - block content rotation
        writer.writeBoolean(294, mLeaderStyle.getEnableBlockContentRotation());            // 294 - Enable block content rotation

        writer.writeValue(177, mLeaderStyle.getBlockContentConnectionType());         // 177 - block connection type

        writer.writeDouble(142, mLeaderStyle.getScale());                   // 142 - Scale
        writer.writeBoolean(295, mLeaderStyle.getOverwritePropertyValue());        // 295 - OverwritePropertyValue
        // 296 - Annotative flag.
        writer.writeBoolean(296, mLeaderStyle.isAnnotative());     // Annotative

        writer.writeDouble(143, mLeaderStyle.getBreakGapSize());       // 143 - Break gap size

        writer.writeValue(271, mLeaderStyle.getTextAttachmentDirection());     // 271 - Text attachment direction
        writer.writeValue(272, mLeaderStyle.getBottomTextAttachmentDirection());     // 272 - Bottom text attachment direction
        writer.writeValue(273, mLeaderStyle.getTopTextAttachmentDirection());     // 273 - Top text attachment direction

    }
}
