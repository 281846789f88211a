/*
 * Collects static helpers for cell values. It stores Java date, time and numeric objects into a
 * CellValue and renders image bytes to PNG. It also parses dates and formats numbers through
 * per-locale objects cached in two shared Hashtables keyed by locale id. Several methods only
 * delegate to ValueResolver, ContentWriter or MathUtil.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Bitmap2;
import com.belvovio.viewer.internal.color.GraphicsRenderer;
import com.belvovio.viewer.internal.color.Size2;
import com.belvovio.viewer.internal.globalization.DefaultUnits;
import com.belvovio.viewer.internal.io.ByteStream;
import com.belvovio.viewer.internal.pdf.content.CanvasPainter;
import com.belvovio.viewer.internal.pdf.content.SizedElement;
import com.belvovio.viewer.internal.util.DebugLog;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

public class ValueFormatter
{
    /**
     * An entry is created on the first request for a locale id and kept for later calls; nothing
     * removes entries.
     */
    private static final Hashtable<Integer, DateParserCache> dateParsers = new Hashtable<Integer, DateParserCache>(8);
    private static final Hashtable<Integer, CultureInfo2> cultureInfos = new Hashtable<Integer, CultureInfo2>(8);

    public static FormatException2 createException(int errorCode, String message)
    {
        return new FormatException2(errorCode, message);
    }

    public static FormatException2 createException(int errorCode, String message, Exception inner)
    {
        return new FormatException2(errorCode, message, inner);
    }

    public static void appendRange(int low, int high, StringBuilder builder)
    {
        ValueResolver.appendRange(low, high, builder);
    }

    public static void appendDate(CalendarDate dt, StringBuilder builder)
    {
        ValueResolver.appendDate(dt, builder);
    }

    public static void appendTime(CalendarDate dt, StringBuilder builder)
    {
        ValueResolver.appendTime(dt, builder);
    }

    /**
     * Any exception from ContentWriter.write is dropped, so the caller gets no sign of failure.
     */
    public static void writeTo(OutputTarget target, TextBody text)
    {
        try { ContentWriter.write(target, text); } catch (Exception ignore) { }
    }

    /**
     * Returns PNG bytes, or null if any step throws. A negative width or height is replaced by the
     * image's own rounded size, capped at 1024. For example, -1 with a 3000-pixel-wide image gives
     * 1024, while an explicit 3000 is kept.
     */
    public static byte[] scaleImage(byte[] raw, int suggestedWidth, int suggestedHeight)
    {
        SvgConverter renderer = null;
        SizedElement frame = null;
        CanvasPainter painter = null;

        try
        {
            renderer = new SvgConverter();
            frame = renderer.convert(raw, new Size2(1, 1));

            // sizes taken from the image are limited to 1024
            int finalWidth = suggestedWidth;
            if (finalWidth < 0)
            {
                finalWidth = frame.getRoundedWidth();
                if (finalWidth > 1024)
                {
                    finalWidth = 1024;
                }
            }

            int finalHeight = suggestedHeight;
            if (finalHeight < 0)
            {
                finalHeight = frame.getRoundedHeight();
                if (finalHeight > 1024)
                {
                    finalHeight = 1024;
                }
            }

            Bitmap2 bmp = new Bitmap2(finalWidth, finalHeight);
            GraphicsRenderer backBuffer = GraphicsRenderer.createFor(bmp);

            // The renderer color is set to transparent before CanvasPainter draws the frame into
            // the bitmap.
            backBuffer.setColor(ArgbColor.transparent());
            backBuffer.setUnitIndex(2);

            FontSubstituter substituter = new FontSubstituter();
            painter = new CanvasPainter(substituter);
            painter.paint(frame, backBuffer);

            ByteStream out = new ByteStream();
            bmp.save(out, ImageFileType.getPng());

            return out.toByteArray();
        }
        catch (Exception ex)
        {
            DebugLog.log(ex);
            return null;
        }
    }

    /**
     * Returns true once data holds the value. It returns false for any other type or when a
     * reflective call fails. java.time types are matched by exact class name.
     */
    public static boolean setCellValue(CellValue data, int cellIndex, Object value, boolean preferSlim)
    {
        if (value instanceof Calendar)
        {
            data.type = 1;
            data.value = new CalendarDate((Calendar)value);
            return true;
        }

        if (value instanceof Date)
        {
            data.type = 1;
            data.value = new CalendarDate((Date)value);
            return true;
        }

        if (value instanceof Number)
        {
            double nd = ((Number)value).doubleValue();

            // values closer to zero than the smallest normal double
            if (nd < Double.MIN_NORMAL && nd > -Double.MIN_NORMAL)
            {
                // These values, zero included, are stored as type 6 with value 2; for example, 0.0
                // and 1e-310 both go this way.
                data.type = 6;
                data.value = 2;
            }
            else if (preferSlim)
            {
                // packDouble fills data itself; without preferSlim the double is stored as type 1.
                PackedNumber.packDouble(nd, data);
            }
            else
            {
                data.type = 1;
                data.value = nd;
            }

            return true;
        }

        if (value instanceof BigDecimal)
        {
            if (preferSlim)
            {
                PackedNumber.packDecimalText(value.toString(), data);
            }
            else
            {
                data.type = 1;
                data.value = ((BigDecimal)value).doubleValue();
            }

            return true;
        }

        // java.time values are read by reflection
        Class<?> valueClass = value.getClass();
        String name = valueClass.getName();

        // A LocalDate becomes a three-field CalendarDate with no time part.
        if (name.equals("java.time.LocalDate"))
        {
            try
            {
                data.value = new CalendarDate(((Number)valueClass.getMethod("getYear").invoke(value)).intValue(),
                        ((Number)valueClass.getMethod("getMonthValue").invoke(value)).intValue(),
                        ((Number)valueClass.getMethod("getDayOfMonth").invoke(value)).intValue());
                data.type = 1;
                return true;
            }
            catch (Exception ex)
            {
                DebugLog.log(ex);
                return false;
            }
        }

        // Names that are neither time-only nor date-time types return false. Date-time types are
        // read field by field below, and time-only types fall through to the final block.
        if (!name.equals("java.time.LocalTime") && !name.equals("java.time.OffsetTime"))
        {
            if (!name.equals("java.time.LocalDateTime") && !name.equals("java.time.ZonedDateTime")
                    && !name.equals("java.time.OffsetDateTime"))
            {
                return false;
            }

            // Only local fields are read, so the zone or offset of Zoned and Offset types is not
            // applied. For example, 123,600,000 ns gives (123600000 + 500000) / 1000000 = 124 ms.
            try
            {
                // nanoseconds are rounded to milliseconds
                data.value = new CalendarDate(((Number)valueClass.getMethod("getYear").invoke(value)).intValue(),
                        ((Number)valueClass.getMethod("getMonthValue").invoke(value)).intValue(),
                        ((Number)valueClass.getMethod("getDayOfMonth").invoke(value)).intValue(),
                        ((Number)valueClass.getMethod("getHour").invoke(value)).intValue(),
                        ((Number)valueClass.getMethod("getMinute").invoke(value)).intValue(),
                        ((Number)valueClass.getMethod("getSecond").invoke(value)).intValue(),
                        (((Number)valueClass.getMethod("getNano").invoke(value)).intValue() + 500000) / 1000000);
                data.type = 1;
                return true;
            }
            catch (Exception ex)
            {
                DebugLog.log(ex);
                return false;
            }
        }

        // time-only values are placed on 1899-12-31
        try
        {
            data.value = new CalendarDate(1899, 12, 31, ((Number)valueClass.getMethod("getHour").invoke(value)).intValue(),
                    ((Number)valueClass.getMethod("getMinute").invoke(value)).intValue(),
                    ((Number)valueClass.getMethod("getSecond").invoke(value)).intValue(),
                    (((Number)valueClass.getMethod("getNano").invoke(value)).intValue() + 500000) / 1000000);
            data.type = 1;
            return true;
        }
        catch (Exception ex)
        {
            DebugLog.log(ex);
            return false;
        }
    }

    /**
     * One DateParserCache per locale id is built on first use and reused; null comes back when the
     * text does not parse.
     */
    public static CalendarDate parseDate(String raw, DefaultUnits locale)
    {
        Integer key = locale.getId();
        DateParserCache parser = dateParsers.get(key);

        if (parser == null)
        {
            DateTimeFormatInfo formatInfo = new DateTimeFormatInfo(locale);
            parser = new DateParserCache(formatInfo);
            dateParsers.put(key, parser);
        }

        return parser.parse(raw);
    }

    /**
     * The compiled format from the locale's CultureInfo2 is locked while it builds the text, so
     * calls that get the same compiled object take turns.
     */
    public static String formatNumber(double raw, String formatCode, DefaultUnits locale)
    {
        CultureInfo2 formatter = getFormatter(locale);
        NodeFactory compiled = formatter.getNodeFactory(formatCode, true);

        synchronized (compiled)
        {
            ExpressionContext ctx = formatter.getDefaultContext();
            return compiled.createAt(ctx, 14, Double.valueOf(raw)).toText();
        }
    }

    private static CultureInfo2 getFormatter(DefaultUnits locale)
    {
        Integer key = locale.getId();
        CultureInfo2 cached = cultureInfos.get(key);

        if (cached == null)
        {
            cached = new CultureInfo2(locale);
            cultureInfos.put(key, cached);

            // With debug logging on, a warning is written each time a new locale is added beyond
            // 20 cached ones.
            if (DebugLog.isEnabled() && cultureInfos.size() > 20)
            {
                DebugLog.log("Check the program for formatting values, current cached locales are " + cultureInfos.size());
            }
        }

        return cached;
    }

    public static Size2 normalize(Size2 original)
    {
        return MathUtil.normalize(original);
    }

    /**
     * Holds one DateTimeParser built at construction. Only the first parse call uses it; every
     * later call builds its own parser from formatInfo.
     */
    private static class DateParserCache
    {
        private final DateTimeFormatInfo formatInfo;
        private final DateTimeParser parser;
        private boolean initialized = false;

        DateParserCache(DateTimeFormatInfo formatInfo)
        {
            this.formatInfo = formatInfo;

            ReadState init = new ReadState();
            init.setSource(new LocaleTokenParser(init, formatInfo));
            parser = new DateTimeParser(init, formatInfo);
        }

        /**
         * The first check lets later calls skip the lock. The repeated check under the lock lets
         * exactly one caller set initialized and then use the shared parser outside the lock. Any
         * non-null result is cast to CalendarDate.
         */
        public CalendarDate parse(String dateString)
        {
            // the shared parser is used once; later calls get a fresh parser
            if (initialized)
            {
                ReadState state = new ReadState();
                state.setSource(new LocaleTokenParser(state, formatInfo));
                DateTimeParser newParser = new DateTimeParser(state, formatInfo);

                Object tmp = newParser.parseValue(dateString);
                if (tmp != null)
                {
                    return (CalendarDate)tmp;
                }

                return null;
            }

            synchronized (parser)
            {
                if (initialized)
                {
                    ReadState state = new ReadState();
                    state.setSource(new LocaleTokenParser(state, formatInfo));
                    DateTimeParser newParser = new DateTimeParser(state, formatInfo);

                    Object tmp = newParser.parseValue(dateString);
                    if (tmp != null)
                    {
                        return (CalendarDate)tmp;
                    }

                    return null;
                }
                else
                {
                    initialized = true;
                }
            }

            Object dt = parser.parseValue(dateString);

            if (dt != null)
            {
                return (CalendarDate)dt;
            }
            else
            {
                return null;
            }
        }
    }
}
