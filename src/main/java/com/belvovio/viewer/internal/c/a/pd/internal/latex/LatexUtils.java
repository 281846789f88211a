package com.belvovio.viewer.internal.c.a.pd.internal.latex;

import com.belvovio.viewer.internal.c.a.pd.internal.text6.RgbColor;
import com.belvovio.viewer.internal.c.a.pd.internal.cryptography.Md5Hasher;
import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.ProcessRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.WindowState;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.ColoredQuad;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.CompositeShape;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.DrawingPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.ElementCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Polyline2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.SolidBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.TextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.FontPaths;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.ClipRecord;
import com.belvovio.viewer.internal.foundation.rendering.DeferredEntry;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.PathNode;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.imagehash.PerceptualHash;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.Marshal;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.CompileException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Convert2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Environment2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.IOException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.LineReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import static com.belvovio.viewer.internal.c.a.pd.internal.validation.Preconditions.checkNotNull;

/**
 * Represents utilities class for latex.
 */
@SuppressWarnings("WeakerAccess")
public final class LatexUtils
{
    private static final double epsilon = 0.0001;
    private static final boolean enabled = true;
    private static final int maxColorValue = 255;

    /**
     * Represents possible file types.
     */
    @SuppressWarnings("ClassReferencesSubclass")
    public enum FileType2
    {
        /**
         * DVI file
         */
        DVI,

        /**
         * PDF file
         */
        PDF
    }

    private static final NameIndex fontKeys = new NameIndex("name", "encoding", "family");

    /**
     * Represents default settings for font mapper.
     */
    public static final CultureInfo2 defaultSettings = CultureInfo2.getDefault();
    private static final Map<String, HashMap<String, String>> fontSettings = new HashMap<String, HashMap<String, String>>();

    /**
     * Static initializers run in source order, so fontKeys and fontSettings must stay declared
     * above this block; moved below it, loadFontMap would find them still null.
     */
    static
    {
        loadFontMap();
    }

    /**
     * Contains bytes of the dummy image.
     */
    public static byte[] dummyImage;
    static
    {
        Stream stream = FontPaths.openFontResource("/com/belvovio/viewer/internal/c/a/pd/internal/latex/dependencies/dummy.png");
        try
        {
            // The whole resource is read into an array sized from the stream length, which must
            // fit in an int.
            dummyImage = new byte[(int) stream.getLength()];
            stream.read(dummyImage, 0, (int) stream.getLength());
        }
        finally
        {
            if (stream != null)
                stream.dispose();
        }
    }

    /**
     * Directory for temp files
     */
    public static final String tempDirectory = "../../test-out/latex/Temp";

    /**
     * Latex template file name in which we should insert data
     */
    public static final String templatePath = "dependencies/template_in.tex";
    /**
     * Substitute key for ENCODING variable in latex template
     */
    public static final String encodingKey = "ENCODING";
    /**
     * Substitute key for FAMILY variable in latex template
     */
    public static final String familyKey = "FAMILY";
    /**
     * Resource path
     */
    public static final String templateResourcePath = "/com/belvovio/viewer/internal/c/a/pd/internal/latex/dependencies/template_in.tex";
    /**
     * Temp file to store compiled tex contents
     */
    public static final String tempTexFile = "./Temp.tex";

    /**
     * Returns color key based on allowed colors count.
     *
     * @param color The color.
     * @return Color key.
     */

    public static String getColorKey(Color2 color)
    {
        checkNotNull(color, "color");
        final int prime = 256;
        int result = 1;
        // Folds the channels with multiplier 256. For example, RGB (1,2,3) gives
        // ((256+1)*256+2)*256+3 = 16843267, so the key is "color_16843267".
        result = prime * result + color.getRed();
        result = prime * result + color.getGreen();
        result = prime * result + color.getBlue();
        return "color_" + result;
    }
    /**
     * Returns color key from RgbColor {@link RgbColor}
     *
     * @param color
     * @return Returns color key based on allowed colors.
     */

