/*
 * Parses a span of a char array into hour, minute, second, seven-digit fraction and zone fields.
 * parse first runs parseTime on the start of the span, then requires 'T' at offset 10. From offset
 * 11 it reads hh:mm:ss with an optional '.' fraction, then an optional 'Z' or a signed hour with
 * optional minutes, which must end the span exactly. Digit readers write into Cursor objects whose
 * values are copied into the public fields, and those fields are not reset between calls. Every
 * read is bounded by start + len.
 */
package com.belvovio.viewer.internal.crypto.internal;

import com.belvovio.viewer.internal.crypto.engine.document.base.Cursor;

final class IsoDateTimeParser {
    /**
     * Set by the time part; 24 is accepted only as 24:00:00 with a zero fraction.
     */
    public int hours;
    public int minutes;
    public int seconds;
    /**
     * The fraction is scaled to seven digits: .5 becomes 5000000 and .1234567 stays 1234567.
     */
    public int fraction;
    public int zoneHours;
    public int zoneMinutes;
    /**
     * 1 for Z or z, 2 for '-', 3 for '+'; left unchanged when no zone is given or the sign is not
     * recognised.
     */
    public int zoneSign;
    private char[] text;
    /**
     * Exclusive end of the span, start + len, checked before each character is read.
     */
    private int end;
    /**
     * Indexed by the number of missing fraction digits: multiplying by entry 7 - n pads an n-digit
     * fraction to seven digits. Seven digits need no scaling, so entry 0 is not read.
     */
    private static int[] fractionDivisors =
            new int[]{-1, 10, 100, 1000, 10000, 100000, 1000000};

    private static int SPARE_1 = 4;
    private static int SPARE_2 = 5;
    private static int SPARE_3 = 7;
    private static int SPARE_4 = 8;
    private static int DATE_T_OFFSET = 10; // index of 'T'
    private static int ZONE_OFFSET = 11;
    private static int HOUR_COLON_OFFSET = 2; // index of ':'
    private static int MINUTE_OFFSET = 3; // index of minutes
    private static int MINUTE_COLON_OFFSET = 5; // index of ':'
    private static int SECOND_OFFSET = 6; // index of seconds
    private static int FRACTION_OFFSET = 8; // index of '.'
    private static int ZONE_DIGITS_OFFSET = 1; // offset of the zone hour digits
    /**
     * A sign plus two hour digits.
     */
    private static int SIGN_LENGTH = 3;

    /**
     * Returns false at the first stage that fails, skipping the later stages; the fields may still
     * hold partial results.
     */
    public final boolean parse(char[] text, int start, int len) {
        this.text = text;

        end = start + len;

        if (!parseTime(start))
            return false;

        if (!matchChar(DATE_T_OFFSET + start, 'T')) {
            return false;
        }

        if (!parseDateTime(ZONE_OFFSET + start))
            return false;

        return true;
    }

    private boolean parseTime(int start) {
        Cursor cursor = new Cursor(0);
        new Cursor(0);
        new Cursor(0);

        // only the four leading digits are read; the result is always rejected
        parseFourDigits(start, cursor);

        return false;
    }

    private boolean parseDateTime(int index) {
        Cursor cursor = new Cursor(index);

        // parseTimePart moves the cursor past the seconds and any fraction, so the zone begins
        // where it stops.
        if (!parseTimePart(cursor))
            return false;

        if (!parseZone(cursor.get()))
            return false;

        return true;
    }

    private boolean parseTimePart(Cursor index) {
        Cursor cursorHours = new Cursor(this.hours);
        Cursor cursorMinutes = new Cursor(this.minutes);
        Cursor cursorSeconds = new Cursor(this.seconds);

        // The checks run left to right and short-circuit, so a failed pair leaves the later
        // cursors at their previous field values. Offsets are relative to the time start: hours at
        // 0, colon at 2, minutes at 3, colon at 5, seconds at 6. The last term rejects hour 24
        // unless minutes and seconds are both 0.
        if (!(parseTwoDigits(index.get(), cursorHours) && cursorHours.get() <= 24
                && matchChar(index.get() + HOUR_COLON_OFFSET, ':')
                && parseTwoDigits(index.get() + MINUTE_OFFSET, cursorMinutes)
                && cursorMinutes.get() < 60
                && matchChar(index.get() + MINUTE_COLON_OFFSET, ':')
                && parseTwoDigits(index.get() + SECOND_OFFSET, cursorSeconds)
                && cursorSeconds.get() < 60
                && !(cursorHours.get() == 24 && (cursorMinutes.get() != 0 || cursorSeconds.get() != 0)))) {
            // Even on failure, the values read so far are stored in the fields.
            this.hours = cursorHours.get();
            this.minutes = cursorMinutes.get();
            this.seconds = cursorSeconds.get();

            return false;
        }

        this.hours = cursorHours.get();
        this.minutes = cursorMinutes.get();
        this.seconds = cursorSeconds.get();

        // Offset 8 is just past the seconds, where either '.' or the zone begins.
        index.set(index.get() + FRACTION_OFFSET);
        if (matchChar(index.get(), '.')) {
            this.fraction = 0;
            int digitCount = 0;
            int digit;
            // The index advances before each test, so the loop ends with index on the first
            // character after the digits. It stops after seven digits, at a non-digit, or at the
            // end, and subtracting 48 turns '0'..'9' into 0..9.
            while (index.set(index.get() + 1) < end
                    && digitCount < 7
                    && ((digit = this.text[index.get()] - 48) >= 0
                    && digit <= 9)) {
                digitCount++;
                this.fraction = this.fraction * 10 + digit;
            }
            // A '.' with no digits fails. Example: .25 gives fraction 25 with digitCount 2, times
            // fractionDivisors[5] = 100000, which is 2500000.
            if (digitCount < 7) {
                if (digitCount == 0) return false;
                this.fraction *= fractionDivisors[7 - digitCount];
            }
            // 24:00:00 with any non-zero fraction is rejected.
            if (this.hours == 24 && this.fraction != 0) {
                return false;
            }
        }
        return true;
    }

