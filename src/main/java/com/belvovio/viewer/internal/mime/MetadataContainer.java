/*
 * Gathers metadata from a CalendarComponent: an enabled flag, created and modified times, an
 * optional primary and secondary RecordGroup, and a layout parsed with RecurrenceBlobCodec. After
 * parsing, each layout ImageRecord takes its overrides from the matching entry in the part's
 * directory. applyMetadata writes the primary block and one layout line back into a ComponentPair,
 * and only when a layout exists.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.DateTime;
import com.belvovio.viewer.internal.array.EventHandler;
import com.belvovio.viewer.internal.array.EventSlot;
import com.belvovio.viewer.internal.lang.TypeHelper;
import java.util.Iterator;

public final class MetadataContainer {
    EventHandler mediator;
    /**
     * Field initializers run before either constructor body, so the chain is created and mediator
     * is assigned before any parsing.
     */
    final EventSlot<EventHandler> sink = new ListenerChain(this);

    private boolean enabled;
    private DateTime createdTime;
    private DateTime modifiedTime;
    private RecordGroup primaryBlock;
    private RecordGroup secondaryBlock;
    private AbstractEntry layout;

    public MetadataContainer() {
        this.createdTime = new DateTime();
        this.modifiedTime = new DateTime();
    }

    MetadataContainer(CalendarComponent part) {
        Preconditions.requireNonNull(part, XorStrings.decode(new byte[]{ }));

        // root metadata
        Boolean boolVal = part.getBooleanProperty(part.getPropertyId(10));
        this.enabled = boolVal != null ? (boolean)boolVal : false;

        this.createdTime = new DateTime();
        long tag = part.getPropertyId(0x8235);
        // A one-element array serves as an out-parameter, and its result is copied back into the
        // field.
        DateTime[] secs = {this.createdTime};
        part.setTimeInto(tag, secs);
        secs[0].copyTo(this.createdTime);

        this.modifiedTime = new DateTime();
        tag = part.getPropertyId(0x8236);
        secs = new DateTime[]{this.modifiedTime};
        part.setTimeInto(tag, secs);
        secs[0].copyTo(this.modifiedTime);

        // metadata sections
        byte[] val = null;
        long propId = part.getPropertyId(0x8233);
        val = part.getBytesProperty(propId);

        // The primary block needs more than 47 bytes; a 47-byte or missing value leaves
        // primaryBlock null, and then no key name is read.
        if (val != null && val.length > 47) {
            this.primaryBlock = RecordGroup.fromSingleItem(val);

            propId = part.getPropertyId(0x8234);
            String keyName = part.getStringValue(propId);

            this.primaryBlock.setName(keyName);
        }

        val = null;
        propId = part.getPropertyId(0x8260);
        val = part.getBytesProperty(propId);

        // Any non-null value is parsed, even an empty one.
        if (val != null) {
            this.secondaryBlock = RecordGroup.parse(val);
        }

        // layout data
        val = null;
        propId = part.getPropertyId(0x8216);

        // The layout bytes are read only when the resolved property id is above 1.
        if (propId > 1) {
            val = part.getBytesProperty(propId);
        }

        if (val != null) {
            this.layout = RecurrenceBlobCodec.parseBlob(val);
        }

        // apply matching entries of the message to the layout records
        if (this.getLayout() != null) {
            Iterator<ImageRecord> records_enum = this.getLayout().getChildren().iterator();
            while (records_enum.hasNext()) {
                ImageRecord item = (ImageRecord)records_enum.next();

                // Matching uses each record's start time against the part's directory entries.
                Attachment2 eitem = item.findMatchingEntry(part.getEntryDirectory());

                if (eitem != null) {
                    // Overrides come from the matched entry's message, wrapped as a
                    // CalendarComponent2.
                    item.applyRecord(new CalendarComponent2(eitem.toMessage(), false));
                }
            }
        }

    }


    public final AbstractEntry getLayout() {
        return this.layout;
    }


    public final RecordGroup getSecondaryBlock() {
        return this.secondaryBlock;
    }


    public final RecordGroup getPrimaryBlock() {
        return this.primaryBlock;
    }

    /**
     * @return the createdTime
     */
    DateTime getCreatedTime() {
        return this.createdTime;
    }

    /**
     * @return the modifiedTime
     */
    DateTime getModifiedTime() {
        return this.modifiedTime;
    }

    final void applyMetadata(ComponentPair calPart) {

        // Without a layout nothing is written, not even the primary block.
        if (this.layout == null) {
            return;
        }

        if (this.primaryBlock != null) {
            this.primaryBlock.attachTo(calPart);
        }

        PropertyGroup tempRes = TypeHelper.tryCast(calPart.getComponent(PropertyBase.TOKEN_KEY_A), PropertyGroup.class);

        // An existing group is reused; otherwise a new one is created and added to the part's
        // components.
        if (tempRes == null) {
            tempRes = new PropertyGroup();
            calPart.getComponents().add(tempRes);
        }

        // generate the layout data record
        ContentLineList params = tempRes.getParameters();

        CookieEntry proxy = this.layout.toEntity();

        if (this.layout.getScale() == 0x2021) {
            // this layout kind carries the modified time
            DefaultDateBase desc = new DefaultDateBase(this.modifiedTime.copy());
            proxy.setPayload(desc);
        }

        FilterBuilder prop = new FilterBuilder(proxy);
        // The layout record is appended as one more parameter line of the group.
        params.addLine(prop);
    }

}
