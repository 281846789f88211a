/*
 * Reads and writes the context data of a multi-leader. read() continues the base read and fills
 * CadMLeaderContextData from the bit stream. write() serializes the same object into a BitBuffer
 * through builder. Both take the same order: text content when hasMText, otherwise optional block
 * content, then the plane origin, the X and Y axes and the normal-reversed flag. write also emits
 * one leader node with one leader line and the style values before the content. The empty hooks
 * readStyleAttachments, writeLeaderLineExtras, writeLeaderTrailer and writeTrailer let subclasses
 * add format-specific fields at fixed points. Text strings are taken from the handler at a running
 * offset.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderContextData;
import com.belvovio.viewer.internal.c.a.cd.g.bits.AngleConverter;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;
import com.belvovio.viewer.internal.core.api.cad.engine.common.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

import java.util.Iterator;

public class MLeaderContentCodec extends MLeaderContextDataHandler {
    public MLeaderContentCodec(CadMLeaderContextData leader, DrawingHeader header) {
        super(leader, header);
    }

    @Override
    public void read() {
        // The base read runs first; the content fields below start where it leaves the stream.
        super.read();
        if (this.leaderData.hasMText()) {
            // Points are read into the objects returned by the getters, so these must already
            // exist on leaderData.
            this.readPoint3D(this.leaderData.getTextNormalDirection());
            this.readPoint3D(this.leaderData.getTextLocationPoint());
            this.readPoint3D(this.leaderData.getTextDirectionPoint());
            // The stream holds the rotation in radians and the object keeps it in degrees; write
            // converts it back to radians.
            this.leaderData.setTextRotation(AngleConverter.radiansToDegrees(this.readDouble()));
            this.leaderData.setTextWidth(this.readDouble());
            this.leaderData.setTextDefaultHeight(this.readDouble());
            this.leaderData.setTextLineSpacingFactor(this.readDouble());
            this.leaderData.setTextLineSpacingStyle(this.readBitShort());
            // Colors are read as plain shorts here and written through writeColor.
            this.leaderData.setTextColor(this.readShort());
            this.leaderData.setTextAttachmentType(this.readBitShort());
            this.leaderData.setTextFlowDirection(this.readBitShort());
            this.leaderData.setTextBackgroundColor(this.readShort());
            this.leaderData.setTextBackgroundScaleFactor(this.readDouble());
            this.leaderData.setTextBackgroundTransparency(this.readBitLong());
            this.leaderData.setTextBackgroundColorOn(this.readBit());
            this.leaderData.setTextBackgroundFillOn(this.readBit());
            this.leaderData.setTextColumnType(this.readBitShort());
            this.leaderData.setUseTextAutoheight(this.readBit());
            this.leaderData.setColumnWidth(this.readDouble());
            this.leaderData.setTextColumnGutterWidth(this.readDouble());
            this.leaderData.setTextColumnFlowReversed(this.readBit());
            // This value is read and dropped; write emits 0 in its place, so it does not survive a
            // round trip.
            this.readBitLong();
            this.leaderData.setTextUseWordBreak(this.readBit());
            // The trailing bit is discarded; write emits false there.
            this.readBit();
        } else {
            // The block flag is read only when there is no text, so text and block content never
            // both come from the stream.
            this.leaderData.setBlock(this.readBit());
            if (this.leaderData.hasBlock()) {
                this.readPoint3D(this.leaderData.getBlockContentNormalDirection());
                this.readPoint3D(this.leaderData.getBlockContentPosition());
                this.readPoint3D(this.leaderData.getBlockContentScale());
                // A double, a short and 16 doubles are read only to move past them; write emits
                // zeros in their place.
                this.readDouble();
                this.readShort();
                for (int num = 0; num < 16; num++) {
                    this.readDouble();
                }
            }
        }

        this.readPoint3D(this.leaderData.getPlaneOriginPoint());
        this.readPoint3D(this.leaderData.getPlaneXAxisDirection());
        this.readPoint3D(this.leaderData.getPlaneYAxisDirection());

        // The normal-reversed flag is the last field read before the subclass hook.
        this.leaderData.setPlaneNormalReversed(this.readBit());
        this.readStyleAttachments();
    }

    /**
     * Empty here; a subclass reads extra fields after the plane data.
     */
    protected void readStyleAttachments() {
    }

    @Override
    public void write(BitBuffer buffer) {
        // builder is a shared field pointed at the given buffer, so two write calls on one
        // instance must not overlap.
        builder.setBuffer(buffer);

        // Exactly one leader node is written, and it is taken from getLeaderNode.
        int count = 1;
        builder.writeInt(count);
        for (int i = 0; i < count; i++) {
            // Both flags are written before both points, and the points are written whatever the
            // flags say.
            builder.writeBool(this.leaderData.getLeaderNode().hasSetLastLeaderLinePoint());
            builder.writeBool(this.leaderData.getLeaderNode().hasSetDoglegVector());

            builder.writePoint(this.leaderData.getLeaderNode().getLastLeaderLinePoint());
            builder.writePoint(this.leaderData.getLeaderNode().getDoglegVector());

            // A zero is written ahead of the branch index.
            builder.writeInt(0);
            builder.writeInt(this.leaderData.getLeaderNode().getBranchIndex());
            builder.writeDouble(this.leaderData.getLeaderNode().getDogLegLength());

            // Each node gets exactly one leader line.
            int linesCount = 1;
            builder.writeInt(linesCount);
            for (int j = 0; j < linesCount; j++) {
                // The count is written before the points, so it must match what the iterator then
                // yields.
                int pointCount = this.leaderData.getLeaderNode().getLeaderLine().getPoints().size();
                builder.writeInt(pointCount);
                Iterator iterator = this.leaderData.getLeaderNode().getLeaderLine().getPoints().iterator();
                try {
                    while (iterator.hasNext()) {
                        Cad3DPoint cadObjectPoint = (Cad3DPoint) iterator.next();
                        builder.writePoint(cadObjectPoint);
                    }
                } finally {
                    // Release the iterator when it holds resources
                    if (TypeHelper.is(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }

                // A zero comes before the line index, and the subclass hook follows after it.
                builder.writeInt(0);
                builder.writeInt(this.leaderData.getLeaderNode().getLeaderLine().getLeaderLineIndex());
                this.writeLeaderLineExtras();
            }

            // The per-node trailer hook runs after all of the node's lines.
            this.writeLeaderTrailer();
        }

        // The shared values go before the content flag: scale, base point, text height, arrow
        // size, landing gap and four attachment shorts.
        builder.writeDouble(this.leaderData.getContentScale());
        builder.writePoint(this.leaderData.getBasePoint());
        builder.writeDouble(this.leaderData.getTextHeight());
        builder.writeDouble(this.leaderData.getArrowHeadSize());
        builder.writeDouble(this.leaderData.getTextLandingGap());
        builder.writeShort(this.leaderData.getTextLeftAttachmentType());
        builder.writeShort(this.leaderData.getTextRightAttachmentType());
        builder.writeShort(this.leaderData.getStyleTopAttachment());
        builder.writeShort(this.leaderData.getStyleBottomAttachment());

        builder.writeBool(this.leaderData.hasMText());
        if (this.leaderData.hasMText()) {
            builder.writePoint(this.leaderData.getTextNormalDirection());
            builder.writePoint(this.leaderData.getTextLocationPoint());
            builder.writePoint(this.leaderData.getTextDirectionPoint());
            // Converts the degrees held on the object back to radians, matching read.
            builder.writeDouble(AngleConverter.degreesToRadians(this.leaderData.getTextRotation()));
            builder.writeDouble(this.leaderData.getTextWidth());
            builder.writeDouble(Coalescer.coalesce(this.leaderData.getTextDefaultHeight(), 0.0));
            builder.writeDouble(this.leaderData.getTextLineSpacingFactor());
            builder.writeShort(this.leaderData.getTextLineSpacingStyle());
            builder.writeColor(this.leaderData.getTextColor());
            builder.writeShort(this.leaderData.getTextAttachmentType());
            builder.writeShort(this.leaderData.getTextFlowDirection());
            builder.writeColor(this.leaderData.getTextBackgroundColor());
            builder.writeDouble(this.leaderData.getTextBackgroundScaleFactor());
            builder.writeInt(this.leaderData.getTextBackgroundTransparency());
            builder.writeBool(this.leaderData.getTextBackgroundColorOn());
            builder.writeBool(this.leaderData.getTextBackgroundFillOn());
            builder.writeShort(this.leaderData.getTextColumnType());
            builder.writeBool(this.leaderData.getUseTextAutoheight());
            builder.writeDouble(this.leaderData.getColumnWidth());
            builder.writeDouble(this.leaderData.getTextColumnGutterWidth());
            builder.writeBool(this.leaderData.getTextColumnFlowReversed());
            builder.writeInt(0);
            builder.writeBool(this.leaderData.getTextUseWordBreak());
            // A constant false fills the slot whose bit read discards.
            builder.writeBool(false);
        } else {
            builder.writeBool(this.leaderData.hasBlock());
            if (this.leaderData.hasBlock()) {
                builder.writePoint(this.leaderData.getBlockContentNormalDirection());
                builder.writePoint(this.leaderData.getBlockContentPosition());
                builder.writePoint(this.leaderData.getBlockContentScale());
                // Zeros fill the double, color and 16 doubles that read skips, so block content
                // does not keep those values.
                builder.writeDouble(0.0);
                builder.writeColor(0);

                for (int num = 0; num < 16; num++) {
                    builder.writeDouble(0.0);
                }
            }
        }

        builder.writePoint(this.leaderData.getPlaneOriginPoint());
        builder.writePoint(this.leaderData.getPlaneXAxisDirection());
        builder.writePoint(this.leaderData.getPlaneYAxisDirection());
        builder.writeBool(this.leaderData.getPlaneNormalReversed());

        // The subclass trailer hook runs last, after the normal-reversed flag.
        this.writeTrailer();
    }

    protected void writeLeaderLineExtras() {
    }

    protected void writeLeaderTrailer() {
    }

    protected void writeTrailer() {
    }

    @Override
    public String readString() {
        // Each call uses up the next text from the handler.
        return this.readText();
    }

    @Override
    public void setName4(String value) {
        // Passes the value to the handler through writeText; this does not move the handler
        // offset.
        this.writeText(value);
    }

    public final CadMLeaderContextData getContextData() {
        return this.leaderData;
    }

    protected final String readText() {
        String result;
        // The text comes from the handler at the current offset and the offset then advances by
        // one, so texts come back in the order of the calls.
        result = this.getHandler().getText(this.getHandlerOffset());
        this.setHandlerOffset(this.getHandlerOffset() + 1);
        return result;
    }

    protected final void writeText(String value) {
        // Unlike readText, this leaves the handler offset where it is.
        this.getHandler().setText(value);
    }
}