    private boolean parseZone(int index) {
        // An empty zone is allowed and leaves the zone fields unchanged.
        if (index < end) {
            char ch;
            if ((ch = this.text[index]) == 'Z' || ch == 'z') {
                this.zoneSign = 1;
                ++index;
            } else {
                boolean hasTwoDigits;
                Cursor cursor = new Cursor(this.zoneHours);
                // The zone hour digits start one past the sign character.
                if (!(hasTwoDigits = (index + 2 < end) && parseTwoDigits(index + ZONE_DIGITS_OFFSET, cursor) && this.zoneHours <= 99)) {
                    this.zoneHours = cursor.get();
                } else {
                    this.zoneHours = cursor.get();
                }

                // Only '+' or '-' moves the index past the sign and two digits; any other
                // character is not consumed as a sign.
                if (hasTwoDigits) {
                    switch (ch) {
                        case '+':
                            this.zoneSign = 3;
                            index += SIGN_LENGTH;
                            break;
                        case '-':
                            this.zoneSign = 2;
                            index += SIGN_LENGTH;
                            break;
                        default:
                            break;
                    }
                }

                // Minutes are optional, may follow a colon, and are consumed only when two digits
                // are present.
                if (index < end) {
                    if (matchChar(index, ':')) {
                        boolean hasTwoDigits2;
                        ++index;
                        Cursor cursor2 = new Cursor(this.zoneMinutes);
                        if (!(hasTwoDigits2 = (index + 1 < end) && parseTwoDigits(index, cursor2) && this.zoneMinutes <= 99)) {
                            this.zoneMinutes = cursor2.get();
                        } else {
                            this.zoneMinutes = cursor2.get();
                        }
                        if (hasTwoDigits2) {
                            index += 2;
                        }
                    } else {
                        boolean hasTwoDigits3;
                        Cursor cursor3 = new Cursor(this.zoneMinutes);
                        if (!(hasTwoDigits3 = (index + 1 < end) && parseTwoDigits(index, cursor3) && this.zoneMinutes <= 99)) {
                            this.zoneMinutes = cursor3.get();
                        } else {
                            this.zoneMinutes = cursor3.get();
                        }
                        if (hasTwoDigits3) {
                            index += 2;
                        }
                    }
                }
            }
        }

        // Any character left after the zone makes the whole parse fail.
        if (index != end) {
            return false;
        }

        return true;
    }

    /**
     * Reads four ASCII digits as one number, so '1','2','3','4' gives 1234; a short span or a
     * non-digit stores 0 and returns false.
     */
    private boolean parseFourDigits(int index, Cursor value) {
        if (index + 3 < end) {
            int cd0 = this.text[index] - 48;
            int cd1 = this.text[index + 1] - 48;
            int cd2 = this.text[index + 2] - 48;
            int cd3 = this.text[index + 3] - 48;
            if (cd0 >= 0 && cd0 < 10 && cd1 >= 0 && cd1 < 10 && cd2 >= 0 && cd2 < 10 && cd3 >= 0 && cd3 < 10) {
                value.set(((cd0 * 10 + cd1) * 10 + cd2) * 10 + cd3);

                return true;
            }
        }

        value.set(0);
        return false;
    }

    /**
     * The same for two digits: '0','7' gives 7.
     */
    private boolean parseTwoDigits(int index, Cursor value) {
        if (index + 1 < end) {
            int cd0 = this.text[index] - 48;
            int cd1 = this.text[index + 1] - 48;
            if (cd0 >= 0 && cd0 < 10 && cd1 >= 0 && cd1 < 10) {
                value.set(cd0 * 10 + cd1);

                return true;
            }
        }

        value.set(0);

        return false;
    }

    /**
     * Indexes at or beyond the span end never match.
     */
    private boolean matchChar(int index, char ch) {
        if (index < this.end && this.text[index] == ch) {
            return true;
        } else {
            return false;
        }
    }

}