    public static String getColorKeyFromRgb(RgbColor color)
    {
        checkNotNull(color, "color");

        final int prime = 256;
        int result = 1;
        // Channels here are fractions; each is scaled by 255 and truncated, so 0.5 becomes 127.
        // The result matches getColorKey for a Color2 holding the truncated values.
        result = prime * result + ((int)(color.getRed() * maxColorValue));
        result = prime * result + ((int)(color.getGreen() * maxColorValue));
        result = prime * result + ((int)(color.getBlue() * maxColorValue));
        return StringHelper.concat(new String[] {"color_", IntParser.toString(result)});
    }
    /**
     * Determines whether lines contains line in itself.
     *
     * @param lines   A list of strings to be searched.
     * @param newLine The string to be searched.
     * @return Returns whether line was found in the lines collection.
     */

    public static boolean containsLine(List<String> lines, String newLine)
    {
        checkNotNull(lines, "lines");
        checkNotNull((Object) newLine, "newLine");

        for (String line : lines)
        {
            // The match is exact and case-sensitive. A null entry in the list throws.
            if (line.equals(newLine))
            {
                return true;
            }
        }

        return false;
    }
    /**
     * Create a file in specified file name, and parent during creation.
     *
     * @param name The file name.
     * @param data The bytes data.
     * @return The {@link Directory2}
     */

    public static Directory2 createFile(String name, byte[] data) throws IOException
    {
        checkNotNull((Object) name, "name");

        Directory2 parent = new Directory2(name);
        parent.create();
        FileStream2 stream = File2.create(name);
        try
        {
            BinaryWriter writer = new BinaryWriter(stream);
            try
            {
                writer.write(data);
                writer.flush();
            }
            finally
            {
                // The writer is disposed before the stream it wraps, so the flush goes through
                // before the file closes.
                if (writer != null)
                    writer.dispose();
            }
        }
        finally
        {
            if (stream != null)
                stream.dispose();
        }

        return parent;
    }
    /**
     * Writes specified bytes array to the specified file name.
     *
     * @param fileName    The file name.
     * @param bytes       The binary data.
     * @param imageFormat The image format.
     */

    public static void writeImage(String fileName, byte[] bytes, ImageFormat2 imageFormat)
    {
        // An existing file is left untouched and is never overwritten. Otherwise the bytes are
        // decoded and re-encoded in imageFormat.
        if (File2.exists(fileName))
        {
            return;
        }

        MemoryStream2 stream = new MemoryStream2(bytes);
        try
        {
            ImageReader2 bitmap = ImageReader2.open(stream);
            try
            {
				bitmap.save(fileName, imageFormat);
            }
            finally
            {
                if (bitmap != null)
                    bitmap.dispose();
            }
        }
        finally
        {
            if (stream != null)
                stream.dispose();
        }
    }

    /**
     * Creates the bezier curve {@link ColoredQuad} based on specified parameters.
     *
     * @param points A BezierControlP line.
     * @param color  The bezier color line.
     * @return The {@link ColoredQuad}
     */

    public static ColoredQuad createBezierCurve(DrawingPoint[] points, Color2 color)
    {
        DrawingPoint[] bezierPoints = new DrawingPoint[4];
        for (int i = 0; i < bezierPoints.length; i++)
        {
            bezierPoints[i] = new DrawingPoint();
        }

        // Endpoints are the same.
        bezierPoints[0] = points[0];
        // Turns the quadratic curve (start, control, end) into a cubic one: each inner control
        // point lies two thirds of the way from an endpoint toward the quadratic control point.
        // For example, P0=(0,0), P1=(3,6), P2=(9,0) gives (2,4) and (5,4).
        bezierPoints[1].x = points[0].x / 3 + 2 * points[1].x / 3;
        bezierPoints[1].y = points[0].y / 3 + 2 * points[1].y / 3;

        bezierPoints[2].x = points[2].x / 3 + 2 * points[1].x / 3;
        bezierPoints[2].y = points[2].y / 3 + 2 * points[1].y / 3;
        bezierPoints[3] = points[2];

        return new ColoredQuad(bezierPoints, color);
    }

