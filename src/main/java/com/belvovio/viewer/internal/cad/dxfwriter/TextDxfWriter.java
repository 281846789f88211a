/*
 * Writes DXF group-code and value pairs to a Stream as text lines. Each typed write turns its
 * value into a string, left-padded to a width set by its type, and passes it through writeString
 * to writeTaggedString. That method writes a group code line and then a value line. Doubles follow
 * the QualityLevel given at construction, or a "G18" pattern when full precision is requested.
 * Value lines of string-type group codes are encoded with the caller's encoder, and all other
 * lines with the default charset.
 */
package com.belvovio.viewer.internal.cad.dxfwriter;

import com.belvovio.viewer.internal.components.imaging.cad.Stream;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.QualityLevel;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadEntityAttribute;
import com.belvovio.viewer.internal.components.imaging.cad.fileformats.cad.cadconsts.CadGroupCodeTypes;
import com.belvovio.viewer.internal.components.imaging.cad.fileformats.cad.cadparameters.CadBoolParameter;
import com.belvovio.viewer.internal.components.imaging.cad.fileformats.cad.cadparameters.CadDoubleParameter;
import com.belvovio.viewer.internal.components.imaging.cad.fileformats.cad.cadparameters.CadIntParameter;
import com.belvovio.viewer.internal.components.imaging.cad.fileformats.cad.cadparameters.CadLongParameter;
import com.belvovio.viewer.internal.components.imaging.cad.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.components.imaging.cad.fileformats.cad.cadparameters.CadShortParameter;
import com.belvovio.viewer.internal.components.imaging.cad.fileformats.cad.cadparameters.CadStringParameter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.SpecialFolders;
import com.belvovio.viewer.internal.components.imaging.cad.core.reflection2.ShortFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.parameterfactory.CadParameterFactory;
import com.belvovio.viewer.internal.calendar.Binder;

public class TextDxfWriter implements DxfTagWriter {
    /**
     * Encodes every tag line, and every value line whose group code is not a string type.
     */
    private Charsets defaultEncoder = Charsets.getDefault();
    private QualityLevel precision;
    /**
     * Number pattern derived once from precision in the constructor; formatReal uses it when full
     * precision is off.
     */
    private String decimalFormat;
    private Stream output;
    private Charsets stringEncoder;

    public TextDxfWriter(Stream output, QualityLevel precision, Charsets stringEncoder) {
        this.output = output;
        this.precision = precision;
        this.stringEncoder = stringEncoder;
        // precision must already be assigned here, because buildNumberFormat reads it.
        this.decimalFormat = buildNumberFormat();
    }

    @Override
    public final void writeBool(int groupCode, boolean value) {
        // Booleans are written as "1" or "0", left-padded to six characters, so true becomes "
        // 1".
        writeString(groupCode, formatBool(value));
    }

    @Override
    public final void writeDouble(int groupCode, double value, boolean isFullPrecission) {
        writeString(groupCode, formatDouble(value, isFullPrecission));
    }

    @Override
    public final void writeLong(int groupCode, long value) {
        writeString(groupCode, formatLong(value));
    }

    @Override
    public final void writeShort(int groupCode, short value) {
        writeString(groupCode, formatShort(value));
    }

    @Override
    public final void writeString(int groupCode, String value) {
        writeTaggedString(groupCode, value);
    }

    @Override
    public final void writeInt(int groupCode, int value) {
        writeString(groupCode, formatInt(value));
    }

    @Override
    public final void writeParameter(int groupCode, CadParameter parameter, boolean isFullPrecission) {
        // A parameter of an unmatched type still writes its group code line, followed by an empty
        // value line.
        writeString(groupCode, formatParameter(parameter, isFullPrecission));
    }

    @Override
    public final void writeTaggedString(int tag, String value) {
        boolean isInt64 = false;
        String resultTagString;
        // Only tags that are defined CadEntityAttribute values are looked up; any other tag keeps
        // the flag false, so its value is written with the default charset.
        if (EnumBase.isDefined(TypeHelper.toEnumType(CadEntityAttribute.class), tag)) {
            CadGroupCodeTypes groupType = CadParameterFactory.getGroupCodeType(tag);
            // The flag is true for the String, String255, StringEx and ArbitraryText group types,
            // and it makes writeLine use stringEncoder for the value.
            isInt64 = groupType == CadGroupCodeTypes.String || groupType == CadGroupCodeTypes.String255
                    || groupType == CadGroupCodeTypes.StringEx || groupType == CadGroupCodeTypes.ArbitraryText;
        }

        // The tag is right-aligned to three characters, so group code 8 becomes "  8" and 100
        // stays "100"; the width of 1 for the value leaves any non-empty value unchanged.
        resultTagString = IntFormatter.format(tag, Binder.getInvariant());
        writeLine(resultTagString, 3, false);
        writeLine(value, 1, isInt64);
    }

    @Override
    public final void writeControlString(int groupCode, String value) {
        // Each caret gets a trailing space, and the second pass collapses carets that already had
        // one: "a^b" becomes "a^ b", while "a^ b" goes to "a^  b" and back to "a^ b".
        value = Strings.replace(value, "^", "^ ");
        value = Strings.replace(value, "^  ", "^ ");
        writeString(groupCode, value);
    }

    private void writeLine(String line, int indentSize, boolean isText) {
        String value = padLeft(line, indentSize);
        Charsets encoder = isText ? stringEncoder : defaultEncoder;
        // Each line ends with the string from SpecialFolders.getOsVariant() and is encoded as a
        // whole before it is written to the stream.
        output.write(encoder.encode(Strings.concat(new String[]{value, SpecialFolders.getOsVariant()})));
    }

