/*
 * A text element that, on each render, replaces "#" in its template with the page's number, offset
 * by startNumber and written in the style chosen by numberStyle, and then renders as ordinary
 * formatted text. The defaults are the template "#", start 1 and decimal style, placed centred at
 * the bottom with a bottom margin of 10.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.pdf.internal.utils.TypeHelper;

public final class PageNumberElement extends FormattedText
{
    /**
     * Template in which "#" marks where the number goes.
     */
    private String text;

    public int getStartNumber()
    {return this.startNumber;}

    public void setStartNumber(int value)
    {this.startNumber = value;}

    private int startNumber;
    private int numberStyle;

    public PageNumberElement(String text)
    {
        super((String) null);
        this.startNumber = 1;

        this.numberStyle = 0;

        this.text = text;

        setHorizontalAlignment(TextAlignment.Center);
        setVerticalAlignment(VerticalAlignment.Bottom);

        setBottomMargin(10.0D);
    }

    public PageNumberElement()
    {
        this("#");
    }

    public int getNumberStyle()
    {return this.numberStyle;}

    /**
     * Whole thousands become repeated "M". The rest is read as ones, tens and hundreds, and each
     * digit is looked up in its row and prepended. For example, 1994 gives "M" followed by CM, XC
     * and IV, that is "MCMXCIV".
     */
    private String toRoman(int number)
    {
        String digits = "";
        String[][] toRomanStep2 = {
                { "", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX" },
                { "", "X", "XX", "XXX", "XL", "L", "LX", "LXX", "LXXX", "XC" },

                { "", "C", "CC", "CCC", "CD", "D", "DC", "DCC", "DCCC", "CM" } };

        while (number >= 1000) {
            digits = StringHelper.concat(new String[] { digits, "M" });
            number -= 1000;
        }
        String resultPart = "";
        for (int i = 0; i < 3; i++) {
            resultPart = StringHelper.concat(new String[] { toRomanStep2[i][(number % 10)], resultPart });
            number /= 10;
        }
        return StringHelper.concat(new String[] { digits, resultPart });
    }

    /**
     * Counts A to Z and then repeats the letter. For example, 1 is A, 26 is Z, and 28 is BB,
     * because 27/26+1 = 2 copies are made of the letter at 27 % 26 = 1, which is B.
     */
    private String toLetters(int number)
    {
        String letters = "";

        number--;
        int frequency = number / 26 + 1;
        char character = (char)(65 + number % 26);

        for (int i = 1; i <= frequency; i++) {
            letters = StringHelper.concat(letters, TypeHelper.toStringValue(Character.valueOf(character)));
        }
        return letters;
    }

    /**
     * Style 0 is decimal, 1 and 2 are upper and lower Roman, and 3 and 4 are upper and lower
     * letters; any other value falls back to decimal.
     */
    private String formatNumber(int number)
    {
        switch (getNumberStyle()) {
            case 0:
                return IntParser.format(number);
            case 1:
                return StringHelper.toUpper(toRoman(number));
            case 2:
                return StringHelper.toLower(toRoman(number));
            case 3:
                return StringHelper.toUpper(toLetters(number));
            case 4:
                return StringHelper.toLower(toLetters(number));
        }
        return IntParser.format(number);
    }

    @Override
    public void render(Page2 renderFromPage)
    {
        // Page n shows n + startNumber - 1, so with a start of 10 the first page reads 10. The
        // value is set before super.render so the base class draws the substituted text.
        setValue(StringHelper.replace(this.text, "#", this.formatNumber(renderFromPage.getPageNumber() + this.getStartNumber() - 1)));

        super.render(renderFromPage);
    }
}
