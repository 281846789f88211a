/*
 * Builds, stores and serializes a layer-effect resource whose body is a tree of KeyedResource
 * descriptor entries, and composites effect layers into a per-canvas ARGB pixel buffer. create()
 * assembles a default tree of ten top-level entries from the static builder methods, and
 * addDescriptor, removeDescriptor and findDescriptor then edit that tree by key name. readPayload
 * first has every Effect2 in resources write itself into its descriptor, then writes a header, a
 * length placeholder, the class id and each descriptor, and patches the length at the end;
 * getLength sums the same parts. attachCanvas must run before compositeOnto, because it sets the
 * canvas and allocates the pixels buffer that compositing blends into.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.NumberConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.RandomSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.LayerStyleConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ArrayField;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ArrayRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.BooleanItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ByteSetting;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ComplexRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.DoubleItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.IntField;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.PointItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects.ArrayProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects.Effect2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.LayerSnapshot;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.PsdLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.PsdImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.text.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

/// <summary>
/// 'lfx2' descriptor-based layer-effect resource.
/// </summary>
public final class LayerStyle extends RecordHeader {
    /**
     * Same value that getId returns; getId repeats the literal rather than reading this constant,
     * so both places have to change together.
     */
    public static final int DESCRIPTOR_ID = 0x6c667832;

    /**
     * Sizes every per-slot array below (offsets, flags, the four edge arrays, channel depths,
     * lengths and data), so slot indices 0 to 9 are valid in each of them.
     */
    private static final int SLOT_COUNT = 10;
    /**
     * A one-character string holding a NUL; readPayload writes it as the descriptor name,
     * getLength counts it through StreamUtils.getPaddedLength, and every nested record built here
     * uses it as its name.
     */
    private static final String EMPTY_NAME = "\0";
    /**
     * Class-id key written right after the name in readPayload; its getLength is one of the fixed
     * terms in getLength.
     */
    private final DescriptorKey name = new DescriptorKey("null");
    private byte[] data;
    private long sourceOffset;
    /**
     * Final, so setBounds hands this instance to value2.CloneTo instead of reassigning it, and
     * getBounds keeps returning the same object across setBounds calls.
     */
    private final Color2 bounds = new Color2();
    private double angle;
    /**
     * Effect objects whose state readPayload and flushResources push into descriptors through
     * writeToDescriptor; findResource searches this list by type.
     */
    private ItemList<Effect2> resources = new ItemList<Effect2>();
    /**
     * The per-slot getters return these arrays themselves, so callers fill them in place; the rows
     * of channelData stay null until someone assigns them.
     */
    private final long[] offsets = new long[SLOT_COUNT];
    private final byte[] flags = new byte[SLOT_COUNT];
    private final int[] leftEdges = new int[SLOT_COUNT];
    private final int[] topEdges = new int[SLOT_COUNT];
    private final int[] rightEdges = new int[SLOT_COUNT];
    private final int[] bottomEdges = new int[SLOT_COUNT];
    private final int[] channelDepths = new int[SLOT_COUNT];
    private final int[] channelLengths = new int[SLOT_COUNT];
    private final int[][] channelData = new int[SLOT_COUNT][];
    /**
     * dither and pixels are allocated lazily by attachCanvas with one entry per canvas pixel,
     * container width times height.
     */
    private byte[] dither;
    private PsdLayer canvas;
    private int[] pixels;
    /**
     * Top-level descriptor list that readPayload serializes and getLength sums; create() replaces
     * it with the default set, and the add, remove and find methods work on it by key name.
     */
    private ItemList<KeyedResource> descriptors = new ItemList<KeyedResource>();
    private boolean enabled;

    /**
     * Index order matters: createShadowDescriptor accepts only indices 0 and 1 and
     * createGlowDescriptor only 2 and 3, so each builder rejects the other's keywords.
     */
    private static final KeywordTable shadowTypes = new KeywordTable("DrSh", "IrSh", "IrGl", "OrGl");

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getId() {
        return 0x6c667832;
    }

    /**
     * Written by readPayload as the int that follows the length placeholder; the second 4 in
     * getLength accounts for it.
     */
    private static int getBlockSize() {
        return 16;
    }

    @Override
    public int getLength() {
        // Size trace: 4 for the length placeholder, 4 for the block-size int, the padded
        // EMPTY_NAME, the class-id key, and 4 for the descriptor count, matching what readPayload
        // writes before the entries.
        int size = 4 + 4 + StreamUtils.getPaddedLength(EMPTY_NAME) + name.getLength() + 4;
        if (descriptors != null) {
            for (KeyedResource descriptor : descriptors) {
                // Null entries add nothing to the size.
                if (descriptor != null) {
                    size += descriptor.getSize();
                }
            }
        }
        // The raw sum goes through AlignmentHelper.align, so the reported length can exceed the
        // byte count by padding.
        return AlignmentHelper.align(size);
    }

    @Override
    public int getVersion3() {
        return 6;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public long getSourceOffset() {
        return this.sourceOffset;
    }

    public void setSourceOffset(long sourceOffset) {
        this.sourceOffset = sourceOffset;
    }

    public Color2 getBounds() {
        return bounds;
    }

    public void setBounds(Color2 value2) {
        value2.CloneTo(bounds);
    }

    public double getAngle() {
        return this.angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public ItemList<Effect2> getResources() {
        return this.resources;
    }

    public final void setResources(ItemList<Effect2> resources) {
        this.resources = resources;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public long[] getOffsets() {
        return offsets;
    }

    public byte[] getFlags() {
        return flags;
    }

    public int[] getLeftEdges() {
        return leftEdges;
    }

    public int[] getTopEdges() {
        return topEdges;
    }

    public int[] getRightEdges() {
        return rightEdges;
    }

    public int[] getBottomEdges() {
        return bottomEdges;
    }

    public int[] getChannelDepths() {
        return channelDepths;
    }

    public int[] getChannelLengths() {
        return channelLengths;
    }

    public PsdLayer getCanvas() {
        return this.canvas;
    }

    public byte[] getDither() {
        return this.dither;
    }

    public int[][] getChannelData() {
        return channelData;
    }

    @Override
    public void readPayload(OffsetStream stream, int options) {
        // Each effect first writes its current settings into its descriptor, so the entries
        // serialized below reflect resources; this is the same loop as flushResources.
        for (Effect2 item : this.resources) {
            item.writeToDescriptor();
        }

        writeDefaultHeader(stream);

        // placeholder for the block length
        long lengthPos = stream.getPosition();
        // Four zero bytes reserve room at lengthPos, because the real length is only known after
        // every descriptor has been written; patchLength receives this position at the end.
        stream.write(NumberConverter.intToBytes(0));

        // then the (empty) name and the class id
        stream.write(NumberConverter.intToBytes(LayerStyle.getBlockSize()));
        StreamUtils.writeString(stream, EMPTY_NAME);
        this.name.write(stream);

        // properties
        stream.write(NumberConverter.intToBytes(this.descriptors.size()));
        // The count written just before comes from the same list, so the number of entries written
        // here always matches it.
        for (KeyedResource property : this.descriptors) {
            property.write(stream);
        }

        // patch block length
        AlignmentHelper.patchLength(stream, lengthPos);
    }

    /**
     * Builds one black color stop of type UsrS at location loc with midpoint mid;
     * createDefaultGradient passes locations 0, 2048 and 4096, and 4096 is also its Intr value.
     */
    private static ComplexRecord createColorOverlay(int loc, int mid) {
        return new ComplexRecord(
                new DescriptorKey("VlLs"), //class id
                new DescriptorKey("Clrt"),
                EMPTY_NAME, //name
                new KeyedResource[]
                        {
                                LayerStyleConverter.createRgbColorDescriptor((byte) 0, (byte) 0, (byte) 0), //color
                                new ArrayRecord( //type
                                        new DescriptorKey("Type"),
                                        new DescriptorKey("Clry"),
                                        new DescriptorKey("UsrS")
                                ),
                                IntField.create(new DescriptorKey("Lctn"), loc),
                                IntField.create(new DescriptorKey("Mdpn"), mid)

                        }
        );
    }

    /**
     * Builds one transparency stop with opacity 100 at location loc and midpoint mid;
     * createDefaultGradient uses locations 0 and 4096.
     */
    private static ComplexRecord createTransparencyStops(int loc, int mid) {
        return new ComplexRecord(
                new DescriptorKey("VlLs"), //class id
                new DescriptorKey("TrnS"),
                EMPTY_NAME, //name
                new KeyedResource[]
                        {
                                DoubleItem.create(new DescriptorKey("Opct"), 592474723, 100),
                                IntField.create(new DescriptorKey("Lctn"), loc),
                                IntField.create(new DescriptorKey("Mdpn"), mid)
                        }
        );
    }

    /**
     * Gradient record holding a name string, a GrdF enum of CstS, Intr 4096, three color stops
     * from createColorOverlay (each black) and two transparency stops; the name string is kept as
     * given.
     */
    private static KeyedResource createDefaultGradient() {
        return new ComplexRecord( //Gradient
                new DescriptorKey("Grad"),
                new DescriptorKey("Grdn"),
                "Gradient" + EMPTY_NAME,
                new KeyedResource[] //Gradient props
                        {
                                PointItem.create(//name
                                        new DescriptorKey("Nm  "),
                                        "$$$/DefaultGradient/BlueRedYellow=Blue, Red, Yellow" + EMPTY_NAME
                                ),
                                new ArrayRecord(//GrdF
                                        new DescriptorKey("GrdF"),
                                        new DescriptorKey("GrdF"),
                                        new DescriptorKey("CstS")
                                ),
                                ByteSetting.create(new DescriptorKey("Intr"), 4096), //intr
                                ArrayField.create( //clrs
                                        new DescriptorKey("Clrs"),
                                        new KeyedResource[] //colors
                                                {
                                                        createColorOverlay(0, 50),
                                                        createColorOverlay(2048, 50),
                                                        createColorOverlay(4096, 50)
                                                }
                                ),
                                ArrayField.create( //trns
                                        new DescriptorKey("Trns"),
                                        new KeyedResource[] //trns items
                                                {
                                                        createTransparencyStops(0, 50),
                                                        createTransparencyStops(4096, 50)
                                                }
                                ),
                        }
        );
    }

    /**
     * Starts from the five common entries and appends the gradient, angle 41, a Lnr type, Rvrs and
     * Dthr false, Algn true, scale 100 and an offset point (Hrzn 129, Vrtc 156), then wraps
     * everything in a VlLs record of class GrFl.
     */
    private static KeyedResource createGradientFillDescriptor() {
        ItemList<KeyedResource> props = createCommonProperties();
        props.addItem(createDefaultGradient());
        props.add(DoubleItem.create(new DescriptorKey("Angl"), 591490663, 41));
        props.add(
                new ArrayRecord(//type
                        new DescriptorKey("Type"),
                        new DescriptorKey("GrdT"),
                        new DescriptorKey("Lnr ")
                )
        );
        props.add(BooleanItem.create(new DescriptorKey("Rvrs"), false));
        props.add(BooleanItem.create(new DescriptorKey("Dthr"), false));
        props.add(BooleanItem.create(new DescriptorKey("Algn"), true)); //align
        props.add(DoubleItem.create(new DescriptorKey("Scl "), 592474723, 100)); //scl
        props.add(
                new ComplexRecord( //ofst
                        new DescriptorKey("Ofst"),
                        new DescriptorKey("Pnt "),
                        EMPTY_NAME,
                        new KeyedResource[]
                                { //Hrzn and Vrtc
                                        DoubleItem.create(new DescriptorKey("Hrzn"), 592474723, 129),
                                        DoubleItem.create(new DescriptorKey("Vrtc"), 592474723, 156)
                                }
                )
        );

        return new ComplexRecord(
                new DescriptorKey("VlLs"), //class id
                new DescriptorKey("GrFl"), //type
                EMPTY_NAME, //name
                props.toArray(new KeyedResource[0])
        );
    }

    /**
     * Returns a new list on each call: enab false, present false, showInDialog true, blend mode
     * Nrml and Opct 100; callers append their own entries after these five, so the five always
     * come first.
     */
    static ItemList<KeyedResource> createCommonProperties() {
        ItemList<KeyedResource> list = new ItemList<KeyedResource>();

        list.addItem(BooleanItem.create(new DescriptorKey("enab"), false));
        list.addItem(BooleanItem.create(new DescriptorKey("present"), false));
        list.addItem(BooleanItem.create(new DescriptorKey("showInDialog"), true));

        list.addItem(
                new ArrayRecord( //blend mode
                        new DescriptorKey("Md  "),
                        new DescriptorKey("BlnM"),
                        new DescriptorKey("Nrml")
                )
        );

        list.addItem(DoubleItem.create(new DescriptorKey("Opct"), 592474723, 100));

        return list;
    }

    /**
     * Builds a shadow record from the same defaults for both shadow kinds and adds type-specific
     * entries only after the shared ones.
     */
    static ComplexRecord createShadowDescriptor(String type) {
        ItemList<KeyedResource> params = new ItemList<KeyedResource>();

        // Same first four entries as createCommonProperties, but the color goes before Opct here,
        // which is why this list is built by hand instead of reusing it.
        params.addItem(BooleanItem.create(new DescriptorKey("enab"), false));
        params.addItem(BooleanItem.create(new DescriptorKey("present"), false));
        params.addItem(BooleanItem.create(new DescriptorKey("showInDialog"), true));

        params.addItem(
                new ArrayRecord( //blend mode
                        new DescriptorKey("Md  "),
                        new DescriptorKey("BlnM"),
                        new DescriptorKey("Nrml")
                )
        );

        //Color
        params.addItem(LayerStyleConverter.createRgbColorDescriptor((byte) 0, (byte) 0, (byte) 0));

        //Opct
        params.addItem(DoubleItem.create(new DescriptorKey("Opct"), 592474723, 100));

        //uglg
        params.addItem(BooleanItem.create(new DescriptorKey("uglg"), true));

        //lagl
        params.addItem(DoubleItem.create(new DescriptorKey("lagl"), 591490663, 90));

        //Dstn
        params.addItem(DoubleItem.create(new DescriptorKey("Dstn"), 592476268, 3));

        //Ckmt
        params.addItem(DoubleItem.create(new DescriptorKey("Ckmt"), 592476268, 0));

        //blur
        params.addItem(DoubleItem.create(new DescriptorKey("blur"), 592476268, 7));

        //Nose
        params.addItem(DoubleItem.create(new DescriptorKey("Nose"), 592474723, 0));

        //AntA
        params.addItem(BooleanItem.create(new DescriptorKey("AntA"), false));

        //TrnS
        params.addItem(ArrayProperty.create("TrnS"));

        // Trace: "DrSh" gives index 0 and appends layerConceals true; "IrSh" gives 1 and adds
        // nothing; "IrGl", "OrGl" or any other string reaches default and throws
        // ColorSectionException before a record is built.
        switch (shadowTypes.indexOf(type)) {
            case 0: //DrSh
                //Layer Knocks out drop shadow
                params.addItem(BooleanItem.create(new DescriptorKey("layerConceals"), true));
                break;
            case 1: //IrSh
                break;

            default:
                throw new ColorSectionException(StringUtils.concat(new String[]{"Unknown shadow-like descriptor ", type}));
        }

        // The type string serves as both the key and the class id of the returned record.
        return new ComplexRecord(
                new DescriptorKey(type),
                new DescriptorKey(type),
                EMPTY_NAME,
                params.toArray(new KeyedResource[0])
        );
    }

    /**
     * Builds a glow record; besides the shared head it sets GlwT to SfBL, blur 7, ShdN 0 and Inpr
     * 50 for both glow kinds.
     */
    static ComplexRecord createGlowDescriptor(String type) {
        ItemList<KeyedResource> params = new ItemList<KeyedResource>();

        params.addItem(BooleanItem.create(new DescriptorKey("enab"), false));
        params.addItem(BooleanItem.create(new DescriptorKey("present"), false));
        params.addItem(BooleanItem.create(new DescriptorKey("showInDialog"), true));

        params.addItem(
                new ArrayRecord( //blend mode
                        new DescriptorKey("Md  "),
                        new DescriptorKey("BlnM"),
                        new DescriptorKey("Nrml")
                )
        );

        //Color
        params.addItem(LayerStyleConverter.createRgbColorDescriptor((byte) 0, (byte) 0, (byte) 0));

        //Opct
        params.addItem(DoubleItem.create(new DescriptorKey("Opct"), 592474723, 100));

        //GlwT
        params.addItem(
                new ArrayRecord(
                        new DescriptorKey("GlwT"),
                        new DescriptorKey("BETE"),
                        new DescriptorKey("SfBL")
                )
        );

        //Ckmt
        params.addItem(DoubleItem.create(new DescriptorKey("Ckmt"), 592476268, 0));

        //blur
        params.addItem(DoubleItem.create(new DescriptorKey("blur"), 592476268, 7));

        //Nose
        params.addItem(DoubleItem.create(new DescriptorKey("Nose"), 592474723, 0));

        //ShdN
        params.addItem(DoubleItem.create(new DescriptorKey("ShdN"), 592474723, 0));

        //AntA
        params.addItem(BooleanItem.create(new DescriptorKey("AntA"), false));

        //TrnS
        params.addItem(ArrayProperty.create("TrnS"));

        //Inpr
        params.addItem(DoubleItem.create(new DescriptorKey("Inpr"), 592474723, 50));


        // Trace: "IrGl" gives index 2 and appends a glwS enum set to SrcE; "OrGl" gives 3 and adds
        // nothing; a shadow keyword or any other string throws ColorSectionException.
        switch (shadowTypes.indexOf(type)) {
            case 2: //IrGl
                params.addItem(
                        new ArrayRecord(
                                new DescriptorKey("glwS"),
                                new DescriptorKey("IGSr"),
                                new DescriptorKey("SrcE")
                        )
                );
                break;
            case 3: //OrGl
                break;

            default:
                throw new ColorSectionException(StringUtils.concat(new String[]{"Unknown glow-like descriptor ", type}));
        }

        return new ComplexRecord(
                new DescriptorKey(type),
                new DescriptorKey(type),
                EMPTY_NAME,
                params.toArray(new KeyedResource[0])
        );
    }

    /**
     * Wraps a single default DrSh record in a list field named dropShadowMulti, so a caller can
     * add more shadows to the same list later.
     */
    static ArrayField createDropShadowMulti() {
        ArrayField dropShadowMulti = new ArrayField(new DescriptorKey("dropShadowMulti"));

        dropShadowMulti.addItems(new KeyedResource[]{createShadowDescriptor("DrSh")});

        return dropShadowMulti;
    }

    static KeyedResource createOuterGlowDescriptor() {
        return createGlowDescriptor("OrGl");
    }

    /**
     * Same wrapping as createDropShadowMulti, for one default IrSh record.
     */
    static ArrayField createInnerShadowMulti() {
        ArrayField ret = new ArrayField(new DescriptorKey("innerShadowMulti"));
        ret.addItems(new KeyedResource[]{createShadowDescriptor("IrSh")});
        return ret;
    }

    /**
     * Wraps the single gradient fill record from createGradientFillDescriptor in the
     * gradientFillMulti list field.
     */
    static ArrayField createGradientFillMulti() {
        ArrayField ret = new ArrayField(new DescriptorKey("gradientFillMulti"));
        ret.addItems(new KeyedResource[]{createGradientFillDescriptor()});
        return ret;
    }

    /**
     * Builds a fresh resource with the default tree; enabled stays false and resources stays
     * empty, so readPayload on the result writes only these descriptors.
     */
    public static LayerStyle create() {
        LayerStyle ret = new LayerStyle();

        DoubleItem SCL = DoubleItem.create(new DescriptorKey("Scl "),
                592474723,
                100);

        BooleanItem MSF = BooleanItem.create(
                new DescriptorKey("masterFXSwitch"),
                true
        );

        // Top-level order: scale 100, masterFXSwitch true, drop shadows, inner shadows, outer
        // glow, gradient fills, frames, inner glow, bevel and chrome, which is ten entries and the
        // order readPayload writes them in.
        ItemList<KeyedResource> values = new ItemList<KeyedResource>();
        values.addItem(SCL);
        values.addItem(MSF);

        //Drop shadow
        values.addItem(createDropShadowMulti());

        //Inner shadow
        values.addItem(createInnerShadowMulti());

        //outer glow
        values.addItem(createOuterGlowDescriptor());

        //gradient fill
        values.addItem(createGradientFillMulti());

        values.addItem(createFrameFxMulti());

        values.addItem(createInnerGlowDescriptor());

        values.addItem(createBevelEmboss());

        values.addItem(createChromeFx());

        // Replaces the empty list from the field initializer with the default set.
        ret.descriptors = values;

        return ret;
    }

    /**
     * Chrome record: the five common entries followed by black color, AntA and Invr true, angle
     * 90, distance 50, blur 80 and an MpgS entry, under key and class id ChFX.
     */
    private static KeyedResource createChromeFx() {
        ItemList<KeyedResource> params = createCommonProperties();

        KeyedResource[] adding = new KeyedResource[]{
                LayerStyleConverter.createRgbColorDescriptor((byte) 0, (byte) 0, (byte) 0),
                BooleanItem.create(new DescriptorKey("AntA"), true),
                BooleanItem.create(new DescriptorKey("Invr"), true),
                DoubleItem.create(new DescriptorKey("lagl"), 591490663, 90),
                DoubleItem.create(new DescriptorKey("Dstn"), 592476268, 50),
                DoubleItem.create(new DescriptorKey("blur"), 592476268, 80),
                ArrayProperty.create("MpgS")
        };

        // Appended after the common entries, so the shared five stay at the front.
        params.addRange(ArrayUtils.asList(adding));

        return new ComplexRecord(
                new DescriptorKey("ChFX"),
                new DescriptorKey("ChFX"),
                EMPTY_NAME,
                params.toArray(new KeyedResource[0])
        );
    }

    /**
     * Bevel record built entirely from literals without createCommonProperties: a white highlight
     * in Scrn mode at 50, a black shadow in Mltp mode at 50, then the bevel style, angles, depth,
     * blur, direction and flags.
     */
    private static ComplexRecord createBevelEmboss() {
        return new ComplexRecord(
                new DescriptorKey("ebbl"),
                new DescriptorKey("ebbl"),
                EMPTY_NAME,
                new KeyedResource[]
                        {
                                BooleanItem.create(new DescriptorKey("enab"), false),
                                BooleanItem.create(new DescriptorKey("present"), false),
                                BooleanItem.create(new DescriptorKey("showInDialog"), true),
                                new ArrayRecord(
                                        new DescriptorKey("hglM"),
                                        new DescriptorKey("BlnM"),
                                        new DescriptorKey("Scrn")
                                ),
                                new ComplexRecord(
                                        new DescriptorKey("hglC"),
                                        new DescriptorKey("RGBC"),
                                        EMPTY_NAME,
                                        new KeyedResource[]
                                                {
                                                        ByteSetting.create(new DescriptorKey("Rd  "), 255),
                                                        ByteSetting.create(new DescriptorKey("Grn "), 255),
                                                        ByteSetting.create(new DescriptorKey("Bl  "), 255)
                                                }
                                ),
                                DoubleItem.create(new DescriptorKey("hglO"), 592474723, 50),
                                new ArrayRecord(
                                        new DescriptorKey("sdwM"),
                                        new DescriptorKey("BlnM"),
                                        new DescriptorKey("Mltp")
                                ),
                                new ComplexRecord(
                                        new DescriptorKey("sdwC"),
                                        new DescriptorKey("RGBC"),
                                        EMPTY_NAME,
                                        new KeyedResource[]
                                                {
                                                        ByteSetting.create(new DescriptorKey("Rd  "), 0),
                                                        ByteSetting.create(new DescriptorKey("Grn "), 0),
                                                        ByteSetting.create(new DescriptorKey("Bl  "), 0)
                                                }
                                ),

                                DoubleItem.create(new DescriptorKey("sdwO"), 592474723, 50),
                                new ArrayRecord(
                                        new DescriptorKey("bvlT"),
                                        new DescriptorKey("bvlT"),
                                        new DescriptorKey("SfBL")
                                ),
                                new ArrayRecord(
                                        new DescriptorKey("bvlS"),
                                        new DescriptorKey("BESl"),
                                        new DescriptorKey("InrB")
                                ),
                                BooleanItem.create(new DescriptorKey("uglg"), true),
                                DoubleItem.create(new DescriptorKey("lagl"), 591490663, 90),
                                DoubleItem.create(new DescriptorKey("Lald"), 591490663, 30),
                                DoubleItem.create(new DescriptorKey("srgR"), 592474723, 100),
                                DoubleItem.create(new DescriptorKey("blur"), 592476268, 7),
                                new ArrayRecord(
                                        new DescriptorKey("bvlD"),
                                        new DescriptorKey("BESs"),
                                        new DescriptorKey("In  ")
                                ),
                                ArrayProperty.create("TrnS"),
                                BooleanItem.create(new DescriptorKey("antialiasGloss"), false),
                                DoubleItem.create(new DescriptorKey("Sftn"), 592476268, 0),
                                BooleanItem.create(new DescriptorKey("useShape"), false),
                                BooleanItem.create(new DescriptorKey("useTexture"), false)
                        }
        );
    }

    private static KeyedResource createInnerGlowDescriptor() {
        return createGlowDescriptor("IrGl");
    }

    /**
     * Frame record: the common entries plus style InsF, paint type SClr, size 1, black color and
     * overprint false, wrapped in a VlLs record of class FrFX and then in the frameFXMulti list
     * field.
     */
    private static ArrayField createFrameFxMulti() {
        ItemList<KeyedResource> params = createCommonProperties();

        ItemList<KeyedResource> adding = new ItemList<KeyedResource>();

        adding.addItem(
                new ArrayRecord(
                        new DescriptorKey("Styl"),
                        new DescriptorKey("FStl"),
                        new DescriptorKey("InsF")
                )
        );

        adding.addItem(
                new ArrayRecord(
                        new DescriptorKey("PntT"),
                        new DescriptorKey("FrFl"),
                        new DescriptorKey("SClr")
                )
        );

        adding.addItem(DoubleItem.create(new DescriptorKey("Sz  "), 592476268, 1));
        adding.addItem(LayerStyleConverter.createRgbColorDescriptor((byte) 0, (byte) 0, (byte) 0));
        adding.addItem(BooleanItem.create(new DescriptorKey("overprint"), false));

        params.addRange(adding);

        ComplexRecord frameFx = new ComplexRecord(
                new DescriptorKey("VlLs"),
                new DescriptorKey("FrFX"),
                EMPTY_NAME,
                params.toArray(new KeyedResource[0])
        );

        ArrayField frameFxMulti = new ArrayField(new DescriptorKey("frameFXMulti"));
        frameFxMulti.addItems(new KeyedResource[]{frameFx});

        return frameFxMulti;
    }

    /**
     * Pushes every effect's state into its descriptor without writing anything; readPayload runs
     * the same loop itself before serializing.
     */
    public final void flushResources() {
        for (Effect2 item : this.resources) {
            item.writeToDescriptor();
        }
    }

    /**
     * Blends other's ARGB pixels into this.pixels, one row per layer line, with a source-over rule
     * that treats alpha 0 and 255 as shortcuts; attachCanvas must have run first, since canvas and
     * pixels are set there.
     */
    public void compositeOnto(LayerSnapshot other) {
        // The container's width is the row stride of this.pixels, while the source rows use the
        // layer's own width.
        PsdImage unpacked = (PsdImage) canvas.getContainer();

        final int lwidth = other.getWidth();
        final int lheight = other.getHeight();
        // Only an opacity of exactly 255 takes the first loop; any other value scales each source
        // alpha in the second.
        final int fxopacity = other.getOpacity() & 0xff;

        // Negative layer offsets are clamped to 0.
        final int drx = Math.max(other.getLeft(), 0);
        final int dry = Math.max(other.getTop(), 0);

        final int[] dst = this.pixels;
        final int[] src = other.getPixels();

        if (fxopacity == 0xff) {
            for (int y = 0; y < lheight; y++) {

                // Destination index starts at (drx + y) times container width plus dry and then
                // advances one pixel at a time along the row.
                int iout = (drx + y) * unpacked.getWidth() + dry;
                int in = y * other.getWidth();
                for (int x = 0; x < lwidth; x++) {
                    long srcRaw = src[in] & 0xFFFFFFFFL;
                    // Alpha is the top byte of the packed ARGB value.
                    int alpha = (int) ((srcRaw & 0xFFFFFFFFL) >> 0x18 & 0xFFFFFFFFL);
                    switch (alpha) {
                        // A transparent source pixel leaves the destination unchanged.
                        case 0:
                            //pass - dst value retains
                            break;
                        // An opaque source pixel replaces the destination outright.
                        case 0xff: {
                            dst[iout] = (int) srcRaw;
                        }
                        break;
                        default: {
                            long dstRaw = dst[iout];

                            // Unpacks the destination into its four 8-bit channels.
                            int nDstA = (int) ((dstRaw & 0xFFFFFFFFL) >> 0x18 & 0xFFFFFFFFL);
                            int nDstR = (int) (((dstRaw & 0xFFFFFFFFL) & 0x00FF0000L & 0xFFFFFFFFL) >> 0x10 & 0xFFFFFFFFL);
                            int nDstG = (int) (((dstRaw & 0xFFFFFFFFL) & 0x0000FF00L & 0xFFFFFFFFL) >> 0x8 & 0xFFFFFFFFL);
                            int nDstB = (int) (((dstRaw & 0xFFFFFFFFL) & 0x000000FFL & 0xFFFFFFFFL) & 0xFFFFFFFFL);



                            // The blend depends on destination alpha: empty takes the source,
                            // opaque mixes colors and stays opaque, anything else also builds a
                            // new alpha.
                            switch (nDstA) {
                                case 0:
                                    //pass dst alpha
                                    dst[iout] = (int) srcRaw;
                                    break;
                                case 0xff:
                                    // Each channel is ((d << 8) + (s - d) * a) >> 8, that is d
                                    // plus (s - d) * a / 256; for d 0, s 200 and a 128 that is
                                    // 25600 >> 8 = 100.
                                    dst[iout] = 0xFF000000
                                            | ((nDstR << 0x8) + ((int) (((srcRaw & 0xFFFFFFFFL) & 0x00FF0000L & 0xFFFFFFFFL) >> 0x10 & 0xFFFFFFFFL) - nDstR) * alpha >> 0x8) << 0x10
                                            | ((nDstG << 0x8) + ((int) (((srcRaw & 0xFFFFFFFFL) & 0x0000FF00L & 0xFFFFFFFFL) >> 0x8 & 0xFFFFFFFFL) - nDstG) * alpha >> 0x8) << 0x8
                                            | ((nDstB << 0x8) + ((int) ((srcRaw & 0xFFFFFFFFL) & 0x000000FFL & 0xFFFFFFFFL) - nDstB) * alpha >> 0x8);
                                    break;
                                default:
                                    // Combined alpha is dst + (256 - dst) * src / 256; with both
                                    // at 128 that is 128 + 64 = 192.
                                    final int alphaComposite = nDstA + ((((0x100 - nDstA) * alpha) >> 0x8));
                                    // Ratio rescales the source weight against the combined alpha:
                                    // (128 << 8) / 192 = 170, so red from 0 toward 255 becomes 255
                                    // * 170 >> 8 = 169. This branch only sees a destination alpha
                                    // from 1 to 254, so the divisor is at least 1.
                                    final int ratio = (alpha << 0x8) / (alphaComposite);

                                    dst[iout] = (nDstA + (((0x100 - nDstA) * alpha) >> 0x8) << 0x18)
                                            | ((nDstR << 0x8) + ((int) (((srcRaw & 0xFFFFFFFFL) & 0x00FF0000L & 0xFFFFFFFFL) >> 0x10 & 0xFFFFFFFFL) - nDstR) * ratio >> 0x8) << 0x10
                                            | ((nDstG << 0x8) + ((int) (((srcRaw & 0xFFFFFFFFL) & 0x0000FF00L & 0xFFFFFFFFL) >> 0x8 & 0xFFFFFFFFL) - nDstG) * ratio >> 0x8) << 0x8
                                            | ((nDstB << 0x8) + ((int) ((srcRaw & 0xFFFFFFFFL) & 0x000000FFL & 0xFFFFFFFFL) - nDstB) * ratio >> 0x8);
                                    break;
                            }
                        }
                        break;
                    }
                    // Both indices advance even when the pixel was skipped, which keeps source and
                    // destination in step.
                    iout++;
                    in++;
                }
            }
        } else {

            for (int y = 0; y < lheight; y++) {
                int iout = (drx + y) * unpacked.getWidth() + dry;
                int in = y * other.getWidth();
                for (int x = 0; x < lwidth; x++) {
                    long srcRaw = src[in] & 0xFFFFFFFFL;
                    int alpha = (int) (((srcRaw & 0xFFFFFFFFL) >> 0x18) & 0xFFFFFFFFL);
                    // A transparent source pixel is skipped, as in the first loop.
                    if (alpha != 0) {

                        // Source alpha is scaled by the layer opacity: alpha 255 at opacity 128
                        // gives 255 * 128 >> 8 = 127.
                        int adjalpha = alpha * fxopacity >> 0x8;
                        long dstRaw = dst[iout];

                        int nDstA = (int) (((dstRaw & 0xFFFFFFFFL) >> 0x18) & 0xFFFFFFFFL);
                        int nDstR = (int) (((dstRaw & 0xFFFFFFFFL) & 0x00FF0000L & 0xFFFFFFFFL) >> 0x10 & 0xFFFFFFFFL);
                        int nDstG = (int) (((dstRaw & 0xFFFFFFFFL) & 0x0000FF00L & 0xFFFFFFFFL) >> 0x8 & 0xFFFFFFFFL);
                        int nDstB = (int) (((dstRaw & 0xFFFFFFFFL) & 0x000000FFL & 0xFFFFFFFFL) & 0xFFFFFFFFL);

                        switch (nDstA) {
                            // On an empty destination the source color is kept with the scaled
                            // alpha in the top byte.
                            case 0:
                                //pass dst alpha
                                dst[iout] = (int) (((adjalpha << 0x18)
                                        | ((srcRaw & 0xFFFFFFFFL) & 0x00FFFFFFL & 0xFFFFFFFFL))
                                        & 0xFFFFFFFFL);
                                break;
                            case 0xff:
                                // Same color mix as the opaque case above but weighted by
                                // adjalpha; this loop has no copy shortcut for an opaque source,
                                // so it always blends.
                                dst[iout] = 0xFF000000
                                        | ((nDstR << 0x8) + ((int) (((srcRaw & 0xFFFFFFFFL) & 0x00FF0000L & 0xFFFFFFFFL) >> 0x10 & 0xFFFFFFFFL) - nDstR) * adjalpha >> 0x8) << 0x10
                                        | ((nDstG << 0x8) + ((int) (((srcRaw & 0xFFFFFFFFL) & 0x0000FF00L & 0xFFFFFFFFL) >> 0x8 & 0xFFFFFFFFL) - nDstG) * adjalpha >> 0x8) << 0x8
                                        | ((nDstB << 0x8) + ((int) ((srcRaw & 0xFFFFFFFFL) & 0x000000FFL & 0xFFFFFFFFL) - nDstB) * adjalpha >> 0x8);
                                break;
                            default:
                                // adjalpha can drop to 0, but the destination alpha here is from 1
                                // to 254, so the divisor stays at least 1.
                                final int alphaComposite = (nDstA + (((0x100 - nDstA) * adjalpha) >> 0x8));
                                final int ratio = (adjalpha << 0x8) / (alphaComposite);

                                dst[iout] = ((nDstA + (((0x100 - nDstA) * adjalpha) >> 0x8)) << 0x18)
                                        | ((nDstR << 0x8) + ((int) (((srcRaw & 0xFFFFFFFFL) & 0x00FF0000L & 0xFFFFFFFFL) >> 0x10 & 0xFFFFFFFFL) - nDstR) * ratio >> 0x8) << 0x10
                                        | ((nDstG << 0x8) + ((int) (((srcRaw & 0xFFFFFFFFL) & 0x0000FF00L & 0xFFFFFFFFL) >> 0x8 & 0xFFFFFFFFL) - nDstG) * ratio >> 0x8) << 0x8
                                        | ((nDstB << 0x8) + ((int) ((srcRaw & 0xFFFFFFFFL) & 0x000000FFL & 0xFFFFFFFFL) - nDstB) * ratio >> 0x8);
                                break;
                        }
                    }
                    iout++;
                    in++;
                }
            }
        }


    }

    /**
     * Binds this style to a layer and sizes the dither and pixel buffers from that layer's
     * container, width times height.
     */
    public void attachCanvas(PsdLayer canvas) {
        this.canvas = canvas;
        PsdImage container = (PsdImage) canvas.getContainer();
        int length = container.getWidth() * container.getHeight();

        // Each buffer is allocated only while still null, so a later call keeps the existing
        // arrays whatever the new container size is.
        if (this.dither == null) {
            this.dither = new byte[length];

            for (int index = 0; index < length; index++) {
                // One byte per pixel is drawn from the shared RandomSource instance.
                dither[index] = (byte) ((byte) RandomSource.getInstance().nextByte() & 0xff);
            }
        }

        if (this.pixels == null) {
            this.pixels = new int[container.getWidth() * container.getHeight()];

            for (int i = 0; i < length; i++) {
                // 0x00FFFFFF is white with zero alpha, so the first pixel composited into each
                // position takes the empty-destination path.
                this.pixels[i] = 0x00FFFFFF;
            }
        }
    }

    /**
     * Appends at the end with no duplicate check; removeDescriptor and findDescriptor then act
     * only on the first entry with a given key.
     */
    public final void addDescriptor(KeyedResource data) {
        this.descriptors.addItem(data);
    }

    /**
     * Removes only the first entry whose key name equals key; the break stops the loop right after
     * removal, so the shifted list is never indexed with the stale size. A key that is absent
     * changes nothing.
     */
    public final void removeDescriptor(String key) {
        int currentSize = this.descriptors.size();
        for (int i = 0; i < currentSize; i++) {
            if (StringUtils.areEqual(this.descriptors.get_Item(i).getKeyName().getValue(), key)) {
                this.descriptors.removeAt(i);
                break;
            }
        }
    }

    /**
     * Linear search by key name that returns the first match, or null when none matches or the
     * list is empty.
     */
    public final KeyedResource findDescriptor(String key) {
        int currentSize = this.descriptors.size();
        for (int i = 0; i < currentSize; i++) {
            KeyedResource item = this.descriptors.get_Item(i);
            if (StringUtils.areEqual(item.getKeyName().getValue(), key)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the first effect whose getType equals id, or null when none matches or resources is
     * empty.
     */
    public Effect2 findResource(int id) {
        int size = this.resources.size();
        for (int i = 0; i < size; i++) {
            Effect2 value = this.resources.get_Item(i);
            if (value.getType() == id) {
                return value;
            }
        }
        return null;
    }
}
