/*
 * Turns glyph names into characters by reading a number embedded in the name, returning 0 when no
 * rule applies or parsing fails. Names of the form uXXXX and uniXXXX are read as hexadecimal, and
 * other names go through an ordered chain of hexadecimal and decimal patterns. Whether a capital
 * letter plus two hex digits counts as a hex code comes from useUniNames. That flag is detected
 * from an encoding's glyph names when the Encoding constructor is used, and is left null
 * otherwise, so each name is then judged on its own.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.glyphnames;

import com.belvovio.viewer.internal.c.a.pd.internal.encoding.Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UnicodeNameResolver implements CharacterResolver {
    // region Constants

    private static final Logger logger = Diagnostics.createLogger(UnicodeNameResolver.class.getName());

    // endregion

    // region Fields

    private Boolean useUniNames = null;

    // endregion

    // region Constructors

    public UnicodeNameResolver() {
    }

    /**
     * The naming scheme is detected once here and reused for every later lookup.
     */
    public UnicodeNameResolver(Encoding encoding) {
        useUniNames = detectNamingScheme(encoding);
    }

    // endregion

    // region Methods

    @Override
    public char getCharacter(String name) {
        // 0 doubles as the unresolved result, so a name that really denotes U+0000 looks the same
        // as a failure.
        char character = 0;

        try {
            // "u0041" and "uni0041" both yield 'A' from the hex digits after their prefix.
            if (name.length() == 5 && name.charAt(0) == 'u')
                character = (char) ValueConverter.toInt32(StringHelper.substringFrom(name, 1), 16);
            else if (name.length() == 7 && StringHelper.startsWith(name, "uni"))
                character = (char) ValueConverter.toInt32(StringHelper.substringFrom(name, 3), 16);
            else {
                // A detected scheme is used as is; with no scheme the flag is worked out per name
                // and needs three characters, a capital first letter other than 'C' and two hex
                // digits, so "G41" qualifies and "C41" does not.
                boolean isUniName = useUniNames != null && useUniNames.booleanValue();
                if (useUniNames == null) {
                    isUniName = name.length() == 3
                            && ByteStringConverter.isUpper(StringHelper.substring(name, 0, 1))
                            && ByteStringConverter.isHex(StringHelper.substring(name, 1, 2))
                            && StringHelper.toUpper(name).charAt(0) != 'C';
                }
                // Two-character hex names count as codes whatever the scheme, so "65" is read as
                // hex 0x65, which is 'e', not decimal 65.
                boolean isCharByCode = isUniName || name.length() == 2 && ByteStringConverter.isHex(name);

                // Branches are tried in order: capital plus two hex digits ("G41" gives 'A'), two
                // hex digits, a two-to-four-character name opening with two decimal digits
                // ("065"), a letter other than 'g' followed by decimal digits ("a65"), and finally
                // any two leading characters followed by decimal digits ("cx65"); with no scheme
                // the last three all yield 65, 'A'.
                if (isCharByCode && name.length() == 3
                        && ByteStringConverter.isUpper(StringHelper.substring(name, 0, 1))
                        && ByteStringConverter.isHex(StringHelper.substring(name, 1, 2)))
                    character = (char) ValueConverter.toInt32(StringHelper.substring(name, 1, 2), 16);
                else if (isCharByCode && name.length() == 2
                        && ByteStringConverter.isHex(StringHelper.substring(name, 0, 1))
                        && ByteStringConverter.isHex(StringHelper.substring(name, 1, 1)))
                    character = (char) ValueConverter.toInt32(name, 16);
                else if (!isCharByCode && name.length() >= 2 && name.length() <= 4
                        && ByteStringConverter.isDecimal(StringHelper.substring(name, 0, 1))
                        && ByteStringConverter.isDecimal(StringHelper.substring(name, 1, 1)))
                    character = (char) Integer.parseInt(name);
                else if (name.length() >= 3 && name.length() <= 5 && name.charAt(0) != 'g'
                        && ByteStringConverter.isDecimal(StringHelper.substring(name, 1, name.length() - 1)))
                    character = (char) Integer.parseInt(StringHelper.substring(name, 1, name.length() - 1));
                else if (name.length() >= 4 && name.length() <= 6
                        && ByteStringConverter.isDecimal(StringHelper.substring(name, 2, 2)))
                    character = (char) Integer.parseInt(StringHelper.substringFrom(name, 2));
            }
        } catch (FormatException e) {
            // Parse failures of either kind are logged at INFO and leave the result at 0.
            logger.log(Level.INFO, "Exception occur", e);
        } catch (NumberFormatException e) {
            logger.log(Level.INFO, "Exception occur", e);
        }

        return character;
    }

    /**
     * Only glyph names of three to five characters that start with a capital letter are
     * considered.
     */
    private boolean detectNamingScheme(Encoding baseEncoding) {
        Enumerable glyphNames = ArrayUtil.toEnumerable(baseEncoding.getBaseEncoding().getNames());
        boolean doesHaveHexadecimalNames = false;
        boolean doesHaveDecimalNames = false;
        boolean doesHaveMatchingNames = false;
        Iterator it = glyphNames.iterator();
        while (it.hasNext()) {
            String glyphName = (String) it.next();
            // Names shorter than three characters give no evidence about the scheme.
            if (glyphName.length() < 3)
                continue;

            if (!(glyphName.length() <= 5 && ByteStringConverter.isUpper(StringHelper.substring(glyphName, 0, 1))))
                continue;

            // A three-character name whose two trailing characters are hex but not all decimal,
            // such as "GAB", counts as evidence of hexadecimal names.
            if (glyphName.length() == 3
                    && ByteStringConverter.isHex(StringHelper.substring(glyphName, 1, 2))
                    && !ByteStringConverter.isDecimal(StringHelper.substring(glyphName, 1, 2)))
                doesHaveHexadecimalNames = true;

            // A name longer than three characters with only decimal digits after its letter, such
            // as "G123", counts as evidence of decimal names.
            if (glyphName.length() > 3
                    && ByteStringConverter.isDecimal(StringHelper.substring(glyphName, 1, glyphName.length() - 1)))
                doesHaveDecimalNames = true;

            if (glyphName.length() == 3
                    && ByteStringConverter.isDecimal(StringHelper.substring(glyphName, 1, 2))
                    && !doesHaveMatchingNames) {
                // For "G41" the digits are read as hex 0x41 (65), and the name the base encoding
                // holds at code 65 is compared with "G41".
                int code = ValueConverter.toInt32(StringHelper.substring(glyphName, 1, 2), 16);
                if (StringHelper.areEqual(glyphName, baseEncoding.getBaseEncoding().getName(code)))
                    doesHaveMatchingNames = true;
            }

        }

        // Decimal evidence wins outright, even when hexadecimal or matching names were also found.
        if (doesHaveDecimalNames)
            return false;

        if (doesHaveHexadecimalNames || doesHaveMatchingNames)
            return true;

        // An encoding with no qualifying names also gives false, so three-character names are then
        // not read as hex codes.
        return false;
    }

    // endregion
}
