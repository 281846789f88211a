package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.core.exceptions.PsdFormatException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.Effect2;
import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.TransferFactory;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.ColorFactory;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.PsdImage;
import com.belvovio.viewer.internal.layers.LayerInfo;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.layers.PsdLayer;
import com.belvovio.viewer.internal.c.a.i.internal.objects.BooleanItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.DoubleItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.EnumTypeItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.IntegerItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ListItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.NumericRecord;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ObjectItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.StringRecord;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArrayUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public final class LayerEffects extends PsdBlock {
    public static final int lfxKey = 1818654770;
    private static final int FX_COUNT = 10;
    private static final String NULL_STRING = "\u0000";
    private static final String PRESENT_KEY = "present";
    private static final String SHOW_IN_DIALOG_KEY = "showInDialog";
    private static final String ENABLED_KEY = "enab";
    private static final String LAGL_KEY = "lagl";
    private final ClassId nameString = new ClassId("null");
    private final Color2 descriptor = new Color2();
    private final long[] channelIds = new long[10];
    private final byte[] flags = new byte[10];
    private final int[] lengths = new int[10];
    private final int[] types = new int[10];
    private final int[] depths = new int[10];
    private final int[] indices = new int[10];
    private final int[] offsets = new int[10];
    private final int[] sizes = new int[10];
    private final int[][] rows = new int[10][];
    private static final StringIndex shadowLookup = new StringIndex("DrSh", "IrSh", "IrGl", "OrGl");
    private byte[] data;
    private long length;
    private double amount;
    private ObjectList<Effect2> items = new ObjectList<Effect2>();
    private byte[] noise;
    private PsdLayer surface;
    private int[] buffer;
    private ObjectList<ResourceBlock2> effects = new ObjectList<ResourceBlock2>();
    private boolean enabled;

    @Override
    public int getSignature() {
        return 0x3842494D;
    }

    @Override
    public int getId() {
        return lfxKey;
    }

    private static int headerSize() {
        return 4 + 4 + 4 + 4;
    }

    @Override
    public int getSize() {
        int size = 4;
        size += 4;
        size += BinaryStreamHelper.getUtf16StringSize(NULL_STRING);
        size += this.nameString.getSize();
        size += 4;
        if (effects != null)
            for (ResourceBlock2 block : effects)
                if (block != null)
                    size += block.getSize();

        return LinkPadding.alignSize(size);
    }

    @Override
    public int getVersion() {
        return 6;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }

    public long getLength() {
        return this.length;
    }

    public void setLength(long value) {
        this.length = value;
    }

    public Color2 getDescriptor() {
        return this.descriptor;
    }

    public void setDescriptor(Color2 value) {
        value.copyTo(this.descriptor);
    }

    public double getAmount() {
        return this.amount;
    }

    public void setAmount(double value) {
        this.amount = value;
    }

    public ObjectList<Effect2> getItems() {
        return this.items;
    }

    public void setItems(ObjectList<Effect2> list) {
        this.items = list;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    public long[] getChannelIds() {
        return channelIds;
    }

    public byte[] getFlags() {
        return flags;
    }

    public int[] getLengths() {
        return lengths;
    }

    public int[] getTypes() {
        return types;
    }

    public int[] getDepths() {
        return depths;
    }

    public int[] getIndices() {
        return indices;
    }

    public int[] getOffsets() {
        return offsets;
    }

    public int[] getSizes() {
        return sizes;
    }

    public PsdLayer getSurface() {
        return surface;
    }

    public byte[] getNoise() {
        return noise;
    }

    public int[][] getRows() {
        return rows;
    }

    @Override
    public void writeData(OffsetStream stream, int streamVersion) {
        for (Effect2 item : items)
            item.flush();

        writeDefault(stream);
        long position = stream.getPosition();

        stream.write(ByteConverter2.intToBytes(0));
        stream.write(ByteConverter2.intToBytes(headerSize()));
        BinaryStreamHelper.writeUtf16String(stream, NULL_STRING);
        this.nameString.writeTo(stream);
        stream.write(ByteConverter2.intToBytes(effects.size()));
        for (ResourceBlock2 item : effects)
            item.writeTo(stream);

        LinkPadding.writeLength(stream, position);
    }

    private static ObjectItem createPositionBlock(int i, int i1) {
        return new ObjectItem(new ClassId("VlLs"), new ClassId("Clrt"), NULL_STRING,
                new ResourceBlock2[]{
                        ColorFactory.create((byte) 0, (byte) 0, (byte) 0),
                        new EnumTypeItem(new ClassId("Type"), new ClassId("Clry"), new ClassId("UsrS")),
                        IntegerItem.create(new ClassId("Lctn"), i),
                        IntegerItem.create(new ClassId("Mdpn"), i1)
                });
    }

    private static ObjectItem createTransparencyBlock(int i, int i1) {
        return new ObjectItem(new ClassId("VlLs"), new ClassId("TrnS"), NULL_STRING,
                new ResourceBlock2[]{
                        NumericRecord.create(new ClassId("Opct"), 0x23507263, 100.0),
                        IntegerItem.create(new ClassId("Lctn"), i),
                        IntegerItem.create(new ClassId("Mdpn"), i1)
                });
    }

    private static ResourceBlock2 createGradientBlock() {
        return new ObjectItem(new ClassId("Grad"), new ClassId("Grdn"), "Gradient" + NULL_STRING,
                new ResourceBlock2[]{
                        StringRecord.create(new ClassId("Nm  "),
                                "$$$/DefaultGradient/BlueRedYellow=Blue, Red, Yellow" + NULL_STRING),
                        new EnumTypeItem(new ClassId("GrdF"), new ClassId("GrdF"), new ClassId("CstS")),
                        DoubleItem.create(new ClassId("Intr"), 4096.0),
                        ListItem.create(new ClassId("Clrs"),
                                new ResourceBlock2[]{
                                        createPositionBlock(0, 50),
                                        createPositionBlock(2048, 50),
                                        createPositionBlock(4096, 50)
                                }),
                        ListItem.create(new ClassId("Trns"),
                                new ResourceBlock2[]{
                                        createTransparencyBlock(0, 50),
                                        createTransparencyBlock(4096, 50)
                                })
                });

    }

    private static ResourceBlock2 createGradientFillBlock() {
        ObjectList<ResourceBlock2> list = createDefaultEffectSet();

        list.addItem(createGradientBlock());
        list.add(NumericRecord.create(new ClassId("Angl"), 0x23416E67, 41.0));
        list.add(new EnumTypeItem(new ClassId("Type"), new ClassId("GrdT"), new ClassId("Lnr ")));
        list.add(BooleanItem.create(new ClassId("Rvrs"), false));
        list.add(BooleanItem.create(new ClassId("Dthr"), false));
        list.add(BooleanItem.create(new ClassId("Algn"), true));
        list.add(NumericRecord.create(new ClassId("Scl "), 0x23507263, 100.0));

        // Offset point
        list.add(new ObjectItem(new ClassId("Ofst"), new ClassId("Pnt "), NULL_STRING, new ResourceBlock2[]{
                NumericRecord.create(new ClassId("Hrzn"), 0x23507263, 129.0),
                NumericRecord.create(new ClassId("Vrtc"), 0x23507263, 156.0)
        }));

        return new ObjectItem(new ClassId("VlLs"), new ClassId("GrFl"), NULL_STRING,
                list.toArray(new ResourceBlock2[0]));
    }

    static ObjectList<ResourceBlock2> createDefaultEffectSet() {
        ObjectList<ResourceBlock2> result = new ObjectList<ResourceBlock2>();
        result.addItem(BooleanItem.create(new ClassId(ENABLED_KEY), false));
        result.addItem(BooleanItem.create(new ClassId(PRESENT_KEY), false));
        result.addItem(BooleanItem.create(new ClassId(SHOW_IN_DIALOG_KEY), true));
        result.addItem(new EnumTypeItem(new ClassId("Md  "), new ClassId("BlnM"), new ClassId("Nrml")));
        result.addItem(NumericRecord.create(new ClassId("Opct"), 0x23507263, 100.0));
        return result;
    }

    static ObjectItem createShadowEffect(final String name) {
        final ObjectList<ResourceBlock2> set = new ObjectList<ResourceBlock2>();

        // Basic
        set.addItem(BooleanItem.create(new ClassId(ENABLED_KEY), false));
        set.addItem(BooleanItem.create(new ClassId(PRESENT_KEY), false));
        set.addItem(BooleanItem.create(new ClassId(SHOW_IN_DIALOG_KEY), true));
        set.addItem(new EnumTypeItem(new ClassId("Md  "), new ClassId("BlnM"), new ClassId("Nrml")));
        set.addItem(ColorFactory.create((byte) 0, (byte) 0, (byte) 0));
        set.addItem(NumericRecord.create(new ClassId("Opct"), 0x23507263, 100.0));

        set.addItem(BooleanItem.create(new ClassId("uglg"), true));
        set.addItem(NumericRecord.create(new ClassId(LAGL_KEY), 0x23416E67, 90.0));

        // Other
        set.addItem(NumericRecord.create(new ClassId("Dstn"), 0x2350786C, 3.0));
        set.addItem(NumericRecord.create(new ClassId("Ckmt"), 0x2350786C, 0.0));
        set.addItem(NumericRecord.create(new ClassId("blur"), 0x2350786C, 7.0));
        set.addItem(NumericRecord.create(new ClassId("Nose"), 0x23507263, 0.0));
        set.addItem(BooleanItem.create(new ClassId("AntA"), false));

        // Transparency
        set.addItem(TransferFactory.create("TrnS"));

        switch (shadowLookup.indexOf(name)) {
            case 0:
                set.addItem(BooleanItem.create(new ClassId("layerConceals"), true));
                break;
            case 1:
                break;
            default:
                throw new PsdFormatException(StringHelper.concat(new String[]{"Unknown shadow-like descriptor ", name}));
        }

        return new ObjectItem(new ClassId(name), new ClassId(name), NULL_STRING,
                set.toArray(new ResourceBlock2[0]));
    }

    static ObjectItem createGlowEffect(final String name) {
        final ObjectList<ResourceBlock2> set = new ObjectList<ResourceBlock2>();

        // Basic
        set.addItem(BooleanItem.create(new ClassId(ENABLED_KEY), false));
        set.addItem(BooleanItem.create(new ClassId(PRESENT_KEY), false));
        set.addItem(BooleanItem.create(new ClassId(SHOW_IN_DIALOG_KEY), true));
        set.addItem(new EnumTypeItem(new ClassId("Md  "), new ClassId("BlnM"), new ClassId("Nrml")));
        set.addItem(ColorFactory.create((byte) 0, (byte) 0, (byte) 0));
        set.addItem(NumericRecord.create(new ClassId("Opct"), 0x23507263, 100.0));
        set.addItem(new EnumTypeItem(new ClassId("GlwT"), new ClassId("BETE"), new ClassId("SfBL")));

        // Other
        set.addItem(NumericRecord.create(new ClassId("Ckmt"), 0x2350786C, 0.0));
        set.addItem(NumericRecord.create(new ClassId("blur"), 0x2350786C, 7.0));
        set.addItem(NumericRecord.create(new ClassId("Nose"), 0x23507263, 0.0));
        set.addItem(NumericRecord.create(new ClassId("ShdN"), 0x23507263, 0.0));
        set.addItem(BooleanItem.create(new ClassId("AntA"), false));

        // Transparency
        set.addItem(TransferFactory.create("TrnS"));

        set.addItem(NumericRecord.create(new ClassId("Inpr"), 0x23507263, 50.0));

        switch (shadowLookup.indexOf(name)) {
            case 2:
                set.addItem(new EnumTypeItem(new ClassId("glwS"), new ClassId("IGSr"), new ClassId("SrcE")));
                break;
            case 3:
                break;
            default:
                throw new PsdFormatException(StringHelper.concat(new String[]{"Unknown glow-like descriptor ", name}));
        }

        return new ObjectItem(new ClassId(name), new ClassId(name), NULL_STRING,
                set.toArray(new ResourceBlock2[0]));
    }

    static ListItem createDropShadowMulti() {
        ListItem result = new ListItem(new ClassId("dropShadowMulti"));
        ObjectItem shadow = createShadowEffect("DrSh");
        result.setItems(new ResourceBlock2[]{shadow});
        return result;
    }

    static ResourceBlock2 createOuterGlow() {
        ObjectItem glow = createGlowEffect("OrGl");
        return glow;
    }

    static ListItem createInnerShadowMulti() {
        ListItem result = new ListItem(new ClassId("innerShadowMulti"));
        ObjectItem shadow = createShadowEffect("IrSh");
        result.setItems(new ResourceBlock2[]{shadow});
        return result;
    }

    static ListItem createGradientFillMulti() {
        ListItem result = new ListItem(new ClassId("gradientFillMulti"));
        result.setItems(new ResourceBlock2[]{createGradientFillBlock()});
        return result;
    }

    public static LayerEffects createDefault() {
        LayerEffects result = new LayerEffects();

        NumericRecord scale = NumericRecord.create(new ClassId("Scl "), 0x23507263, 100.0);
        BooleanItem flag = BooleanItem.create(new ClassId("masterFXSwitch"), true);
        ObjectList<ResourceBlock2> blocks = new ObjectList<ResourceBlock2>();

        blocks.addItem(scale);
        blocks.addItem(flag);
        blocks.addItem(createDropShadowMulti());
        blocks.addItem(createInnerShadowMulti());
        blocks.addItem(createOuterGlow());
        blocks.addItem(createGradientFillMulti());
        blocks.addItem(createFrameFxMulti());
        blocks.addItem(createInnerGlow());
        blocks.addItem(createBevelEmboss());
        blocks.addItem(createChromeEffect());

        result.effects = blocks;
        return result;
    }

    private static ResourceBlock2 createChromeEffect() {
        ObjectList<ResourceBlock2> set = createDefaultEffectSet();
        set.addRange(Array2.asList(new ResourceBlock2[]{
        ColorFactory.create((byte) 0, (byte) 0, (byte) 0),
                BooleanItem.create(new ClassId("AntA"), true),
                BooleanItem.create(new ClassId("Invr"), true),
                NumericRecord.create(new ClassId(LAGL_KEY), 0x23416E67, 90.0),
                NumericRecord.create(new ClassId("Dstn"), 0x2350786C, 50.0),
                NumericRecord.create(new ClassId("blur"), 0x2350786C, 80.0),
                TransferFactory.create("MpgS")
        }));

        return new ObjectItem(new ClassId("ChFX"), new ClassId("ChFX"), NULL_STRING,
                set.toArray(new ResourceBlock2[0]));
    }

    private static ObjectItem createBevelEmboss() {
        return new ObjectItem(new ClassId("ebbl"), new ClassId("ebbl"), NULL_STRING, new ResourceBlock2[]{
                // Basic
                BooleanItem.create(new ClassId(ENABLED_KEY), false),
                BooleanItem.create(new ClassId(PRESENT_KEY), false),
                BooleanItem.create(new ClassId(SHOW_IN_DIALOG_KEY), true),

                new EnumTypeItem(new ClassId("hglM"), new ClassId("BlnM"), new ClassId("Scrn")),
                new ObjectItem(new ClassId("hglC"), new ClassId("RGBC"), NULL_STRING,
                        new ResourceBlock2[]{
                                DoubleItem.create(new ClassId("Rd  "), 255.0),
                                DoubleItem.create(new ClassId("Grn "), 255.0),
                                DoubleItem.create(new ClassId("Bl  "), 255.0)
                        }),
                NumericRecord.create(new ClassId("hglO"), 0x23507263, 50.0),
                new EnumTypeItem(new ClassId("sdwM"), new ClassId("BlnM"), new ClassId("Mltp")),
                new ObjectItem(new ClassId("sdwC"), new ClassId("RGBC"), NULL_STRING,
                        new ResourceBlock2[]{
                                DoubleItem.create(new ClassId("Rd  "), 0.0),
                                DoubleItem.create(new ClassId("Grn "), 0.0),
                                DoubleItem.create(new ClassId("Bl  "), 0.0)
                        }),
                NumericRecord.create(new ClassId("sdwO"), 0x23507263, 50.0),
                new EnumTypeItem(new ClassId("bvlT"), new ClassId("bvlT"), new ClassId("SfBL")),
                new EnumTypeItem(new ClassId("bvlS"), new ClassId("BESl"), new ClassId("InrB")),
                BooleanItem.create(new ClassId("uglg"), true),
                NumericRecord.create(new ClassId(LAGL_KEY), 0x23416E67, 90.0),
                NumericRecord.create(new ClassId("Lald"), 0x23416E67, 30.0),

                NumericRecord.create(new ClassId("srgR"), 0x23507263, 100.0),

                NumericRecord.create(new ClassId("blur"), 0x2350786C, 7.0),
                new EnumTypeItem(new ClassId("bvlD"), new ClassId("BESs"), new ClassId("In  ")),
                TransferFactory.create("TrnS"),
                BooleanItem.create(new ClassId("antialiasGloss"), false),
                NumericRecord.create(new ClassId("Sftn"), 0x2350786C, 0.0),
                BooleanItem.create(new ClassId("useShape"), false),
                BooleanItem.create(new ClassId("useTexture"), false)
        });

    }

    private static ResourceBlock2 createInnerGlow() {
        return createGlowEffect("IrGl");
    }

    private static ListItem createFrameFxMulti() {
        ObjectList<ResourceBlock2> globals = createDefaultEffectSet();
        ObjectList<ResourceBlock2> set = new ObjectList<ResourceBlock2>();

        set.addItem(new EnumTypeItem(new ClassId("Styl"), new ClassId("FStl"), new ClassId("InsF")));
        set.addItem(new EnumTypeItem(new ClassId("PntT"), new ClassId("FrFl"), new ClassId("SClr")));
        set.addItem(NumericRecord.create(new ClassId("Sz  "), 0x2350786C, 1.0));
        set.addItem(ColorFactory.create((byte) 0, (byte) 0, (byte) 0));
        set.addItem(BooleanItem.create(new ClassId("overprint"), false));
        globals.addRange(set);

        ObjectItem frame = new ObjectItem(new ClassId("VlLs"), new ClassId("FrFX"), NULL_STRING,
                globals.toArray(new ResourceBlock2[0]));
        ListItem result = new ListItem(new ClassId("frameFXMulti"));

        result.setItems(new ResourceBlock2[]{frame});
        return result;
    }

    public void flushItems() {
        for (Effect2 item : items)
            item.flush();
    }

    public void blend(LayerInfo layer) {
        PsdImage image = (PsdImage) surface.getContainer();
        int width = layer.getWidth();
        int height = layer.getHeight();
        int opacity = layer.getChannelCount() & 0xFF;
        int x = Math.max(layer.getRight() - width, 0);
        int y = Math.max(layer.getTop(), 0);
        int[] dst = buffer;
        int[] src = layer.getChannelIds();

        if (opacity == 255)
            for (int j = 0; j < height; j++) {
                int offx = (j + y) * image.getWidth() + x;
                int offs = j * layer.getWidth();

                for (int i = 0; i < width; i++) {
                    long source = (long) src[offs];
                    long destination = (long) dst[offx];
                    int sa = (int) ((source >> 24) & 0xFF);

                    switch (sa) {
                        case 0:
                            break;
                        case 255:
                            dst[offx] = (int) source;
                            break;
                        default:
                            int da = (int) ((destination >> 24) & 0xFF);
                            int dr = (int) (((destination & 0xFFFFFFFFL) & 0xff0000) >> 16);
                            int dg = (int) (((destination & 0xFFFFFFFFL) & 0xff00) >> 8);
                            int db = (int) ((destination & 0xFFFFFFFFL) & 0xff);

                            switch (da) {
                                case 0:
                                    dst[offx] = (int) source;
                                    break;
                                case 255:
                                    dst[offx] = -0x1000000 |
                                            ((dr << 8) + ((int) (((source & 0xFFFFFFFFL) & 0xff0000) >> 16) - dr) * sa >> 8 << 16) |
                                            ((dg << 8) + ((int) (((source & 0xFFFFFFFFL) & 0xff00) >> 8) - dg) * sa >> 8 << 8) |
                                            ((db << 8) + ((int) ((source & 0xFFFFFFFFL) & 0xff) - db) * sa >> 8);
                                    break;
                                default:
                                    int a = (sa << 8) / (sa + ((256 - sa) * da >> 8));
                                    dst[offx] = (da + ((256 - da) * sa >> 8)) << 24 |
                                            ((dr << 8) + ((int) (((source & 0xFFFFFFFFL) & 0xff0000) >> 16) - dr) * a >> 8 << 16) |
                                            ((dg << 8) + ((int) (((source & 0xFFFFFFFFL) & 0xff00) >> 8) - dg) * a >> 8 << 8) |
                                            ((db << 8) + ((int) ((source & 0xFFFFFFFFL) & 0xff) - db) * a >> 8);
                                    break;
                            }
                            break;
                    }
                    offx++;
                    offs = offs + 1;
                }
            }
        else
            for (int j = 0; j < height; j++) {
                int offx;
                int offs;
                offx = (j + y) * image.getWidth() + x;
                offs = j * layer.getWidth();

                for (int i = 0; i < width; i++) {
                    long source = (long) src[offs];
                    int sa = (int) ((source >> 24) & 0xFF);

                    if (sa != 0) {
                        long destination = (long) dst[offx];

                        sa = sa * opacity >> 8;

                        int da = (int) ((destination >> 24) & 0xFF);
                        int dr = (int) (((destination & 0xFFFFFFFFL) & 0xff0000) >> 16);
                        int dg = (int) (((destination & 0xFFFFFFFFL) & 0xff00) >> 8);
                        int db = (int) ((destination & 0xFFFFFFFFL) & 0xff);

                        switch (da) {
                            case 0:
                                dst[offx] = ((int) (((sa << 24) | ((source & 0xFFFFFFFFL) & 0xffffff)) & 0xFFFFFFFFL));
                                break;
                            case 255:
                                dst[offx] = -0x1000000 |
                                        ((dr << 8) + ((int) (((source & 0xFFFFFFFFL) & 0xff0000) >> 16) - dr) * sa >> 8 << 16) |
                                        ((dg << 8) + ((int) (((source & 0xFFFFFFFFL) & 0xff00) >> 8) - dg) * sa >> 8 << 8) |
                                        ((db << 8) + ((int) ((source & 0xFFFFFFFFL) & 0xff) - db) * sa >> 8);
                                break;
                            default:
                                int a = (sa << 8) / (sa + ((256 - sa) * da >> 8));
                                dst[offx] = (da + ((256 - da) * sa >> 8)) << 24 |
                                        ((dr << 8) + ((int) (((source & 0xFFFFFFFFL) & 0xff0000) >> 16) - dr) * a >> 8 << 16) |
                                        ((dg << 8) + ((int) (((source & 0xFFFFFFFFL) & 0xff00) >> 8) - dg) * a >> 8 << 8) |
                                        ((db << 8) + ((int) ((source & 0xFFFFFFFFL) & 0xff) - db) * a >> 8);
                                break;
                        }
                    }

                    offx++;
                    offs = offs + 1;
                }
            }
    }


    public void attachSurface(PsdLayer parent) {
        this.surface = parent;

        PsdImage image = (PsdImage) parent.getContainer();
        int length = image.getWidth() * image.getHeight();
        int i;

        if (this.noise == null) {
            this.noise = new byte[length];
            for (i = 0; i < length; i++)
                this.noise[i] = (byte) (ArrayUtils.getInstance().next() & 0xFF);
        }

        if (this.buffer == null) {
            this.buffer = new int[image.getWidth() * image.getHeight()];
            for (i = 0; i < length; i++)
                this.buffer[i] = 0x00FFFFFF;
        }
    }

    public void addEffect(ResourceBlock2 item) {
        effects.addItem(item);
    }

    public void removeEffect(String effectId) {
        int effectCount = effects.size();
        for (int i = 0; i < effectCount; i++) {
            ResourceBlock2 effect = effects.get_Item(i);
            if (StringHelper.areEqual(effect.getKey().getValue(), effectId)) {
                effects.removeAt(i);
                break;
            }
        }
    }

    public ResourceBlock2 findEffect(String effectId) {
        int effectCount = effects.size();

        for (int i = 0; i < effectCount; i++) {
            ResourceBlock2 effect = effects.get_Item(i);
            if (StringHelper.areEqual(effect.getKey().getValue(), effectId))
                return effect;
        }

        return null;
    }

    public Effect2 findItemById(int id) {
        int itemCount = items.size();
        for (int i = 0; i < itemCount; i++) {
            Effect2 item = items.get_Item(i);
            if (item.getId() == id)
                return item;
        }
        return null;
    }
}
