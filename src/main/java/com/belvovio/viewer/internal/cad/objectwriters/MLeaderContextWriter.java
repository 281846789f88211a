package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderContextData;
import com.belvovio.viewer.internal.c.a.cd.g.bits.AngleConverter;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.com.aspose.cad.internal.reflection2.Disposable;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/**
 * Writes multileader context data as one leader that holds one leader line. Subclasses fill in the
 * line header, the footer and the trailer within this fixed layout.
 */
public class MLeaderContextWriter extends LeaderContextDataWriter {
    public MLeaderContextWriter(BitBuffer streamWriter, CadMLeaderContextData contextData, DrawingHeader header) {
        super(streamWriter, contextData, header);
    }

    /// <summary>
    /// Writes this instance.
    /// </summary>
    @Override
    public void write() {
        // Only a single leader is written, so the count field is always 1 and the loop runs once.
        int leadersCount = 1;
        this.writeModularInt(leadersCount);
        for (int leaderIndex = 0; leaderIndex < leadersCount; leaderIndex++) {
            // Has set last leader line point
            this.writeBitBoolean(this.contextData.getLeaderNode().hasSetLastLeaderLinePoint());
            // Has set dogleg vector
            this.writeBitBoolean(this.contextData.getLeaderNode().hasSetDoglegVector());
            // Last leader line point
            this.writeRawPoint3D(this.contextData.getLeaderNode().getLastLeaderLinePoint());
            // Dogleg vector
            this.writeRawPoint3D(this.contextData.getLeaderNode().getDoglegVector());
            // Leader line breaks count
            this.writeModularInt(0);
            // Branch index
            this.writeModularInt(this.contextData.getLeaderNode().getBranchIndex());
            // Dogleg length
            this.writeDouble(this.contextData.getLeaderNode().getDogLegLength());
            // Each leader carries exactly one leader line, taken from the context's leader node.
            int leaderLinesCount = 1;
            // Leaders are written as leaders lines collection
            this.writeModularInt(leaderLinesCount);
            for (int leaderLineIndex = 0; leaderLineIndex < leaderLinesCount; leaderLineIndex++) {
                // Write Breaks count and breaks
                this.writeModularInt(this.contextData.getLeaderNode().getLeaderLine().b().size());

                // Break points follow their count in iteration order. The count written just above
                // must equal the number of points written here.
                Iterator iterator = this.contextData.getLeaderNode().getLeaderLine().b().iterator();
                try {
                    while (iterator.hasNext()) {
                        this.writeRawPoint3D((Cad3DPoint) iterator.next());
                    }
                } finally {
                    // The iterator is disposed even when writing a point throws.
                    if (TypeHelper.is(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                // Breaks index flag
                this.writeModularInt(0);
                // Leader index ID
                this.writeModularInt(this.contextData.getLeaderNode().getLeaderLine().getLeaderLineIndex());
                // Leader line header
                this.writeLeaderLineHeader();
            }
            // Footer
            this.writeFooter();
        }

        // Overall scale (Context data scale)
        this.writeDouble(this.contextData.getContentScale());
        // Base point
        this.writeRawPoint3D(this.contextData.getBasePoint());
        // Text height
        this.writeDouble(this.contextData.getTextHeight());
        // Arrow head size
        this.writeDouble(this.contextData.getArrowHeadSize());
        // Text landing gap
        this.writeDouble(this.contextData.getTextLandingGap());
        // Left attachment type
        this.writeRawShort(this.contextData.getTextLeftAttachmentType());
        // Right attachment type
        this.writeRawShort(this.contextData.getTextRightAttachmentType());
        // Text angle
        this.writeRawShort(this.contextData.b());
        // Text alignment
        this.writeRawShort(this.contextData.c());

        // Has MText content
        this.writeBitBoolean(this.contextData.hasMText());
        // Only one content branch follows the flag. With MText set, the MText fields are written.
        // Otherwise a block flag is written, and block fields follow only if it is set.
        if (this.contextData.hasMText()) {
            // MTEXT content data
            // Text normal
            this.writeRawPoint3D(this.contextData.getTextNormalDirection());
            // Text location
            this.writeRawPoint3D(this.contextData.getTextLocationPoint());
            // Text direction
            this.writeRawPoint3D(this.contextData.getTextDirectionPoint());
            // Text rotation
            this.writeDouble(AngleConverter.degreesToRadians(this.contextData.getTextRotation()));
            // Text width
            this.writeDouble(this.contextData.getTextWidth());
            // Text height
            this.writeDouble(Coalescer.coalesce(this.contextData.f(), 0.0).doubleValue());
            // Text line space factor
            this.writeDouble(this.contextData.getTextLineSpacingFactor());
            // Text line spacing style
            this.writeRawShort(this.contextData.getTextLineSpacingStyle());
            // Text color
            this.writeEntityType(this.contextData.getTextColor());
            // Text attachment type
            this.writeRawShort(this.contextData.getTextAttachmentType());
            // Text flow direction
            this.writeRawShort(this.contextData.getTextFlowDirection());
            // Text background color
            this.writeEntityType(this.contextData.getTextBackgroundColor());
            // Text background scale factor
            this.writeDouble(this.contextData.getTextBackgroundScaleFactor());
            // Text background transparency
            this.writeModularInt(this.contextData.getTextBackgroundTransparency());
            // Text background color on
            this.writeBitBoolean(this.contextData.getTextBackgroundColorOn());
            // Text background fill on
            this.writeBitBoolean(this.contextData.getTextBackgroundFillOn());

            // Text Column Type
            this.writeRawShort(this.contextData.getTextColumnType());

            // Use text autoheight
            this.writeBitBoolean(this.contextData.getUseTextAutoheight());
            // Text column width
            this.writeDouble(this.contextData.getColumnWidth());
            // Text column gutter width
            this.writeDouble(this.contextData.getTextColumnGutterWidth());
            // Text column flow reversed
            this.writeBitBoolean(this.contextData.getTextColumnFlowReversed());
            // Text column heights count
            this.writeModularInt(0);

            // Text use word break
            this.writeBitBoolean(this.contextData.getTextUseWordBreak());
            // This last flag of the MText branch is always written as false.
            this.writeBitBoolean(false);
        } else {
            // The block flag is written only when there is no MText, so the reader can tell
            // whether block fields follow.
            this.writeBitBoolean(this.contextData.hasBlock());
            // Block content is written as fixed placeholders: three zero points, a zero double, a
            // zero entity type and sixteen zero doubles. None of it comes from the context data.
            if (this.contextData.hasBlock()) {
                // Block content data
                this.writeRawPoint3D(new Cad3DPoint());
                this.writeRawPoint3D(new Cad3DPoint());
                this.writeRawPoint3D(new Cad3DPoint());
                this.writeDouble(0);
                this.writeEntityType(0);
                // Exactly sixteen doubles are written. Changing the count shifts every field after
                // it.
                for (int i = 0; i < 16; i++) {
                    this.writeDouble(0);
                }
            }
        }
        // The plane fields follow whichever content branch ran, including the one with neither
        // MText nor block.
        this.writeRawPoint3D(this.contextData.getPlaneOriginPoint());
        this.writeRawPoint3D(this.contextData.getPlaneXAxisDirection());
        this.writeRawPoint3D(this.contextData.getPlaneYAxisDirection());
        this.writeBitBoolean(this.contextData.getPlaneNormalReversed());

        // Trailer
        this.writeTrailer();
    }

    @Override
    protected void beforeWrite() {
        // The record is terminated before the base pre-write step runs.
        this.finishRecord();
        super.beforeWrite();
    }
}
