/*
 * Writes a multileader style object: after the inherited fields, every style property is written
 * unconditionally in one fixed sequence of group codes, values through writeValue and ids through
 * writeHandle. No property is skipped or checked, so each getter's current value goes straight to
 * the output, and the order of calls here is the order in the file.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.thirdparty.drawing.cad.exporting.dxf.ascii.output.core.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderStyleObject;

public class MLeaderStyleHandler extends CadObjectSerializer {
    @Override
    protected String getSubclassName() {
        return "AcDbMLeaderStyle";
    }

    @Override
    protected void writeFields(CadBaseObject cadBaseObject, DxfWriter dxfWriter) {
        super.writeFields(cadBaseObject, dxfWriter);
        CadMLeaderStyleObject mlso = (CadMLeaderStyleObject) cadBaseObject;
        // The leader id goes out first, under code 5, through writeHandle.
        dxfWriter.writeHandle(5, mlso.getLeaderId());
        dxfWriter.writeValue(179, mlso.getTextAttachmentPoint());
        dxfWriter.writeValue(170, mlso.getLeaderLineType());
        dxfWriter.writeValue(171, mlso.getLeaderLineWeight());
        dxfWriter.writeValue(172, mlso.getContentType());
        dxfWriter.writeValue(90, mlso.getPropertyOverrideFlag());
        // Getters named after a number are written under that same code, for example
        // getAttribute040 under 40 and getAttribute300 under 300.
        dxfWriter.writeValue(40, mlso.getAttribute040());
        dxfWriter.writeValue(41, mlso.getDoglegLength());
        dxfWriter.writeValue(173, mlso.getTextLeftAttachmentType());
        dxfWriter.writeValue(91, mlso.getLeadeLineColor());
        // Code 340 takes the leader style id through writeHandle; codes 341, 342 and 343 below
        // follow the same pattern.
        dxfWriter.writeHandle(340, mlso.getLeaderStyleId());
        dxfWriter.writeValue(92, mlso.getTextColor());
        dxfWriter.writeValue(290, mlso.getEnableLanding());
        dxfWriter.writeValue(42, mlso.getArrowheadSize());
        dxfWriter.writeValue(291, mlso.getEnableDogleg());
        dxfWriter.writeValue(43, mlso.getBlockContentRotation());
        dxfWriter.writeHandle(3, mlso.getStyleName());
        dxfWriter.writeHandle(341, mlso.getLeaderLineTypeId());
        dxfWriter.writeValue(44, mlso.getBlockAttributeWidth());
        dxfWriter.writeHandle(300, mlso.getAttribute300());
        dxfWriter.writeHandle(342, mlso.getArrowheadId());
        // Codes 174 to 178 are not in numeric order here (174, 178, 175, 176, with 177 further
        // down); the sequence is positional, so reordering these calls changes the file.
        dxfWriter.writeValue(174, mlso.getTextAngleType());
        dxfWriter.writeValue(178, mlso.getTextAlignInIPE());
        dxfWriter.writeValue(175, mlso.getTextAlignmentType());
        dxfWriter.writeValue(176, mlso.getBlockContentConnectionType());
        dxfWriter.writeValue(93, mlso.getBlockContentColor());
        dxfWriter.writeValue(45, mlso.getAttribute045());
        dxfWriter.writeValue(292, mlso.getEnableFrameText());
        dxfWriter.writeValue(297, mlso.getAttribute297());
        dxfWriter.writeValue(46, mlso.getAttribute046());
        dxfWriter.writeHandle(343, mlso.getAttribute343());
        dxfWriter.writeValue(94, mlso.getArrowheadIndex());
        dxfWriter.writeValue(47, mlso.getAttribute047());
        dxfWriter.writeValue(49, mlso.getAttribute049());
        dxfWriter.writeValue(140, mlso.getAttribute140());
        dxfWriter.writeValue(293, mlso.getEnableAnnotationScale());
        dxfWriter.writeValue(141, mlso.getAttribute141());
        dxfWriter.writeValue(294, mlso.getTextDirectionNegative());
        dxfWriter.writeValue(177, mlso.getBlockAttributeIndex());
        dxfWriter.writeValue(142, mlso.getAttribute142());
        dxfWriter.writeValue(295, mlso.getAttribute295());
        dxfWriter.writeValue(296, mlso.getAttribute296());
        dxfWriter.writeValue(143, mlso.getAttribute143());
        // The three text attachment directions use consecutive codes 271, 272 and 273, and code
        // 298 closes the sequence.
        dxfWriter.writeValue(271, mlso.getTextAttachmentDirection());
        dxfWriter.writeValue(272, mlso.getBottomTextAttachmentDirection());
        dxfWriter.writeValue(273, mlso.getTopTextAttachmentDirection());
        dxfWriter.writeValue(298, mlso.getAttribute298());
    }
}
