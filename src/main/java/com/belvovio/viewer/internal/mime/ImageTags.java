package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.formats.email.mime.array.DateTime;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.Encoding2;

/**
 * Contains the image data
 */
public final class ImageTags extends PropertyHolder {
    private boolean isEnabled;
    private boolean isVisible;
    private DateTime colorTable = new DateTime();
    private String copyright;
    private String artist;
    private String imageDescription;
    private String software;
    private String dateTime;

    /**
     * Constructs a new {@link ImageTags} instance.
     */
    public ImageTags() {
    }

    /**
     * Initializes a new instance of the {@link ImageTags} class,
     * from a {@link CalendarComponent} context.
     *
     * @param context The context to retrieve information from
     */
    ImageTags(CalendarComponent context) {
        Preconditions.requireNonNull(context, XorStrings.decode(new byte[] {}));
        this.context = context;
    }

    /**
     * Initializes a new instance of the class,
     * from a ContactItemList.
     *
     * @param contacts The ContactItemList to retrieve information from
     */
    ImageTags(ContactItemList contacts) {
        for (Cookie item : contacts.getAllByName(XorStrings.decode(new byte[] {}))) {
            if (item.getExtras().size() > 0 && XorStrings.decode(new byte[] {}).equals(item.getExtras().get_Item(0))) {
                this.setArtist(item.getValueText());
            } else if (item.getExtras().size() > 0 && XorStrings.decode(new byte[] {}).equals(item.getExtras().get_Item(0))) {
                this.setImageDescription(item.getValueText());
            } else if (item.getExtras().size() > 0 && XorStrings.decode(new byte[] {}).equals(item.getExtras().get_Item(0))) {
                this.setSoftware(item.getValueText());
            } else if (item.getExtras().size() > 0 && XorStrings.decode(new byte[] {}).equals(item.getExtras().get_Item(0))) {
                this.setDateTime(item.getValueText());
            }
        }
    }

    /**
     * Gets a value indicating whether enabled.
     *
     * @return true if enabled; otherwise, false.
     */
    public boolean isEnabled() {
        return getBooleanFlag(34054, isEnabled);
    }

    /**
     * Gets a value indicating whether visible.
     *
     * @return true if visible; otherwise, false.
     */
    public boolean isVisible() {
        return getBooleanFlag(32805, isVisible);
    }

    /**
     * Gets the color table value.
     *
     * @return the color table value as a {@link DateTime}
     */
    DateTime getColorTable() {
        return getRgbColor(34050, colorTable.copy());
    }

    /**
     * Gets the Copyright {@link String}.
     *
     * @return the Copyright {@link String}.
     */
    public String getCopyright() {
        return getStringByIndex(34096, copyright);
    }

    /**
     * Gets the Artist {@link String}.
     *
     * @return the Artist {@link String}.
     */
    public String getArtist() {
        return getStringByIndex(32847, artist);
    }

    /**
     * Sets the Artist {@link String}.
     *
     * @param value the Artist.
     */
    public void setArtist(String value) {
        String[] holder = {this.artist};
        setEncodedValue(32847, value, ByteOrderFlags.ADDRESS.getValue(), holder);
        this.artist = holder[0];
    }

    /**
     * Gets the Image Description String.
     *
     * @return the Image Description
     */

     public String getImageDescription() {
        return getStringByIndex(32848, imageDescription);
    }

    /**
     * Sets the Image Description
     *
     * @param value the Image Description.
     */

    public void setImageDescription(String value) {
        String[] holder = {this.imageDescription};
        setEncodedValue(32848, value, ByteOrderFlags.ADDRESS.getValue(), holder);
        this.imageDescription = holder[0];
    }

    /**
     * Gets the Software Description String.
     *
     * @return the Software Description
     */

     public String getSoftware() {
        return getStringByIndex(32849, software);
    }

    /**
     * Sets the Software Description
     *
     * @param value the Software Description.
     */


    public void setSoftware(String value) {
        String[] holder = {this.software};
        setEncodedValue(32849, value, ByteOrderFlags.ADDRESS.getValue(), holder);
        this.software = holder[0];
    }

    /**
     * Gets the DateTime as String.
     *
     * @return the Date/Time
     */

