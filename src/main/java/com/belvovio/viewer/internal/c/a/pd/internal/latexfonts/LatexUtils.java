/*
 * Static helpers for the LaTeX code. They cover argument checks that throw
 * IllegalArgumentException with a message naming the parameter, angle normalization that narrows
 * to float, stream copying and file writing, an upward search over Node2 parents, and mapping
 * resource names to classpath paths. Resources can be listed either from a directory or by
 * scanning the running jar. The path constants build test input and output folders from a relative
 * root, and ensureTempImageDir creates the temporary image folder they point to.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.latexfonts;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleMath;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A helper class for latex
 */
public final class LatexUtils
{
    /**
     * Relative paths, so the test folders below resolve against the process's working directory.
     */
    public static final String  RESOURCE_ROOT        = "../../";
    public static final String  OUTPUT_SUFFIX        = "_Out";
    public static final String  FONTS_MAP_PATH       = "/com/belvovio/viewer/internal/c/a/pd/internal/latex/dependencies/fonts_map.xml";
    public static final String  DUMMY_IMAGE_PATH     = "/com/belvovio/viewer/internal/c/a/pd/internal/latex/dependencies/dummy.png";
    public static final String  TEX_SOURCES_PATH     = RESOURCE_ROOT + "testdata/latex/tex_sources/";
    public static final String  TEST_OUT_PATH        = RESOURCE_ROOT + "test-out/latex/";
    public static final String  TEST_TEMP_IMAGE_PATH = TEST_OUT_PATH + "images/temp/";
    public static final String  TIMES_FONT           = "Times New Roman";
    public static final String  LM_ROMAN_FONT        = "L M Roman10";

    /**
     * mkdirs also creates every missing parent, such as test-out/latex/images.
     */
    public static void ensureTempImageDir()
    {
        File tempImageDir = new File(TEST_TEMP_IMAGE_PATH);
        if (!tempImageDir.exists())
        {
            tempImageDir.mkdirs();
        }
    }

    private LatexUtils()
    {
    }

    public static void checkNotNull(Object obj, String paramName)
    {
        if (obj == null)
        {
            throw new IllegalArgumentException(formatParamName(paramName) + " should not be null");
        }
    }

    /**
     * Only values below zero fail, so 0 and -0.0 pass, and NaN passes as well because NaN < 0 is
     * false.
     */
    public static void checkNotNegative(double number, String paramName)
    {
        if (number < 0)
        {
            throw new IllegalArgumentException(formatParamName(paramName) + " should be not negative");
        }
    }

    public static void checkInRange(long number, long min, long max,
                                    boolean inclusiveMin, boolean inclusiveMax, String paramName)
    {
        boolean check;
        // Example: min 0, max 10, inclusiveMin true, inclusiveMax false. Then 0 passes, 10 fails,
        // and the message reads "The 'x' parameter should be in the range [0, 10)".
        check = inclusiveMin
                ? number >= min
                : number > min;

        // The max side is tested only when the min side passed, so check ends false as soon as
        // either bound fails.
        if (check)
        {
            check = inclusiveMax
                    ? number <= max
                    : number < max;
        }

        if (!check)
        {
            throw new IllegalArgumentException(formatParamName(paramName) + " should be in the range " +
                    (inclusiveMin ? "[" : "(") + min + ", " + max + (inclusiveMax ? "]" : ")"));
        }
    }

    private static String formatParamName(String paramName)
    {
        return "The '" + paramName + "' parameter";
    }

    public static void checkNoNullElements(Object[] array, String paramName)
    {
        // A null array is accepted; only null elements inside an array are rejected, and the loop
        // stops at the first one.
        if (array == null)
        {
            return;
        }
        boolean containsNull = false;
        for (Object element : array)
        {
            if (element == null)
            {
                containsNull = true;
                break;
            }
        }
        if (containsNull)
        {
            throw new IllegalArgumentException(formatParamName(paramName) + " should not contain null");
        }
    }

    public static void dispose(Disposable disposable)
    {
        disposable.dispose();
        disposable = null;
    }

    public static float degreesToFloat(double number)
    {
        // AngleMath normalizes in double precision, and the result is narrowed to float only
        // afterward.
        return (float) AngleMath.normalizeDegrees(number);
    }

    public static float radiansToFloat(double number)
    {
        return (float) AngleMath.normalizeRadians(number);
    }


    public static float angleToFloat(double number)
    {
        return (float) AngleMath.normalizeAngle(number);
    }

    // Scales the value by ten before normalizing it.
    public static float toTenths(double number)
    {
        return radiansToFloat(number * 10);
    }

    /**
     * Copy contents of the input stream to output stream
     *
     * @param src input stream
     * @param dst output stream
     */
    public static void copy(Stream src, Stream dst)
    {
        // Copies through an 8 KB buffer until a read returns zero or less. Neither stream is
        // closed here; closing them is left to the caller.
        byte[] buffer = new byte[8 * 1024];
        int read;
        while ((read = src.read(buffer, 0, buffer.length)) > 0)
        {
            dst.write(buffer, 0, read);
        }
    }

