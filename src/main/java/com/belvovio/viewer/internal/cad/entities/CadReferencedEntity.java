/*
 * Reads and writes the common header of a CAD entity from a bit stream, then resolves the handle
 * references it collected against a collection of loaded objects. read decodes xdata, optional
 * proxy bytes, an owner handle, flags, color, line scale, line-type flags, visibility and
 * lineweight into the entity, and write emits the same fields in the same order. References
 * accumulate in handleRefs, filled by beforeRead or readReferences, and populateReferences later
 * turns them into layer, color, material, owner and line type settings. readReferences and
 * writeEntityData handle a compact flag-driven layout, with subclasses adding fields through
 * readExtraFields, fillRefArrays and writeExtraFields. populateBlock places the entity in paper or
 * model space by block name, or disables the loader.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntitySpaceMode;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.bitcodec.CountFlagsRecord;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.objects.CodeTables;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Nullable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 * Base loader for CAD entities
 */
public class CadReferencedEntity extends CadObjectLoader {
    /**
     * References kept in stream order; populateReferences, applyLineType and writeHandles iterate
     * it, and readReferences adds the previous-entity link with count 2 and then, when present, a
     * line-type link that writeEntityData later finds by a count of 0.
     */
    protected ItemList<IndexEntry> handleRefs;
    protected CadEntityBase entity;
    /**
     * Line-type mode: 0 takes the layer's line type, 1 sets Byblock, 2 sets Continuous, and 3
     * resolves a line-type table object from the references in applyLineType.
     */
    private byte lineTypeFlags;
    private boolean noLinks;
    /**
     * Raw visibility short from the stream; values above 60 stop read and write early, and other
     * non-zero values are collapsed to 1 by read.
     */
    private short visible;
    /**
     * Handle value read after the proxy section; read puts it in place of the loader handle when
     * that handle is 0.
     */
    private int ownerHandleRef;

    public final CadEntityBase getEntity() {
        return entity;
    }

    public final boolean isNoLinks() {
        return noLinks;
    }

    public final ItemList<IndexEntry> getHandleRefs() {
        return handleRefs;
    }

    /**
     * A null value empties the current list in place instead of replacing it, so this setter never
     * leaves the field null; a non-null list is assigned as given, not copied.
     */
    public final void setHandleRefs(ItemList<IndexEntry> value) {
        if (value == null) {
            this.handleRefs.clear();
        } else {
            this.handleRefs = value;
        }
    }

    public final byte getLineTypeFlags() {
        return lineTypeFlags;
    }

    public final void setLineTypeFlags(byte value) {
        this.lineTypeFlags = value;
    }

    /**
     * Keeps the entity for the typed getter and creates the reference list that beforeRead and
     * readReferences append to.
     */
    public CadReferencedEntity(CadEntityBase entity, int handle, DrawingHeader header) {
        super(entity, handle, header);
        this.entity = entity;
        this.handleRefs = new ItemList<IndexEntry>(1);
    }

    @Override
    public void populateOwner(CadDocument doc) {
        if (this.isEnabled()) {
            doc.getTables().addItem(this.getEntity());
        }
    }

