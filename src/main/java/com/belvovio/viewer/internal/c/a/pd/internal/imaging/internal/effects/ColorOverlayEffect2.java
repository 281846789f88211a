package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.regions.ImagePair;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.regions.ImageUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.PsdLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.LayerStyleConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ArrayRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.BooleanItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ByteSetting;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ComplexRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.DoubleItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.LayerStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.ArcShape;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.PointPair;

public class ColorOverlayEffect2 implements Effect2 {
    public static final KeywordTable effectKeys = new KeywordTable(new String[]
            {
                    "enab",
                    "present",
                    "showInDialog",
                    "Md  ",
                    "Clr ",
                    "Opct"
            });
    private final ComplexRecord effectData;
    private boolean enabled = true;
    private long blendMode;
    private final Color2 color = new Color2();
    private byte opacity;
    private boolean present;
    private boolean showInDialog;

    public ColorOverlayEffect2(KeyedResource resource) {
        this.effectData = (ComplexRecord) resource;
        ColorOverlayEffect2.readSettings(resource, this);
    }

    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    @Override
    public final long getBlendMode() {
        return this.blendMode;
    }

    @Override
    public final void setBlendMode(long value) {
        this.blendMode = value;
    }

    public final Color2 getColor() {
        return color;
    }

    public final void setColor(Color2 value) {
        value.CloneTo(this.color);
    }

    @Override
    public final byte getOpacity() {
        return this.opacity;
    }

    @Override
    public final void setOpacity(byte value) {
        this.opacity = value;
    }

    @Override
    public final int getType() {
        return 5;
    }

    @Override
    public final boolean isPresent() {
        return this.present;
    }

    @Override
    public final void setPresent(boolean value) {
        this.present = value;
    }

    @Override
    public final boolean isShowInDialog() {
        return this.showInDialog;
    }

    @Override
    public final void setShowInDialog(boolean value) {
        this.showInDialog = value;
    }

    @Override
    public final ImagePair<int[], ArcShape> apply(int[] pixels, LayerStyle style, ArcShape bounds, PointPair lwPoints, PointPair rbPoints, PsdLayer layer) {

        Effect2 item = style.findResource(5);

        if (item == null) {
            throw new ColorSectionException("ColorOverlay effect resource is not already implemented");
        }
        ColorOverlayEffect2 colorOverlay = (ColorOverlayEffect2) item;
        int size = layer.getWidth() * layer.getHeight();
        ColorOverlayEffect2.setLayerBounds(colorOverlay, style, layer.getWidth(), layer.getHeight());

        int rgb = this.color.toArgb();
        int[] pixels1 = new int[size];
        final ArcShape intersect1 = ArcShape.intersect(bounds, new ArcShape(layer.getOffsetX(), layer.getOffsetY(), layer.getWidth(), layer.getHeight()));
        if (intersect1.isEmpty()) return new ImagePair<>(pixels, bounds);

        int x1 = intersect1.getRight();
        int y1 = intersect1.getTop();
        int y2 = intersect1.getBottom();

        for (int x = intersect1.getLeft(); x < x1; x++) {

            for (int y = y1; y < y2; y++) {
                int index1 = x - bounds.getLeft() + (y - bounds.getTop()) * bounds.getWidth();
                int index2 = x - intersect1.getLeft() + (y - y1) * intersect1.getWidth();
                // keep the source alpha, replace the color with the overlay color
                int alpha = pixels[index1] >> 24 & 255;
                pixels1[index2] = (alpha << 24) | ((rgb >> 16 & 255) << 16) | ((rgb >> 8 & 255) << 8) | (rgb & 255);
            }
        }


        ImageUtils.blendRegion(pixels, bounds, pixels1, intersect1, this.blendMode, this.opacity);

        int[] pixels2 = ImageUtils.cropRegion(pixels, bounds, intersect1);

        return new ImagePair<>(pixels2, intersect1);
    }

