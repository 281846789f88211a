/*
 * Binds one postal address to slot 1, 2 or 3 of an owning component, or holds it alone while
 * unattached. Each getter and setter passes valueFor's per-slot property id to formatValue or
 * writeValue together with a cached field. onAttached later copies the cached fields into the
 * owner under the same ids the lookup methods return. Preference is one shared owner property
 * holding the preferred slot number, so at most one slot reads as preferred. parse and format
 * convert between this object and an ordered list of text components.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.ext.mail.mime.common.ByteConverter;
import com.belvovio.viewer.internal.ext.mail.mime.common.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.ext.mail.mime.runtime.helpers.ChoiceMap;
import com.belvovio.viewer.internal.c.a.e.a.core.LineSeparators;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

/**
 * Represents a single address for a contact.
 */
public final class VCardAddress extends FieldBinding {
    /**
     * Cached copies of each part, which onAttached writes to the owner.
     */
    private String street;
    private String locality;
    private String region;
    private String postalCode;
    private String country;
    private String countryCode;
    private String formattedAddress;
    private String extendedAddress;
    /**
     * Cached flag, read only while no owner is set; once attached, the owner's property decides.
     */
    private boolean preferred;
    /**
     * Field keys in a fixed order; a key's position in this map selects the case in lookupV1,
     * lookupV2 and lookupV3.
     */
    private static final ChoiceMap lookupTable;

