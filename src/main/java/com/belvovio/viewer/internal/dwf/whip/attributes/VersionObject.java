/*
 * Parses a version record of the form two digits, a dot, two digits and ')', storing major and
 * minor. It builds a ColorTableAttribute when the combined number is below 38.
 */
package com.belvovio.viewer.internal.dwf.whip.attributes;

import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.c.a.cd.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipObject;

public class VersionObject extends DwfWhipObject {
    private final int versionLength = 38;
    private int major;
    private int minor;
    private ColorTableAttribute version;

    public int getMajor() {
        return major;
    }

    private void setMajor(int value) {
        major = value;
    }

    public int getMinor() {
        return minor;
    }

    private void setMinor(int value) {
        minor = value;
    }

    public ColorTableAttribute getVersion() {
        return version;
    }

    private void setVersion(ColorTableAttribute value) {
        version = value;
    }

    @Override
    public void a(DwfWhipRecordReader rdr, DwfWhipStreamReader sr) {
        super.a(rdr, sr);
        byte[] bytes = sr.readBytes(6);
        char[] chars = Strings.toCharArray(Charsets.getDefault().getString(bytes));
        // The six decoded characters must match digit, digit, '.', digit, digit, ')'; anything
        // else throws ImageFormatException before any field is set.
        if (chars[0] < '0' || chars[0] >'9' || chars[1] < '0' || chars[1] >'9' || chars[2] != '.' ||
                chars[3] < '0' || chars[3] >'9' || chars[4] < '0' || chars[4] >'9' || chars[5] != ')')
        {
            throw new ImageFormatException("Unsupported file format");
        }

        byte zeroDigit = HandleConverter.toByte('0');
        // Each value is built from the raw bytes by subtracting the byte for '0', e.g. "12.05)"
        // gives major 12 and minor 5.
        setMajor(((int)(bytes[0] & 0xFF) - (int)(zeroDigit & 0xFF)) * 10 +
                ((int)(bytes[1] & 0xFF) - (int)(zeroDigit & 0xFF)));
        setMinor(((int)(bytes[3] & 0xFF) - (int)(zeroDigit & 0xFF)) * 10 +
                ((int)(bytes[4] & 0xFF) - (int)(zeroDigit & 0xFF)));

        // create version attribute
        int version = getMajor()*100 + getMinor();
        // The parts are combined as major*100 + minor, so "00.30)" gives 30 and gets a
        // ColorTableAttribute, while "12.05)" gives 1205 and leaves the version as it was.
        if (version < versionLength) {
            setVersion(new ColorTableAttribute(version));
        }

        a(true);
    }
}
