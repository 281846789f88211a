package com.belvovio.viewer.internal.pdf.internal.dublincore;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.dublincorekeys.DublinCoreProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpAltText;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpSchema;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpArray;

/**
 * Represents extensions to the XMP schema defined by the Dublin Core specification.
 */
public final class DublinCoreSchema extends XmpSchema {

    /**
     * setProperty switches on the index in this table. Index 0 must stay dc:contributor and index
     * 1 must stay dc:date.
     */
    private static final KeywordTable KNOWN_PROPERTIES = new KeywordTable("dc:contributor", "dc:date");

    /**
     * Initializes a new instance of the {@link DublinCoreSchema} class.
     */
    public DublinCoreSchema() {
        super("dc", "http://purl.org/dc/elements/1.1/");
    }

    /**
     * Sets the value of the specified property using the specified name and value.
     *
     * @param key   The name of the property to add.
     * @param value The value of property to add.
     */
    @Override
    public void setProperty(String key, String value) {
        // A null or empty key is rejected before the table lookup.
        if (StringUtils.isNullOrEmpty(key)) {
            throw new ArgumentNullException("key", "DublinCore property could not be null");
        }

        switch (KNOWN_PROPERTIES.indexOf(key)) {
            case 0: // dc:contributor
                // Here value is an XmpArray, so the call resolves to the base overload and does
                // not re-enter this method. The contributor becomes a one-item array of type 0.
                this.setProperty(key, new XmpArray(0, new String[]{value}));
                break;
            case 1: // dc:date
                this.setDateProperty(key, value);
                break;
            default:
                super.setProperty(key, value);
                break;
        }
    }

    public void setContributor(String value) {
        // The single-string form uses array type 2 with one item, whereas setProperty for
        // dc:contributor uses type 0.
        XmpArray array = new XmpArray(2);
        array.addItem(value);
        this.setProperty(DublinCoreProperties.CONTRIBUTOR, array);
    }

    /**
     * Sets the contributor.
     *
     * @param value The contributor.
     */
    public void setContributor(XmpAltText value) {
        this.setProperty(DublinCoreProperties.CONTRIBUTOR, value);
    }

    public void setDate(String value) {
        XmpArray array = new XmpArray(2);
        array.addItem(value);
        this.setProperty(DublinCoreProperties.DATE, array);
    }

    /**
     * Sets the date.
     *
     * @param value The date.
     */
    public void setDate(XmpAltText value) {
        this.setProperty(DublinCoreProperties.DATE, value);
    }

    /**
     * Sets the subject of the resource.
     *
     * @param value The subject of the resource.
     */
    public void setSubject(String value) {
        // The one-item subject uses the same array type 0 as the String[] overload, so both forms
        // give the same container type.
        XmpArray xmlSubject = new XmpArray(0);
        xmlSubject.addItem(value);
        this.setProperty(DublinCoreProperties.SUBJECT, xmlSubject);
    }

    /**
     * Sets the subjects of the resource.
     *
     * @param subject The subjects of the resource.
     */
    public void setSubject(String[] subject) {
        // A null array is rejected. An empty array passes this check and is passed to XmpArray as
        // it is.
        if (subject == null) {
            throw new ArgumentNullException("subject");
        }

        XmpArray xmlSubject = new XmpArray(0, subject);
        this.setProperty(DublinCoreProperties.SUBJECT, xmlSubject);
    }

    /**
     * Sets the creator of the resource.
     *
     * @param creator The creator of the resource.
     */
    public void setCreator(String creator) {
        // The creator is stored as a one-item array of type 1.
        XmpArray xmlArray = new XmpArray(1);
        xmlArray.addItem(creator);
        this.setProperty(DublinCoreProperties.CREATOR, xmlArray);
    }

    /**
     * Sets the creators of the resource.
     *
     * @param creators The creators of the resource.
     */
    public void setCreator(String[] creators) {
        XmpArray xmlArray = new XmpArray(1, creators);
        this.setProperty(DublinCoreProperties.CREATOR, xmlArray);
    }

    /**
     * Sets the publisher of the resource.
     *
     * @param publisher The publisher of the resource.
     */
    public void setPublisher(String publisher) {
        XmpArray xmlPublisher = new XmpArray(1);
        xmlPublisher.addItem(publisher);
        this.setProperty(DublinCoreProperties.PUBLISHER, xmlPublisher);
    }

    /**
     * Sets the publishers of the resource.
     *
     * @param publishers The publishers of the resource.
     */
    public void setPublisher(String[] publishers) {
        // A null array is rejected with the parameter name "publisher". The elements are added in
        // order into a type 1 array, matching the single-publisher overload.
        if (publishers == null) {
            throw new ArgumentNullException("publisher");
        }

        XmpArray xmlPublisher = new XmpArray(1);
        for (String p : publishers) {
            xmlPublisher.addItem(p);
        }

        this.setProperty(DublinCoreProperties.PUBLISHER, xmlPublisher);
    }
}