    @Override
    public final void writeToDescriptor() {
        for (KeyedResource item : this.effectData.getItems()) {
            switch (ColorOverlayEffect2.effectKeys.indexOf(item.getKeyName().getName())) {
                case 0:
                    ((BooleanItem) item).setValue(this.enabled);
                    break;
                case 1:
                    ((BooleanItem) item).setValue(this.present);
                    break;
                case 2:
                    ((BooleanItem) item).setValue(this.showInDialog);
                    break;
                case 3:
                    ((ArrayRecord) item).setValue(new DescriptorKey(LayerStyleConverter.getBlendModeName(this.blendMode)));
                    break;
                case 4:
                    ComplexRecord compositeSetting = (ComplexRecord) item;
                    ((ByteSetting) compositeSetting.getItems()[0]).setValue(this.color.getR() & 255);
                    ((ByteSetting) compositeSetting.getItems()[1]).setValue(this.color.getG() & 255);
                    ((ByteSetting) compositeSetting.getItems()[2]).setValue(this.color.getB() & 255);
                    break;
                case 5:
                    ((DoubleItem) item).setValue((this.opacity & 255) / 255.0 * 100.0);
                    break;
            }
        }
    }

    public static ComplexRecord createDefaultEffect() {
        BooleanItem booleanItem = new BooleanItem(new DescriptorKey("enab"));
        booleanItem.setValue(true);
        BooleanItem booleanItem1 = new BooleanItem(new DescriptorKey("present"));
        booleanItem1.setValue(true);
        BooleanItem booleanItem2 = new BooleanItem(new DescriptorKey("showInDialog"));
        booleanItem2.setValue(true);
        ArrayRecord arrayRecord = new ArrayRecord(new DescriptorKey("Md  "), new DescriptorKey("BlnM"), new DescriptorKey(LayerStyleConverter.getBlendModeName(1852797549L)));
        ComplexRecord compositeSetting = LayerStyleConverter.createRgbColorDescriptor((byte) 0, (byte) 0, (byte) 0);
        DoubleItem doubleItem = new DoubleItem(new DescriptorKey("Opct"));
        doubleItem.setValue(100.0);

        KeyedResource[] item = new KeyedResource[]
                {
                        booleanItem, booleanItem1, booleanItem2, arrayRecord, compositeSetting, doubleItem
                };
        return new ComplexRecord(new DescriptorKey("SoFi"), new DescriptorKey("\u0000"), StringUtils.EMPTY, item);
    }

    private static void readSettings(KeyedResource resource, ColorOverlayEffect2 effect) {
        for (KeyedResource item : ((ComplexRecord) resource).getItems()) {
            String name = item.getKeyName().getName();
            if (StringUtils.equals(name, "present")) {
                effect.present = ((BooleanItem) item).getValue();
            }

            if (StringUtils.equals(name, "showInDialog")) {
                effect.showInDialog = ((BooleanItem) item).getValue();
            }

            if (StringUtils.equals(name, "Md  ")) {
                effect.blendMode = LayerStyleConverter.getBlendModeKey((ArrayRecord) item);
            } else if (StringUtils.equals(name, "Clr ")) {
                effect.setColor(LayerStyleConverter.toColor((ComplexRecord) item));
            } else if (StringUtils.equals(name, "Opct")) {
                // percent (0..100) to byte (0..255), rounded
                effect.opacity = TypeHelper.toByte(((DoubleItem) item).getValue() * 2.55 + 0.5);
            } else if (StringUtils.equals(name, "enab")) {
                effect.enabled = ((BooleanItem) item).getValue();
            }
        }
    }

    private static void setLayerBounds(ColorOverlayEffect2 effect, LayerStyle style, int width, int height) {
        int slot = 5;
        int[] lefts = style.getLeftEdges();
        int[] rights = style.getRightEdges();
        lefts[slot] = width;
        rights[slot] = height;
        style.getTopEdges()[slot] = width;
        style.getBottomEdges()[slot] = height;
        style.getOffsets()[slot] = effect.blendMode;
        style.getFlags()[slot] = effect.opacity;
    }
}