    /**
     * Decoding order must match write: xdata, proxy bit and bytes, owner handle, flag byte,
     * reactor count, xdir, storage, by-layer and no-links flags, color, line scale, line-type
     * flags, plot style flag, unused flags, visibility, then lineweight.
     */
    @Override
    public void read() {
        // fill base data
        entity.setObjectHandle(CadHandleFactory.create(this.getBaseHandle(), "X"));

        // parameters
        readXdata(entity.getXdataContainer());
        // The proxy flag is a single bit; the position is moved past it first and the bit is then
        // read at the saved position, so later reads start after it.
        long bitshift = this.getBitPosition();
        this.setBitPosition(bitshift + 1);

        boolean ownerOffsetFlag = this.getStream().readBitAt(bitshift);

        if (ownerOffsetFlag) {
            // The proxy length counts bytes, so after copying them the bit position moves by len
            // times 8; for example 5 bytes advance 40 bits.
            int len = (int) this.getXdataHandler().readProxyLength();
            byte[] proxyData = com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2.readBytesFromBits(this.getStream(), this.getBitPosition(), len);
            this.setBitPosition(this.getBitPosition() + (len * 8));

            entity.setProxyBytesCount(len);
            entity.setProxyData(proxyData);
        }

        this.ownerHandleRef = this.getXdataHandler().readHandleValue();

        // A zero loader handle is replaced by the handle value just read.
        if (this.getHandle() == 0) {
            this.setHandle(this.ownerHandleRef);
        }

        entity.setByteFlags(this.readByte());
        entity.setNumreactors(this.readReactorCount());

        entity.setXDirMissingFlag(this.getXdataHandler().readXDirMissingFlag());
        entity.setStorageFlag(this.getXdataHandler().readStorageFlag());

        entity.setByLayer(this.getXdataHandler().readByLayerFlag());
        this.noLinks = this.getXdataHandler().readNoLinksFlag();
        entity.setNoLinks(this.isNoLinks());

        this.applyColor();

        // The line scale is read here but stored only after the visibility check, so an early
        // return leaves the entity's scale, lineweight and visibility unset.
        double scale = this.readDouble();
        // Decoding the line-type flags depends on the by-layer flag already stored on the entity,
        // so setByLayer must run before this call.
        this.lineTypeFlags = this.getXdataHandler().readLineTypeFlags(entity.isByLayer());
        entity.setLType(this.getLineTypeFlags());

        entity.setPlotStyleFlag(this.getXdataHandler().readPlotStyleFlag());

        this.getXdataHandler().readUnusedFlags();

        this.visible = this.readBitShort();
        // Values above 60 end reading here, skipping lineweight and the deferred reference read;
        // for example 0 stays 0, 7 becomes 1, and 61 returns at once.
        if (this.visible > 60) {
            return;
        }
        if (this.visible != 0) {
            this.visible = ((short) 1);
        }

        byte lineweight = this.getXdataHandler().readLineWeight();

        entity.setLineScale(scale);
        // The lineweight byte is masked to 0..255 before the table lookup, so a byte of -1 looks
        // up index 255 rather than a negative index.
        entity.setLineWeight(CodeTables.indexToSignedValue((short) (lineweight & 0xFF)));
        entity.setVisible(this.visible);

        // Only deferred subclasses collect handle references right after the header; the base
        // isDeferred returns false.
        if (this.isDeferred()) {
            this.beforeRead();
        }
    }

    /**
     * Mirrors read field by field so the same reader can decode the result; the owner handle is
     * written as 0 and the no-links flag as false here.
     */
    @Override
    public void write(BitBuffer writer) {
        streamHelper.writeXdata(entity.getXdataContainer());

        // A non-null proxy array sets the proxy bit, then writes its length, then each byte raw;
        // an empty array still sets the bit with length 0.
        if (entity.getProxyData() != null) {
            // Proxy flag
            streamHelper.writeBit(true);
            byte[] temp = entity.getProxyData();
            // The proxy length is written first, followed by the proxy bytes.
            this.getObjectHandleRef().writeProxyLength((long) temp.length);
            for (byte b : temp) {
                streamHelper.writeRawByte(b);
            }
        } else {
            streamHelper.writeBit(false);
        }

        this.getObjectHandleRef().writeBitInt(0x00);
        streamHelper.writeByteFlags((short) (entity.getByteFlags() & 0xFF));
        streamHelper.writeReactorCount(entity.getNumreactors());
        this.getObjectHandleRef().writeXDirMissingFlag(entity.getXDirMissingFlag());
        this.getObjectHandleRef().writeStorageFlag(entity.getStorageFlag());

        boolean enableLayer = entity.isByLayer();
        this.getObjectHandleRef().writeByLayerFlag(enableLayer);
        this.getObjectHandleRef().writeNoLinksFlag(false);
        this.writeColor();
        streamHelper.writeBitDouble(entity.getLineScale());
        this.getObjectHandleRef().writeLineTypeFlags(enableLayer, this.lineTypeFlags);

        this.getObjectHandleRef().writeByteValue((byte) 0x00);
        this.getObjectHandleRef().writeReservedFields(0x00, (byte) 0x00, false, false, false);

        // Visibility is taken from the entity; above 60 neither lineweight nor handles are
        // written, matching the early return in read.
        this.visible = entity.getVisible();
        streamHelper.writeBitShort(this.visible);
        if (this.visible > 60) {
            return;
        }

        // Inverse of the index-to-value mapping used when reading lineweight.
        byte lw = CodeTables.signedValueToIndex(entity.getLineWeight());
        this.getObjectHandleRef().writeLineWeight(lw);

        // Handles follow only when a subclass's writesExtraData returns true; the base version
        // returns false.
        if (this.writesExtraData(writer)) {
            this.writeHandles(writer);
        }
    }

