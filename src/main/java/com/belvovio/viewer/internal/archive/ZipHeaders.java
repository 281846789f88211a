package com.belvovio.viewer.internal.archive;

import com.belvovio.viewer.internal.shapes.CalendarDate;
import com.belvovio.viewer.internal.core.platform.spreadsheet.system.lang.StringUtils;
import com.belvovio.viewer.internal.core.platform.spreadsheet.system.lang.io.BasicAllocator;
import com.belvovio.viewer.internal.core.platform.spreadsheet.system.lang.io.FileStreams;
import com.belvovio.viewer.internal.core.platform.spreadsheet.system.lang.io.OutputStream2;

import java.io.FileNotFoundException;

// ZIP helpers: file size, path normalization, signature reading and scanning,
// DOS date/time conversion.
public class ZipHeaders {

    public static long getFileSize(String fileName) throws Exception {
        if (!FileStreams.exists(fileName)) {
            throw new FileNotFoundException(fileName);
        }

        BasicAllocator fs = FileStreams.open(fileName, 3, 1, 3 | 4);
        long length = 0L;

        try {
            // The finally block closes the file stream even if getLength throws.
            return fs.getLength();
        } finally {
            if (fs != null) {
                fs.close();
            }
        }
    }

    // Drop a leading drive prefix ("C:\"), convert backslashes to forward slashes and strip leading "/".
    public static String normalizePath(String path) {
        // Null and empty paths are returned unchanged.
        if (StringUtils.isNullOrEmpty(path))
            return path;
        // Only the "X:\" form is removed. "C:\dir\a.txt" becomes "dir/a.txt", while "C:/dir" keeps
        // its prefix.
        if (path.length() >= 3 && path.charAt(1) == ':' && path.charAt(2) == '\\')
            path = path.substring(3);
        path = path.replace('\\', '/');
        // Every leading slash is removed, so "\\srv\a" becomes "srv/a".
        while (path.startsWith("/"))
            path = path.substring(1);
        return path;
    }

    // Reads a 4-byte int from stream, returning 0 if not enough data is left.
    public static int readOptionalInt(OutputStream2 stream) throws Exception {
        try {
            return readIntOrThrow(stream, "n/a");
        } catch (ArchiveFormatException e) {
            // Returns 0 on a short read. The stream has still advanced by the bytes that were
            // read.
            return 0;
        }
    }

    // Reads the next signature, skipping over a data descriptor if one is found.
    // Returns 0 if not enough data is left.
    public static int findDataDescriptor(OutputStream2 stream) throws Exception {
        try {
            int sig = readIntOrThrow(stream, "n/a");
            // With the descriptor signature at P, the next signature is tried at P+16 (after CRC
            // and 32-bit sizes), then at P+28 (64-bit sizes), and finally at P+8.
            if (sig == 0x08074b50) { // DataDescriptorSig.
                stream.seek(12L, 1);
                sig = readIntOrThrow(stream, "n/a");
                if (sig != 0x04034b50) { // SigLocalFileHeader.
                    stream.seek(8L, 1);
                    sig = readIntOrThrow(stream, "n/a");
                    if (sig != 0x04034b50) {
                        stream.seek(-24L, 1);
                        sig = readIntOrThrow(stream, "n/a");
                    }
                }
            }
            return sig;
        } catch (ArchiveFormatException e) {
            // Any short read in the chain returns 0.
            return 0;
        }
    }

    public static int readInt(OutputStream2 stream) throws Exception {
        return readIntOrThrow(stream, "Could not read block - no data!  (position 0x{0:X8})");
    }

    // Reads 4 bytes from stream into int (little-endian).
    // If EOF mid-read, throws ArchiveFormatException with error message.
    private static int readIntOrThrow(OutputStream2 stream, String msg) throws Exception {
        byte[] buf = new byte[4];
        int n = stream.read(buf, 0, buf.length);
        // One short read counts as failure. The position in the message is the one after the
        // partial read.
        if (n != buf.length)
            throw new ArchiveFormatException(StringUtils.format(msg, new Object[] { stream.tell() }));
        // The value is little-endian: the bytes 50 4B 03 04 give 0x04034b50.
        return ((buf[3] & 0xff) << 24) | ((buf[2] & 0xff) << 16) |
               ((buf[1] & 0xff) << 8) | (buf[0] & 0xff);
    }

    // Scans forward in stream looking for a matching 4-byte little-endian signature.
    // Returns the offset from start to the matched signature, or -1.
    public static long seekToSignature(OutputStream2 stream, int signature) throws Exception {
        long startPos = stream.tell();
        // sigBytes is in big-endian order, so sigBytes[3] is the low byte, which comes first on
        // disk.
        byte[] sigBytes = new byte[] {
            (byte) (signature >> 24),
            (byte) ((signature & 0xff0000) >> 16),
            (byte) ((signature & 0xff00) >> 8),
            (byte) (signature & 0xff)
        };
        // The buffer holds at most 64 KiB. If nothing remains before the end, it falls back to
        // 65536.
        int bufSize = Math.min((int) (stream.getLength() - startPos), 65536);
        if (bufSize <= 0)
            bufSize = 65536;
        byte[] buf = new byte[bufSize];
        boolean found = false;
        int n;
        while ((n = stream.read(buf, 0, buf.length)) != 0) {
            for (int i = 0; i < n; ++i) {
                if (buf[i] != sigBytes[3]) continue;
                long savedPos = stream.tell();
                // After a read of n bytes, the stream is n bytes past buf[0]. Seeking back to
                // buf[i] lets a signature that spans two buffers still match.
                stream.seek(i - n, 1);
                if (readOptionalInt(stream) == signature) {
                    found = true;
                    break;
                }
                // This restores the position after the buffer so the byte scan can continue.
                stream.seek(savedPos, 0);
            }
            if (found) break;
        }
        if (!found) {
            // If nothing matches, the stream is put back at its starting position.
            stream.seek(startPos, 0);
            return -1L;
        }
        // The stream sits just past the signature. For example, start 100 and signature at 130
        // give tell 134, so the result is 30.
        return stream.tell() - startPos - 4L;
    }

    // Packs a date into the MS-DOS date/time format (date in the high 16 bits, time in the low 16 bits).
    public static int toDosDateTime(CalendarDate dt) {
        CalendarDate ldt = dt.toLocalTime();
        int res = 0;
        res |= ldt.getDay() & 0x1f;
        // Day is stored in bits 0-4, month (1-12) in bits 5-8, and years since 1980 in bits 9-15,
        // which covers 1980 to 2107.
        res |= (ldt.getMonth() << 5) & 0x1e0;
        res |= ((ldt.getYear() - 1980) << 9) & 0xfe00;
        // The date moves to the high 16 bits before the time is ORed into the low 16 bits.
        res = (res & 0xffff) << 16;
        int time = 0;
        // Seconds are halved, giving 2-second resolution: 59 is stored as 29.
        time |= (ldt.getSecond() / 2) & 0x1f;
        time |= (ldt.getMinute() << 5) & 0x7e0;
        time |= (ldt.getHour() << 11) & 0xf800;
        res |= time & 0xffff;
        return res;
    }

}