    static {
        lookupTable = new ChoiceMap(
            XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{})
        );
    }

    /**
     * Creates a new address and attaches it to a contact. Depending on the field position,
     * it maps to the address field 1, 2 or 3.
     *
     * @param contact The contact to attach the address to.
     * @param fieldPosition The field number this address will replace.
     */
    VCardAddress(CalendarComponent contact, int fieldPosition) {
        // setPreferred(false) never writes to an owner, so chaining here only clears the cached
        // flag before owner and slot are assigned.
        this();

        this.owner = contact;
        this.index = fieldPosition;
    }

    public VCardAddress() {
        setPreferred(false);
    }

    /**
     * Gets a value indicating whether this address is preferred over other addresses.
     *
     * @return {@code true} if this address is preferred over other addresses; otherwise, {@code false}.
     */
    public final boolean isPreferred() {
        if (null != owner) {
            // One-element array acting as an out parameter for the int read from the owner.
            int[] retVal = new int[]{0};
            boolean ret = owner.getIntInto(owner.getPropertyId(32802), retVal);
            int val = retVal[0];

            // The stored value names the preferred slot: if it is 2, only the address at index 2
            // returns true. A missing property, or an index outside 1 to 3, gives false.
            if (ret)
                switch (index) {
                    case 1:
                        return val == 1;
                    case 2:
                        return val == 2;
                    case 3:
                        return val == 3;
                }

            return false;
        }

        // Unattached addresses fall back on the cached flag.
        return preferred;
    }

    /**
     * Sets a value indicating whether this address is preferred over other addresses.
     *
     * @param value {@code true} if this address is preferred over other addresses; otherwise, {@code false}.
     */
    public final void setPreferred(boolean value) {
        preferred = value;

        // Only a true value reaches the owner; false just clears the cached flag and leaves the
        // stored slot number as it is.
        if (null != owner && preferred) {
            long flag = 0L;

            switch (index) {
                case 1:
                    flag = 1L;
                    break;
                case 2:
                    flag = 2L;
                    break;
                case 3:
                    flag = 3L;
                    break;
            }

            // flag stays 0 for an index outside 1 to 3, so nothing is written; otherwise the slot
            // number goes into the shared preference property as an 8-byte value.
            if (flag > 0L)
                owner.writeProperty(3,
                        ByteConverter.getBytesInt64(flag),
                        32802L,
                        ByteOrderFlags.ADDRESS.getValue());
        }
    }

    /**
     * Gets or sets the street address.
     *
     * @return The street address.
     */
    public final String getStreet() {
        // valueFor supplies this slot's property id for the street, or null when index is 0, and
        // formatValue gets the cached field alongside it.
        return formatValue(valueFor(XorStrings.decode(new byte[]{})), street);
    }

    /**
     * Sets the street address.
     */
    public final void setStreet(String value) {
        // The array carries the cached value into writeValue and back out; whatever it holds
        // afterwards becomes the new cached street. The other setters follow the same pattern.
        String[] retval = new String[]{street};
        writeValue(valueFor(XorStrings.decode(new byte[]{})), value, retval);
        street = retval[0];
    }

    /**
     * Gets or sets the city or locality.
     *
     * @return The city or locality.
     */
    public final String getLocality() {
        return formatValue(valueFor(XorStrings.decode(new byte[]{})), locality);
    }

    /**
     * Sets the city or locality.
     */
    public final void setLocality(String value) {
        String[] retval = new String[]{locality};
        writeValue(valueFor(XorStrings.decode(new byte[]{})), value, retval);
        locality = retval[0];
    }

    /**
     * Gets or sets the state, region  or province.
     *
     * @return The state, region  or province.
     */
    public final String getRegion() {
        return formatValue(valueFor(XorStrings.decode(new byte[]{})), region);
    }

    /**
     * Sets the state, region  or province.
     */
    public final void setRegion(String value) {
        String[] retval = new String[]{region};
        writeValue(valueFor(XorStrings.decode(new byte[]{})), value, retval);
        region = retval[0];
    }

    /**
     * Gets or sets the zip code.
     *
     * @return The zip code.
     */
    public final String getPostalCode() {
        return formatValue(valueFor(XorStrings.decode(new byte[]{})), postalCode);
    }

    /**
     * Sets the zip code.
     */
    public final void setPostalCode(String value) {
        String[] retval = new String[]{postalCode};
        writeValue(valueFor(XorStrings.decode(new byte[]{})), value, retval);
        postalCode = retval[0];
    }

    /**
     * Gets or sets the country.
     *
     * @return The country.
     */
    public final String getCountry() {
        return formatValue(valueFor(XorStrings.decode(new byte[]{})), country);
    }

    /**
     * Sets the country.
     */
    public final void setCountry(String value) {
        String[] retval = new String[]{country};
        writeValue(valueFor(XorStrings.decode(new byte[]{})), value, retval);
        country = retval[0];
    }

    /**
     * Gets or sets the country code.
     *
     * @return The country code.
     */
    public final String getCountryCode() {
        return formatValue(valueFor(XorStrings.decode(new byte[]{})), countryCode);
    }

    /**
     * Sets the country code.
     */
    public final void setCountryCode(String value) {
        String[] retval = new String[]{countryCode};
        writeValue(valueFor(XorStrings.decode(new byte[]{})), value, retval);
        countryCode = retval[0];
    }

    /**
     * Gets the formatted address of this contact.
     *
     * @return The formatted address of this contact.
     */
    public final String getFormattedAddress() {
        // The result is stored back into the cached field, which onAttached writes out after
        // escaping it.
        formattedAddress = formatValue(valueFor(XorStrings.decode(new byte[]{})), formattedAddress);

        // With no stored text, one is composed from street, locality, region, postal code and
        // country. It uses a template built from three pieces joined by LineSeparators.newLine(),
        // and the result is cached in the field too.
        if (StringHelper.isNullOrEmpty(formattedAddress)) {
            formattedAddress = StringHelper.format(StringHelper.concatStrings(new String[]{XorStrings.decode(new byte[]{}), LineSeparators.newLine(), XorStrings.decode(new byte[]{}), LineSeparators.newLine(), XorStrings.decode(new byte[]{})}), new Object[]{getStreet(), getLocality(), getRegion(), getPostalCode(), getCountry()});
        }

        return formattedAddress;
    }

    /**
     * Sets the formatted address of this contact.
     */
    public final void setFormattedAddress(String value) {
        String[] retval = new String[]{formattedAddress};
        writeValue(valueFor(XorStrings.decode(new byte[]{})), value, retval);
        formattedAddress = retval[0];
    }

    /**
     * Gets or sets the extended address.
     *
     * @return The extended address.
     */
    public final String getExtendedAddress() {
        return formatValue(valueFor(XorStrings.decode(new byte[]{})), extendedAddress);
    }

    /**
     * Sets the extended address.
     */
    public final void setExtendedAddress(String value) {
        String[] retval = new String[]{extendedAddress};
        writeValue(valueFor(XorStrings.decode(new byte[]{})), value, retval);
        extendedAddress = retval[0];
    }

    /**
     * Reads ordered components: position 0 is the extended address, position 1 is where format
     * puts the label, and positions 2 to 6 are street, locality, region, postal code and country.
     * For example, four components fill the extended address, street and locality, leaving region,
     * postal code and country unset.
     */
    static VCardAddress parse(String data) {
        String[] adr = Cookie.splitAttributes(data);
        VCardAddress ret = new VCardAddress();

        if (adr.length > 0) {
            ret.setExtendedAddress(adr[0]);

            // With fewer than three components, the street is taken from position 1 instead of
            // position 2.
            if (adr.length > 2) {
                ret.setStreet(adr[2]);

                if (adr.length > 3) {
                    ret.setLocality(adr[3]);

                    if (adr.length > 4) {
                        ret.setRegion(adr[4]);

                        if (adr.length > 5) {
                            ret.setPostalCode(adr[5]);

                            if (adr.length > 6)
                                ret.setCountry(adr[6]);
                        }
                    }
                }
            } else ret.setStreet(adr[1]);
        }

        return ret;
    }

    /**
     * Positions match the ones parse reads. The label sits at position 1, which parse skips when
     * three or more components are present.
     */
    final String format(String label) {
        return Cookie.join(new String[]{getExtendedAddress(), label, getStreet(), getLocality(), getRegion(), getPostalCode(), getCountry()});
    }

    /**
     * Null becomes empty; after trimming, leading commas are stripped, so ",,12 Main St" comes
     * back as "12 Main St".
     */
    private static String escape(String value) {
        String ret = value;
        if (null == ret) ret = StringHelper.Empty;
        return StringHelper.trimStartChars(StringHelper.trim(ret), new char[]{','});
    }


    /// <summary>
    /// Writes the fields of this address to the properties of the owner.
    /// </summary>
    @Override
    void onAttached() {
        long pref = 0L;

        // Each slot writes every cached field under the same ids its lookup method returns, so
        // getters read back what is stored here. Slots 1 and 3 write most parts through
        // TagWriter.writeFlaggedValue, while slot 2 uses writeString for all but the extended
        // address. The country code and formatted address always go through writeString.
        switch (index) {
            case 1:
                TagWriter.writeFlaggedValue(978911262L, locality, owner);
                writeString(escape(formattedAddress), 32794);
                TagWriter.writeFlaggedValue(978976798L, country, owner);
                writeString(countryCode, 32986);
                TagWriter.writeFlaggedValue(979042334L, postalCode, owner);
                TagWriter.writeFlaggedValue(979107870L, region, owner);
                TagWriter.writeFlaggedValue(979173406L, street, owner);
                TagWriter.writeFlaggedValue(979238942L, extendedAddress, owner);
                pref = preferred ? 1L : 0L;
                break;
            case 2:
                writeString(locality, 32838);
                writeString(escape(formattedAddress), 32795);
                writeString(country, 32841);
                writeString(countryCode, 32987);
                writeString(postalCode, 32840);
                writeString(region, 32839);
                writeString(street, 32837);
                TagWriter.writeFlaggedValue(975896606L, extendedAddress, owner);
                pref = preferred ? 2L : 0L;
                break;
            case 3:
                TagWriter.writeFlaggedValue(979304478L, locality, owner);
                writeString(escape(formattedAddress), 32796);
                TagWriter.writeFlaggedValue(979370014L, country, owner);
                writeString(countryCode, 32988);
                TagWriter.writeFlaggedValue(979435550L, postalCode, owner);
                TagWriter.writeFlaggedValue(979501086L, region, owner);
                TagWriter.writeFlaggedValue(979566622L, street, owner);
                TagWriter.writeFlaggedValue(979632158L, extendedAddress, owner);
                pref = preferred ? 3L : 0L;
                break;
            default:
                // Index 0, or any value outside 1 to 3, is rejected, so an address must be bound
                // to a slot before it is attached.
                throw new InvalidOperationException(XorStrings.decode(new byte[]{}));
        }

        // pref carries the slot number only when the cached flag is set, matching the value
        // setPreferred writes.
        if (pref > 0L)
            owner.writeProperty(3, ByteConverter.getBytesInt64(pref), 32802L, ByteOrderFlags.ADDRESS.getValue());
    }

    private Object valueFor(String field) {
        // Index 0 yields no property id; indexes below 0 or above 3 throw.
        switch (index) {
            case 0:
                return null;
            case 1:
                return lookupV1(field);
            case 2:
                return lookupV2(field);
            case 3:
                return lookupV3(field);
            default:
                throw new InvalidOperationException(XorStrings.decode(new byte[]{}));
        }
    }

    /**
     * Each case returns the id onAttached uses for the same field in slot 1; case 0 gives
     * 979173406, where slot 1 stores the street. The boxed type follows the write method: Integer
     * for ids written with writeString, Long for those written with TagWriter.
     */
    private Object lookupV1(String field) {
        switch (lookupTable.indexOf(field)) {
            case 0:
                return 979173406L;
            case 1:
                return 978911262L;
            case 2:
                return 979107870L;
            case 3:
                return 979042334L;
            case 4:
                return 978976798L;
            case 5:
                return 32986;
            case 6:
                return 32794;
            case 7:
                return 979238942L;
            default:
                // An unknown key throws rather than returning null, which valueFor reserves for
                // index 0.
                throw new InvalidOperationException(XorStrings.decode(new byte[]{}));
        }
    }

    /**
     * Slot 2 ids; only the extended address, case 7, is a Long, matching its TagWriter write in
     * onAttached.
     */
    private Object lookupV2(String field) {
        switch (lookupTable.indexOf(field)) {
            case 0:
                return 32837;
            case 1:
                return 32838;
            case 2:
                return 32839;
            case 3:
                return 32840;
            case 4:
                return 32841;
            case 5:
                return 32987;
            case 6:
                return 32795;
            case 7:
                return 975896606L;
            default:
                throw new InvalidOperationException(XorStrings.decode(new byte[]{}));
        }
    }

    /**
     * Slot 3 has slot 1's layout with its own ids; case 0's 979566622 is where onAttached stores
     * the street.
     */
    private Object lookupV3(String field) {
        switch (lookupTable.indexOf(field)) {
            case 0:
                return 979566622L;
            case 1:
                return 979304478L;
            case 2:
                return 979501086L;
            case 3:
                return 979435550L;
            case 4:
                return 979370014L;
            case 5:
                return 32988;
            case 6:
                return 32796;
            case 7:
                return 979632158L;
            default:
                throw new InvalidOperationException(XorStrings.decode(new byte[]{}));
        }
    }
}
