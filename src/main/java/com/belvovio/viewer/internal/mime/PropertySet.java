package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.DateTime;
import com.belvovio.viewer.internal.core.mail.mime.system.collections.generic.ItemCollection;
import com.belvovio.viewer.internal.core.mail.mime.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.mail.mime.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.core.mail.mime.system.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.encoding4.Encoding2;

/**
 * Implements a set of MAPI properties.
 */
public class PropertySet {
    /**
     * The properties of this set, keyed by property tag.
     */
    ObjectTable properties;
    /**
     * The code page of the property set. This is lazy-initialised: Do not read it except from getCodePage()
     */
    int codePage;

    /**
     * Creates a new empty {@code PropertySet} instance.
     */
    PropertySet() {
        properties = new ObjectTable();
    }

    /**
     * Creates a new {@code PropertySet} instance with the given list of properties.
     *
     * @param original The properties.
     */
    PropertySet(ObjectTable original) {
        this();
        if (original != null) {
            original.copyInto(properties);
        }
    }

    /**
     * Gets the entire set of properties in the object.
     *
     * @return The list of properties.
     */
    public ObjectTable getProperties() {
        return properties;
    }

    /**
     * Gets the value of the property identified by name.
     *
     * @param propertyId The PropertyValue that identifies the property.
     * @return The {@link PropertyValue2} of the property, null if the property does not exist.
     */
    public PropertyValue2 getProperty(PropertyValue propertyId) {
        return getProperties().findByKey(propertyId);
    }

    /**
     * Sets the value of a property that is identified by the PropertyValue.
     *
     * @param name  The PropertyValue of the property to be set.
     * @param value The value to set the property to.
     */
    public void setProperty(PropertyValue name, Object value) {
        getProperties().addObject(name, value);
    }

    /**
     * Gets the properties of this object whose values are of variable size.
     *
     * @return {@code ObjectTable} of the variable size properties.
     */
    final ObjectTable getFilteredProperties() {
        ObjectTable propertiesFiltered = new ObjectTable();
        for (PropertyValue2 value : (ItemCollection<PropertyValue2>) properties.getValues()) {
            if (value.isVariableSize()) {
                propertiesFiltered.set(value.getFullTypeCode(), value);
            }
        }
        return propertiesFiltered;
    }

    /**
     * Gets the code page of the string properties of the property set.
     * If this is not set explicitly, it will be deduced
     * by applying the rules assuming the strings were encoding according to MAPI rules.
     */
    public int getCodePage() {
        // If we have already extracted this, return the results
        if (this.codePage != 0) {
            return this.codePage;
        }
        int[] cp = new int[]{this.codePage};
        boolean getCP = !getIntInto(0x3FDE0003L, cp);
        this.codePage = cp[0];
        if (getCP) {
            this.codePage = 20127;
            return this.codePage;
        }
        if (this.codePage == 65001 || this.codePage == 65000) {
            if (!isUnicode()) {
                int[] ccp = new int[]{0};
                boolean c_code_page = getIntInto(0x3FFD0003L, ccp);
                int orig_code_page = ccp[0];
                if (c_code_page) {
                    this.codePage = orig_code_page;
                } else {
                    int[] plidValue = new int[]{0};
                    boolean c_plid = getIntInto(0x3FF10003L, plidValue);
                    int plid = plidValue[0];
                    if (c_plid) {
                        if (((plid == 1031) || ((plid == 1030))))
                            this.codePage = 1252;
                    } else {
                        PropertyValue2 cpg_prop = getProperties().getEntry(0x1000001EL);
                        if (cpg_prop != null && cpg_prop.getData() != null) {
                            Encoding2 v_codePage = CharsetDetector.detectEncoding(cpg_prop.getData());
                            if (v_codePage != null)
                                this.codePage = v_codePage.getCodePage();
                            else
                                this.codePage = 1252;
                        }
                    }
                }
                if (this.codePage == 1200)
                    this.codePage = 1252;
            }
        }
        int[] cpValue = new int[]{this.codePage};
        boolean unknownCodePage = !TagWriter.knownCodePages.containsItem(cpValue[0])
                && !getIntInto(0x3FFD0003L, cpValue);
        this.codePage = cpValue[0];
        if (unknownCodePage) {
            this.codePage = 20127;
        }
        if (this.codePage == 50932) {
            this.codePage = 50220;
        }
        return this.codePage;
    }

