/*
 * Declares the calls that write one DXF group code together with its value. There is one method
 * per value type, plus variants for parameters, byte arrays and control strings. Both the text
 * writer and the binary writer implement these calls.
 */
package com.belvovio.viewer.internal.cad.dxfwriter;

import com.belvovio.viewer.internal.components.imaging.cad.fileformats.cad.cadparameters.CadParameter;

public interface DxfTagWriter {
    void writeBool(int groupCode, boolean value);

    void writeDouble(int groupCode, double value, boolean isFullPrecission);

    void writeShort(int groupCode, short value);

    void writeString(int groupCode, String value);

    void writeInt(int groupCode, int value);

    void writeLong(int groupCode, long value);

    void writeParameter(int groupCode, CadParameter parameter, boolean isFullPrecission);

    void writeTaggedString(int tag, String value);

    void writeBytes(int groupCode, byte[] value);

    void writeControlString(int groupCode, String value);
}