    /**
     * Loads the image with specified file.
     *
     * @param filename The file name.
     * @return The image file format.
     */

    public static ImageFormat2 loadImage(String filename)
    {
        checkNotNull((Object) filename, "file");
        Stream stream = File2.openRead(filename);
        try
        {
            return decodeImage(stream);
        }
        finally
        {
            if (stream != null)
                stream.dispose();
        }
    }

    /**
     * Loads the image with specified stream.
     *
     * @param stream The stream.
     * @return The {@link ImageFormat2}.
     */

    public static ImageFormat2 loadImageFromStream(InputStream stream)
    {
        checkNotNull(stream, "stream");
        // The caller's stream is not closed here; loadImage, by contrast, disposes the file stream
        // it opens.
        return decodeImage(Stream.fromJava(stream));
    }

    /**
     * Gets the font settings based in key.
     *
     * @param key A key.
     * @return A map of string and string.
     */

    public static Map<String, String> getFontSettings(String key)
    {
        checkNotNull((Object) key, "name");
        HashMap<String, String> result = fontSettings.get(key);
        if (result != null)
        {
            return result;
        }

        // An unknown key gets T1 encoding and the cmr family, and that default is stored under the
        // key. Later calls return this same map object, so changes made by a caller are seen by
        // every later caller.
        result = new HashMap<String, String>();
        result.put(encodingKey, "T1");
        result.put(familyKey, "cmr");

        fontSettings.put(key, result);
        return result;
    }

    /**
     * Determines whether file is empty
     *
     * @param name The file name.
     * @return A value indicating whether file is empty.
     */

    public static boolean isEmptyFile(String name) throws IOException
    {
        checkNotNull((Object) name, "fileName");
        InputStream is = null;
        try
        {
            is = new BufferedInputStream(new FileInputStream(name));
            // One read is enough: -1 on the first byte means the file has zero length. A missing
            // file throws instead.
            return is.read() == -1;

        }
        finally
        {
            if (is != null) is.close();
        }
    }

    /**
     * Determines whether line is horizontal
     *
     * @param polyline A {@link Polyline2}
     * @return A value indicating whether line is horizontal.
     */

    public static boolean isHorizontal(Polyline2 polyline)
    {
        checkNotNull(polyline, "line");

        if (polyline.getPoints().isEmpty())
        {
            throw new IllegalArgumentException("Specified line can't has zero points");
        }

        // Every y is compared with the first point's y using the 0.0001 tolerance; a single point
        // counts as horizontal.
        float startPoint = polyline.getPoints().get(0).y;
        for (DrawingPoint point : polyline.getPoints())
        {
            if (Math.abs(point.y - startPoint) > epsilon)
            {
                return false;
            }
        }

        return true;
    }


    /**
     * Read lines from file
     *
     * @param inFileName The file path.
     * @return List of lines.
     */

    public static List<String> readLines(String inFileName)
    {
        checkNotNull((Object) inFileName, "inFileName");
        List<String> lines = new LinkedList<String>();
        LineReader reader = null;
        try
        {
            try
            {
                // The path is tried as a resource first; any exception there falls back to opening
                // it as a file path.
                Stream stream = null;
                stream = FontPaths.openFontResource(inFileName);
                reader = new LineReader(stream);
            }
            catch (Exception ex)
            {
                reader = new LineReader(inFileName);
            }
            String line = reader.readLine();
            while (line != null)
            {
                // Each line is followed by its own newline entry, so the list holds two entries
                // per source line. joinLines therefore gives "a#<newline>#b#<newline>" for lines a
                // and b.
                lines.add(line);
                lines.add(Environment2.getNewLine());
                line = reader.readLine();
            }
        }
        catch (IOException2 e)
        {
            // A read failure is rethrown unchecked, without a message or cause.
            throw new IllegalStateException();
        }
        finally
        {
            if (reader != null)
                reader.dispose();

        }
        return lines;

    }

