/*
 * Reads multileader context data from a bit stream into a CadMLeaderContextData. The data is a
 * counted list of leader roots, each with nested counted leader lines and their points, followed
 * by fixed fields for scale, position, text and attachment. Two empty protected hooks run after
 * each line and after each root.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderContextData;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dwg.reader.BitStreamReader;

public class MLeaderContextDataHandler extends BitStreamReader {

    protected CadMLeaderContextData leaderData;

    public MLeaderContextDataHandler(CadMLeaderContextData leaderData, DrawingHeader header) {
        super(header);
        this.leaderData = leaderData;
    }

    public void read() {
        // A zero or negative count skips the root loop, and reading continues with the trailing
        // fields.
        long mLeaderRootsCount = readBitLong();
        for (int i = 0; i < mLeaderRootsCount; i++) {
            leaderData.getLeaderNode().setSetLastLeaderLinePoint(readBit());
            leaderData.getLeaderNode().setSetDoglegVector(readBit());
            readPoint3D(leaderData.getLeaderNode().getLastLeaderLinePoint());
            readPoint3D(leaderData.getLeaderNode().getDoglegVector());
            long mLeaderLinesCount = readBitLong();
            leaderData.getLeaderNode().setBranchIndex(readBitLong());
            leaderData.getLeaderNode().setDogLegLength(readDouble());
            long leaderLinesCount = readBitLong();
            for (int j = 0; j < leaderLinesCount; j++) {
                long leaderLinePointsCount = readBitLong();
                for (int k = 0; k < leaderLinePointsCount; k++) {
                    // A new point is created for each vertex, read, and then appended to the
                    // leader line's point list.
                    Cad3DPoint vertex = new Cad3DPoint();
                    readPoint3D(vertex);
                    leaderData.getLeaderNode().getLeaderLine().getPoints().addItem(vertex);
                }
                // The value is not kept; this read only moves the stream past it.
                readBitLong();
                leaderData.getLeaderNode().getLeaderLine().setLeaderLineIndex(readBitLong());
                writeLeaderLinePoints();
            }
            writeLeaderBranch();
        }
        // These fields follow all roots and are read once, in this fixed order.
        leaderData.setContentScale(readDouble());
        readPoint3D(leaderData.getBasePoint());
        leaderData.setTextHeight(readDouble());
        leaderData.setArrowHeadSize(readDouble());
        leaderData.setTextLandingGap(readDouble());
        leaderData.setTextLeftAttachmentType(readBitShort());
        leaderData.setTextRightAttachmentType(readBitShort());
        leaderData.setTextAlignmentType(readBitShort());
        leaderData.setBlockContentConnectionType(readBitShort());
        leaderData.setMText(readBit());
    }

    // Hook called after each leader line has been read.
    protected void writeLeaderLinePoints() {

    }

    // Hook called after each leader root has been read.
    protected void writeLeaderBranch() {

    }

}
