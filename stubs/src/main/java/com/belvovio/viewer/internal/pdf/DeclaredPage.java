// Stand-in support class for the bundled engine's load options of PostScript, EPS, PCL and CGM, which no served
// package interprets: the input becomes one plain page of the size the file declares (%%BoundingBox, the PCL page
// size command, the CGM VDC extent fitted to the default page), with the format's name and that size written on it.
package com.belvovio.viewer.internal.pdf;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A plain page for a page-description or metafile format.
 */
final class DeclaredPage {
    private static final Pattern BOUNDING_BOX = Pattern.compile(
            "%%BoundingBox:\\s*(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)");
    private static final Pattern PCL_PAGE_SIZE = Pattern.compile("\u001B&l(?:[-+.\\d]*[a-z])*?(\\d+)[aA]");
    private static final Pattern CGM_TEXT_EXTENT = Pattern.compile(
            "VDCEXT[\\s(,]*(-?[\\d.]+)[\\s,]+(-?[\\d.]+)[\\s,()]+(-?[\\d.]+)[\\s,]+(-?[\\d.]+)", Pattern.CASE_INSENSITIVE);
    /** PCL page size codes and their width and height in points. */
    private static final Map<Integer, double[]> PCL_SIZES = Map.of(1, new double[] {522, 756}, 2, new double[] {612, 792},
            3, new double[] {612, 1008}, 6, new double[] {792, 1224}, 25, new double[] {420, 595},
            26, new double[] {595, 842}, 27, new double[] {842, 1191});

    private DeclaredPage() {
    }

    /**
     * Adds the plain page when the data is PostScript, EPS, PCL or CGM.
     *
     * @return false when the data is none of them
     */
    static boolean lay(final aF document, final byte[] data) {
        final String text = new String(data, StandardCharsets.ISO_8859_1);
        final String name;
        double[] size;
        if (text.startsWith("%!") || text.startsWith("\u00C5\u00D0\u00D3\u00C6")) {
            final boolean eps = text.startsWith("\u00C5") || text.substring(0, Math.min(text.length(), 64)).contains("EPSF");
            name = eps ? "EPS" : "PS";
            size = corners(BOUNDING_BOX.matcher(text));
        } else if (text.startsWith("\u001B")) {
            name = "PCL";
            final Matcher m = PCL_PAGE_SIZE.matcher(text);
            size = m.find() ? PCL_SIZES.get(Integer.parseInt(m.group(1))) : null;
        } else if (binaryCgm(data) || text.stripLeading().regionMatches(true, 0, "BEGMF", 0, 5)) {
            name = "CGM";
            size = binaryCgm(data) ? vdcExtent(data) : corners(CGM_TEXT_EXTENT.matcher(text));
            if (size != null) {
                final double scale = Math.min(document.hsz().getWidth() / size[0], document.hsz().getHeight() / size[1]);
                size = new double[] {size[0] * scale, size[1] * scale};
            }
        } else {
            return false;
        }
        if (size != null) {
            document.hsz().setWidth(size[0]);
            document.hsz().setHeight(size[1]);
        }
        final long width = Math.round(document.hsz().getWidth());
        final long height = Math.round(document.hsz().getHeight());
        final float fontSize = Math.max(1f, Math.min(10f, width / 30f));
        final Margins margins = new Margins(fontSize, fontSize, fontSize, fontSize);
        document.addTextPages(name + " " + width + " x " + height, margins, fontSize, false);
        return true;
    }

    /** Width and height between the two corners the matcher finds, or null. */
    private static double[] corners(final Matcher m) {
        if (!m.find()) {
            return null;
        }
        final double width = Math.abs(Double.parseDouble(m.group(3)) - Double.parseDouble(m.group(1)));
        final double height = Math.abs(Double.parseDouble(m.group(4)) - Double.parseDouble(m.group(2)));
        return width > 0 && height > 0 ? new double[] {width, height} : null;
    }

    /** Whether the data starts with a binary CGM BEGIN METAFILE element (class 0, id 1) whose name fills its length. */
    private static boolean binaryCgm(final byte[] b) {
        final int length = b.length >= 3 ? b[1] & 0x1F : -1;
        return b.length >= 3 && b[0] == 0 && (b[1] & 0xE0) == 0x20 && (length == 31 || (b[2] & 0xFF) == length - 1);
    }

    /** Width and height of the integer VDC EXTENT of a binary CGM, or null. */
    private static double[] vdcExtent(final byte[] b) {
        int at = 0;
        while (at + 2 <= b.length) {
            final int header = (b[at] & 0xFF) << 8 | b[at + 1] & 0xFF;
            int length = header & 0x1F;
            at += 2;
            if (length == 31 && at + 2 <= b.length) {
                length = ((b[at] & 0x7F) << 8) | (b[at + 1] & 0xFF);
                at += 2;
            }
            if (header >> 5 == (1 << 7 | 3) && at + 2 <= b.length && b[at + 1] != 0) {
                return null;
            }
            if (header >> 5 == (2 << 7 | 6) && (length == 8 || length == 16) && at + length <= b.length) {
                final int step = length / 4;
                final double[] v = new double[4];
                for (int i = 0; i < 4; i++) {
                    v[i] = step == 2 ? (short) ((b[at + 2 * i] & 0xFF) << 8 | b[at + 2 * i + 1] & 0xFF)
                            : java.nio.ByteBuffer.wrap(b, at + 4 * i, 4).getInt();
                }
                final double width = Math.abs(v[2] - v[0]);
                final double height = Math.abs(v[3] - v[1]);
                return width > 0 && height > 0 ? new double[] {width, height} : null;
            }
            at += length + (length & 1);
        }
        return null;
    }
}