    public final String getStringProperty(long property, int codePage) {
        PropertyValue2 prop = properties.getEntry(property);
        if (prop == null) {
            // fall back between the 8-bit (0x1E) and unicode (0x1F) string types
            if ((property & 0x0000FFFFL) == 0x1EL) {
                return getStringWithCodePage((property & 0xFFFF0000L) | 0x1FL, codePage);
            }
            if ((property & 0x0000FFFFL) == 0x1FL) {
                return getStringWithCodePage((property & 0xFFFF0000L) | 0x1EL, codePage);
            }
            return null;
        }
        return prop.getStringByCodePage(codePage);
    }

    public final byte[] getBytesProperty(long property) {
        PropertyValue2 prop = properties.getEntry(property);
        if (prop == null) {
            if ((property & 0x0000FFFFL) == 0x1EL) {
                return getBytesRaw((property & 0xFFFF0000L) | 0x1FL);
            }
            if ((property & 0x0000FFFFL) == 0x1FL) {
                return getBytesRaw((property & 0xFFFF0000L) | 0x1EL);
            }
            return null;
        }
        return prop.getData();
    }

    public final String getStringValue(long property) {
        int codePage = getCodePage();
        if (codePage == 20127) {
            PropertyValue2 prop = properties.getEntry(property);
            if (prop == null) {
                if ((property & 0x0000FFFFL) == 0x1EL) {
                    return getStringRaw((property & 0xFFFF0000L) | 0x1FL);
                }
                if ((property & 0x0000FFFFL) == 0x1FL) {
                    return getStringRaw((property & 0xFFFF0000L) | 0x1EL);
                }
                return null;
            }
            return prop.getStringByCodePage(codePage);
        }
        return getStringProperty(property, codePage);
    }

    public final String getStringWithCodePage(long property, int codePage) {
        PropertyValue2 prop = properties.getEntry(property);
        if (prop == null) {
            return null;
        }
        return prop.getStringByCodePage(codePage);
    }

    public final String getStringRaw(long property) {
        PropertyValue2 prop = properties.getEntry(property);
        if (prop == null) {
            return null;
        }
        return prop.getString();
    }

    public final byte[] getBytesRaw(long property) {
        PropertyValue2 prop = properties.getEntry(property);
        if (prop == null) {
            return null;
        }
        return prop.getData();
    }

