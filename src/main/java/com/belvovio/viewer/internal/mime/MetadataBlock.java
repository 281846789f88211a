package com.belvovio.viewer.internal.mime;

import java.util.Iterator;

/**
 * Container for metadata block data.
 */
public final class MetadataBlock {
    private DefinedNameCollection primaryItems;
    private DefinedNameCollection secondaryItems;
    private boolean legacy;
    private boolean alternate;


    /**
     * Initializes a new instance of the MetadataBlock class.
     */
    public MetadataBlock() {
        this.primaryItems = new DefinedNameCollection();
        this.secondaryItems = new DefinedNameCollection();
    }

    /**
     * Initializes a new instance of the MetadataBlock class from a CalendarComponent instance.
     * @param part A CalendarComponent instance.
     */
    MetadataBlock(CalendarComponent part) {
        Preconditions.requireNonNull(part, XorStrings.decode(new byte[] { }));

        long propId = part.getPropertyId(0x825D);
        byte[] val = part.getBytesProperty(propId);
        if (val != null && val.length > 0) {
            this.primaryItems = ChunkParser.parseRecords(val, false);
        } else {
            this.primaryItems = new DefinedNameCollection();
        }

        Boolean boolVal = part.getBooleanProperty(part.getPropertyId(0x825A));
        this.legacy = boolVal != null ? (boolean)boolVal : false;

        boolVal = part.getBooleanProperty(0x63000BL);
        this.alternate = boolVal != null ? (boolean)boolVal : false;

        this.secondaryItems = part.getDefinedNames();
    }

    /**
     * Gets a value indicating whether the alternate flag is set.
     * @return A boolean value.
     */
    public final boolean isAlternate() {
        return this.alternate;
    }

    /**
     * Gets defined name records.
     * @return The list of DefinedName items.
     */
    public final DefinedNameCollection getSecondaryItems() {
        return this.secondaryItems;
    }

    /**
     * Generates defined name records.
     * @param resource The resource.
     */
    final void writeItems(PropertyGroup resource) {
        Preconditions.requireNonNull(resource, XorStrings.decode(new byte[] { }));

        ContentLineList pp = resource.getParameters();
        Iterable<DefinedName> items = this.secondaryItems != null ? this.secondaryItems : new DefinedNameCollection();
        Iterator<DefinedName> iter = items.iterator();
        while (iter.hasNext()) {
            DefinedName item = (DefinedName)iter.next();
            pp.addLine(item.toRecord(resource.getParameter(AttributeBase.PARAM_KEY) == null));
        }

        items = this.primaryItems != null ? this.primaryItems : new DefinedNameCollection();
        iter = items.iterator();
        while (iter.hasNext()) {
            DefinedName item = (DefinedName)iter.next();
            pp.addLine(item.toRecord(resource.getParameter(AttributeBase.PARAM_KEY) == null));
        }

    }

}
