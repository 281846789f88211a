/*
 * Holds DXF export settings with fixed defaults: version R12, an 8-bit depth, non-binary ASCII
 * output and a written header, each read back through a getter.
 */
package com.belvovio.viewer.internal.c.a.cd.saveoptions;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.components.imaging.cad.fileformats.cad.cadconsts.DxfFileFormat;

/**
 * DXF export options
 */
public class DxfOptions extends ExportOptions {
    private DxfVersion version = DxfVersion.R12;
    private byte bitDepth = 8;
    /**
     * The binary flag and dxfFormat are separate fields whose defaults agree, false and Ascii, and
     * nothing in this class links one to the other.
     */
    private boolean binary = false;
    private boolean writeHeader = true;
    private DxfFileFormat dxfFormat = DxfFileFormat.Ascii;

    /**
     * The bitdepth of the output file
     */
    public final byte getBitDepth() {
        return bitDepth;
    }

    public final boolean isBinary() {
        return binary;
    }

    public final boolean isWriteHeader() {
        return writeHeader;
    }

    public final DxfFileFormat getDxfFormat() {
        return dxfFormat;
    }

    @Override
    public FileFormat getFileFormat() {
        // Returns a fixed format constant that depends on no field of this instance.
        return FileFormat.DXFCadR11;
    }
}