    /**
     * Sets a PropertyValue2.
     *
     * @param prop The PropertyValue2 to set.
     */
    public void addProperty(PropertyValue2 prop) {
        if (prop == null) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}),
                    XorStrings.decode(new byte[]{}));
        }
        if (prop.getData() == null) {
            throw new ArgumentException2(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
        }

        if (!properties.containsId(prop.getFullTypeCode())) {
            if (prop.isArrayType()) {
                TableEntry[] prop2 = new TableEntry[]{null};
                if (tryGetProperty(prop, prop2) && prop2[0] != null)
                    properties.set(prop2[0].getFullTypeCode(), prop2[0]);
                else
                    properties.set(prop.getFullTypeCode(), prop);
            } else {
                properties.set(prop.getFullTypeCode(), prop);
            }
        } else {
            properties.getEntry(prop.getFullTypeCode()).copyData(prop.getData());
        }
    }

    boolean tryGetProperty(PropertyValue2 prop, TableEntry[] prop2) {
        prop2[0] = null;
        return false;
    }

    public final Integer getIntegerProperty(long property) {
        PropertyValue2 prop = properties.getEntry(property);
        if (prop == null) {
            return null;
        }
        return prop.getInt32();
    }

    public final Long getLongProperty(long property) {
        PropertyValue2 prop = properties.getEntry(property);
        if (prop == null) {
            return null;
        }
        return prop.getInt64();
    }

    public final Boolean getBooleanProperty(long property) {
        PropertyValue2 prop = properties.getEntry(property);
        if (prop == null) {
            return null;
        }
        return prop.getBoolean();
    }

    DateTime getTimeProperty(long property) {
        PropertyValue2 prop = properties.getEntry(property);
        if (prop == null) {
            return null;
        }
        return prop.getDateTime();
    }

    /**
     * Indicates whether the string properties in the property set have the unicode bit set.
     *
     * @return True if the string properties in the {@code PropertySet} are unicode.
     */
    public final boolean isUnicode() {
        Boolean unicode = null;
        long[] flags = new long[]{0L};
        if (getLongInto(0x340D0003L, flags)) {
            return (flags[0] & 0x40000L) == 0x40000L;
        } else {
            for (PropertyValue2 prop : (ItemCollection<PropertyValue2>) properties.getValues()) {
                // We have a string property that is in unicode so we will store as unicode
                if (prop.getDataType() == 31) {
                    if (unicode != null && prop.getDataType() == 30) {
                        throw new InvalidOperationException2(XorStrings.decode(new byte[]{}));
                    }
                    unicode = true;
                }
                if (prop.getDataType() == 30) {
                    if (unicode != null && prop.getDataType() == 31) {
                        throw new InvalidOperationException2(XorStrings.decode(new byte[]{}));
                    }
                    unicode = false;
                }
            }
        }
        if (unicode != null) {
            return unicode;
        }

        return false;
    }

    /**
     * Tries to get the string value of a property.
     *
     * @param property The property code to try to get.
     * @param prop     The return value.
     * @return True if the property has been found.
     */
    public final boolean getStringInto(long property, String[] prop) {
        PropertyValue2 curVal = properties.getEntry(property);
        if (curVal == null) {
            return false;
        }
        prop[0] = getStringValue(property);
        return true;
    }

    /**
     * Tries to copy the value of a property into a {@code DateTime} object.
     *
     * @param property The property code to try to get.
     * @param prop     Holds the {@code DateTime} that receives the value.
     * @return True if the property has been found.
     */
    boolean setTimeInto(long property, DateTime[] prop) {
        PropertyValue2 curVal = properties.getEntry(property);
        if (curVal == null) {
            return false;
        }
        curVal.getDateTime().copyTo(prop[0]);
        return true;
    }

    /**
     * Tries to get the value of a property as a long.
     *
     * @param property The property code to try to get.
     * @param prop     The return value.
     * @return True if the property has been found.
     */
    public final boolean getLongInto(long property, long[] prop) {
        PropertyValue2 curVal = properties.getEntry(property);
        if (curVal == null) {
            return false;
        }
        prop[0] = curVal.getInt64();
        return true;
    }

    /**
     * Tries to get the value of a property as an int.
     *
     * @param property The property code to try to get.
     * @param value    The return value.
     * @return True if the property has been found.
     */
    public final boolean getIntInto(long property, int[] value) {
        PropertyValue2 curVal = properties.getEntry(property);
        if (curVal == null) {
            return false;
        }
        value[0] = curVal.getInt32();
        return true;
    }

    /**
     * Works out the encoding for string properties of this object.
     * If this is a unicode property set, this will be unicode, otherwise
     * it is derived from the code page.
     *
     * @return The encoding to use for string properties of this object.
     */
    final Encoding2 getDefaultEncoding() {
        if (isUnicode()) {
            return Encoding2.getUnicodeEncoding();
        }

        Encoding2 encToReturnActually;
        try {
            encToReturnActually = RecordFactory.fromIndex(getCodePage());
            if (!encToReturnActually.equals(Encoding2.getUtf8Encoding())) {
                encToReturnActually = RecordFactory.withIndex(encToReturnActually);
            }
        } catch (UnsupportedOperationException ex) {
            int codePage;
            if (getProperties().containsId(0x3FFD0003L)) {
                PropertyValue2 pv = getProperties().getEntry(0x3FFD0003L);
                codePage = pv.getInt32();
            } else {
                codePage = Encoding2.getAsciiEncoding().getCodePage();
            }

            encToReturnActually = RecordFactory.fromIndex(codePage);
        }

        return encToReturnActually;
    }

    /**
     * Gets an {@link FDummy} for the given name from the {@code HandlerFactory}.
     *
     * @param name The name to look up.
     * @return The {@link FDummy} for the name.
     */
    public FDummy findFont(String name) {
        return HandlerFactory.getInstance().createForName(name);
    }

    /**
     * Force the setting of a property of type byte[].
     *
     * @param property The property code of the property.
     * @param array    The value to set the property to.
     */
    final void setBytesProperty(long property, byte[] array) {
        PropertyValue2 prop = new PropertyValue2(property);
        prop.setData(array);
        addProperty(prop);
    }

    /**
     * Sets the value of a string property.
     *
     * @param propTag  The property tag of the property.
     * @param value    The value to set the property value to.
     * @param unicodes Whether or not this is a unicode string (1 for unicode).
     */
    final void setStringWithFlag(long propTag, String value, int unicodes) {
        setStringWithBoolean(propTag, value, unicodes == 1);
    }

    /**
     * Sets the value of a string property.
     *
     * @param propTag  The property tag of the property.
     * @param value    The value to set the property value to.
     * @param unicodes Whether or not this is a unicode string.
     */

    final void setStringWithBoolean(long propTag, String value, boolean unicodes) {
        writeStringProperty(propTag, value, unicodes, getDefaultEncoding());
    }

    /**
     * Sets the value of a string property to a string encoded with a particular encoding.
     *
     * @param propTag    The property tag to set.
     * @param value      The value of the property.
     * @param textEncode The encoding of the string contained in the value of the property.
     */
    final void setStringWithEncoding(long propTag, String value, Encoding2 textEncode) {
        ArgumentChecker.requireNonNull(textEncode, XorStrings.decode(new byte[]{}));
        writeStringProperty(propTag, value, isUnicode(), textEncode);
    }

    private void writeStringProperty(long propTag, String value, boolean unicodes, Encoding2 textEncode) {
        PropertyValue2 prop;
        if (unicodes) {
            prop = new PropertyValue2(propTag & 0xFFFF0000L
                    | 0x1FL);
            prop.setData(Encoding2.getUnicodeEncoding().getBytes(value));
        } else {
            prop = new PropertyValue2(propTag & 0xFFFF0000L
                    | 0x1EL);
            prop.setData(textEncode.getBytes(value));
        }
        addProperty(prop);
    }

    /**
     * Sets the value of a string property.
     *
     * @param property The property tag of the property.
     * @param value    The value of the property.
     */
    final void setString(long property, String value) {
        setStringWithEncoding(property, value, getDefaultEncoding());
    }

    /**
     * Sets the value of a time property.
     *
     * @param property The property tag of the property.
     * @param value    The value of the property.
     */
    final void setTime(long property, DateTime value) {
        addProperty(PropertyValue2.createDateTime(property, value.getTicks() == 0L ? value.toFileTime() : value.toUniversalTime().toFileTime()));
    }

    /**
     * Sets the value of a long property.
     *
     * @param property The property tag of the property.
     * @param value    The value of the property.
     */
    final void setLongProperty(long property, long value) {
        addProperty(PropertyValue2.createInt32(property, value));
    }
}
