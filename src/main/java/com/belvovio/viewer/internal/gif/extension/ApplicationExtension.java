/*
 * Models a GIF application extension: a fixed 8-byte identifier, a 3-byte authentication code and
 * a payload, written after the 0x21 0xFF introducer. Setters copy strings and arrays into the
 * fixed-size fields and mark the block changed through setFlag. Two identifiers get special
 * handling. For NETSCAPE with code 2.0, setLoopCount builds the payload, and for XMP Data with
 * code XMP, setData appends a trailer; writeTo picks a matching BlockFactory writer for each.
 */
package com.belvovio.viewer.internal.gif.extension;

import com.belvovio.viewer.internal.c.a.cd.g.gif2.BlockFactory;
import com.belvovio.viewer.internal.c.a.cd.g.gif2.GifBlockBase;
import com.belvovio.viewer.internal.thirdparty.lib.imaging.core.encoding2.ArchiveException;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class ApplicationExtension extends GifBlockBase {
    private final byte[] authenticationCode = new byte[3];
    private final byte[] applicationId = new byte[8];
    private byte[] data;

    /**
     * These public static fields drive isNetscapeExtension, so reassigning them changes which
     * blocks are treated as loop-count blocks.
     */
    public static String netscapeId = "NETSCAPE";
    public static String netscapeVersion = "2.0";
    public static int loopCountDefault = 1;

    public ApplicationExtension() {
    }

    public ApplicationExtension(String applicationId, byte[] authenticationCode, byte[] data) {
        setApplicationId(applicationId);
        setAuthenticationCode(authenticationCode);
        setData(data);
        // Clears the flag the three setters just raised; the identifier and code are set before
        // the data because setData reads them to decide on the XMP trailer.
        setFlag(false);
    }

    public final void setLoopCount(int value) {
        if (ApplicationExtension.isNetscapeExtension(this) && value >= 0) {
            // The value is masked to 16 bits and then passed through adjustLoopCount with
            // loopForever true, so 5 is stored as 4 while 0 and 1 are kept; negative values and
            // other identifiers leave the payload unchanged.
            byte[] bytes = BitConverter2.getBytesUInt16(adjustLoopCount(value & 0xFFFF, true));
            this.data = new byte[]{0x03, 0x01, bytes[0], bytes[1]};
        }
    }

    public final byte[] getAuthenticationCode() {
        // Returns the internal array itself, so writing into it changes the block without raising
        // the flag.
        return authenticationCode;
    }

    public void setAuthenticationCode(byte[] value) {
        if (value == null) {
            java.util.Arrays.fill(this.authenticationCode, (byte) 0);
        } else {
            // Longer input is cut to 3 bytes and shorter input is padded with zeros; null zeroes
            // all three.
            System.arraycopy(value, 0, this.authenticationCode, 0, MathOps.min(value.length, 3));

            if (value.length < 3) {
                java.util.Arrays.fill(this.authenticationCode, value.length, 3, (byte) 0);
            }
        }

        this.setFlag(true);
    }

    public String getApplicationId() {
        // Decodes all 8 bytes and strips NUL characters, so the zero padding added by
        // setApplicationId does not appear in the result.
        return Strings.trim(Charsets.getInstance().getString(applicationId, 0, 8), new char[]{'\0'});
    }

    public void setApplicationId(String value) {
        if (value == null) {
            java.util.Arrays.fill(this.applicationId, (byte) 0);
        } else {
            byte[] bytes = Charsets.getInstance().getBytes(value);
            System.arraycopy(bytes, 0, this.applicationId, 0, MathOps.min(bytes.length, 8));
            if (bytes.length < 8) {
                java.util.Arrays.fill(this.applicationId, bytes.length, 8, (byte) 0);
            }
        }

        this.setFlag(true);
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] value) {
        // Passing the array already held does nothing, so the XMP trailer check is not rerun for
        // it.
        if (this.data != value) {
            this.data = value;
            this.setFlag(true);
            if (this.data == null) {
                return;
            }
            byte[] xmp = Charsets.getInstance().getBytes("XMP");
            byte[] ac = this.getAuthenticationCode();
            if ("XMP Data".equals(this.getApplicationId()) &&
                ac.length == "XMP".length() &&
                (ac[0] & 0xFF) == (xmp[0] & 0xFF) &&
                (ac[1] & 0xFF) == (xmp[1] & 0xFF) &&
                (ac[2] & 0xFF) == (xmp[2] & 0xFF)) {
                // The trailer counts as present when the last 257 bytes read 1, 255, 254, ... 1,
                // 0; the loop walks backward from the end expecting 0, 1, ... 255, then requires a
                // 1 just before.
                boolean valid = this.data.length >= 257;
                if (this.data.length >= 257) {
                    int index = this.data.length - 1;
                    for (int i = 0; i < 256; i++) {
                        if ((this.data[index] & 0xFF) != i) {
                            valid = false;
                            break;
                        }
                        index -= 1;
                    }

                    if (valid) {
                        if ((this.data[index] & 0xFF) != 1) {
                            valid = false;
                        }
                    }
                }

                if (!valid) {
                    // Adds 257 bytes: a 1, the values 255 down to 1, and a final 0, so a 10-byte
                    // payload becomes 267 bytes.
                    byte[] extended = new byte[this.data.length + 258 - 1];
                    System.arraycopy(this.data, 0, extended, 0, this.data.length);
                    int position = this.data.length;
                    extended[position++] = 1;
                    for (byte b = (byte) 0xFF; (b & 0xFF) > 0; b--) {
                        extended[position++] = b;
                    }

                    extended[position] = 0;
                    this.data = extended;
                }
            }
        }
    }

    public static boolean isNetscapeExtension(ApplicationExtension ext) {
        byte[] netscape = Charsets.getInstance().getBytes(netscapeVersion);
        if (Strings.equals(ext.getApplicationId(), netscapeId) &&
                ext.getAuthenticationCode().length == netscapeVersion.length() &&
                ext.getAuthenticationCode()[0] == netscape[0] &&
                ext.getAuthenticationCode()[1] == netscape[1] &&
                ext.getAuthenticationCode()[2] == netscape[2]) {
            return true;
        }

        return false;
    }

    static int adjustLoopCount(int value, boolean loopForever) {
        final int actualValue = value & 0xFFFF;
        // With loopForever true, 0 and 1 stay and larger values drop by one; with false, 0 stays
        // and others rise by one, so 1 becomes 2 and 65535 wraps to 0.
        int result = actualValue < 2 && (actualValue != 1 || loopForever)
                ? actualValue : loopForever ? actualValue - 1 : actualValue + 1;
        return result & 0xFFFF;
    }

    @Override
    public void writeTo(OutputSink stream) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }

        stream.writeByte((byte) 33);
        stream.writeByte((byte) -1);
        // 0x0B is the block size, covering the 8 identifier bytes and 3 code bytes written next.
        stream.writeByte((byte) 0x0B);
        stream.write(this.applicationId, 0, this.applicationId.length);
        stream.write(this.authenticationCode, 0, this.authenticationCode.length);
        byte[] xmp = ArchiveException.getInstance().getBytes("XMP");
        final int type =
                "XMP Data".equals(this.getApplicationId())
                        && this.authenticationCode.length == "XMP".length()
                        && (this.authenticationCode[0] & 0xFF) == (xmp[0] & 0xFF)
                        && (this.authenticationCode[1] & 0xFF) == (xmp[1] & 0xFF)
                        && (this.authenticationCode[2] & 0xFF) == (xmp[2] & 0xFF)
                        ? 1
                        : 0;

        // The NETSCAPE 2.0 test wins over the XMP test: BlockFactory type 2, then 1 for XMP,
        // otherwise 0.
        final int btype = ApplicationExtension.isNetscapeExtension(this)
                ? 2
                : type;
        BlockFactory.create(btype).write(this.data, stream);
    }
}