    enum MessageLevel
    {
        /**
         * Labels are lower case because filterLines compares them against lower-cased output
         * lines.
         */
        WARNING("warning"),
        ERROR("error");
        private final String label;

        MessageLevel(String label2)
        {
            label = label2;
        }

        private String getLabel()
        {
            return label;
        }

    }

    static String filterLines(InputStream stream, MessageLevel level) throws IOException
    {
        BufferedReader in = new BufferedReader(new InputStreamReader(stream));
        StringBuilder result = new StringBuilder();
        String line;
        while ((line = in.readLine()) != null)
        {
            // Only the line is lower-cased, so labels must be lower case. The match is a substring
            // match, so "warnings" also matches WARNING.
            final String lineLowerCase = line.toLowerCase();
            if (lineLowerCase.indexOf(level.getLabel()) != -1)
            {
                result.append(line).append("\n");
            }
        }
        return result.toString();
    }

    /**
     * Run pdf latex process
     * @param texFile Input tex file
     * @param dir Output directory
     * @return Return error string if we got it
     */

    public static String runPdfLatex(String texFile, Directory2 dir)
    {
        // create the ProcessRunner object
        ProcessRunner process = new ProcessRunner();

        process.getStartInfo().setFileName("pdflatex.exe");

        // The path is wrapped in quotes so a path containing spaces reaches pdflatex as one
        // argument.
        process.getStartInfo().setArguments(StringHelper.concat(new String[] {"\"", texFile, "\""}));
        process.getStartInfo().setRedirectStandardOutput(true);
        process.getStartInfo().setUseShellExecute(false);
        process.getStartInfo().setRedirectStandardError(true);
        process.getStartInfo().setCreateNoWindow(true);
        process.getStartInfo().setRedirectStandardInput(true);
        process.getStartInfo().setWindowStyle(WindowState.Hidden);
        // Output files are written relative to this working directory, which is why compileTexFile
        // builds the result path from dir.
        process.getStartInfo().setWorkingDirectory(dir.getFullPath());
        process.start();
        // Standard output is read to the end before waitForExit, so the child process cannot stall
        // on a full output pipe while this thread waits for it to exit.
        String output = process.getStandardOutput().readToEnd();
        String error = process.getStandardError().readToEnd();
        process.waitForExit();
        // Only a non-zero exit code counts as failure; null means success.
        if (process.getExitCode() != 0)
        {
            return StringHelper.concat(new String[] {"Some error has occurred. \nOuput: ", output, "\nError = ", error});
        }

        return null;
    }


    /**
     * Joins lines using line separator "#".
     *
     * @param lines The lines.
     * @return
     */

    public static String joinLines(List<String> lines)
    {
        return joinLinesWith(lines, '#');

    }

    /**
     * Joins lines using specified separator
     *
     * @param lines     The lines.
     * @param separator The line separator.
     * @return
     */

    public static String joinLinesWith(List<String> lines, char separator)
    {
        return joinWithSeparator(lines, Char.toString(separator));
    }

    /**
     * Joins lines using specified separator
     *
     * @param lines     The lines.
     * @param separator The line separator.
     * @return
     */

    public static String joinWithSeparator(List<String> lines, String separator)
    {
        return StringHelper.join(separator, lines.toArray(new String[0]));
    }


    static class LatexException extends Exception
    {
        public LatexException(String message)
        {
            super(message);
        }
    }



    /**
     * Format extension of image
     *
     * @param format The {@link ImageFormat2}.
     * @return
     */

    public static String formatExtension(ImageFormat2 format)
    {
        if (ImageFormat2.png().equals(format))
        {
            return "png";
        }
        if (ImageFormat2.tiff().equals(format))
        {
            return "tiff";
        }
        if (ImageFormat2.jpeg().equals(format))
        {
            return "jpeg";
        }
        if (ImageFormat2.gif().equals(format))
        {
            return "gif";
        }
        if (ImageFormat2.bmp().equals(format))
        {
            return "bmp";
        }
        if (ImageFormat2.emf().equals(format))
        {
            return "emf";
        }
        if (ImageFormat2.wmf().equals(format))
        {
            return "wmf";
        }
        // A memory bitmap is saved with the bmp extension. Any format not listed falls back to
        // png.
        if (ImageFormat2.memoryBmp().equals(format))
        {
            return "bmp";
        }


        return "png";
    }