    protected boolean writesExtraData(BitBuffer writer) {
        return false;
    }

    /**
     * Writes every reference in list order; the finally block disposes the iterator when it is
     * Disposable, even if a write throws partway.
     */
    @Override
    protected void writeHandles(BitBuffer writer) {
        Iterator<IndexEntry> it = this.handleRefs.iterator();
        try {
            while (it.hasNext()) {
                IndexEntry ie = it.next();
                streamHelper.writeHandleRef(ie);
            }
        } finally {
            // release iterators that hold resources
            if (TypeHelper.is(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    /**
     * Subclasses return true to have read collect handle references through beforeRead right after
     * the header.
     */
    public boolean isDeferred() {
        return false;
    }

    /**
     * Walks the references once, after all objects are loaded. Among hard pointers the first
     * layer, color object and material found win and later ones of the same kind are ignored;
     * offsets with no loaded object are skipped.
     */
    @Override
    public void populateReferences(CadObjectCollection list) {
        super.populateReferences(list);

        boolean foundlayer = false;
        boolean foundcolor = false;
        boolean foundmaterial = false;

        Iterator<IndexEntry> it = this.handleRefs.iterator();
        try {
            while (it.hasNext()) {
                IndexEntry ie = it.next();
                if (ie.getIndex() == HandleCodes.HARD_POINTER_REFERENCE) {
                    CadObjectLoader obj = list.getObject(ie.getOffset());
                    if (obj == null) {
                        continue;
                    }

                    if (TypeHelper.isInstance(obj, LayerTableRecord.class) && !foundlayer) {
                        entity.setLayerName(((LayerTableRecord) obj).getLayerTable().getName());
                        foundlayer = true;
                    } else if (TypeHelper.isInstance(obj, DbColor.class) && !foundcolor) {
                        entity.setColorValue(((DbColor) obj).getColorValue().getValue());
                        entity.setColorHandle(((DbColor) obj).getColorValue().getObjectHandle());
                        foundcolor = true;
                    } else if (TypeHelper.isInstance(obj, MaterialEntity.class) && !foundmaterial) {
                        entity.setMaterialHandle(CadHandleFactory.create(((MaterialEntity) obj).getBaseHandle(), "X"));
                        foundmaterial = true;
                    }
                } else if (ie.getIndex() == HandleCodes.HARD_OWNERSHIP_REFERENCE) {
                    DictionaryObject dic = TypeHelper.cast(list.getObject(ie.getOffset()), DictionaryObject.class);
                    if (dic != null) {
                        entity.setHardOwner(CadHandleFactory.create(dic.getBaseHandle(), "X"));
                    }
                } else if (ie.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE) {
                    // The soft owner is set only while unset or "0", so the first soft pointer or
                    // relative entry with a non-zero result wins.
                    if (!entity.isSoftOwnerSet() || "0".equals(entity.getSoftOwner())) {
                        entity.setSoftOwner(CadHandleFactory.create(ie.getOffset(), "X"));
                    }
                } else if (ie.getIndex() == HandleCodes.HANDLE_MINUS_OFFSET_REFERENCE) {
                    if (!entity.isSoftOwnerSet() || "0".equals(entity.getSoftOwner())) {
                        // The offset is counted back from this object's base handle; for example
                        // base 0x40 and offset 3 give owner 0x3D.
                        entity.setSoftOwner(CadHandleFactory.create(this.getBaseHandle() - ie.getOffset(), "X"));
                    }
                } else if (ie.getIndex() == HandleCodes.HANDLE_MINUS_ONE_REFERENCE) {
                    if (!entity.isSoftOwnerSet() || "0".equals(entity.getSoftOwner())) {
                        // The owner is the handle just before this one; for example base 0x40
                        // gives 0x3F.
                        entity.setSoftOwner(CadHandleFactory.create(this.getBaseHandle() - 1L, "X"));
                    }
                }
            }
        } finally {
            if (TypeHelper.is(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }

        // Line type is resolved after the loop, from the flags kept by read or readReferences,
        // using a separate pass over the same references.
        this.applyLineType(this.lineTypeFlags, list);
    }

    /**
     * Adds the entity to the block, then picks the space by comparing the normalized block name
     * with the prefixed names, such as "*paper_space" or "$model_space" for the older headers.
     */
    @Override
    public void populateBlock(CadBlockEntity block) {
        block.addEntity(this.getEntity());

        String spacePrefix = this.getSpacePrefix();
        String paperSpaceName = Strings.concat(new String[]{spacePrefix, "paper_space"});
        String modelSpaceName = Strings.concat(new String[]{spacePrefix, "model_space"});
        String normalizedBlockName = Strings.normalize(block.getName());
        boolean softOwnerSet = false;
        // Paper space needs a case-insensitive match, model space uses matchesName; any other
        // block disables this loader so populateOwner skips it.
        if (Strings.equalsIgnoreCase(normalizedBlockName, paperSpaceName)) {
            softOwnerSet = true;
            this.getEntity().setSpaceMode(CadEntitySpaceMode.PaperSpace);
        } else if (Strings.matchesName(normalizedBlockName, modelSpaceName)) {
            softOwnerSet = true;
            this.getEntity().setSpaceMode(CadEntitySpaceMode.ModelSpace);
        } else {
            this.setEnabled(false);
        }

        // The block's soft owner is copied when the entity has none, has "0", or lies in neither
        // space.
        if (!this.getEntity().isSoftOwnerSet() || "0".equals(this.getEntity().getSoftOwner()) || !softOwnerSet) {
            this.getEntity().setSoftOwner(block.getSoftOwner());
        }
    }

    /**
     * Returns "$" for the three listed header names and "*" for every other name.
     */
    protected final String getSpacePrefix() {
        String spacePrefix = "*";
        if ("AC1009".equals(this.getHeader().getName()) || "AC1010".equals(this.getHeader().getName())
                || "AC1011".equals(this.getHeader().getName())) {
            spacePrefix = "$";
        }
        return spacePrefix;
    }

    /**
     * Reads references until fewer than 24 bits remain; with 1000 bits it stops once the position
     * reaches 976, and if the stream is already there nothing is added.
     */
    @Override
    protected void beforeRead() {
        int tail = 24;
        while (this.getBitPosition() < this.getStream().getBitLength() - tail) {
            this.handleRefs.addItem(this.readHandleRef());
        }
    }

    /**
     * Decodes the compact layout: two flag bytes, an ignored short, previous and next link shorts,
     * then optional fields each gated by a bit of flags2 or flags3, in the order writeEntityData
     * emits them.
     */
    protected final void readReferences() {
        byte flags1 = this.readByteCompact();
        byte flags2 = this.readByteCompact();
        // This short is read and dropped; writeEntityData writes 0 in its place.
        this.readHandleShort();

        short prev = this.readHandleShort();
        IndexEntry ie = new IndexEntry();
        ie.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
        ie.setCount(2);
        // The previous link is converted with mode 1 and stored as a hard pointer with count 2 so
        // writeEntityData can find it again.
        ie.setOffset((long) this.objectLink.convertHandle(prev, 1));
        handleRefs.addItem(ie);

        short next = this.readHandleShort();

        byte flags3 = 0;
        // flags3 is present only when bit 0x40 of flags2 is set; otherwise it stays 0, which turns
        // off xdata and the paper-space field.
        if ((flags2 & 0xFF & 0x40) > 0) {
            flags3 = this.readByteCompact();
        }

        if ((flags3 & 0xFF & 0x02) > 0) {
            this.readXDataInto(entity.getXdataContainer(), this.objectLink);
        }

        // The color id defaults to 0x0100 when bit 0x01 is clear; writeEntityData omits the color
        // byte for that value.
        short colorid = 0x0100;
        if ((flags2 & 0xFF & 0x01) > 0) {
            colorid = ((short) (this.readByteCompact() & 0xFF));
        }

        entity.setColorId(colorid);

        if ((flags2 & 0xFF & 0x02) > 0) {
            short linetypeRelative = this.readHandleShort();
            // 0x7ffe selects by-block line type, mode 1; any other value is a line-type link
            // converted with mode 3 and stored as a hard pointer, mode 3.
            if (linetypeRelative == 0x7ffe) {
                this.lineTypeFlags = 1;
            } else {
                this.lineTypeFlags = 3;

                ie = new IndexEntry();
                ie.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
                ie.setOffset((long) this.objectLink.convertHandle(linetypeRelative, 3));
                handleRefs.addItem(ie);
            }
        }

        double scale = 0;
        // Scale is present only when bit 0x04 is set and flags1 is above 0x02 but not 0x16; for
        // example flags1 0x16 skips it even with the bit set.
        if ((flags2 & 0xFF & 0x04) > 0 && (flags1 & 0xFF) > 0x02 && (flags1 & 0xFF) != 0x16) {
            scale = this.readRawDouble();
        }

        double thickness = 0;
        if ((flags2 & 0xFF & 0x08) > 0) {
            thickness = this.readRawDouble();
        }

        // Bit 0x20 replaces the base handle, so the object handle built below uses the new value.
        if ((flags2 & 0xFF & 0x20) > 0) {
            this.setBaseHandle(this.readObjectHandle().getValue());
        }

        entity.setObjectHandle(CadHandleFactory.create(this.getBaseHandle(), "X"));

        short paperspaceRelative = 0;
        if ((flags3 & 0xFF & 0x04) > 0) {
            paperspaceRelative = this.readHandleShort();
        }

        // An absent or zero paper-space short means model space; any other value means paper
        // space.
        CadEntitySpaceMode mode = (paperspaceRelative != 0) ? CadEntitySpaceMode.PaperSpace : CadEntitySpaceMode.ModelSpace;
        entity.setSpaceMode(mode);

        // Subclasses read their own fields from here, given flags2, the next link and the scale
        // and thickness, which are 0 when absent.
        this.readExtraFields(flags2, next, scale, thickness);
    }

    /**
     * Read fields for specific class
     */
    protected boolean readExtraFields(byte flags, short next, double scale, double thickness) {
        return true;
    }

    /**
     * Builds the flags from the entity's state and writes the compact layout in the order
     * readReferences reads it.
     */
    protected final void writeEntityData(BitBuffer writer) {
        int flags1 = 0;
        byte flags2 = 0;
        short prev = 0x0000;
        byte flags3 = 0;
        int paperspaceRelative = 0;
        short linetypeRelative = 0x0000;

        // The previous link is the hard pointer with count 2 that readReferences added; without
        // one, prev stays 0.
        IndexEntry ie = this.handleRefs.find(new FuncDelegate<IndexEntry>() {
            @Override
            public boolean invoke(IndexEntry item) {
                return item.getCount() == 0x02 && item.getIndex() == HandleCodes.HARD_POINTER_REFERENCE;
            }
        });
        if (ie != null) {
            prev = (short) objectLink.convertHandle(ie.getOffset(), 0x01);
        }

        // Any xdata sets both 0x40 in flags2 and 0x02 in flags3, since xdata is gated by flags3,
        // which itself needs 0x40.
        if (entity.getXdataContainer().getItems().size() > 0) {
            flags2 |= 0x40;
            flags3 |= 0x02;
        }

        if (entity.getColorId() != 0x0100) {
            flags2 |= 0x01;
        }

        // Mode 1 writes the by-block marker 0x7ffe; mode 3 writes the converted line-type link;
        // other modes write no line-type short.
        if ((this.lineTypeFlags & 0xFF) == 0x01) {
            linetypeRelative = 0x7ffe;
            flags2 |= 0x02;
        } else if ((this.lineTypeFlags & 0xFF) == 0x03) {
            // Mode 3 relies on a hard pointer with count 0 in the list, which is converted back
            // with mode 3.
            ie = this.handleRefs.find(new FuncDelegate<IndexEntry>() {
                @Override
                public boolean invoke(IndexEntry item) {
                    return item.getCount() == 0x00 && item.getIndex() == HandleCodes.HARD_POINTER_REFERENCE;
                }
            });
            linetypeRelative = (short) objectLink.convertHandle(ie.getOffset(), 0x03);
            flags2 |= 0x02;
        }

        Nullable<Double> scaleOpt = new Nullable<Double>(), thicknessOpt = new Nullable<Double>();

        byte[] flags2Ref = {
                0x00
        };
        short[] nextRef = {
                0x00
        };
        com.belvovio.viewer.internal.c.a.cd.g.reflection2.Nullable<Double>[] scaleRef = new Nullable[]{
            scaleOpt
        };
        com.belvovio.viewer.internal.c.a.cd.g.reflection2.Nullable<Double>[] thicknessRef = new Nullable[]{
            thicknessOpt
        };

        // Subclasses report extra flag bits, the next link and optional scale and thickness
        // through the one-element arrays; their flag bits are ORed into flags2.
        this.fillRefArrays(flags2Ref, nextRef, scaleRef, thicknessRef);
        flags2 = (byte) (flags2 & 0xFF | flags2Ref[0] & 0xFF);
        short next = nextRef[0];
        scaleOpt = scaleRef[0];
        thicknessOpt = thicknessRef[0];

        if (scaleOpt.hasValue()) {
            flags2 |= 0x04;
        }

        if (thicknessOpt.hasValue()) {
            flags2 |= 0x08;
        }

        // Bit 0x20 is set for any non-empty object handle string.
        if (!Strings.isEmpty(this.entity.getObjectHandle())) {
            flags2 |= 0x20;
        }

        // Any space other than model sets 0x40 in flags2 and 0x04 in flags3 and writes 1 as the
        // paper-space short.
        if (entity.getSpaceMode() != CadEntitySpaceMode.ModelSpace) {
            flags2 |= 0x40;
            flags3 |= 0x04;
            paperspaceRelative = 0x0001;
        }

        streamHelper.writeRawByte((byte) flags1);
        streamHelper.writeRawByte(flags2);
        // Fills the short that readReferences reads and drops.
        streamHelper.writeRawShort((short) 0x00);

        streamHelper.writeRawShort(prev);
        streamHelper.writeRawShort(next);
        // flags3 is written only when 0x40 is set, as readReferences expects.
        if ((flags2 & 0xFF & 0x40) > 0) {
            streamHelper.writeRawByte(flags3);
        }

        if ((flags3 & 0xFF & 0x02) > 0) {
            streamHelper.writeXdata(entity.getXdataContainer());
        }

        if ((flags2 & 0xFF & 0x01) > 0) {
            streamHelper.writeRawByte((byte) entity.getColorId());
        }

        if ((flags2 & 0xFF & 0x02) > 0) {
            streamHelper.writeRawShort(linetypeRelative);
        }

        if ((flags2 & 0xFF & 0x04) > 0 && (flags1 & 0xFF) > 0x02 && (flags1 & 0xFF) != 0x16) {
            streamHelper.writeRawDouble(scaleOpt.getValue());
        }

        if ((flags2 & 0xFF & 0x08) > 0) {
            streamHelper.writeRawDouble(thicknessOpt.getValue());
        }

        if ((flags2 & 0xFF & 0x20) > 0) {
            int handleOffset = IntFormatter.format(this.entity.getObjectHandle(), 515);
            IndexEntry temp = new IndexEntry();
            temp.setOffset((long) handleOffset);
            streamHelper.writeHandle(temp);
        }

        if ((flags3 & 0xFF & 0x04) > 0) {
            streamHelper.writeRawShort((short) paperspaceRelative);
        }

        // An absent scale or thickness is passed to subclasses as 0.0.
        this.writeExtraFields(writer, flags2, next, scaleOpt.hasValue() ? scaleOpt.getValue() : 0.0, thicknessOpt.hasValue() ? thicknessOpt.getValue() : 0.0);
    }

    /**
     * Fill Nullable fields
     */
    protected void fillRefArrays(byte[] flags2, short[] next, Nullable<Double>[] scale, Nullable<Double>[] thickness) {

    }

    /**
     * Write fields for specific class
     */
    protected boolean writeExtraFields(BitBuffer writer, byte flags2, short next, double scale, double thickness) {
        return true;
    }

    /**
     * Mode 0 takes the line type name from the first hard pointer that resolves to a layer record,
     * mode 3 from the first that resolves to a line-type table object, and modes 1 and 2 set fixed
     * names; other values leave the name unchanged.
     */
    private void applyLineType(byte linetypeFlags, CadObjectCollection list) {
        if ((linetypeFlags & 0xFF) == 0) {
            Iterator<IndexEntry> it = this.handleRefs.iterator();
            try {
                while (it.hasNext()) {
                    IndexEntry ie = it.next();
                    if (ie.getIndex() == HandleCodes.HARD_POINTER_REFERENCE) {
                        LayerTableRecord lr = TypeHelper.cast(list.getObject(ie.getOffset()), LayerTableRecord.class);
                        if (lr != null) {
                            entity.setLineTypeName(lr.getLayerTable().getLineTypeName());
                            break;
                        }
                    }
                }
            } finally {
                if (TypeHelper.is(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
        }

        if ((linetypeFlags & 0xFF) == 1) {
            entity.setLineTypeName("Byblock");
        }

        if ((linetypeFlags & 0xFF) == 2) {
            entity.setLineTypeName("Continuous");
        } else if ((linetypeFlags & 0xFF) == 3) {

            Iterator<IndexEntry> it = this.handleRefs.iterator();
            try {
                while (it.hasNext()) {
                    IndexEntry ie = it.next();
                    if (ie.getIndex() == HandleCodes.HARD_POINTER_REFERENCE) {
                        LineTypeTableObject lto = TypeHelper.cast(list.getObject(ie.getOffset()), LineTypeTableObject.class);
                        if (lto != null) {
                            entity.setLineTypeName(lto.getLineType().getName());
                            break;
                        }
                    }
                }
            } finally {
                if (TypeHelper.is(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
        }
    }

    /**
     * Reads one typed record: its min count always becomes the color id, its max count becomes the
     * color value only when flag A is set, and its level value becomes transparency only when flag
     * B is set.
     */
    private void applyColor() {
        CountFlagsRecord item = this.readTypedRef();

        if (item.isEnabledA()) {
            entity.setColorValue(item.getMaxCount());
        }

        if (item.isEnabledB()) {
            entity.setTransparency(item.getLevelValue());
        }

        entity.setColorId((short) item.getMinCount());
    }

    /**
     * A null color value is written as 0 with the presence flag false; otherwise the value is
     * written with the flag true.
     */
    private void writeColor() {
        streamHelper.writeColorValue(entity.getColorId(),
                Coalescer.coalesce(entity.getColorValue(), Integer.valueOf(0)).intValue(),
                entity.getColorValue() != null);
    }
}
