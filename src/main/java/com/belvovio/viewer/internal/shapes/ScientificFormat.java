/*
 * Formats numbers in scientific notation. The value is split into a mantissa and a power of ten,
 * the mantissa and the absolute exponent are written by two separate number formats, and the
 * pieces are spliced into one char array around an 'E' and an optional sign. The number of integer
 * digits in the mantissa format decides how the exponent is chosen. One digit gives normal
 * notation, zero gives a mantissa below 1, and more digits step the exponent in multiples of that
 * count.
 */
package com.belvovio.viewer.internal.shapes;

class ScientificFormat extends AbstractNumberFormat {
    private final int digitGroup;
    private final boolean showPlus;
    private final double roundingThreshold;
    private final AbstractNumberFormat fallbackFormat;
    private final AbstractNumberFormat mantissaFormat;
    private final AbstractNumberFormat exponentFormat;

    ScientificFormat(FormatContext context, boolean showPlus, AbstractNumberFormat mantissaFormat, AbstractNumberFormat exponentFormat, AbstractNumberFormat fallback) {
        super(context);
        this.showPlus = showPlus;
        this.formatState = mantissaFormat.getFormatState();
        this.fallbackFormat = fallback == null ? mantissaFormat : fallback;
        this.mantissaFormat = mantissaFormat;
        this.exponentFormat = exponentFormat;
        // This is the number of integer digits in the mantissa, e.g. 4 digits with 2 decimals
        // gives 2.
        this.digitGroup = this.formatState.getDigitCount() - this.formatState.getDecimalPlaces();
        // The threshold is the smallest mantissa that would round up past the allowed integer
        // digits. With one integer digit and 2 decimals it is 10 - 0.005 = 9.995; with zero
        // integer digits it is 1 - 0.005 = 0.995.
        if (this.digitGroup > 0)
            this.roundingThreshold = Math.pow(10, this.digitGroup) - Math.pow(10, -this.formatState.getDecimalPlaces()) * 0.5;
        else
            this.roundingThreshold = 1.0 - Math.pow(10, -this.formatState.getDecimalPlaces()) * 0.5;
    }

    @Override
    protected double applyScale(double input) {
        if (CharHexUtils.isNonFinite(input) || input == 0)
            return 0;
        boolean negative = false;
        double value;
        if (input >= 0)
            value = input;
        else {
            negative = true;
            value = -input;
        }
        // The value is rounded to the mantissa's decimal places at its own magnitude. For
        // -1234.5678 with 2 decimals, power 3 gives 1.2345678, which rounds to 1.23 and returns
        // -1230.
        int power = (int) Math.floor(Math.log10(value));
        double factor = Math.pow(10, power);
        // The tiny nudge lifts mantissas that sit just under a half step because of binary
        // representation.
        double result = value / factor + 5e-15;
        result = com.belvovio.viewer.internal.cells.core.model.util.helpers.Rounding.round(result, this.formatState.getDecimalPlaces()) * factor;
        return negative ? -result : result;
    }