    /**
     * Decodes the image which specified from stream.
     *
     * @param stream The stream.
     * @return The image.
     */

    @SuppressWarnings("finally")
    private static ImageFormat2 decodeImage(Stream stream)
    {
        try
        {
            // A stream that cannot be opened as an image yields null instead of an exception.
            return getImageFormat(ImageReader2.open(stream));
        }
        catch (ArgumentException3 ex)
        {
            return null;
        }
    }

    /**
     * Gets the image format from specified image reader.
     *
     * @param image The {@link  ImageReader2}.
     * @return The image format.
     */

    public static ImageFormat2 getImageFormat(ImageReader2 image)
    {
        return image.getRawFormat();
    }

    /**
     * Renders bytes of the specified image.
     *
     * @param bitmapImage The {@link BitmapImage2}.
     * @return Image.
     */

    public static byte[] renderBytes(BitmapImage2 bitmapImage)
    {
        return renderPixels(bitmapImage);
    }

    /**
     * Renders pixels of the specified image.
     *
     * @param bitmapImage The {@link BitmapImage2}.
     * @return Rendered pixels data.
     */

    @SuppressWarnings("finally")
    private static byte[] renderPixels(final BitmapImage2 bitmapImage)
    {
        final Rectangle3 bitsRect = new Rectangle3(0, 0, bitmapImage.getWidth(), bitmapImage.getHeight());

        BitmapData2 bitsData = null;
        try
        {
            // 139273 is the pixel format value the bits are locked in
            bitsData = bitmapImage.lockRegion(bitsRect, 1, 139273);
            // The buffer size is rows times stride, so any row padding included in the stride is
            // copied as well.
            final int size = bitsData.getHeight() * bitsData.getStride();
            final byte[] bytes = new byte[size];
            Marshal.copyBytesFromMemory(bitsData.getPixelData(), bytes, 0, size);

            return bytes;
        }
        finally
        {
            // Runs only when locking succeeded, and runs even if the copy throws.
            if (bitsData != null)
                bitmapImage.hasMoreBits(bitsData);

        }
    }



