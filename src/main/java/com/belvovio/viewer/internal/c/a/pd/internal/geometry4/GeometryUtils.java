/*
 * Finds entries in a package by path, converts millimetre lengths to points, and picks and parses
 * a page's box rectangle from the first level that defines one. It also loads a font, either as a
 * styled system font or from a font file stored in the package. It parses number lists, padding
 * them to a set length and optionally mapping each value through a Matrix2's x transform.
 * findResource and loadFont share findEntry's linear, first-match scan. parseNumber is the single
 * number parser for this file, Matrix2 and Rectangle2, so they all read numbers the same way
 * regardless of the default locale.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.geometry4;

import com.belvovio.viewer.internal.pdf.Font2;
import com.belvovio.viewer.internal.pdf.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.archive.DataStream;
import com.belvovio.viewer.internal.c.a.pd.internal.archive.DocumentHandle;
import com.belvovio.viewer.internal.c.a.pd.internal.archive.DocumentSource;
import com.belvovio.viewer.internal.ofd.OfdContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.document.DocumentRoot;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.page.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.page.PageArea;
import com.belvovio.viewer.internal.c.a.pd.internal.resources.ResourceBase;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.Iterator;

public class GeometryUtils {
    /**
     * Tries the given path first and returns that entry if found. Otherwise, when dirs are given,
     * builds one combined path: the directory name of each dir, each followed by '/', then the
     * untrimmed original path. Backslashes become '/' and the lookup is retried. Returns null when
     * neither lookup matches or no dirs are supplied.
     */
    public static DocumentHandle findResource(DocumentSource packFile, String path, String... dirs) {
        DocumentHandle entry = findEntry(packFile, StringHelper.trimChars(path, new char[]{}));
        if (entry != null)
            return entry;

        if (dirs.length == 0)
            return null;

        TextBuilder textBuilder = new TextBuilder();
        for (String dir : dirs) {
            textBuilder.append(PathUtils2.getDirectoryName(dir));
            textBuilder.append('/');
        }
        textBuilder.append(path);
        // Slash normalisation is applied only to this combined path; the first lookup uses the
        // path as given apart from trimming.
        path = StringHelper.replace(textBuilder.toString(), '\\', '/');
        entry = findEntry(packFile, path);
        if (entry != null)
            return entry;

        return null;
    }

    /**
     * Scans every entry in order and returns the first whose path compares equal under the given
     * comparison mode, or null after a full scan.
     */
    private static DocumentHandle findEntry(DocumentSource packFile, String path) {
        Iterator iterator = packFile.getEntries().iterator();
        try {
            while (iterator.hasNext()) {
                DocumentHandle handle = (DocumentHandle) iterator.next();
                if (StringHelper.areEqual(handle.getPath(), path, (short) 3))
                    return handle;
            }
            return null;
        } finally {
            if (TypeHelper.isType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Converts a length in millimetres to points at 72 per inch; for example 210 gives about
     * 595.28.
     */
    public static double toPoints(double length) {
        return convertDpi(length, 72.0);
    }

    /**
     * Divides by millimetres per inch, so the result is the length in units of 1/dpi inch, e.g.
     * 25.4 at dpi 72 gives 72.
     */
    static double convertDpi(double length, double dpi) {
        return length * dpi / (double) 25.4f;  // 1 inch = 25.4 mm
    }

    /**
     * Takes the box from the page, then the root page, then the document's common page area,
     * stopping at the first non-null area. Document must be non-null whenever neither page
     * supplies an area.
     */
    public static Rectangle2 resolveRectangle(DocumentRoot document, Page2 page, Page2 root) {
        if (page != null && page.getArea() != null)
            return parseBox(page.getArea());

        if (root != null && root.getArea() != null)
            return parseBox(root.getArea());

        if (document.getCommonData() != null && document.getCommonData().getPageArea() != null)
            return parseBox(document.getCommonData().getPageArea());

        // default value
        return Rectangle2.parse("");
    }

    /**
     * Prefers the physical box, then the application box, then the content box; if all three are
     * null, Rectangle2.parse gets null and returns null.
     */
    static Rectangle2 parseBox(PageArea box) {
        String crop = box.getPhysicalBox();
        if (crop == null)
            crop = box.getApplicationBox();
        if (crop == null)
            crop = box.getContentBox();
        return Rectangle2.parse(crop);
    }

    /**
     * Packs the style into bits: 1 for italic, 2 for bold, so a bold italic font gives 3.
     */
    private static int flagsOf(ResourceBase font) {
        int flags = 0;
        if (font.isItalic())
            flags |= 1;
        if (font.isBold())
            flags |= 2;
        return flags;
    }

    /**
     * Any RuntimeException while resolving or reading falls back to the system font named by
     * defaultFamily.
     */
    public static Font2 loadFont(DocumentSource packFile, OfdContainer context, ResourceBase font, String defaultFamily) {
        int flags = flagsOf(font);
        try {
            // Without a font file, the font is chosen by family name and style flags only.
            if (StringHelper.isNullOrEmpty(font.getFontFile())) {
                return FontFactory.getStyledFont(font.getFamilyName(), flags);
            } else {
                // If neither lookup finds the file, path is null and openStream throws a
                // NullPointerException, which the catch below turns into the fallback font.
                DocumentHandle path = findResource(packFile, font.getFontFile(), context.getDocRoot(), "Res/Res");
                MemoryStream2 sw = new MemoryStream2();
                DataStream sr = path.openStream();
                try {
                    sr.copyTo(sw);
                    // Rewinds the copy so the font reader starts at the first byte rather than at
                    // the end left by copyTo.
                    sw.setPosition(0L);
                } finally {
                    if (sr != null) {
                        sr.dispose();
                    }
                }
                Font2 f = FontFactory.fromStream(sw.toInputStream(), 0);
                f.setLoadedFromStream(true);
                return f;
            }
        } catch (RuntimeException e) {
            return FontFactory.getSystemFont(defaultFamily);
        }
    }

    /**
     * Returns exactly length values, or null for a null or empty list. Unmentioned trailing slots
     * take the last written value; for example, list "1 2" with length 4 gives [1, 2, 2, 2].
     */
    private static double[] parseArray(String list, int length) {
        if (StringHelper.isNullOrEmpty(list))
            return null;
        double[] a = new double[length];
        String[] b = StringHelper.splitAny(list, new char[]{}, (short) 1);
        int i = 0;
        double v;
        for (int j = 0; j < b.length; j++) {
            String x = StringHelper.trim(b[j]);
            // A repeat token expands into a count and a value; for instance count 3, value 5 with
            // length 4 writes three 5s, and the padding below adds a fourth.
            if (StringHelper.areEqual(x, "", (short) 5)) { // repeat: the next operands are a count and a value
                int times = IntParser.parse(b[j + 1]);
                v = parseNumber(b[j + 2]);
                for (int k = 0; k < times && k < length; k++) {
                    a[i++] = v;
                }
                j += 2; // skip operands
            } else {
                a[i++] = parseNumber(x);
            }
        }
        // fill unparsed/unmentioned values with the last element
        v = a[i - 1];
        while (i < length) {
            a[i++] = v;
        }
        return a;
    }

    /**
     * Maps each parsed value to value * a + e of the matrix, treating it as an x coordinate with y
     * 0; with a 2 and e 10, 3 becomes 16. A null list or null matrix leaves the parsed values as
     * they are.
     */
    public static double[] parseTransformed(String list, int length, Matrix2 matrix) {
        double[] p = parseArray(list, length);
        if (matrix != null && p != null) {
            for (int l = 0; l < p.length; l++) {
                p[l] = transformX(p[l], 0, matrix);
            }
        }
        return p;
    }

    /**
     * Returns the padded values exactly as parsed, without any matrix mapping.
     */
    public static double[] parseRaw(String list, int length, Matrix2 matrix) {
        return parseArray(list, length);
    }

    /**
     * Applies the affine x row: x' = a*x + c*y + e; a null matrix acts as identity.
     */
    public static double transformX(double x, double y, Matrix2 matrix) {
        if (matrix == null)
            return x;
        return x * matrix.getA() + y * matrix.getC() + matrix.getE();
    }

    /**
     * Applies the affine y row: y' = b*x + d*y + f; for b 0, d 2, f 5, y 3 gives 11.
     */
    public static double transformY(double x, double y, Matrix2 matrix) {
        if (matrix == null)
            return y;
        return x * matrix.getB() + y * matrix.getD() + matrix.getF();
    }

    /**
     * Unlike parseArray, gives one value per token with no padding or repeat handling; null or
     * empty input gives null.
     */
    public static double[] parseDoubles(String list) {
        if (StringHelper.isNullOrEmpty(list))
            return null;
        String[] a = StringHelper.splitAny(list, new char[]{}, (short) 1);
        double[] d = new double[a.length];
        for (int i = 0; i < a.length; i++) {
            d[i] = parseNumber(a[i]);
        }
        return d;
    }

    /**
     * Uses the invariant culture so the decimal separator does not depend on the default locale.
     */
    static double parseNumber(String d) {
        return DoubleHelper.parse(d, 36, CultureInfo2.getInvariantCulture());
    }
}
