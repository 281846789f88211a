/*
 * An XMP schema under the prefix "photoshop" whose typed setters wrap each argument in a
 * TextValue, LongValue, XmpDate or XmpArray and store it under a PaintFactory key constant. Those
 * setters call the setProperty overloads that take value objects, which are defined in XmpSchema.
 * The string overload here handles only raw text: it looks the lower-cased key up in
 * RESERVED_KEYS, sends urgency to setTypedProperty, refuses colorMode, and passes any other key to
 * the base schema.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.l59v;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p476.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p826.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.ColorModeException;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpArray;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpSchema;
import com.belvovio.viewer.internal.c.a.pd.internal.l59y.LongValue;
import com.belvovio.viewer.internal.c.a.pd.internal.l59y.TextValue;
import com.belvovio.viewer.internal.c.a.pd.internal.l59y.XmpDate;

import java.util.Date;

/**
 * <p>The Photoshop schema defined to support XMP from Photoshop applications. The Photoshop schema defines the colour mode and urgency property which is specific to Photoshop applications.</p>
 */
public final class PhotoshopProperties extends XmpSchema
{
    /**
     * setUrgency checks against the literals 1 and 8 rather than these constants, so changing
     * these values alone does not change that check.
     */
    public static final int MIN_URGENCY = 1;
    public static final int MAX_URGENCY = 8;
    /**
     * Lower-case reserved keys; their order in the array fixes the case numbers used in
     * setProperty.
     */
    private static final KeywordTable RESERVED_KEYS;
    
    public PhotoshopProperties() {
        super("photoshop", "http://ns.adobe.com/photoshop/1.0/");
    }
    
    @Override
    public void setProperty(final String key, final String value) {
        // An empty key is rejected with ArgumentNullException, just like a null key.
        if (StringUtils.isNullOrEmpty(key)) {
            throw new ArgumentNullException("key", "Photoshop property could not be null");
        }
        // The lookup ignores case because the key is lower-cased first: "Photoshop:Urgency"
        // becomes "photoshop:urgency", which is position 0. Any key that is not in the table falls
        // to the default branch.
        switch (PhotoshopProperties.RESERVED_KEYS.indexOf(StringUtils.toLowerInvariant(key))) {
            case 0: {
                // Urgency given as a raw string goes through setTypedProperty, so the 1 to 8 range
                // check in setUrgency does not run on this path.
                this.setTypedProperty(key, value);
                break;
            }
            case 1: {
                // The color mode cannot be set from a raw string; setColorMode stores it as a
                // LongValue instead.
                throw new ColorModeException("Color mode should be recognized before");
            }
            default: {
                super.setProperty(key, value);
                break;
            }
        }
    }
    
    public void setCity(final String city) {
        this.setProperty(PaintFactory.CITY, new TextValue(city));
    }
    
    public void setCountry(final String country) {
        this.setProperty(PaintFactory.COUNTRY, new TextValue(country));
    }
    
    public void setCategory(final String category) {
        // A null or empty category is accepted and stored. Any longer text is limited to 3
        // characters, so "ABC" passes and "ABCD" throws.
        if (!StringUtils.isNullOrEmpty(category) && category.length() > 3) {
            throw new ArgumentOutOfRangeException("category", "Category is limited to 3 characters");
        }
        this.setProperty(PaintFactory.CATEGORY, new TextValue(category));
    }
    
    public void setCredit(final String credit) {
        this.setProperty(PaintFactory.CREDIT, new TextValue(credit));
    }
    
    /**
     * The byte is widened into a LongValue and is not checked against the ColorMode constants.
     */
    public void setColorMode(final byte colorMode) {
        this.setProperty(PaintFactory.COLOR_MODE, new LongValue(colorMode));
    }
    
    public void setHeadline(final String headline) {
        this.setProperty(PaintFactory.HEADLINE, new TextValue(headline));
    }
    
    public void setInstructions(final String instructions) {
        this.setProperty(PaintFactory.INSTRUCTIONS, new TextValue(instructions));
    }
    
    /**
     * Converts the Date to a DateTime and then follows the same path as the DateTime overload.
     */
    public void setDateCreated(final Date value) {
        this.setDateCreated(DateTime.fromDate(value));
    }
    
    public void setDateCreated(final DateTime value) {
        // XmpDate.fromDateTime sets the format to "yyyy-MM-dd", so only the date part of the value
        // is written.
        this.setProperty(PaintFactory.DATE_CREATED, XmpDate.fromDateTime(value));
    }
    
    public void setSupplementalCategories(final String[] supplementalCategories) {
        // Built the same way as the keywords array in setKeywords, from 0 and the given strings.
        final XmpArray xmpArray = new XmpArray(0, supplementalCategories);
        this.setProperty(PaintFactory.SUPPLEMENTAL_CATEGORIES, xmpArray);
    }
    
    public void setSource(final String source) {
        this.setProperty(PaintFactory.SOURCE, new TextValue(source));
    }
    
    public void setState(final String state) {
        this.setProperty(PaintFactory.STATE, new TextValue(state));
    }
    
    public void setTransmissionReference(final String transmissionReference) {
        this.setProperty(PaintFactory.TRANSMISSION_REFERENCE, new TextValue(transmissionReference));
    }
    
    public void setHistory(final String history) {
        this.setProperty(PaintFactory.HISTORY, new TextValue(history));
    }
    
    public void setIccProfile(final String value) {
        this.setProperty(PaintFactory.ICC_PROFILE, new TextValue(value));
    }
    
    public void setCaptionWriter(final String value) {
        this.setProperty(PaintFactory.CAPTION_WRITER, new TextValue(value));
    }
    
    public void setKeywords(final String[] value) {
        final XmpArray xmpArray = new XmpArray(0, value);
        this.setProperty(PaintFactory.KEYWORDS, xmpArray);
    }
    
    void setSwatches(final KeyValuePair[] array) {
        throw new NotImplementedException();
    }
    
    public void setTitle(final String value) {
        this.setProperty(PaintFactory.TITLE, new TextValue(value));
    }
    
    public void setUrgency(final int value) {
        // Both ends of the range are inclusive: 0 and 9 throw, while 1 through 8 are stored as a
        // LongValue.
        if (value < 1 || value > 8) {
            throw new ArgumentOutOfRangeException("urgency", StringUtils.format("Valid range is from {0} to {1}", 1, 8));
        }
        this.setProperty(PaintFactory.URGENCY, new LongValue(value));
    }
    
    static {
        // Position 0 must stay urgency and position 1 colorMode, because the switch in setProperty
        // depends on this order.
        RESERVED_KEYS = new KeywordTable(new String[] { "photoshop:urgency", "photoshop:colorMode" });
    }
}
