/*
 * Writes a multileader entity as DXF group-code/value pairs on top of the common entity output
 * from EntityWriterBase. writeEntityCommon writes the AcDbMLeader marker and version, then calls
 * writeContextData, which calls writeLeaderNode, which calls writeLeaderLine. Because of this call
 * chain the output nests LEADER_LINE{ inside LEADER{ inside CONTEXT_DATA{, and each section is
 * closed by its own "}" string under its own code. After the context block the method writes the
 * style reference and overrides, then one group of pairs per attached block, then the text
 * attachment settings. The order of the statements is the order of the pairs in the file.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderBlock;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderContextData;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderLine;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderNode;
import com.belvovio.viewer.internal.external.libs.cad.io.formats.dxf.text.writing.DxfWriter;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.external.libs.cad.dxf.reflection2.Disposable;

import java.util.Iterator;
import java.util.Map;

/**
 * Holds no fields, so everything it writes comes from the entity passed to writeEntityCommon.
 */
public class MLeaderWriter extends EntityWriterBase {

    @Override
    protected void writeEntityCommon(CadEntityBase obj, DxfWriter writer) {
        // The cast throws ClassCastException if this writer is handed any entity other than a
        // CadMLeader.
        CadMLeader mLeader = (CadMLeader) obj;

        // The shared entity pairs come first, so the AcDbMLeader marker and every pair after it
        // follow them.
        super.writeEntityCommon(mLeader, writer);

        writer.writeSubclassMarker(100, "AcDbMLeader");
        writer.writeValue(270, mLeader.getVersion());                  // 270 - Version number

        // The whole context block is written between the version and the style ID. getContextData
        // must not return null, because writeContextData dereferences it straight away.
        writeContextData(mLeader.getContextData(), writer);
        writer.writeString(340, mLeader.getLeaderStyleId());                  // 340 - Leader style ID
        writer.writeInt(90, mLeader.getPropertyOverrideFlag());                  // 90 - Property override flags
        writer.writeValue(170, mLeader.getLeaderType());                  // 170 - Leader type
        writer.writeInt(91, mLeader.getLeaderLineColor());                  // 91 - Leader line color
        writer.writeString(341, mLeader.getLeaderLineTypeID());                  // 341 - Leader line type ID
        writer.writeValue(171, mLeader.getLeaderLineWeight());                  // 171 - Leader line weight
        writer.writeBoolean(290, mLeader.getEnableLanding());
        writer.writeBoolean(291, mLeader.getEnableDogleg());
        writer.writeDouble(41, mLeader.getDoglegLength());                  // 41 - Dogleg length
        writer.writeOptionalString(342, mLeader.getArrowHeadId1());             // 342 - Arrowhead ID
        writer.writeDouble(42, mLeader.getArrowheadSize());                  // 42 - Arrowhead size
        writer.writeValue(172, mLeader.getContentType());                  // 172 - Content type
        writer.writeString(343, mLeader.getTextStyleId());             // 343 - Text style ID
        writer.writeValue(173, mLeader.getTextLeftAttachmentType());                  // 173 - Text left attachment type
        writer.writeInt(95, mLeader.getTextRightAttachmentType());                 // 95 - Text right attachment type
        writer.writeValue(174, mLeader.getTextAngleType());                  // 174 - Text angle type
        writer.writeValue(175, mLeader.getTextAlignmentType());                  // 175 - Text alignment type
        writer.writeInt(92, mLeader.getTextColor());                  // 92 - Text color
        writer.writeBoolean(292, mLeader.getEnableFrameText());
        writer.writeOptionalString(344, mLeader.getBlockContentId());             // 344 - Block content ID
        writer.writeInt(93, mLeader.getBlockContentColor());                  // 93 - Block content color

        // The block content scale reuses codes 10/20/30, which also appear inside the context data
        // and leader line. Which value a reader gets from these codes therefore depends on where
        // the pair sits in the stream.
        writer.writePoint(10, 20, 30, mLeader.getBlockContentScale());

        writer.writeDouble(43, mLeader.getBlockContentRotation());                  // 43 - Block content rotation
        writer.writeValue(176, mLeader.getBlockContentConnectionType());                  // 176 - Block content connection type
        writer.writeBoolean(293, mLeader.getEnableAnnotationScale());

        writer.writeInt(94, mLeader.getArrowheadIndex());                  // 94 - Arrowhead index
        writer.writeOptionalString(345, mLeader.getArrowHeadId2());             // 345 - Arrowhead ID

        // Writes one group of four pairs (330, 177, 44, 302) for each block, in the collection's
        // iteration order. An empty collection writes nothing. No count is written first, so a
        // reader can only find the groups by their repeated codes.
        Iterator iterator = mLeader.getBlocks().iterator();
        try {
            while (iterator.hasNext()) {
                // Any element that is not a CadMLeaderBlock makes this cast throw, and the finally
                // block still runs.
                CadMLeaderBlock block = (CadMLeaderBlock) iterator.next();
                writer.writeString(330, block.getBlockAttributerId());
                writer.writeValue(177, block.getBlockAttributeIndex());
                writer.writeDouble(44, block.getBlockAttributeWidth());
                writer.writeString(302, block.getBlockAttributeTextString());
            }
        } finally {
            // release the enumerator if it holds resources
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // These text settings come after the block groups, so they close the entity's own pairs.
        writer.writeBoolean(294, mLeader.getTextDirectionNegative());
        writer.writeValue(178, mLeader.getTextAlignInIpe());
        writer.writeValue(179, mLeader.getTextAttachmentPoint());
        writer.writeDouble(45, mLeader.getTextHeight());
        writer.writeValue(271, mLeader.getTextAttachmentDirection());
        writer.writeValue(272, mLeader.getBottomTextAttachmentDirection());
        writer.writeValue(273, mLeader.getTopTextAttachmentDirection());

    }

    /**
     * Wraps the context data between a "CONTEXT_DATA{" string under 300 and a "}" string under
     * 301. Everything in between, including the nested leader node, belongs to that section.
     */
    private void writeContextData(CadMLeaderContextData contextData, DxfWriter writer) {
        writer.writeString(300, "CONTEXT_DATA{");
        writer.writeDouble(40, contextData.getContentScale());                  // 40 - Content scale
        writer.writePoint(10, 20, 30, contextData.getBasePoint());
        writer.writeDouble(41, contextData.getTextHeight());                  // 41 - Text height
        writer.writeDouble(140, contextData.getArrowHeadSize());                  // 140 - Arrowhead size
        writer.writeDouble(145, contextData.getTextLandingGap());                  // 145 - Landing gap
        writer.writeValue(174, contextData.getTextLeftAttachmentType());                  // 174 - Text left attachment type
        writer.writeValue(175, contextData.getTextRightAttachmentType());                  // 175 - Text right attachment type
        writer.writeValue(176, contextData.getAttribute176());
        writer.writeValue(177, contextData.getAttribute177());
        // This flag is written unconditionally, but the default text and text style ID that go
        // with it are written through writeOptionalString.
        writer.writeBoolean(290, contextData.hasMText());  // 290 - Has MText Contents
        writer.writeOptionalString(304, contextData.getDefaultText());      // 304 - Default text
        writer.writePoint(11, 21, 31, contextData.getTextNormalDirection());

        writer.writeOptionalString(340, contextData.getTextStyleID());              // 340 - Text style ID
        writer.writePoint(12, 22, 32, contextData.getTextLocationPoint());
        writer.writePoint(13, 23, 33, contextData.getTextDirectionPoint());
        writer.writeDouble(42, contextData.getTextRotation());                  // 42 - Text rotation (rad)
        writer.writeDouble(43, contextData.getTextWidth());                  // 43 - Text width
        writer.writeValue(44, contextData.getAttribute44());
        writer.writeDouble(45, contextData.getTextLineSpacingFactor());                  // 45 - Line spacing factor
        writer.writeValue(170, contextData.getTextLineSpacingStyle());                  // 170 - Line spacing style
        writer.writeInt(90, contextData.getTextColor());                  // 90 - Color of text
        writer.writeValue(171, contextData.getTextAttachmentType());                  // 171 - Mtext attachment type
        writer.writeValue(172, contextData.getTextFlowDirection());                  // 172 - Mtext flow direction
        writer.writeInt(91, contextData.getTextBackgroundColor());                  // 91 - Mtext background color
        writer.writeDouble(141, contextData.getTextBackgroundScaleFactor());                  // 141 - Mtext background scale factor
        writer.writeInt(92, contextData.getTextBackgroundTransparency());                  // 92 - Mtext background transparency
        writer.writeBoolean(291, contextData.getTextBackgroundColorOn());                  // 291 - Is mtext background color on?

        writer.writeBoolean(292, contextData.getTextBackgroundFillOn());                  // 292 - Is mtext background fill on?
        writer.writeValue(173, contextData.getTextColumnType());                  // 173 - Text column type
        writer.writeBoolean(293, contextData.getUseTextAutoheight());
        writer.writeDouble(142, contextData.getColumnWidth());                  // 142 - Column width
        writer.writeDouble(143, contextData.getTextColumnGutterWidth());                  // 143 - Text column gutter width
        writer.writeBoolean(294, contextData.getTextColumnFlowReversed());
        writer.writeDouble(144, contextData.getTextColumnHeight());                  // 144 - Text column height
        writer.writeBoolean(295, contextData.getTextUseWordBreak());
        // The block flag is followed by the block content ID and three block points, all written
        // through the optional writers.
        writer.writeBoolean(296, contextData.hasBlock());    // 296 - Has block contents
        writer.writeOptionalString(341, contextData.getBlockContentId());           // 341 - Block content ID
        writer.writeOptionalPoint(14, 24, 34, contextData.getBlockContentNormalDirection());
        writer.writeOptionalPoint(15, 25, 35, contextData.getBlockContentPosition());
        writer.writeOptionalPoint(16, 26, 36, contextData.getBlockContentScale());

        writer.writeDouble(46, contextData.getBlockContentRotation());                  // 46 - Block rotation content
        writer.writeInt(93, contextData.getBlockContentColor());                  // 93 - Block content color
        // Writes the block transformation matrix as one 47 pair per element, in iteration order.
        // Its length is not written, so the number of 47 pairs equals the number of elements in
        // the collection.
        Iterator iterator = contextData.getBlockTransformationMatrix().iterator();
        try {
            while (iterator.hasNext()) {
                // Each element is converted with TypeHelper.cast to a Double before being unboxed
                // and written.
                writer.writeDouble(47, TypeHelper.cast(iterator.next(), double.class).doubleValue());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The plane origin and axes use the 110–132 code range, so they cannot be confused with
        // the 10–36 points written above.
        writer.writePoint(110, 120, 130, contextData.getPlaneOriginPoint());
        writer.writePoint(111, 121, 131, contextData.getPlaneXAxisDirection());
        writer.writePoint(112, 122, 132, contextData.getPlaneYAxisDirection());
        writer.writeBoolean(297, contextData.getPlaneNormalReversed());
        // The leader node is written before codes 272/273, so the whole LEADER{ … } section sits
        // inside CONTEXT_DATA and ahead of its closing brace.
        writeLeaderNode(contextData.getLeaderNode(), writer);
        writer.writeValue(272, contextData.getBottomTextAttachmentDirection());
        writer.writeValue(273, contextData.getTopTextAttachmentDirection());
        writer.writeString(301, "}");
    }

    /**
     * Writes a single leader node between "LEADER{" under 302 and "}" under 303. Its leader line
     * is nested inside before the closing 271 pair.
     */
    private void writeLeaderNode(CadMLeaderNode leaderNode, DxfWriter writer) {
        writer.writeString(302, "LEADER{");
        // The two flags are written before the points they describe. The last leader line point
        // and the dog-leg vector are then written through writePoint either way.
        writer.writeBoolean(290, leaderNode.hasSetLastLeaderLinePoint());  // 290 - Has set last leader line point
        writer.writeBoolean(291, leaderNode.hasSetDoglegVector());  // 291 - Has set dog-leg vector
        writer.writePoint(10, 20, 30, leaderNode.getLastLeaderLinePoint());
        writer.writePoint(11, 21, 31, leaderNode.getDoglegVector());
        writer.writeOptionalPoint(12, 22, 32, leaderNode.getBreakStartPoint());
        writer.writeOptionalPoint(13, 23, 33, leaderNode.getBreakEndPoint());
        writer.writeInt(90, leaderNode.getBranchIndex());                  // 90 - Index of the branch for the leader line
        writer.writeDouble(40, leaderNode.getDogLegLength());                  // 40 - Dog-leg length
        // Nesting the line here places LEADER_LINE{ … } after the node's branch index and dog-leg
        // length but before its 271 pair.
        writeLeaderLine(leaderNode.getLeaderLine(), writer);
        writer.writeValue(271, leaderNode.getAttribute271());
        writer.writeString(303, "}");
    }

    /**
     * Writes one leader line between "LEADER_LINE{" under 304 and "}" under 305. It contains the
     * vertices, the break data and any extra parameters.
     */
    private void writeLeaderLine(CadMLeaderLine leaderLine, DxfWriter writer) {
        writer.writeString(304, "LEADER_LINE{");
        // Writes each vertex as a 10/20/30 triple in list order, with no count written first.
        // Three points give three triples, and an empty list gives none.
        Iterator iterator = leaderLine.getPoints().iterator();
        try {
            while (iterator.hasNext()) {
                writer.writePoint(10, 20, 30, (Cad3DPoint) iterator.next());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.writeInt(90, leaderLine.getBreakPointIndex());                  // 90 - Break point index

        // Each break point is written only when it is non-null. For example, a line with only a
        // start break emits 11/21/31 and leaves out 12/22/32.
        if (leaderLine.getBreakStartPoint() != null)
        {
            writer.writePoint(11, 21, 31, leaderLine.getBreakStartPoint());
        }
        if (leaderLine.getBreakEndPoint() != null)
        {
            writer.writePoint(12, 22, 32, leaderLine.getBreakEndPoint());
        }

        // Each parameter entry is written as a string under its own integer code, in whatever
        // order the map's entry set iterates.
        for (Map.Entry<Integer, String> kv : leaderLine.getParameters().entrySet()) {
            writer.writeString(kv.getKey(), kv.getValue());
        }

        writer.writeString(305, "}");
    }
}