     public String getDateTime() {
        return getStringByIndex(32850, dateTime);
    }

    /**
     * Sets the Date/time
     *
     * @param value the Date String.
     */

    public void setDateTime(String value) {
        String[] holder = {this.dateTime};
        setEncodedValue(32850, value, ByteOrderFlags.ADDRESS.getValue(), holder);
        this.dateTime = holder[0];
    }

    @Override
    void bindContext(CalendarComponent context) {
        this.context = context;
        buildTags();
    }

    private void buildTags() {
        Preconditions.requireNonNull(context, XorStrings.decode(new byte[] {}));
        int type = context.isUnicode() ? 31 : 30;
        Encoding2 str = context.getEncoding();
        if (isEnabled()) {
            context.setProperty(11, ByteConverter2.getBytesInt64((long) 1), (long) 34054, ByteOrderFlags.COMMON.getValue());
        }
        if (isVisible()) {
            context.setProperty(11, ByteConverter2.getBytesInt64((long) 1), (long) 32805, ByteOrderFlags.ADDRESS.getValue());
        }
        if (DateTime.notEquals(getColorTable(), DateTime.MIN_VALUE)) {
            PropertyValue2 value = PropertyValue2.createDateTime((long) 1, getColorTable().copy());
            context.setProperty(64, value.getData(), (long) 34050, ByteOrderFlags.COMMON.getValue());
        }
        if (!StringHelper.isNullOrEmpty(getCopyright())) {
            context.setProperty(type, str.getBytes(getCopyright()), (long) 34096, ByteOrderFlags.COMMON.getValue());
        }
        if (!StringHelper.isNullOrEmpty(getArtist())) {
            context.setProperty(type, str.getBytes(getArtist()), (long) 32847, ByteOrderFlags.ADDRESS.getValue());
        }
        if (!StringHelper.isNullOrEmpty(getImageDescription())) {
            context.setProperty(type, str.getBytes(getImageDescription()), (long) 32848, ByteOrderFlags.ADDRESS.getValue());
        }
        if (!StringHelper.isNullOrEmpty(getSoftware())) {
            context.setProperty(type, str.getBytes(getSoftware()), (long) 32849, ByteOrderFlags.ADDRESS.getValue());
        }
        if (!StringHelper.isNullOrEmpty(getDateTime())) {
            context.setProperty(type, str.getBytes(getDateTime()), (long) 32850, ByteOrderFlags.ADDRESS.getValue());
        }
    }

    /**
     * Fills the provided ContactItemList instance with the Image Tags
     * details.
     *
     * @param contacts The ContactItemList to fill
     */
    final void saveTo(ContactItemList contacts) {
        Cookie artistCookie;
        Cookie descriptionCookie;
        Cookie softwareCookie;
        Cookie dateTimeCookie;
        if (!StringHelper.isNullOrEmpty(getArtist())) {
            artistCookie = new Cookie();
            artistCookie.setName(XorStrings.decode(new byte[] {}));
            artistCookie.addExtra(XorStrings.decode(new byte[] {}));
            artistCookie.setValueText(getArtist());
            contacts.addItem(artistCookie);
        }
        if (!StringHelper.isNullOrEmpty(getImageDescription())) {
            descriptionCookie = new Cookie();
            descriptionCookie.setName(XorStrings.decode(new byte[] {}));
            descriptionCookie.addExtra(XorStrings.decode(new byte[] {}));
            descriptionCookie.setValueText(getImageDescription());
            contacts.addItem(descriptionCookie);
        }
        if (!StringHelper.isNullOrEmpty(getSoftware())) {
            softwareCookie = new Cookie();
            softwareCookie.setName(XorStrings.decode(new byte[] {}));
            softwareCookie.addExtra(XorStrings.decode(new byte[] {}));
            softwareCookie.setValueText(getSoftware());
            contacts.addItem(softwareCookie);
        }
        if (!StringHelper.isNullOrEmpty(getDateTime())) {
            dateTimeCookie = new Cookie();
            dateTimeCookie.setName(XorStrings.decode(new byte[] {}));
            dateTimeCookie.addExtra(XorStrings.decode(new byte[] {}));
            dateTimeCookie.setValueText(getDateTime());
            contacts.addItem(dateTimeCookie);
        }
    }
}