    private String padLeft(String value, int length) {
        // Null values, empty values and values already at least length long are returned
        // unchanged; otherwise spaces are prepended, so "5" with length 3 becomes "  5".
        if (!Strings.isNullOrEmpty(value) && value.length() < length) {
            String spaces = Strings.repeat(' ', length - value.length());
            StringBuilderWrapper result = new StringBuilderWrapper(length);
            result.append(spaces);
            result.append(value);
            return result.toString();
        }
        return value;
    }

    private String formatBool(boolean value) {
        return padLeft(value ? "1" : "0", 6);
    }

    private String formatShort(short value) {
        return padLeft(ShortFormatter.format(value), 6);
    }

    private String formatDouble(double value, boolean isFullPrecission) {
        // Negative zero also gives "0.0", because -0.0 == 0.0 holds.
        return padLeft(value == 0.0 ? "0.0" : formatReal(value, isFullPrecission), 3);
    }

    private String formatInt(int value) {
        // Ints are left-padded to nine characters and longs to twenty; longs are formatted by
        // CadHandleFactory rather than IntFormatter.
        return padLeft(IntFormatter.format(value, Binder.getInvariant()), 9);
    }

    private String formatLong(long value) {
        return padLeft(CadHandleFactory.format(value, Binder.getInvariant()), 20);
    }

    private String formatReal(double value, boolean isFullPrecission) {
        String valueVar = Strings.EMPTY;
        if (isFullPrecission) {
            // Commas become dots and non-breaking spaces are removed, so the text uses a dot as
            // its only decimal separator.
            valueVar = Strings.replace(DoubleUtils.toString(value, "G18", Binder.getInvariant()), ',', '.');
            valueVar = Strings.replace(valueVar, "\u00a0", "");
        } else {
            valueVar = Strings.replace(DoubleUtils.toString(value, decimalFormat), ',', '.');
        }

        // Any result containing "E-" is formatted again with the fixed pattern "0." followed by 18
        // '#' characters, whichever precision was chosen.
        if (Strings.contains(valueVar, "E-")) {
            valueVar = Strings.replace(DoubleUtils.toString(value, Strings.concat(new String[]{"0.", Strings.repeat('#', 18)})), ',', '.');
        }

        // Every result ends up with a decimal point: "12" becomes "12.0", and "1E+20" becomes
        // "1.0E+20" because ".0" is inserted in place of the E.
        if (!Strings.contains(valueVar, ".")) {
            if (Strings.contains(valueVar, "E")) {
                valueVar = Strings.replace(valueVar, "E", ".0E");
            } else {
                valueVar = Strings.concat(valueVar, ".0");
            }
        }

        return valueVar;
    }

    private String buildNumberFormat() {
        // High uses "G17", Low gives "0.##", and any other level gives "0.####".
        if (precision == QualityLevel.High) {
            return "G17";
        }

        int len;
        if (precision == QualityLevel.Low) {
            len = 2;
        } else {
            len = 4;
        }

        return Strings.concat(new String[]{"0.", Strings.repeat('#', len)});
    }

    private String formatParameter(CadParameter parameter, boolean isFullPrecission) {
        // The checks run in order and the first matching type returns. Long values are not padded
        // here, while int, double, bool and short values get the same widths as their typed
        // writers.
        if (TypeHelper.isInstance(parameter, CadStringParameter.class)) {
            return ((CadStringParameter) parameter).getValue();
        }

        if (TypeHelper.isInstance(parameter, CadLongParameter.class)) {
            return CadHandleFactory.format(((CadLongParameter) parameter).getValue(), Binder.getInvariant());
        }

        if (TypeHelper.isInstance(parameter, CadIntParameter.class)) {
            return padLeft(IntFormatter.format(((CadIntParameter) parameter).getValue(), Binder.getInvariant()), 9);
        }

        if (TypeHelper.isInstance(parameter, CadDoubleParameter.class)) {
            return formatDouble(((CadDoubleParameter) parameter).getValue(), isFullPrecission);
        }

        if (TypeHelper.isInstance(parameter, CadBoolParameter.class)) {
            return formatBool(((CadBoolParameter) parameter).getValue());
        }

        if (TypeHelper.isInstance(parameter, CadShortParameter.class)) {
            return formatShort(((CadShortParameter) parameter).getValue());
        }

        // Any other parameter type yields an empty string.
        return Strings.EMPTY;
    }

    @Override
    public final void writeBytes(int groupCode, byte[] value) {
        String resultLineString = Strings.EMPTY;
        // Each byte becomes two characters, so one line holds 127 bytes, or 254 characters.
        int bytesPerLine = 254;
        int bytesPerFullLine = bytesPerLine / 2;
        for (int i = 0; i < value.length; i++) {
            // Group codes 90 and 70 use the "D2" pattern; all other group codes use "X2".
            if (groupCode == 90 || groupCode == 70) {
                resultLineString = Strings.concat(resultLineString, IntFormatter.format(value[i] & 0xFF, "D2"));
            } else {
                resultLineString = Strings.concat(resultLineString, IntFormatter.format(value[i] & 0xFF, "X2"));
            }

            // A line is written after every 127th byte, so 300 bytes give lines of 127, 127 and 46
            // bytes.
            if ((i + 1) % bytesPerFullLine == 0) {
                writeString(groupCode, resultLineString);
                resultLineString = Strings.EMPTY;
            }
        }

        // Writes the leftover partial line; an empty array writes nothing at all, not even a group
        // code.
        if (!Strings.isNullOrEmpty(resultLineString)) {
            writeString(groupCode, resultLineString);
        }
    }
}