    @Override
    void formatScaled(StringWriter2 writer, double input, FormatValue destination) {
        // Non-finite input is written as a zero mantissa with exponent 0 through the fallback
        // format; zero uses the mantissa format.
        if (CharHexUtils.isNonFinite(input)) {
            appendScientific(writer, 0.0, 0, destination, this.fallbackFormat, this.exponentFormat);
            return;
        }
        if (input == 0) {
            appendScientific(writer, 0.0, 0, destination, this.mantissaFormat, this.exponentFormat);
            return;
        }
        double value = input >= 0 ? input : -input;
        int power = (int) Math.floor(Math.log10(value));
        // Normal notation puts the mantissa in [1, 10). A mantissa at or above the threshold moves
        // one place: with 2 decimals, 9.999 becomes 0.9999 with power 1, which the mantissa format
        // then shows as 1.00.
        if (this.digitGroup == 1) {
            if (power != 0)
                value /= Math.pow(10, power);
            if (value < this.roundingThreshold)
                value = input >= 0 ? value : -value;
            else {
                value = (input >= 0 ? value : -value) / 10;
                power += 1;
            }
            appendScientific(writer, value, power, destination, this.mantissaFormat, this.exponentFormat);
            return;
        }
        // Here the mantissa lies in [0.1, 1). A power of -1 already fits and becomes 0; otherwise
        // 1234 gives power 4 and 0.1234. If the result would round to 1, one more shift follows,
        // e.g. 9996 with 2 decimals ends as 0.09996 with power 5.
        if (this.digitGroup == 0) {
            if (power == -1)
                power = 0;
            else {
                power += 1;
                value /= Math.pow(10, power);
            }
            if (value >= this.roundingThreshold) {
                power += 1;
                value /= 10;
            }
            appendScientific(writer, input < 0 ? -value : value, power, destination, this.mantissaFormat, this.exponentFormat);
            return;
        }
        // The power is floored to a multiple of the digit group. With a group of 3, 12345 has
        // power 4 and becomes 12.345 with power 3, while 0.00012 has power -4 and becomes 120 with
        // power -6.
        if (power < 0) {
            int mod = -power % this.digitGroup;
            if (mod != 0)
                power -= this.digitGroup - mod;
        } else
            power -= power % this.digitGroup;
        double scale = Math.pow(10, power);
        value /= scale;
        // Only this branch has to restore the sign; the other branch divides the signed input, so
        // its sign comes along.
        if (value < this.roundingThreshold)
            value = input >= 0 ? value : -value;
        else {
            power += this.digitGroup;
            if (power != 0)
                value = input / Math.pow(10, power);
            else
                value = input;
        }
        appendScientific(writer, value, power, destination, this.mantissaFormat, this.exponentFormat);
    }

    private void appendScientific(StringWriter2 writer, double value, int exponent, FormatValue destination, AbstractNumberFormat mantissaFormat, AbstractNumberFormat exponentFormat) {
        mantissaFormat.formatScaled(writer, value, destination);
        char[] mantissaChars = destination.getChars();
        int[] mantissaIndices = destination.getIndices();
        destination.reset();
        exponentFormat.formatScaled(writer, Math.abs(exponent), destination);
        // The length covers the mantissa, the 'E' and one sign slot when showPlus is set or the
        // exponent is negative. For example, mantissa "1.23" with exponent -4 gives 6, and the
        // final text is "1.23E-4".
        int totalLength = mantissaChars.length + (this.showPlus || exponent < 0 ? 2 : 1);
        int[] exponentIndices = destination.getIndices();
        // The mantissa's chars and indices are captured before reset, because formatting the
        // exponent overwrites the destination. Index arrays are concatenated with the mantissa's
        // entries first.
        if (exponentIndices != null) {
            destination.setSize(totalLength);
            if (mantissaIndices != null) {
                int[] merged = new int[mantissaIndices.length + exponentIndices.length];
                System.arraycopy(mantissaIndices, 0, merged, 0, mantissaIndices.length);
                System.arraycopy(exponentIndices, 0, merged, mantissaIndices.length, exponentIndices.length);
                destination.setIndices(merged);
            }
        } else if (mantissaIndices != null)
            destination.setIndices(mantissaIndices);
        char[] exponentChars = destination.getChars();
        char[] merged = new char[totalLength + exponentChars.length];
        System.arraycopy(mantissaChars, 0, merged, 0, mantissaChars.length);
        merged[mantissaChars.length] = 'E';
        // The sign goes in the slot just after the 'E', and the exponent digits follow it.
        if (exponent < 0)
            merged[totalLength - 1] = '-';
        else if (this.showPlus)
            merged[totalLength - 1] = '+';
        System.arraycopy(exponentChars, 0, merged, totalLength, exponentChars.length);
        destination.writeChars(5, merged);
    }

    @Override
    public int size() {
        return 5;
    }

    @Override
    public int getCapacity() {
        return 6;
    }
}
