package com.belvovio.viewer.internal.c.a.i.internal.fillstyles;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LayerEffects;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.layers.PsdLayer;
import com.belvovio.viewer.internal.core.api.imaging.internal.resources2.EventArgs;
import com.belvovio.viewer.internal.c.a.i.internal.objects.BooleanItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.EnumTypeItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.NumericRecord;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ObjectItem;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.ColorFactory;
import com.belvovio.viewer.internal.core.api.imaging.internal.gradient.GradientSettings;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.GradientRenderer2;
import com.belvovio.viewer.internal.core.api.imaging.internal.filters.CachedRasterImage;
import com.belvovio.viewer.internal.imaging.pixels2.ArgbPixelUtils;
import com.belvovio.viewer.internal.imaging.pixels2.ImageResult;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.core.api.imaging.internal.events.OwnerEventHandler;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class ColorOverlay implements Effect2 {
    public static final StringIndex KEYS = new StringIndex("enab", "present", "showInDialog", "Md  ", "Opct");
    private ObjectItem effectNode;

    public ColorOverlay(ResourceBlock2 descriptor) {
        effectNode = (ObjectItem) descriptor;
        state = new GradientSettings();
        state.changed.add(new ChangeListener(this));
        loadFromNode(descriptor);
    }

    private GradientSettings state;

    public final GradientSettings getState() {
        return state;
    }

    public final void setState(GradientSettings value) {
        state = value;
    }

    private boolean enabled = true;

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final void setEnabled(boolean value) {
        enabled = value;
    }

    private long color;

    @Override
    public final long getColor() {
        return color;
    }

    @Override
    public final void setColor(long value) {
        color = value;
    }

    private byte opacity;

    @Override
    public final byte getOpacity() {
        return opacity;
    }

    @Override
    public final void setOpacity(byte value) {
        opacity = value;
    }

    @Override
    public final int getEffectType() {
        return 3;
    }

    private boolean present;

    @Override
    public final boolean isPresent() {
        return present;
    }

    @Override
    public final void setPresent(boolean value) {
        present = value;
    }

    private boolean showInDialog;

    @Override
    public final boolean isShowInDialog() {
        return showInDialog;
    }

    @Override
    public final void setShowInDialog(boolean value) {
        showInDialog = value;
    }

    @Override
    public final ImageResult<int[], Rectangle2> render(int[] colors, LayerEffects effectsInfo, Rectangle2 targetArea,
                                                       Point2 docResolution, Point2 layerResolution, PsdLayer layer) {
        ImageResult<int[], Rectangle2> tuple = renderClipped(colors, effectsInfo, targetArea, docResolution,
                layerResolution, layer);
        int[] final_colors = tuple.getFirst();
        Rectangle2 final_rect = tuple.getSecond();
        ArgbPixelUtils.blendPixels(colors, targetArea, final_colors, final_rect, this.getColor(), this.getOpacity());
        colors = ArgbPixelUtils.cutIntArea(colors, targetArea, final_rect);
        return new ImageResult<int[], Rectangle2>(colors, final_rect);
    }

    @Override
    public final ImageResult<int[], Rectangle2> renderClipped(int[] colors, LayerEffects effectsInfo,
                                                              Rectangle2 targetArea, Point2 docResolution,
                                                              Point2 layerResolution, PsdLayer layer) {
        int[] argbPixels = new int[layer.getWidth() * layer.getHeight()];
        Rectangle2 area = Rectangle2.intersect(targetArea,
                new Rectangle2(layer.getLeft(), layer.getTop(), layer.getWidth(), layer.getHeight()));
        if (area.isEmpty()) {
            return new ImageResult<int[], Rectangle2>(colors, targetArea);
        }
        CachedRasterImage cachedRasterImage = new CachedRasterImage(layer, targetArea.getWidth(),
                targetArea.getHeight());
        try {
            Rectangle2 rect = this.getState().isSmooth() ? layer.getBounds() : targetArea;
            new GradientRenderer2(cachedRasterImage, rect, this.getState()).render(rect);
            for (int x = area.getLeft(); x < area.getRight(); x++) {
                int lx = x - targetArea.getLeft();
                int argbTargetX = x - area.getLeft();
                for (int y = area.getTop(); y < area.getBottom(); y++) {
                    int ly = y - targetArea.getTop();
                    int argb = cachedRasterImage.getPixel(lx, ly).toArgb();
                    int srcIndex = lx + ly * targetArea.getWidth();
                    int argbTargetY = y - area.getTop();
                    // alpha from the source pixel, colour channels from the rendered gradient
                    argbPixels[argbTargetX + argbTargetY * area.getWidth()] = ((colors[srcIndex] >> 24 & 255) << 24) |
                            ((argb >> 16 & 255) << 16) | ((argb >> 8 & 255) << 8) | (argb & 255);
                }
            }
        } finally {
            cachedRasterImage.dispose();
        }
        return new ImageResult<int[], Rectangle2>(argbPixels, area);
    }

    @Override
    public final void writeToNode() {
        for (ResourceBlock2 item : effectNode.getItems()) {
            switch (KEYS.indexOf(item.getKeyName().asString())) {
                case 0:
                    ((BooleanItem) item).setValue(enabled);
                    break;
                case 1:
                    ((BooleanItem) item).setValue(present);
                    break;
                case 2:
                    ((BooleanItem) item).setValue(showInDialog);
                    break;
                case 3:
                    ((EnumTypeItem) item).setEnumName(new ClassId(ColorFactory.getKnownColorName(color)));
                    break;
                case 4:
                    ((NumericRecord) item).setDoubleValue((opacity & 255) / 255.0 * 100.0);
                    break;
            }
        }
        ColorFactory.writeGradientSettings(state, effectNode);
    }

    public final void loadFromNode(ResourceBlock2 descriptor) {
        effectNode = (ObjectItem) descriptor;
        for (ResourceBlock2 item : effectNode.getItems()) {
            String key = item.getKeyName().asString();
            switch (KEYS.indexOf(key)) {
                case 0:
                    enabled = ((BooleanItem) item).getValue();
                    break;
                case 1:
                    present = ((BooleanItem) item).getValue();
                    break;
                case 2:
                    showInDialog = ((BooleanItem) item).getValue();
                    break;
                case 3:
                    color = ColorFactory.getKnownColorValue((EnumTypeItem) item);
                    break;
                case 4:
                    // percentage (0..100) to a rounded byte (0..255)
                    opacity = TypeHelper.castToByte(((NumericRecord) item).getDoubleValue() * 2.55 + 0.5);
                    break;
            }
        }
        ColorFactory.readGradientSettings(state, descriptor);
    }

    private static final class ChangeListener extends OwnerEventHandler<ColorOverlay, EventArgs> {
        public ChangeListener(ColorOverlay owner) {
            super(owner);
        }

        @Override
        protected void onEvent(ColorOverlay sender, Object pSender, EventArgs e) {
            sender.onStateChanged();
        }
    }

    private void onStateChanged() {
        writeToNode();
    }

    public static ObjectItem createNode() {
        BooleanItem enable = new BooleanItem(new ClassId("enab"));
        enable.setValue(true);
        BooleanItem present = new BooleanItem(new ClassId("present"));
        present.setValue(true);
        BooleanItem showInDialog = new BooleanItem(new ClassId("showInDialog"));
        showInDialog.setValue(true);
        // 1852797549 is the four-character code "norm"
        EnumTypeItem mode = new EnumTypeItem(new ClassId("Md  "), new ClassId("BlnM"),
                new ClassId(ColorFactory.getKnownColorName(1852797549L)));
        ObjectItem color = ColorFactory.createColorDescriptor((byte) 0, (byte) 0, (byte) 0);
        NumericRecord opacity = new NumericRecord(new ClassId("Opct"));
        opacity.setDoubleValue(100.0);
        ObjectList<ResourceBlock2> items = new ObjectList<ResourceBlock2>();
        items.addItem(enable);
        items.addItem(present);
        items.addItem(showInDialog);
        items.addItem(mode);
        items.addItem(color);
        items.addItem(opacity);
        items.addRange(GradientSettings.createDefault());
        return new ObjectItem(new ClassId("GrFl"), new ClassId("GrFl"), "\u0000",
                (ResourceBlock2[]) items.toArray(new ResourceBlock2[0]));
    }
}
