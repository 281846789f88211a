package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.BooleanItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ByteSetting;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ComplexRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.IntField;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.PointItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class BlackAndWhiteResource extends ImageResource {
    public static final int rt = 1651275624;
    private static final int DESCRIPTOR_VERSION = 16;
    private static final String RED_KEY = "Rd  ";
    private static final String GREEN_KEY = "Grn ";
    private static final String BLUE_KEY = "Bl  ";
    private static final String YELLOW_KEY = "Yllw";
    private static final String CYAN_KEY = "Cyn ";
    private static final String MAGENTA_KEY = "Mgnt";
    private static final String USE_TINT_KEY = "useTint";
    private static final String TINT_COLOR_KEY = "tintColor";
    private static final String PRESET_KIND_KEY = "bwPresetKind";
    private static final String PRESET_FILE_NAME_KEY = "blackAndWhitePresetFileName";
    private static final String RGB_COLOR_CLASS_KEY = "RGBC";
    private static final String NULL_NAME = "\u0000";
    private static final String RANGE_MESSAGE_SUFFIX = " value must be in range from -200 to 300";
    private static final String RED_TINT_MESSAGE = "Red tint color value must be in range from 0 to 256";
    private static final String GREEN_TINT_MESSAGE = "Green tint color value must be in range from 0 to 256";
    private static final String BLUE_TINT_MESSAGE = "Blue tint color value must be in range from 0 to 256";
    private static final String PRESET_KIND_MESSAGE = "Blue tint color value must be greater or equal 0";
    private static final String RED_RANGE_MESSAGE;
    private static final String YELLOW_RANGE_MESSAGE;
    private static final String GREEN_RANGE_MESSAGE;
    private static final String CYAN_RANGE_MESSAGE;
    private static final String BLUE_RANGE_MESSAGE;
    private static final String MAGENTA_RANGE_MESSAGE;
    private final String[] keys;
    private final Dictionary2<String, KeyedResource> items;
    private ByteSetting redTint;
    private ByteSetting greenTint;
    private ByteSetting blueTint;
    private static final KeywordTable TINT_KEYS = new KeywordTable("Rd  ", "Grn ", "Bl  ");

    public BlackAndWhiteResource() {
        this.keys = new String[10];
        this.items = new Dictionary2<String, KeyedResource>(10);
        this.keys[0] = "Rd  ";
        this.keys[1] = "Yllw";
        this.keys[2] = "Grn ";
        this.keys[3] = "Cyn ";
        this.keys[4] = "Bl  ";
        this.keys[5] = "Mgnt";
        this.keys[6] = "useTint";
        this.keys[7] = "tintColor";
        this.keys[8] = "bwPresetKind";
        this.keys[9] = "blackAndWhitePresetFileName";
        initializeItems();
        setRed(40);
        setYellow(60);
        setGreen(40);
        setCyan(60);
        setBlue(20);
        setMagenta(80);
        setUseTint(false);
        setPresetKind(0);
        setPresetFileName("Default");
    }

    @Override
    public int getResourceId() {
        return rt;
    }

    @Override
    public int getVersion() {
        return 4;
    }

    public final int getRed() {
        return ((IntField) this.items.get_Item("Rd  ")).getValue();
    }

    public final void setRed(int value) {
        if (value < -200 || value > 300)
            throw new ArgumentOutOfRangeException("value", RED_RANGE_MESSAGE);

        ((IntField) this.items.get_Item("Rd  ")).setValue(value);
    }

    public final int getYellow() {
        return ((IntField) this.items.get_Item("Yllw")).getValue();
    }

    public final void setYellow(int value) {
        if (value < -200 || value > 300)
            throw new ArgumentOutOfRangeException("value", YELLOW_RANGE_MESSAGE);

        ((IntField) this.items.get_Item("Yllw")).setValue(value);
    }

    public final int getGreen() {
        return ((IntField) this.items.get_Item("Grn ")).getValue();
    }

    public final void setGreen(int value) {
        if (value < -200 || value > 300)
            throw new ArgumentOutOfRangeException("value", GREEN_RANGE_MESSAGE);
        ((IntField) this.items.get_Item("Grn ")).setValue(value);
    }

    public final int getCyan() {
        return ((IntField) this.items.get_Item("Cyn ")).getValue();
    }

    public final void setCyan(int value) {
        if (value < -200 || value > 300)
            throw new ArgumentOutOfRangeException("value", CYAN_RANGE_MESSAGE);
        ((IntField) this.items.get_Item("Cyn ")).setValue(value);
    }

    public final int getBlue() {
        return ((IntField) this.items.get_Item("Bl  ")).getValue();
    }

    public final void setBlue(int value) {
        if (value < -200 || value > 300)
            throw new ArgumentOutOfRangeException("value", BLUE_RANGE_MESSAGE);
        ((IntField) this.items.get_Item("Bl  ")).setValue(value);
    }

    public final int getMagenta() {
        return ((IntField) this.items.get_Item("Mgnt")).getValue();
    }

    public final void setMagenta(int value) {
        if (value < -200 || value > 300)
            throw new ArgumentOutOfRangeException("value", MAGENTA_RANGE_MESSAGE);
        ((IntField) this.items.get_Item("Mgnt")).setValue(value);
    }

    public final boolean isUseTint() {
        return ((BooleanItem) this.items.get_Item("useTint")).getValue();
    }

    public final void setUseTint(boolean value) {
        ((BooleanItem) this.items.get_Item("useTint")).setValue(value);
    }

    public final int getTintColor() {
        return packTintColor();
    }

    public final void setTintColor(int value) {
        unpackTintColor(value);
    }

    public final int getPresetKind() {
        return ((IntField) this.items.get_Item("bwPresetKind")).getValue();
    }

    public final void setPresetKind(int value) {
        if (value < 0) {
            throw new ArgumentOutOfRangeException("value", PRESET_KIND_MESSAGE);
        }
        ((IntField) this.items.get_Item("bwPresetKind")).setValue(value);
    }

    public final String getPresetFileName() {
        return ((PointItem) this.items.get_Item("blackAndWhitePresetFileName")).getValue();
    }

    public final void setPresetFileName(String value) {
        ((PointItem) this.items.get_Item("blackAndWhitePresetFileName")).setValue(value);
    }

    @Override
    public int getSize() {
        int i = 4 + 6 + 8 + 4;
        Iterator<KeyedResource> dispIterator = items.getValues().iterator();
        try {
            while (dispIterator.hasNext()) {
                KeyedResource item = dispIterator.next();
                if (item != null) {
                    i += item.getSize();
                }
            }
        } finally {
            if (TypeHelper.isCastable(dispIterator, Disposable.class)) {
                ((Disposable) dispIterator).dispose();
            }
        }
        return AlignmentHelper.align(i);
    }

    public final double getRedTint() {
        return this.redTint.getValue();
    }

    public final void setRedTint(double value) {
        if (value < 0 || value > 256)
            throw new ArgumentOutOfRangeException("value", RED_TINT_MESSAGE);
        this.redTint.setValue(value);
    }

    public final double getGreenTint() {
        return this.greenTint.getValue();
    }

    public final void setGreenTint(double value) {
        if (value < 0 || value > 256)
            throw new ArgumentOutOfRangeException("value", GREEN_TINT_MESSAGE);
        this.greenTint.setValue(value);
    }

    public final double getBlueTint() {
        return this.blueTint.getValue();
    }

    public final void setBlueTint(double value) {
        if (value < 0 || value > 256)
            throw new ArgumentOutOfRangeException("value", BLUE_TINT_MESSAGE);

        this.blueTint.setValue(value);
    }

    @Override
    public void write(OffsetStream stream, int index) {
        writeDefaultHeader(stream);
        long pos = stream.getPosition();

        stream.write(ByteConverter2.intToBytes(DESCRIPTOR_VERSION));

        StreamUtils.writeString(stream, NULL_NAME);

        new DescriptorKey("null").writeTo(stream);
        stream.write(ByteConverter2.intToBytes(items.size()));
        for (String key : keys) {
            KeyedResource item = items.get_Item(key);
            item.writeBody(stream);
        }
        AlignmentHelper.finish(stream, pos);
    }

    public final void replaceResource(KeyedResource component) {
        String key = component.getKeyName().getValue();
        if (!items.containsKey(key) ||
                ObjectUtils.getType(items.get_Item(key)) != ObjectUtils.getType(component)) {
            throw new ArgumentException2(StringUtils.concat(new String[]{"Invalid Blwh Resource OSTypeStructure ", key}));
        }
        items.set_Item(key, component);
        if (TypeHelper.isInstanceOf(component, ComplexRecord.class) && "tintColor".equals(key)) {
            setTintColorDescriptor((ComplexRecord) (component));
        }
    }

    private void initializeItems() {
        // the first six keys are the channel values
        for (int index = 0; index < 6; index++) {
            KeyedResource component = new IntField(new DescriptorKey(keys[index]));
            addItem(component);
        }
        BooleanItem item = new BooleanItem(new DescriptorKey("useTint"));
        addItem(item);

        initializeTintColor(225, 211, 179);

        IntField presetKind = new IntField(new DescriptorKey("bwPresetKind"));
        addItem(presetKind);

        PointItem uniText = new PointItem(new DescriptorKey("blackAndWhitePresetFileName"));
        uniText.setValue("TEXT");
        addItem(uniText);

    }

    private void addItem(KeyedResource item) {
        items.addItem(item.getKeyName().getValue(), item);
    }

    private void initializeTintColor(double red, double green, double blue) {
        redTint = new ByteSetting(new DescriptorKey("Rd  "));
        redTint.setValue(red);

        greenTint = new ByteSetting(new DescriptorKey("Grn "));
        greenTint.setValue(green);

        blueTint = new ByteSetting(new DescriptorKey("Bl  "));
        blueTint.setValue(blue);

        KeyedResource[] tintItems = new KeyedResource[]{redTint, greenTint, blueTint};
        KeyedResource tintColor = new ComplexRecord(new DescriptorKey("tintColor"), new DescriptorKey("RGBC"),
                NULL_NAME, tintItems);
        addItem(tintColor);
    }

    private void setTintColorDescriptor(ComplexRecord descriptor) {
        ByteSetting red = null, green = null, blue = null;
        for (KeyedResource item : descriptor.getItems()) {
            if (TypeHelper.isInstanceOf(item, ByteSetting.class)) {
                switch (TINT_KEYS.indexOf(item.getKeyName().getValue())) {
                    case 0:
                        red = (ByteSetting) item;
                        break;
                    case 1:
                        green = (ByteSetting) item;
                        break;
                    case 2:
                        blue = (ByteSetting) item;
                        break;
                }
            }
        }
        if (red == null || green == null || blue == null) {
            throw new ArgumentException2(
                    StringUtils.concat(new String[]{"Invalid Blwh Resource DescriptorStructure ", descriptor.getClassKey().getValue()}));
        }
        redTint = red;
        greenTint = green;
        blueTint = blue;
        items.set_Item("tintColor", descriptor);
    }

    private int packTintColor() {
        return ColorConverter2.packRgb(
                TypeHelper.toByte(MathUtils.clamp(redTint.getValue())),
                TypeHelper.toByte(MathUtils.clamp(greenTint.getValue())),
                TypeHelper.toByte(MathUtils.clamp(blueTint.getValue())));
    }

    private void unpackTintColor(int value) {
        byte rsByte = 0;
        byte gsByte = 0;
        byte bsByte = 0;
        byte[] r = new byte[1];
        r[0] = rsByte;
        byte[] g = new byte[1];
        g[0] = gsByte;
        byte[] b = new byte[1];
        b[0] = bsByte;
        byte[] a = new byte[1];
        a[0] = 0;
        ColorConverter2.unpackArgb(value, r, g, b, a);
        rsByte = r[0];
        gsByte = g[0];
        bsByte = b[0];
        setRedTint(rsByte & 0xFF);
        setGreenTint(gsByte & 0xFF);
        setBlueTint(bsByte & 0xFF);
    }

    static {

        CYAN_RANGE_MESSAGE = StringUtils.concat(new String[]{"Cyans ", RANGE_MESSAGE_SUFFIX});

        BLUE_RANGE_MESSAGE = StringUtils.concat(new String[]{"Blues ", RANGE_MESSAGE_SUFFIX});

        MAGENTA_RANGE_MESSAGE = StringUtils.concat(new String[]{"Magentas ", RANGE_MESSAGE_SUFFIX});

        RED_RANGE_MESSAGE = StringUtils.concat(new String[]{"Reds ", RANGE_MESSAGE_SUFFIX});

        YELLOW_RANGE_MESSAGE = StringUtils.concat(new String[]{"Yellows ", RANGE_MESSAGE_SUFFIX});

        GREEN_RANGE_MESSAGE = StringUtils.concat(new String[]{"Greens ", RANGE_MESSAGE_SUFFIX});

    }
}
