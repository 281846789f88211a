package com.belvovio.viewer.internal.collections;

import com.belvovio.viewer.internal.c.a.a.c.misc.CharHelper;
import com.belvovio.viewer.internal.calendars.Culture;
import com.belvovio.viewer.internal.calendars.TextInfo;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;

/**
 * Provides a culture-aware hash code for strings.
 */
@Deprecated
public class CultureHashCodeProvider
        implements HashCodeProvider
{

    /**
     * Represents the default provider based on the current culture.
     */
    static CultureHashCodeProvider defaultInstance = new CultureHashCodeProvider(Culture.getCurrent());
    static final Object syncRoot = new Object();

    private TextInfo sortKeyProvider;

    /**
     * Initializes a new instance of the CultureHashCodeProvider class based on the invariant culture.
     */
    public CultureHashCodeProvider()
    {
        // sortKeyProvider stays null when the culture has the same LCID as the current culture.
        // getHashCode then takes the current-culture branch.
        if (!sameCulture(Culture.getInvariant(), Culture.getCurrent()))
        {
            this.sortKeyProvider = Culture.getInvariant().getTextInfo();
        }
    }

    /**
     * Initializes a new instance of the CultureHashCodeProvider class based on the specified culture.
     *
     * @param culture   The Culture to use to calculate the hash code.
     */
    public CultureHashCodeProvider(Culture culture)
    {
        if (culture == null)
        {
            throw new ArgumentNullException2("culture");
        }

        // Cultures are matched by LCID only, not by identity.
        if (!sameCulture(culture, Culture.getCurrent()))
        {
            this.sortKeyProvider = culture.getTextInfo();
        }
    }

    /**
     * Checks whether two cultures have the same LCID.
     *
     * @param a Culture info to compare
     * @param b Culture info to compare
     * @return true when provided cultures are the same
     */
    static boolean sameCulture(Culture a, Culture b)
    {
        return a.getLcid() == b.getLcid();
    }

    /**
     * Checks whether a text info and a culture have the same LCID.
     *
     * @param a TextInfo to compare
     * @param b Culture to compare
     * @return true when provided cultures are the same
     */
    static boolean sameCultureInfo(TextInfo a, Culture b)
    {
        return a.getLcid() == b.getLcid();
    }

    /**
     * Gets a provider based on the CurrentCulture.
     */
    public static CultureHashCodeProvider getDefault()
    {
        return defaultInstance;
    }

    /**
     * Gets the hash code for the specified object.
     *
     * @param obj The object for which a hash code is to be returned.
     * @return The hash code for obj based on the culture provided when this object was constructed.
     */
    public int getHashCode(Object obj)
    {
        // Null is rejected rather than hashed to 0. Non-string objects use their own hashCode.
        if (obj == null)
        {
            throw new ArgumentNullException2("obj");
        }
        String objString = (obj instanceof String) ? (String) obj : null;
        if (objString == null)
        {
            return obj.hashCode();
        }
        int length = objString.length();
        int h = 0;

        // The current culture is checked again at call time, so the same string can hash
        // differently after the current culture changes.
        if (sortKeyProvider != null && !sameCultureInfo(sortKeyProvider, Culture.getCurrent()))
        {
            // Hash the culture's lower-cased form of the string
            String temp = this.sortKeyProvider.toLower(objString);
            for (int i = 0; i < length; i++)
            {
                // Standard 31-multiplier string hash; int overflow wraps silently. Example: "ab"
                // gives 31 * 97 + 98 = 3105.
                h = 31 * h + temp.charAt(i);
            }
        }
        else
        {
            for (int i = 0; i < length; i++)
            {
                // Characters are upper-cased with the current culture, so strings differing only
                // in case hash the same here.
                h = 31 * h + CharHelper.toUpper(objString.charAt(i), Culture.getCurrent());
            }
        }
        return h;
    }
}