    private static void loadFontMap()
    {
        XmlDocument2 doc = new XmlDocument2();
        doc.load(FontPaths.openFontResource("/com/belvovio/viewer/internal/c/a/pd/internal/latex/dependencies/fonts_map.xml"));
        if (doc.getDocumentElement() == null)
        {
            return;
        }
        // each font element holds name, encoding and family child elements
        for (XmlNode2 node : (Iterable<XmlNode2>) doc.getDocumentElement().getChildNodes())
        {
            if (!"font".equals(node.getName()))
            {
                continue;
            }

            final HashMap<String, String> familyEncoding = new HashMap<String, String>();
            String name = null;
            for (XmlNode2 settingsNode : (Iterable<XmlNode2>) node.getChildNodes())
            {
                // Setting elements with no children are skipped; the value is the inner text of
                // the first child.
                if (settingsNode.getChildNodes().getCount() == 0)
                {
                    continue;
                }
                String sValue = settingsNode.getChildNodes().get(0).getInnerText();
                switch (fontKeys.indexOf(settingsNode.getName()))
                {
                    case 0: // name
                        name = sValue;
                        // The name is mapped to the same map object that encoding and family fill,
                        // so their order among the child elements does not matter. A font with no
                        // name element is never registered, and a repeated name replaces the
                        // earlier entry.
                        fontSettings.put(name, familyEncoding);
                        break;
                    case 1: // encoding
                        familyEncoding.put(encodingKey, sValue);
                        break;
                    case 2: // family
                        familyEncoding.put(familyKey, sValue);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Gets Solid color of specified brush.
     *
     * @param brush brush
     * @return {@link Color2} if specified brush is color brush, otherwise throws {@link LatexException}.
     * @throws LatexException Throws when specified brush is not color brush.
     */
    public static Color2 getSolidColor(Brush2 brush) throws LatexException
    {
        if (brush instanceof SolidBrush2)
        {
            return ((SolidBrush2) brush).getColor();
        }

        // A null brush fails the instanceof test and then throws NullPointerException on getName,
        // not LatexException.
        throw new LatexException(StringHelper.concatObjects(new Object[] {"Unknown brush specified: ", brush.getName()}));
    }
    /**
     * Gets paint color of line.
     *
     * @param line A {@link TextLine}
     * @return {@link Color2}
     */

    public static Color2 getPaintColor(TextLine line, int colorMode)
    {
        if (line == null)
        {
            return null;
        }
        Color2 result = null;
        try
        {
            // Mode 1 reads the glyph brush and mode 2 the line metrics; any other mode returns
            // null.
            switch (colorMode)
            {
                case 1: // Glyphs
                    if (line.getGlyphs() != null)
                    {
                        result = getSolidColor(line.getGlyphs().getBrush());
                    }
                    break;
                case 2: // LineMetrics
                    if (line.getLineMetrics() != null)
                    {
                        result = getSolidColor(line.getLineMetrics());
                    }
                    break;
                default:
                    break;
            }

        }
        catch (LatexException ignored)
        {
        }

        return result;
    }

    /**
     * Determines whether has multiple segments.
     *
     * @param node A {@link Node2}
     * @return A value indicating whether has multiple segments.
     */

    public static boolean hasMultipleSegments(Node2 node)
    {
        if (node.getParent() instanceof ElementCollection)
        {
            // True only when the parent is an ElementCollection holding more than one element.
            return ((ElementCollection) node.getParent()).size() > 1;
        }

        return false;
    }

    /**
     * Determines whether specified node is a first element in composite element list.
     *
     * @param list A {@link CompositeShape}
     * @param node A {@link Node2}
     * @return True if specified node is a first element in composite element list, otherwise false.
     */

    public static boolean isFirstElement(CompositeShape list, Node2 node)
    {
        // Compares by reference; a null or empty list gives false.
        return list != null && list.size() > 0 && list.get(0) == node;
    }

    /**
     * Determines whether specified node is a last element in composite element list.
     *
     * @param list A {@link CompositeShape}
     * @param node A {@link Node2}
     * @return True if specified node is a last element in composite element list, otherwise false.
     */

    public static boolean isLastElement(CompositeShape list, Node2 node)
    {
        return list != null && list.size() > 0 && list.get(list.size() - 1) == node;
    }

    // Checks that every segment is an axis-aligned two-point line whose ends lie on the page corners.
    private static boolean isWithinBounds(PathFigure2 node, ClipRecord clipRecord)
    {
        // Only two shapes qualify: three segments with the figure closed, where the closing edge
        // is implied, or four explicit segments. Any other count is rejected without looking at
        // the points.
        if ((node.getSegmentCount() == 3 && node.isClosed()) || node.getSegmentCount() == 4)
        {
            float[] xBounds = new float[] {0, clipRecord.getWidth()};
            float[] yBounds = new float[] {0, clipRecord.getHeight()};

            PointF2[] boundPoints = ((PointF2[])(Object)ArrayUtil.asArray(ArrayUtil.createArray(TypeHelper.getType(PointF2.class), 4)));
            {
                int i1 = 0;
                for (float x : xBounds)
                {
                    for (float y : yBounds)
                    {
                        // Builds the four page corners in the order (0,0), (0,h), (w,0), (w,h).
                        boundPoints[i1++] = new PointF2(x, y);
                    }
                }
            }

            for (int i = 0; i < node.getSegmentCount(); i++)
            {
                final PolyLineSegment2 polyline = TypeHelper.tryCast(node.getSegment(i), PolyLineSegment2.class);
                if (polyline == null || polyline.getPoints().size() != 2)
                {
                    return false;
                }

                final PointF2 p1 = polyline.getPoints().get(0).getValue();
                final PointF2 p2 = polyline.getPoints().get(1).getValue();

                // A segment is rejected only when both x and y differ, so diagonal edges fail and
                // vertical or horizontal ones pass.
                if (!FloatHelper.isEqual(p1.getX(), p2.getX()) && !FloatHelper.isEqual(p1.getY(), p2.getY()))
                {
                    return false;
                }

                boolean crossesOver = false;
                for (PointF2 bound : boundPoints)
                {
                    // A point matches a corner when it is within 1 unit on each axis. With w=100
                    // and h=50, (0.5,0) and (100,0.8) both count as corners.
                    if (Math.abs(bound.getX() - p1.getX()) > 1 || Math.abs(bound.getY() - p1.getY()) > 1)
                    {
                        continue;
                    }

                    crossesOver = true;
                    break;
                }

                if (!crossesOver)
                {
                    return false;
                }

                crossesOver = false;
                for (PointF2 bound : boundPoints)
                {
                    if (Math.abs(bound.getX() - p2.getX()) > 1 || Math.abs(bound.getY() - p2.getY()) > 1)
                    {
                        continue;
                    }

                    crossesOver = true;
                    break;
                }

                if (!crossesOver)
                {
                    return false;
                }
            }

            return true;
        }

        return false;
    }


    /**
     * Determines whether specified node is Clip path node.
     *
     * @param node Node specifies to check.
     * @return True if specified node is clip path one, otherwise false.
     */

    public static boolean isClipPathNode(DeferredEntry node)
    {
        // Accepts either a figure or a path whose first child is a figure; anything else throws.
        PathFigure2 pathFigure = TypeHelper.tryCast(node, PathFigure2.class);
        if (pathFigure == null)
        {
            final PathNode path = TypeHelper.tryCast(node, PathNode.class);
            if (path == null)
            {
                throw new ArgumentException3("Specified node '" + node + "' should be of ApsPath or ApsPathFigure type.");
            }

            if (path.getChildCount() > 0 && TypeHelper.isInstanceOf(path.getChild(0), PathFigure2.class))
            {
                pathFigure = (PathFigure2) path.getChild(0);
            }
        }
        DeferredEntry parent = TypeHelper.tryCast(pathFigure.getParent(), DeferredEntry.class);
        // The figure's direct parent, if it is a path, is what the nearest canvas must hold as its
        // clip path.
        PathNode parentPath = TypeHelper.tryCast(parent, PathNode.class);
        boolean figuresChecked = false;
        while (parent != null)
        {
            // Steps up before testing, so the figure's direct parent is never checked as a clip
            // record or canvas itself.
            parent = TypeHelper.tryCast(parent.getParent(), DeferredEntry.class);
            if (parent instanceof ClipRecord)
            {
                break;
            }

            if (parent instanceof Canvas2)
            {
                Canvas2 canvas = (Canvas2) parent;
                // Only the first canvas met on the way up has its path compared; after that
                // figuresChecked stops further checks.
                if (!figuresChecked && canvas.getPath() != parentPath)
                {
                    throw new ArgumentException3("Specified node '" + node +
                            "' or its parent should be a Clip path of a canvas.");
                }

                figuresChecked = true;
            }

        }

        // Reaching the root without meeting a ClipRecord means the node has no page above it; the
        // record found supplies the width and height used for the corner test.
        if (parent == null)
        {
            throw new ArgumentException3("Specified node '" + node + "' should have an ApsPage at the root.");
        }

        return isWithinBounds(pathFigure, (ClipRecord) parent);
    }

    /**
     * Gets the color of specified node.
     *
     * @param node      A {@link Node2}
     * @param colorMode
     * @return {@link Color2}
     */

    public static Color2 getNodeColor(Node2 node, int colorMode)
    {
        // Only a grandparent that is a TextLine routes to getPaintColor.
        if (node.getParent() != null && node.getParent().getParent() instanceof TextLine)
        {
            return getPaintColor((TextLine) node.getParent().getParent(), colorMode);
        }
        else
        {
            // Outside a text line, the node must be a Polyline2 or a ColoredQuad; any other type
            // throws ClassCastException.
            return node instanceof Polyline2
                    ? ((Polyline2) node).getColor()
                    : ((ColoredQuad) node).getFillColor();
        }
    }

    /**
     * Converts {@link Color2} to {@link RgbColor}
     *
     * @param color A {@link Color2}
     * @return
     */

    public static RgbColor toFloatColor(Color2 color)
    {
        // Scales each 0..255 channel into the 0..1 range; for example, 51 becomes 0.2.
        float r = color.getRed() / 255.0f;
        float g = color.getGreen() / 255.0f;
        float b = color.getBlue() / 255.0f;
        return new RgbColor(r, g, b);
    }

    /**
     * Compile tex file.
     *
     * @param texFile  The path to tex file.
     * @param fileType The {@link FileType2}.
     * @param dir      The output directory.
     * @return The full pdf path.
     */

    public static String compileTexFile(String texFile, FileType2 fileType, Directory2 dir) throws IOException
    {
        checkNotNull((Object) texFile, "texFile");
        checkNotNull(dir, "dir");
        checkNotNull(TypeHelper.box(fileType), "fileType");
        // An empty tex file returns null without starting pdflatex.
        if (isEmptyFile(texFile))
        {
            return null;
        }
        String error = runPdfLatex(texFile, dir);

        if (error != null)
        {
            throw new CompileException(StringHelper.concat(new String[] {"File ", texFile, " can't be interpreted. Maybe it has some errors. ", error}));
        }

        String extension;

        // fileType only picks the extension of the returned path; the same pdflatex command runs
        // for both types.
        switch (fileType)
        {
            case PDF:
                extension = "pdf";
                break;
            case DVI:
                extension = "dvi";
                break;
            default:
                throw new ArgumentException3("Specified fileType does not supported");
        }

        // Keeps the text after the last separator and appends it directly to dir.getPath(), so
        // that path must end with a separator. For example, texFile "in/doc.tex" and dir path
        // "out/" give "out/doc.pdf".
        String name = StringHelper.substringFrom(texFile, texFile.lastIndexOf(PathUtils2.separatorChar) + 1);
        String outputPath = dir.getPath();
        name = StringHelper.concat(new String[] {outputPath, name});
        name = StringHelper.concat(new String[] {StringHelper.substring(name, 0, name.lastIndexOf('.')), ".", extension});

        return name;
    }

    /**
     * Compile tex file to pdf.
     *
     * @param texFile The tex full path.
     * @param dir     The output directory.
     * @return
     * @throws IOException
     */

    public static String compileTexToPdf(String texFile, Directory2 dir) throws IOException
    {
        checkNotNull((Object) texFile, "texFile");
        checkNotNull(dir, "dir");
        return compileTexFile(texFile, FileType2.PDF, dir);
    }


    /**
     * Gets the dimension of specified image.
     *
     * @param image An {@link BitmapImage2}
     * @return
     */

    public static int getDimension(BitmapImage2 image)
    {
        // Returns the value of PerceptualHash.computeHash, not a width or height.
        return PerceptualHash.computeHash(image);
    }

    /**
     * Computes the md5 hash of specified stream as a hex string.
     *
     * @param stream A {@link Stream}
     * @return
     */

    public static String computeHashString(Stream stream)
    {
        // Rewinds before hashing so the whole stream is covered, and again after so the caller
        // gets it back at the start. The stream must support seeking.
        stream.seek(0L, 0);

        Md5Hasher hasher = new Md5Hasher();
        byte[] imgHash = hasher.computeHash(stream);
        stream.seek(0L, 0);
        TextBuilder sb = new TextBuilder();
        for (int i = 0; i < imgHash.length; i++)
        {
            // Each byte becomes two lower-case hex digits, for example 10 becomes "0a", so an MD5
            // hash yields 32 characters.
            sb.append(Convert2.toStringFormat(imgHash[i], "x2"));
        }

        return sb.toString();
    }
}
