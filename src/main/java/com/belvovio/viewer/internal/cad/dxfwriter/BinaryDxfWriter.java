package com.belvovio.viewer.internal.cad.dxfwriter;

import com.belvovio.viewer.internal.components.imaging.cad.Stream;
import com.belvovio.viewer.internal.components.imaging.cad.fileformats.cad.cadparameters.CadBoolParameter;
import com.belvovio.viewer.internal.components.imaging.cad.fileformats.cad.cadparameters.CadDoubleParameter;
import com.belvovio.viewer.internal.components.imaging.cad.fileformats.cad.cadparameters.CadIntParameter;
import com.belvovio.viewer.internal.components.imaging.cad.fileformats.cad.cadparameters.CadLongParameter;
import com.belvovio.viewer.internal.components.imaging.cad.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.components.imaging.cad.fileformats.cad.cadparameters.CadShortParameter;
import com.belvovio.viewer.internal.components.imaging.cad.fileformats.cad.cadparameters.CadStringParameter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class BinaryDxfWriter implements DxfTagWriter {
    private Stream output;
    private final Charsets encoder;

    public BinaryDxfWriter(Stream output, Charsets encoder) {
        this.output = output;
        this.encoder = encoder;
        writeHeader();
    }

    @Override
    public final void writeBool(int groupCode, boolean value) {
        writeGroupCode(groupCode);
        writeBoolValue(value);
    }

    @Override
    public final void writeDouble(int groupCode, double value, boolean isFullPrecission) {
        writeGroupCode(groupCode);
        writeDoubleValue(value);
    }

    @Override
    public final void writeShort(int groupCode, short value) {
        writeGroupCode(groupCode);
        writeShortValue(value);
    }

    @Override
    public final void writeString(int groupCode, String value) {
        String resultString = value;
        writeGroupCode(groupCode);
        if (groupCode == 3) {
            resultString = Strings.replace(value, "^I", "\t");
        }

        writeStringValue(resultString);
    }

    @Override
    public final void writeInt(int groupCode, int value) {
        writeGroupCode(groupCode);
        writeIntValue(value);
    }

    @Override
    public final void writeLong(int groupCode, long value) {
        writeGroupCode(groupCode);
        writeLongValue(value);
    }

    @Override
    public final void writeParameter(int groupCode, CadParameter parameter, boolean isFullPrecission) {
        writeGroupCode(groupCode);
        writeParameterValue(parameter);
    }

    @Override
    public final void writeTaggedString(int tag, String value) {
        writeShortValue((short) tag);
        writeStringValue(value);
    }

    @Override
    public final void writeControlString(int groupCode, String value) {
        final String controlString = "^ ";
        final String controlStringClear = "^";
        value = Strings.replace(value, controlString, controlStringClear);
        writeString(groupCode, value);
    }

    private void writeHeader() {
        // Header string "AutoCAD Binary DXF\r\n" + char(26) + char(0)
        char[] header = {'A', 'u', 't', 'o', 'C', 'A', 'D', ' ', 'B', 'i', 'n', 'a', 'r', 'y', ' ', 'D', 'X', 'F', '\r', '\n', '\u001A', '\u0000'};
        for (char c : header) {
            writeChar(c);
        }
    }

    private void writeIntValue(int value) {
        byte[] data = BitConverter2.getBytesInt32(value);
        output.write(data);
    }

    private void writeShortValue(short value) {
        byte[] data = BitConverter2.getBytesInt16(value);
        output.write(data);
    }

    private void writeDoubleValue(double value) {
        byte[] data = BitConverter2.getBytesDouble(value);
        output.write(data);
    }

    private void writeBoolValue(boolean value) {
        output.writeByte((byte) (value ? 1 : 0));
    }

    private void writeGroupCode(int value) {
        byte[] data = BitConverter2.getBytesInt16((short) value);
        output.write(data);
    }

    private void writeParameterValue(CadParameter parameter) {
        if (TypeHelper.isInstance(parameter, CadStringParameter.class)) {
            writeStringValue(((CadStringParameter) parameter).getValue());
        }

        if (TypeHelper.isInstance(parameter, CadLongParameter.class)) {
            writeLongValue(((CadLongParameter) parameter).getValue());
        }

        if (TypeHelper.isInstance(parameter, CadIntParameter.class)) {
            writeIntValue(((CadIntParameter) parameter).getValue());
        }

        if (TypeHelper.isInstance(parameter, CadDoubleParameter.class)) {
            writeDoubleValue(((CadDoubleParameter) parameter).getValue());
        }

        if (TypeHelper.isInstance(parameter, CadBoolParameter.class)) {
            writeBoolValue(((CadBoolParameter) parameter).getValue());
        }

        if (TypeHelper.isInstance(parameter, CadShortParameter.class)) {
            writeShortValue(((CadShortParameter) parameter).getValue());
        }
    }

    private void writeLongValue(long value) {
        byte[] data = BitConverter2.getBytesInt64(value);
        output.write(data);
    }

    private void writeStringValue(String value) {
        if (value != null) {
            byte[] data = encoder.encode(value);
            output.write(data);
        }

        writeChar('\u0000');
    }

    private void writeChar(char value) {
        byte b = HandleConverter.toByte(value);
        output.writeByte(b);
    }

    @Override
    public final void writeBytes(int groupCode, byte[] value) {
        final byte bytesPerLine = (byte) 127;
        // Round up so that a partial last chunk is written too
        int lineCount = MathOps.max(1, ((value.length + (bytesPerLine & 0xFF) - 1) / (bytesPerLine & 0xFF)));
        for (int i = 0; i <= (lineCount - 1); i++) {
            writeGroupCode(groupCode);
            int currentLineSize = MathOps.min(value.length - (i * (bytesPerLine & 0xFF)), (bytesPerLine & 0xFF));
            byte[] currentLineBytes = new byte[currentLineSize];
            ArrayUtils2.arraycopy(value, i * (bytesPerLine & 0xFF), currentLineBytes, 0, currentLineSize);
            output.writeByte((byte) currentLineSize);
            output.write(currentLineBytes);
        }
    }
}