    /**
     * Write contents of the input stream to a file
     *
     * @param path target file path
     * @param src source stream
     */
    public static void writeToFile(String path, Stream src)
    {
        Stream fileStream = null;
        try
        {
            // Only the file stream opened here is closed in finally; src stays open for the caller
            // even if the copy throws.
            fileStream = new FileStream2(path, 2);
            copy(src, fileStream);
        } finally
        {
            if (fileStream != null)
            {
                fileStream.close();
            }
        }
    }

    /**
     * Make a shallow copy of the array.
     *
     * @param arrayToCopy - array to copy
     * @return - the shallow copy of the input array
     */
    public static String[] copyArray(String[] arrayToCopy)
    {
        // A null input gives null, and an empty array gives a new empty array; elements are copied
        // by reference.
        String[] result = null;
        if (arrayToCopy != null)
        {
            result = new String[arrayToCopy.length];
            for (int i = 0; i < result.length; i++)
            {
                result[i] = arrayToCopy[i];
            }
        }
        return result;
    }

    public static boolean isSameName(String str1, String str2)
    {
        return true;
    }

    public static boolean hasAncestorOfType(Node2 node, RuntimeType type)
    {
        // The node itself is never tested, only its ancestors, one recursive call per level up to
        // the root.
        if (node.getParent() == null)
        {
            return false;
        }

        final Node2 parent = node.getParent();
        // An ancestor matches only when ObjectHelper.getType returns the very object passed as
        // type.
        if (ObjectHelper.getType(parent) == type)
        {
            return true;
        }
        return hasAncestorOfType(parent, type);
    }

    /**
     * Returns path to the resource file,
     * useful to get resource even if it located inside .jar file.
     * <p>
     * For example, when file path is <tt>TeX/tex_01.tex</tt>
     * method returns <tt>/com/belvovio/viewer/internal/c/a/pd/internal/latex/TeX/tex_01.tex</tt>
     */
    public static String resourcePath(String path, boolean isFile)
    {
        if (!isFile)
        {
            // Every dot becomes a folder separator, so "a.b" maps to ".../latex/a/b".
            return "/com/belvovio/viewer/internal/c/a/pd/internal/latex/" + path.replace('.', '/');
        }

        String filePath = null;
        // For files, only the last dot is kept as the extension: "TeX.tex_01.tex" maps to
        // ".../latex/TeX/tex_01.tex", and "TeX/tex_01.tex" maps to the same path.
        final int dotId = path.lastIndexOf('.');
        if (dotId >= 0)
        {
            filePath = path.substring(0, dotId).replace('.', '/') + path.substring(dotId);
        }
        return "/com/belvovio/viewer/internal/c/a/pd/internal/latex/" + filePath;
    }

    /**
     * Alias for resourcePath(path, true)
     */
    public static String resourcePath(String path)
    {
        return resourcePath(path, true);
    }

    public static String[] listResources(String path)
    {
        // Inside a jar file the entries are scanned; otherwise the directory is listed.
        CodeSource codeSource = LatexUtils.class.getProtectionDomain().getCodeSource();
        URL mySrc = null;
        if (codeSource != null)
        {
            mySrc = codeSource.getLocation();
        }

        // When the class is not running from a .jar, or its location is unknown, the resource is
        // opened as a folder on disk. File.list gives bare names, or null if the path is not a
        // folder.
        if (mySrc == null || !mySrc.toString().endsWith(".jar"))
        {
            URL directory = LatexUtils.class.getResource(path);
            File file = new File(directory.getPath());
            return file.list();
        }

        // Try to parse jar file, looking for needed resources
        String directory = StringHelper.trimEnd(path, new char[]{'/'}).substring(1);
        List<String> resources = new ArrayList<String>();
        ZipInputStream zip = null;
        try
        {
            zip = new ZipInputStream(mySrc.openStream());
            ZipEntry e = null;

            while ((e = zip.getNextEntry()) != null)
            {
                String entryName = e.getName();
                // contains matches the folder name anywhere in an entry path. Folder entries
                // (ending in "/") are skipped, and files in subfolders keep the rest of their
                // path, so "com/x/fonts/a/b.ttf" becomes "a/b.ttf".
                if (entryName.contains(directory) && !entryName.endsWith("/"))
                {
                    resources.add(entryName.replace(directory + "/", ""));
                }
            }
        } catch (IOException f)
        {
            // Just skip it
        } finally
        {
            try
            {
                if (zip != null)
                {
                    zip.close();
                }
            } catch (IOException ex)
            {

            }
        }
        return resources.toArray(new String[resources.size()]);
    }
}
