/*
 * Keeps a date stored as a PDF date string in an EngineReference and converts it both ways. Reads
 * parse the string on every call, and each setter rewrites the whole string as D:YYYYMMDDHHmmSS
 * followed by a signed HH'mm' offset. The offset comes from the field set by setTimeZone, or from
 * the system default zone for the current time while none has been set. Both constructors write
 * the string and then clear the document's changed flag when the document is not loading.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagetree;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Convert2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.GlyphIndexInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntegerHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidFormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.TimeSpan2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.TimeZoneConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.structure.PairOperandsB;

import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PdfDate implements DateInfo {
    // Fields
    private static final Logger logger = Diagnostics.createLogger(PdfDate.class.getName());

    private GlyphIndexInfo date;
    private EngineReference source;
    private TimeSpan2 timeZone;
    /**
     * Stays false until setTimeZone runs. The second constructor never calls it, so instances made
     * that way always write the system offset.
     */
    private boolean timeZoneSet = false;

    public PdfDate(EngineReference pdfString) {
        date = new GlyphIndexInfo().copy();
        if (pdfString == null)
            throw new ArgumentNullException2("pdfString");

        source = pdfString;

        // Sampled before any write, so that the changed flag is cleared afterwards only for a
        // document that is not loading.
        boolean loading = pdfString.getDocument() != null && pdfString.getDocument().isLoading();

        // With no data, a default date is written first, using the system offset because no zone
        // has been set yet.
        if (pdfString.getData() == null) {
            // сохранить значение по умолчанию в PdfString
            setDate(GlyphIndexInfo.DEFAULT_VALUE.copy());
        }

        // Parsing the offset and setting it rewrites the string with the date read back, so the
        // stored text takes this class's format. For example, "D:20081003102207Z" becomes
        // "D:20081003102207+00'00'".
        setTimeZone(parseTimeZone().duplicate());

        if (source.getDocument() != null && !loading) {
            source.getDocument().getChangeTracker().setChanged(source.getDocument(),
                    false); // changes caused in constructor
        }
    }

    public PdfDate(GlyphIndexInfo date, EngineReference destination) {
        this.date = new GlyphIndexInfo().copy();

        if (destination == null)
            throw new ArgumentNullException2("destination");

        source = destination;
        boolean loading = destination.getDocument() != null && destination.getDocument().isLoading();

        setDate(date.copy());

        if (source.getDocument() != null && !loading) {
            source.getDocument().getChangeTracker().setChanged(source.getDocument(),
                    false); // changes caused in constructor
        }
    }

    @Override
    public GlyphIndexInfo getDate() {
        return parseDate();

    }

    @Override
    public void setDate(GlyphIndexInfo date) {
        writeDateString(date.copy());

    }

    @Override
    public TimeSpan2 getTimeZone() {
        if (!timeZoneSet) {
            // Computed fresh on each call, so it follows the current default zone.
            return TimeZoneConverter.getUtcOffset(TimeZone.getDefault(), GlyphIndexInfo.now().copy());
        }
        return timeZone;

    }

    @Override
    public void setTimeZone(TimeSpan2 value) {
        timeZone = value;
        timeZoneSet = true;

        // обновить данные в PdfString
        writeDateString(getDate());

    }

    @Override
    public EngineReference getSource() {
        return source;

    }

    @Override
    public void setSource(EngineReference value) {
        source = value;

    }

    private void writeDateString(GlyphIndexInfo date)

    {
        StringBuilder sb = new StringBuilder("D:");
        // Each part is zero-padded: 2008-10-03 10:22:07 at +02:00 gives "D:20081003102207+02'00'".
        sb.append(StringHelper.format("{0:D4}", new Object[]{date.getYear()}));
        sb.append(StringHelper.format("{0:D2}", new Object[]{date.getMonth()}));
        sb.append(StringHelper.format("{0:D2}", new Object[]{date.getDay()}));
        sb.append(StringHelper.format("{0:D2}", new Object[]{date.getHour()}));
        sb.append(StringHelper.format("{0:D2}", new Object[]{date.getMinute()}));
        sb.append(StringHelper.format("{0:D2}", new Object[]{date.getSecond()}));

        // The sign is taken from the hours part; the hours and minutes are written without a sign.
        if (getTimeZone().getHours() >= 0)
            sb.append("+");
        else
            sb.append("-");

        sb.append(StringHelper.format("{0:D2}'", new Object[]{Math.abs(getTimeZone().getHours())}));
        sb.append(StringHelper.format("{0:D2}'", new Object[]{Math.abs(getTimeZone().getMinutes())}));

        date.copyTo(this.date);

        source.setString(sb.toString());
    }

    private TimeSpan2 parseTimeZone()

    {
        TimeZoneConverter.getUtcOffset(TimeZone.getDefault(), GlyphIndexInfo.now().copy());
        // Date Time Zone example
        // D: 20081003102207 + 02 ' 00 '
        String dateStr = source.getString();
        int offset = 0;

        try {
            // The minus sign is looked for first, then plus; if neither is found after position 0,
            // the zone is UTC. For "D:20081003102207+02'00'" the plus is at 16, hours "02" are
            // read from 17 and minutes "00" from 20, past the apostrophe, giving 2:00.
            offset = dateStr.indexOf("-");

            if (offset < 0)
                offset = dateStr.indexOf("+");

            TimeSpan2 timeZone;

            if (offset > 0) {
                // skip the sign
                int hours = Integer.parseInt(dateStr.substring(offset + 1, (offset + 1) + 2));
                // skip the sign, the hours and the apostrophe
                int minutes = Integer.parseInt(dateStr.substring(offset + 4, (offset + 4) + 2));

                timeZone = new TimeSpan2(hours, minutes, 0);
                if (dateStr.charAt(offset) == '-')
                    timeZone = timeZone.negate();
            } else {
                StringHelper.split(dateStr, "Z");
                timeZone = new TimeSpan2(0, 0, 0);
            }

            return timeZone;
        } catch (RuntimeException e) {
            // Any parse failure, such as too few characters after the sign, becomes a
            // PairOperandsB with a format message; the cause is only logged.
            logger.log(Level.INFO, "Exception occur", e);
            throw new PairOperandsB("Time Zone value has incorrect format");
        }
    }

    private GlyphIndexInfo parseDate()

    {
        String dateStr = source.getString();

        // strip the "D:" prefix
        if (StringHelper.startsWith(dateStr, "D:"))
            dateStr = StringHelper.substringFrom(dateStr, 2);

        int year;
        int month = 1;
        int day = 1;
        int hours = 0;
        int minutes = 0;
        int seconds = 0;

        try {
            // StringHelper.substring takes a start and a length here. The year is the only
            // required part; each later two-digit field is read only when the string is long
            // enough for it.
            year = IntegerHelper.parse(StringHelper.substring(dateStr, 0, 4));

            try {
                // A bad field stops parsing at that point: fields already read keep their values,
                // and the rest keep the defaults of January 1, 00:00:00.
                if (dateStr.length() >= 6) {
                    month = Convert2.toByte(StringHelper.substring(dateStr, 4, 2));
                    if (dateStr.length() >= 8) {
                        day = Convert2.toByte(StringHelper.substring(dateStr, 6, 2));
                        if (dateStr.length() >= 10) {
                            hours = Convert2.toByte(StringHelper.substring(dateStr, 8, 2));
                            if (dateStr.length() >= 12) {
                                minutes = Convert2.toByte(StringHelper.substring(dateStr, 10, 2));

                                // A Z at position 12 means no seconds are given.
                                if (dateStr.length() >= 14 && dateStr.charAt(12) != 'Z')
                                    seconds = Convert2.toByte(StringHelper.substring(dateStr, 12, 2));
                            }
                        }
                    }
                }
            } catch (InvalidFormatException e) {
            }

            // February allows 29 days in a leap year and 28 otherwise.
            int[] daysinMonth = {31, (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) ? 29 : 28,
                    31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

            // Out-of-range values are clamped to the top of their range instead of being rejected.
            // For example, "D:20231131" yields day 31, which exceeds November's 30 and becomes 30,
            // and hour 25 would become 23.
            month = (month & 0xff) > 12 ? 12 : month;
            day = (day & 0xff) > daysinMonth[month - 1] ? daysinMonth[month - 1] : day;
            // dd - При вводе невозможного дня, например, 31 в ноябре,
            // применяется концовка месяца (то есть 30)
            // (в зависимости от фактического количества дней в месяце).
            hours = (hours & 0xff) > 23 ? 23 : hours;
            // hh - часы, в 24-часовом формате; диапазон hh от 0 до 23.
            minutes = (minutes & 0xff) > 59 ? 59 : minutes;
            // mm - минуты; диапазон mm от 0 до 59.
            seconds = (seconds & 0xff) > 59 ? 59 : seconds;
            // ss - секунды; диапазон ss от 0 до 59.

            return new GlyphIndexInfo(year, month, day, hours, minutes, seconds);
        }

        catch (Exception e) {
            // Only a format error gets a second attempt, through GlyphIndexInfo.parse with the
            // ru-Ru culture on the original string. If that also fails, or for any other
            // exception, the method throws PairOperandsB naming the string.
            if (e instanceof InvalidFormatException) {
                try {
                    return GlyphIndexInfo.parse(source.getString(), new CultureInfo2("ru-Ru"));
                } catch (InvalidFormatException ex1) {
                    logger.log(Level.INFO, "Exception occur", ex1);
                }
            }
            throw new PairOperandsB(StringHelper.concat(new String[]{"Date has invalid format: \"", dateStr, "\""}));
        }
    }

    @Override
    public void dispose() {
        // After dispose the source is null, so any method that reads it needs a new source from
        // setSource first.
        date = null;
        source = null;
    }
}
