package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderContextData;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

/**
 * Style variant of the multileader context layout. It writes the leader line's type, color,
 * weight, arrow size and flags as the line header. Its footer is a single zero leader lines count.
 * The record ends with the style's top and bottom attachment values.
 */
public class MLeaderStyleWriter extends MLeaderContextWriter {
    public MLeaderStyleWriter(BitBuffer streamWriter, CadMLeaderContextData contextData, DrawingHeader header) {
        super(streamWriter, contextData, header);
    }

    /// <summary>
    /// Writes the leader line header.
    /// </summary>
    @Override
    protected void writeLeaderLineHeader() {
        // Leader type
        this.writeRawShort(this.contextData.getLeaderNode().getLeaderLine().getLeaderType());
        // Leader line color
        this.writeEntityType(this.contextData.getLeaderNode().getLeaderLine().getColor());
        // Leader line weight
        this.writeModularInt(this.contextData.getLeaderNode().getLeaderLine().getWeight());
        // Arrow Head size
        this.writeDouble(this.contextData.getLeaderNode().getLeaderLine().getArrowSize());
        // Leader line flags
        this.writeModularInt(this.contextData.getLeaderNode().getLeaderLine().getFlags());
    }

    /// <summary>
    /// Writes the footer.
    /// </summary>
    @Override
    protected void writeFooter() {
        // Leader lines count
        this.writeRawShort((short) 0);
    }

    /// <summary>
    /// Writes the trailer.
    /// </summary>
    @Override
    protected void writeTrailer() {
        // Style top attachment
        this.writeRawShort(this.contextData.getStyleTopAttachment());
        // Style bottom attachment
        this.writeRawShort(this.contextData.getStyleBottomAttachment());
    }
}
