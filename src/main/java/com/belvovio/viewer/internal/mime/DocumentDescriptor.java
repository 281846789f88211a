/*
 * Keeps the header values of one MIME part in a HeaderCollection keyed by names that FormatTable
 * gives for numeric ids, and offers typed getters and setters that read the first value of a name
 * and replace its entries. Four address lists fall back to local collections while their header is
 * absent, and getProperties writes any non-empty one back into the headers before returning them.
 * writeTo emits the filtered copy made by toFull, then either lets the handler convert the body or
 * closes the writer's config. toSummary and toFull build copies that drop default or empty
 * entries, and copyFrom adopts another descriptor's summary.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.array.DateTime;
import com.belvovio.viewer.internal.array.TimeSpan2;
import com.belvovio.viewer.internal.mime.system.util.ChoiceMap;
import com.belvovio.viewer.internal.mime.system.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.mime.array.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.encoding4.Utf8Encoding;
import com.belvovio.viewer.internal.globalization.CultureInfo2;

import java.util.Iterator;

@SuppressWarnings("all")
class DocumentDescriptor {
    /**
     * Used by setTitle to pick an encoding for non-ASCII text; stays null with the header-taking
     * constructor, so setTitle then falls back to MimeReader.stringCodec.
     */
    private Stream2 source;
    /**
     * Body converter used by writeTo and toFull; when null, writeTo writes only headers and closes
     * the config.
     */
    private MimeEncodedWord handler;
    private HeaderCollection properties = new HeaderCollection();
    /**
     * Local lists handed out by the address getters while their header is absent; getProperties
     * stores them once they hold an address, and setProperties drops them.
     */
    private MailAddressCollection pendingItems;
    private MailAddressCollection cachedItems;
    private MailAddressCollection tempItems;
    private MailAddressCollection extraItems;
    /**
     * Set as the HeaderWriter separator in writeTo; also decides whether a line end is written
     * when there is no handler.
     */
    private String label;
    /**
     * Written as a final line after the handler converts the body.
     */
    private String key;
    /**
     * Positions 0 to 4 of "1" to "5" drive the exact-match cases in getPriority.
     */
    private final static ChoiceMap priorityLevels = new ChoiceMap("1", "2", "3", "4", "5");

    DocumentDescriptor(HeaderCollection headers) {
        this.properties = new HeaderCollection(headers);
    }

    DocumentDescriptor(Stream2 source) {
        this.source = source;
    }

    DocumentDescriptor() {
        this.source = ValueHolder.INSTANCE;
    }

    final void setLabel(String value) {
        this.label = value;
    }

    final void setKey(String value) {
        this.key = value;
    }

    /**
     * Reads the names for ids 17, 33 and 11 in that order and uses the first one present. A string
     * is mapped exactly ("1"/"2" High, "3" Normal, "4"/"5" Low), else by its first character, so
     * "2 (High)" gives index -1 and then High; other text gives Normal.
     */
    public final MailPriority getPriority() {
        Object level = null;
        if ((this.properties.containsKey(FormatTable.getNameById(17)))) {
            level = this.properties.getFirstValue(FormatTable.getNameById(17));
        }

        if (level == null && (this.properties.containsKey(FormatTable.getNameById(33))))
        {
            level = this.properties.getFirstValue(FormatTable.getNameById(33));
        }

        if (level == null && (this.properties.containsKey(FormatTable.getNameById(11))))
        {
            level = this.properties.getFirstValue(FormatTable.getNameById(11));
        }

        String value = TypeHelper.cast(level, String.class);
        if (!(StringHelper.isNullOrEmpty(value))) {
            switch (this.priorityLevels.indexOf(value)) {
                case 0:
                case 1:
                    return MailPriority.High;
                case 2:
                    return MailPriority.Normal;
                case 3:
                case 4:
                    return MailPriority.Low;
                default:
                    if (StringHelper.startsWith(value.toString(), "1") || StringHelper.startsWith(value.toString(), "2")) {
                        return MailPriority.High;
                    }
                    if (StringHelper.startsWith(value.toString(), "3")) {
                        return MailPriority.Normal;
                    }
                    if (StringHelper.startsWith(value.toString(), "4") || StringHelper.startsWith(value.toString(), "5")) {
                        return MailPriority.Low;
                    }

                    return MailPriority.Normal;
            }

        }
        // Reached for non-string values such as the MailPriority that setPriority stores, which is
        // cast and returned; null or empty yields Normal.
        return level != null && (!(level instanceof String) || !StringHelper.valueEquals((String) ((level instanceof String) ? level : null), StringHelper.empty)) ? (MailPriority) level : MailPriority.Normal;
    }

    /**
     * Writes the same value under all three names so whichever one getPriority finds first agrees.
     */
    public final void setPriority(MailPriority value) {
        this.properties.replaceEntry(FormatTable.getNameById(17), value);
        this.properties.replaceEntry(FormatTable.getNameById(33), value);
        this.properties.replaceEntry(FormatTable.getNameById(11), value);
    }

    public final Sensitivity getStatus() {
        Object value = null;

        if (this.properties.containsKey(FormatTable.getNameById(29)))
        {
            value = this.properties.getFirstValue(FormatTable.getNameById(29));
        }

        // Absent or non-Sensitivity values read as None, which toFull then removes.
        return value instanceof Sensitivity ? (Sensitivity) value : Sensitivity.None;
    }

    public final void setStatus(Sensitivity value) {
        this.properties.replaceEntry(FormatTable.getNameById(29), value);
    }

    /**
     * The new collection made on a miss is not stored, so adding to it leaves the headers
     * unchanged.
     */
    final MailAddressCollection getExtras() {
        MailAddressCollection collection = TypeHelper.cast(this.getProperties().getFirstValue((XorStrings.decode(new byte[]{}))), MailAddressCollection.class);
        if (collection == null) {
            collection = new MailAddressCollection();
        }

        return collection;
    }

    final void setExtras(MailAddressCollection value) {
        if (value == null) {
            this.properties.removeEntry(FormatTable.getNameById(35));
        } else {
            this.getProperties().appendEntry((XorStrings.decode(new byte[]{})), value);
        }
    }

    final MailAddress getHeader() {
        return TypeHelper.cast(this.properties.getFirstValue(FormatTable.getNameById(28)), MailAddress.class);
    }

    final void setHeader(MailAddress value) {
        this.properties.replaceEntry(FormatTable.getNameById(28), value);
    }

    /**
     * mergeBuckets folds several values of the id 19 header into the first; with none, a lazily
     * made local list is returned, which getProperties later saves once it holds an address.
     */
    final MailAddressCollection getCachedItems() {
        MailAddressCollection results = this.mergeBuckets(this.properties.getEntry(FormatTable.getNameById(19)));
        if (results == null) {
            if (this.cachedItems == null) {
                this.cachedItems = new MailAddressCollection();
            }

            return this.cachedItems;
        }

        return results;
    }

    /**
     * A null value is ignored; otherwise the header takes over and the local list is dropped so
     * getProperties cannot overwrite it.
     */
    final void setCachedItems(MailAddressCollection value) {
        if (value != null) {
            this.properties.replaceEntry(FormatTable.getNameById(19), value);
            this.cachedItems = null;
        }
    }

    final MailAddressCollection getPendingItems() {
        MailAddressCollection result = this.mergeBuckets(this.properties.getEntry(FormatTable.getNameById(31)));
        if (result == null) {
            if (this.pendingItems == null) {
                this.pendingItems = new MailAddressCollection();
            }

            return this.pendingItems;
        }

        return result;
    }

    final void setPendingItems(MailAddressCollection value) {
        if (value != null) {
            this.properties.replaceEntry(FormatTable.getNameById(31), value);
            this.pendingItems = null;
        }
    }

    /**
     * Same scheme as getCachedItems for the header of id 0; there is no setter, so only
     * getProperties stores the local list.
     */
    final MailAddressCollection getTempItems() {
        MailAddressCollection item = this.mergeBuckets(this.properties.getEntry(FormatTable.getNameById(0)));
        if (item == null) {
            if (this.tempItems == null) {
                this.tempItems = new MailAddressCollection();
            }

            return this.tempItems;
        }

        return item;
    }

    /**
     * Same scheme for the header of id 1.
     */
    final MailAddressCollection getExtraItems() {
        MailAddressCollection entry = this.mergeBuckets(this.properties.getEntry(FormatTable.getNameById(1)));
        if (entry == null) {
            if (this.extraItems == null) {
                this.extraItems = new MailAddressCollection();
            }

            return this.extraItems;
        }

        return entry;
    }

    final String getTitle() {
        EncodedText2 encodedText = TypeHelper.cast(this.properties.getFirstValue(FormatTable.getNameById(30)), EncodedText2.class);
        return encodedText == null ? null : encodedText.getText();
    }

    /**
     * Null removes the header; otherwise the stored EncodedText2 is reused or created and stored
     * before the text is set.
     */
    final void setTitle(String value) {
        if (value == null) {
            this.properties.removeEntry(FormatTable.getNameById(30));
            return;
        }

        EncodedText2 encodedText = TypeHelper.cast(this.properties.getFirstValue(FormatTable.getNameById(30)), EncodedText2.class);
        if (encodedText == null) {
            encodedText = new EncodedText2();
            this.properties.replaceEntry(FormatTable.getNameById(30), encodedText);
        }

        // An encoding is chosen only if none is set and the text is not safe ASCII: the source's
        // model if it has one, else MimeReader.stringCodec, and UTF-8 if that throws.
        if (encodedText.getEncoding() == null && !(MimeEncodedWord.isSafeAsciiHeader(value, false))) {
            try {
                encodedText.setEncoding((this.source != null && this.source.getModel() != null ? this.source.getModel() : MimeReader.stringCodec));
            } catch (RuntimeException exception) {
                encodedText.setEncoding(new Utf8Encoding());
            }
        }

        encodedText.setText(value);
    }

    final String getLocale() {
        // Uses getCombinedValue, while setLocale replaces via set_Item.
        return this.properties.getCombinedValue(FormatTable.getNameById(15));
    }

    final void setLocale(String value) {
        this.properties.set_Item(FormatTable.getNameById(15), value);
    }

    final String getEncoding() {
        return this.properties.getCombinedValue(FormatTable.getNameById(32));
    }

    /**
     * The offset and the date in getOutputFormat share the one DateTimeHolder under id 9; a
     * missing holder yields a copy of the default.
     */
    final TimeSpan2 getDisplayMode() {
        DateTimeHolder encodedText = TypeHelper.cast(this.properties.getFirstValue(FormatTable.getNameById(9)), DateTimeHolder.class);
        if (encodedText == null) {
            return TimeSpan2.DEFAULT.copy();
        }

        return encodedText.getOffset();
    }

    /**
     * Creates and stores the holder if absent, then stores a copy of the value; a null value
     * throws at copy().
     */
    final void setDisplayMode(TimeSpan2 value) {
        DateTimeHolder encodedText = TypeHelper.cast(this.properties.getFirstValue(FormatTable.getNameById(9)), DateTimeHolder.class);
        if (encodedText == null) {
            encodedText = new DateTimeHolder();
            this.properties.replaceEntry(FormatTable.getNameById(9), encodedText);
        }

        encodedText.setOffset(value.copy());

    }

    final DateTime getOutputFormat() {
        DateTimeHolder encodedText = TypeHelper.cast(this.properties.getFirstValue(FormatTable.getNameById(9)), DateTimeHolder.class);
        if (encodedText == null) {
            return DateTime.DEFAULT.copy();
        }

        return encodedText.getDateTime();
    }

    final void setOutputFormat(DateTime value) {
        DateTimeHolder encodedText = TypeHelper.cast(this.properties.getFirstValue(FormatTable.getNameById(9)), DateTimeHolder.class);
        if (encodedText == null) {
            encodedText = new DateTimeHolder();
            this.properties.replaceEntry(FormatTable.getNameById(9), encodedText);
        }

        encodedText.setDateTime(value.copy());
    }

    /**
     * Reads the encoding of the same EncodedText2 that holds the title, so setting it here stops
     * setTitle from choosing one.
     */
    final Encoding2 getLoadOptions() {
        EncodedText2 encodedText = TypeHelper.cast(this.properties.getFirstValue(FormatTable.getNameById(30)), EncodedText2.class);
        return encodedText == null ? null : encodedText.getEncoding();
    }

    final void setLoadOptions(Encoding2 value) {
        EncodedText2 encodedText = TypeHelper.cast(this.properties.getFirstValue(FormatTable.getNameById(30)), EncodedText2.class);
        if (encodedText == null) {
            encodedText = new EncodedText2();
            this.properties.replaceEntry(FormatTable.getNameById(30), encodedText);
        }

        encodedText.setEncoding(value);
    }

    /**
     * Not a plain getter: each call writes every non-empty local address list into the headers,
     * replacing those entries.
     */
    final HeaderCollection getProperties() {
        if (this.properties == null) {
            this.properties = new HeaderCollection();
        }

        if (this.pendingItems != null && this.pendingItems.size() > 0) {
            this.properties.replaceEntry(FormatTable.getNameById(31), this.pendingItems);
        }

        if (this.extraItems != null && this.extraItems.size() > 0) {
            this.properties.replaceEntry(FormatTable.getNameById(1), this.extraItems);
        }

        if (this.tempItems != null && this.tempItems.size() > 0) {
            this.properties.replaceEntry(FormatTable.getNameById(0), this.tempItems);
        }

        if (this.cachedItems != null && this.cachedItems.size() > 0) {
            this.properties.replaceEntry(FormatTable.getNameById(19), this.cachedItems);
        }

        return this.properties;
    }

    /**
     * Clears the local lists so getProperties cannot push lists from the old headers into the new
     * ones.
     */
    final void setProperties(HeaderCollection value) {
        if (value == null) {
            throw new ArgumentNullException2((XorStrings.decode(new byte[]{})));
        }

        this.properties = value;
        this.pendingItems = null;
        this.extraItems = null;
        this.tempItems = null;
        this.cachedItems = null;
    }

    MimeEncodedWord getHandler() {
        return this.handler;
    }

    void setHandler(MimeEncodedWord value) {
        if (value == null) {
            throw new ArgumentNullException2((XorStrings.decode(new byte[]{})));
        }

        this.handler = value;
    }

    final MailAddress getFooter() {
        return TypeHelper.cast(this.properties.getFirstValue(FormatTable.getNameById(10)), MailAddress.class);
    }

    final void setFooter(MailAddress value) {
        if (value == null) {
            throw new ArgumentNullException2((XorStrings.decode(new byte[]{})));
        }

        this.properties.replaceEntry(FormatTable.getNameById(10), value);
    }

    /**
     * Only headers are taken, through toSummary, so the source's handler, label and key are not
     * copied.
     */
    final void copyFrom(DocumentDescriptor source) {
        Preconditions.requireNonNull(source, (XorStrings.decode(new byte[]{})));
        this.setProperties(source.toSummary());
    }

    /**
     * Headers go out first; the separator must be set before the handler converts so the body is
     * written with it.
     */
    void writeTo(CodecState writer, Dimensions size, ConversionProgressEventHandler eventHandler) {
        writer.write(this.toFull());
        if (this.label != null) {
            HeaderWriter headerWriter = TypeHelper.cast(writer, HeaderWriter.class);
            if (headerWriter != null) {
                headerWriter.separator = this.label;
            }
        }

        if (this.getHandler() != null) {
            // isText is true when the handler has no content type or its media type lacks the
            // prefix; isArchive tells whether the headers hold the decoded name.
            boolean isText = this.getHandler().getContentType() == null || !StringHelper.startsWithCulture(this.getHandler().getContentType().getMediaType(), (XorStrings.decode(new byte[]{})), true, CultureInfo2.getDefaultCulture());
            boolean isArchive = this.getProperties().containsKey((XorStrings.decode(new byte[]{})));
            this.getHandler().convert(writer, isText, isArchive, size, eventHandler);
            if (this.key != null) {
                HeaderWriter headerWriter = TypeHelper.cast(writer, HeaderWriter.class);
                if (headerWriter != null) {
                    headerWriter.writeLine(this.key);
                    headerWriter.flushBuffer();
                }
            }
        } else {
            if (this.label != null) {
                HeaderWriter headerWriter = TypeHelper.cast(writer, HeaderWriter.class);
                if (headerWriter != null) {
                    headerWriter.writeLineEnd();
                }
            }

            // Without a handler the body is not written, and the writer's config is closed here.
            writer.getConfig().close();
        }
    }

    /**
     * Copies the headers, sets the id 16 entry, and drops the three priority names when the
     * priority value is -1 and the title when empty.
     */
    final HeaderCollection toSummary() {
        HeaderCollection copy = new HeaderCollection(this.getProperties());
        copy.set_Item(FormatTable.getNameById(16), ((XorStrings.decode(new byte[]{}))));
        if (this.getPriority().getValue() == -1) {
            copy.removeEntry(FormatTable.getNameById(33));
            copy.removeEntry(FormatTable.getNameById(17));
            copy.removeEntry(FormatTable.getNameById(11));
        }

        if (StringHelper.isNullOrEmpty(this.getTitle())) {
            copy.removeEntry(FormatTable.getNameById(30));
        }

        return copy;
    }

    /**
     * Besides copying, this can change the handler: it may copy a content-type parameter into the
     * handler's headers or give it this content type.
     */
    final HeaderCollection toFull() {
        HeaderCollection copy = new HeaderCollection(this.getProperties());
        if (this.handler != null) {
            ContentType handlerContentType = (ContentType) this.handler.getHeaders().getFirstValue((XorStrings.decode(new byte[]{})));
            ContentType contentType = (ContentType) copy.getFirstValue((XorStrings.decode(new byte[]{})));
            // The parameter is copied only when both content types exist, the media types match
            // and this one carries it.
            if (handlerContentType != null && contentType != null && handlerContentType.getMediaType() != null && StringHelper.valueEquals(handlerContentType.getMediaType(), contentType.getMediaType()) && contentType.getParameters().containsKey((XorStrings.decode(new byte[]{})))) {
                handlerContentType.getParameters().put((XorStrings.decode(new byte[]{})), contentType.getParameters().get((XorStrings.decode(new byte[]{}))));
            }

            copy.removeEntry(FormatTable.getNameById(8));
            copy.removeEntry(FormatTable.getNameById(7));
            // For a handler whose media type lacks the prefix, its headers replace any same-named
            // entries and are then added.
            if (this.getHandler().getContentType() != null && !(StringHelper.startsWithCulture(this.getHandler().getContentType().getMediaType(), (XorStrings.decode(new byte[]{})), true, CultureInfo2.getDefaultCulture()))) {
                Iterator iterator = this.getHandler().getHeaders().getKeyList().iterator();
                while (iterator.hasNext()) {
                    copy.removeEntry((String) iterator.next());
                }

                copy.addAll(this.getHandler().getHeaders());
            } else if (this.getHandler().getContentType() == null && contentType != null) {
                this.getHandler().setContentType(contentType);
            }
        }

        copy.set_Item(FormatTable.getNameById(16), ((XorStrings.decode(new byte[]{}))));
        if (this.getStatus() == Sensitivity.None) {
            copy.removeEntry(FormatTable.getNameById(29));
        }

        if (StringHelper.isNullOrEmpty(this.getTitle())) {
            copy.removeEntry(FormatTable.getNameById(30));
        }

        if (StringHelper.isNullOrEmpty(this.getLocale())) {
            copy.removeEntry(FormatTable.getNameById(15));
        }

        if (StringHelper.isNullOrEmpty(this.getEncoding())) {
            copy.removeEntry(FormatTable.getNameById(32));
        }

        // The footer is dropped when missing or when both its domain and user name are empty.
        if (this.getFooter() == null || StringHelper.isNullOrEmpty(this.getFooter().getDomain()) && StringHelper.isNullOrEmpty(this.getFooter().getUserName())) {
            copy.removeEntry(FormatTable.getNameById(10));
        }

        if (this.getExtras() == null) {
            copy.removeEntry(FormatTable.getNameById(35));
        }

        // Id 36 is kept only when its first value is a string.
        String extra_type = TypeHelper.cast(this.properties.getFirstValue(FormatTable.getNameById(36)), String.class);
        if (extra_type == null) {
            copy.removeEntry(FormatTable.getNameById(36));
        }

        return copy;
    }

    // Moves the addresses of every further collection into the first one and returns it.
    private MailAddressCollection mergeBuckets(ItemList<Object> list) {
        // A null or empty list, or a first item that is not a collection, gives null, which the
        // callers read as "use the local list".
        if (list == null || list.size() < 1) {
            return null;
        }

        MailAddressCollection initial = TypeHelper.cast(list.get_Item(0), MailAddressCollection.class);
        if (initial == null) {
            return null;
        }

        for (int i = 1; i < list.size(); i++) {
            MailAddressCollection other = TypeHelper.cast(list.get_Item(i), MailAddressCollection.class);
            if (other != null) {
                initial.addAllFrom(other);
                // Emptied so a later merge over the same list does not add these addresses to the
                // first collection twice.
                other.clear();
            }
        }

        return initial;
    }
}
