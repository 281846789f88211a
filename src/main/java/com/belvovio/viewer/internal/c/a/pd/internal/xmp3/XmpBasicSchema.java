package com.belvovio.viewer.internal.c.a.pd.internal.xmp3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.basickeys.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpSchema;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpArray;
import com.belvovio.viewer.internal.c.a.pd.internal.l59y.TextValue;
import com.belvovio.viewer.internal.c.a.pd.internal.l59y.LongValue;
import com.belvovio.viewer.internal.c.a.pd.internal.l59y.XmpDate;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp.types.BagValue;

import java.util.Date;

/// <summary>
/// Basic XMP schema for general purposes.
/// </summary>
public class XmpBasicSchema extends XmpSchema {
    /// <summary>
    /// Rating constant indicates none (-1).
    /// </summary>
    public static final int ratingNone = -1;
    /// <summary>
    /// Rating constant indicates minimum (0).
    /// </summary>
    public static final int ratingMin = 0;
    /// <summary>
    /// Rating constant indicates maximum (5).
    /// </summary>
    public static final int ratingMax = 5;

    /**
     * Lookup keys are lowercased before searching this table, and the switch in setProperty
     * selects by position, so entries must stay in the order of its cases.
     */
    private static final KeywordTable knownKeys = new KeywordTable(
            "xmp:createdate",
            "xmp:metadatadate",
            "xmp:modifydate",
            "xmp:identifier",
            "xmp:rating"
    );

    /**
     * Uses the default xmp prefix with its namespace URI.
     */
    public XmpBasicSchema() {
        super("xmp", "http://ns.adobe.com/xap/1.0/");
    }

    /**
     * Lets the same key handling run under another prefix and namespace.
     */
    public XmpBasicSchema(String prefix, String namespaceUri) {
        super(prefix, namespaceUri);
    }

    /**
     * Gets Creator tool
     */
    String getCreatorTool() {
        // The cast assumes the value stored under this key is a String; any other type throws
        // ClassCastException.
        return ((String) getProperty(PaintFactory.creatorTool));
    }

    /// <summary>
    /// Set property by string key.
    /// </summary>
    @Override
    public void setProperty(String key, String value) {
        // Null and empty keys are both refused before the key is lowercased for lookup.
        if (StringUtils.isNullOrEmpty(key)) {
            throw new ArgumentNullException("key", "Metadata key is not provided");
        }

        // Case numbers are positions in knownKeys; any index that no case lists goes to the base
        // class unchanged.
        switch (knownKeys.indexOf(StringUtils.toLowerInvariant(key))) {
            case 0: //CreateDate
            case 1: //MetadataDate
            case 2: //ModifiedDate
                // Date keys go through the typed setter instead of being stored as plain text.
                setTypedProperty(key, value);
                break;
            case 3: //Identifier
                // A single identifier is stored as a one-item array, not as plain text.
                XmpArray array = new XmpArray(0);
                array.addItem(value);
                setProperty(key, array);
                break;
            case 4: //Rating
                // Rating text goes through the numeric setter, so it is stored as a number.
                setNumericProperty(key, value);
                break;
            default:
                super.setProperty(key, value);
                break;
        }
    }

    /**
     * Sets Time and date of creation of the resource.
     *
     * @param createDate
     */
    public void setCreateDate(Date createDate) {
        // Converts and delegates to the DateTime overload, so the Date and DateTime forms end in
        // the same XmpDate storage.
        setCreateDate(DateTime.fromDate(createDate));
    }

    /**
     * Sets Time and date of creation of the resource.
     *
     * @param createDate
     */
    public void setCreateDate(DateTime createDate) {
        setProperty(PaintFactory.createDate, XmpDate.fromDateTime(createDate));
    }

    /**
     * Sets time/date of resource's creation. Value has to be a
     * valid XMP date value.
     *
     * @param createdDate
     * @throws ArgumentNullException
     */
    public void setCreateDate(String createdDate) {
        // Null and empty strings are both refused; any other text is not checked here for date
        // form.
        if (StringUtils.isNullOrEmpty(createdDate)) {
            throw new ArgumentNullException("createdDate");
        }
        setTypedProperty(PaintFactory.createDate, createdDate);
    }

    /**
     * Sets Identifiers associated with the resource.
     *
     * @param identifier
     */
    private void setIdentifierValue(BagValue identifier) {
        setProperty(PaintFactory.identifier, identifier);
    }

    /**
     * Sets identifier associated with the resource/document.
     *
     * @param identifier
     */
    public void setIdentifier(String identifier) {
        // Wraps one identifier in a bag; setIdentifiers writes under a separate key as an array.
        setIdentifierValue(new BagValue(identifier));
    }

    /**
     * Sets array of identifiers associated with the resource/document.
     *
     * @param identifiers
     */
    public void setIdentifiers(String[] identifiers) {
        XmpArray array = new XmpArray(0, identifiers);
        setProperty(PaintFactory.identifiers, array);
    }

    /**
     * Sets tool that created the resource/document.
     *
     * @param creatorTool
     */
    public void setCreatorTool(String creatorTool) {
        setProperty(PaintFactory.creatorTool, new TextValue(creatorTool));
    }

    /**
     * Sets Date and time that any metadata for this resource was last modified.
     *
     * @param metadataDate
     */
    public void setMetadataDate(Date metadataDate) {
        // Same conversion path as setCreateDate(Date).
        setMetadataDate(DateTime.fromDate(metadataDate));
    }

    /**
     * Sets Date and time that any metadata for this resource was last modified.
     *
     * @param metadataDate
     */
    public void setMetadataDate(DateTime metadataDate) {
        setProperty(PaintFactory.metadataDate, XmpDate.fromDateTime(metadataDate));
    }

    /**
     * Sets Date and time that any metadata for this resource was last modified.
     *
     * @param metadataDate
     */
    public void setMetadataDate(String metadataDate) {
        // As in setCreateDate(String), only null and empty text is refused here.
        if (StringUtils.isNullOrEmpty(metadataDate)) {
            throw new ArgumentNullException("metadataDate");
        }
        setTypedProperty(PaintFactory.metadataDate, metadataDate);
    }

    /**
     * Sets Date and time the resource was last modified.
     *
     * @param modifiedDate
     */
    public void setModifiedDate(Date modifiedDate) {
        setModifiedDate(DateTime.fromDate(modifiedDate));
    }

    /**
     * Sets Date and time the resource was last modified.
     *
     * @param modifiedDate
     */
    public void setModifiedDate(DateTime modifiedDate) {
        setProperty(PaintFactory.modifyDate, XmpDate.fromDateTime(modifiedDate));
    }

    /**
     * Sets date and time when the resource was last modified.
     * Value has to be a
     * valid XMP date value.
     *
     * @param modifiedDate
     */
    public void setModifiedDate(String modifiedDate) {
        if (StringUtils.isNullOrEmpty(modifiedDate)) {
            throw new ArgumentNullException("modifiedDate");
        }
        setTypedProperty(PaintFactory.modifyDate, modifiedDate);
    }

    /**
     * Sets rating.
     *
     * @param rating
     */
    public void setRating(int rating) {
        // Only ratingMin to ratingMax, 0 to 5 inclusive, pass; -1 and 6 both throw.
        if ((rating < ratingMin) | (rating > ratingMax))
            throw new ArgumentOutOfRangeException(StringUtils.format("Choise should be from {0} to {1}", new Object[]{ratingMin, ratingMax}));

        // The int is widened into a LongValue.
        setProperty(PaintFactory.rating, new LongValue(rating));
    }
}
