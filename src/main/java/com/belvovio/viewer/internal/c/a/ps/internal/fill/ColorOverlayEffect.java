/*
 * Builds a colour overlay layer effect from a descriptor object and writes it back. The
 * constructor keeps the descriptor in effectDict and walks its items to fill the flags, blend
 * mode, colour and opacity. apply calls renderOverlay to get overlay pixels and their rectangle,
 * blends them into the layer pixels and cuts the result to that rectangle. saveToResources later
 * writes the current field values back into the same descriptor items, so edits made through the
 * setters reach the resource only after that call.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fill;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.fillcodec.FillDescriptorMapper;
import com.belvovio.viewer.internal.c.a.ps.internal.common.FunctionNameTable;
import com.belvovio.viewer.internal.c.a.ps.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.Pair;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.PixelBlender;
import com.belvovio.viewer.internal.c.a.ps.formats.image.layers.LayerBitmap;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.EnumValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ObjectValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.BooleanValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.DoubleValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.MeasureRecord;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.psd.resources.LayerInfoResource;
import com.belvovio.viewer.internal.c.a.ps.formats.image.layers.resources.DescriptorItem;

public class ColorOverlayEffect implements LayerEffect {
    /**
     * Stays true unless the descriptor has an "enab" item that says otherwise.
     */
    private boolean enabled = true;

    @Override
    public final boolean getEnabled() {
        return enabled;
    }

    @Override
    public final void setEnabled(boolean value) {
        enabled = value;
        // Turning the effect on also sets present, but turning it off leaves present alone. Items
        // are read in array order, so an "enab" true that comes after "present" false leaves
        // present true.
        if (value)
            setPresent(true);
    }

    /**
     * Holds the blend mode code returned by getBlendMode and passed to PixelBlender.blendArea.
     */
    private long colorValue;

    @Override
    public final long getBlendMode() {
        return colorValue;
    }

    @Override
    public final void setBlendMode(long value) {
        this.colorValue = value;
    }

    private Color2 color;

    public final Color2 getColor() {
        return color;
    }

    public final void setColor(Color2 value) {
        color = value;
    }

    /**
     * Holds 0..255 in a signed byte, so values above 127 read as negative; saveToResources masks
     * with 0xff for that reason.
     */
    private byte opacity;

    @Override
    public final byte getOpacity() {
        return opacity;
    }

    @Override
    public final void setOpacity(byte value) {
        this.opacity = value;
    }

    @Override
    public final int getKind() {
        // The kind 4 here matches the 4 that renderOverlay passes to findModifier and the slot
        // that updateResourceBounds writes.
        return 4;
    }

    private boolean present;

    @Override
    public final boolean getPresent() {
        return present;
    }

    @Override
    public final void setPresent(boolean value) {
        this.present = value;
    }

    private boolean showInDialog;

    @Override
    public final boolean getShowInDialog() {
        return showInDialog;
    }

    @Override
    public final void setShowInDialog(boolean value) {
        showInDialog = value;
    }

    /**
     * The descriptor this effect was read from; saveToResources changes its items in place rather
     * than building a new one.
     */
    private ObjectValue effectDict;

    public ColorOverlayEffect(DescriptorItem resource) {
        effectDict = (ObjectValue) resource;
        copyProperties(resource, this);
    }


    /**
     * Matches each item by its key's class name. "present" and "showInDialog" are separate ifs and
     * the other keys form an else-if chain, so an item with any other key is skipped. Each cast
     * assumes the key holds the matching value type.
     */
    private static void copyProperties(DescriptorItem resource, ColorOverlayEffect instance) {
        ObjectValue object = (ObjectValue) resource;

        for (int itemIndex = 0; itemIndex < object.getItemArray().length; itemIndex++) {
            DescriptorItem item = object.getItemArray()[itemIndex];

            if (StringFormatter.isEqual(item.getKeyName().getClassName(), "present"))
                instance.setPresent(((BooleanValue) item).getValue());

            if (StringFormatter.isEqual(item.getKeyName().getClassName(), "showInDialog"))
                instance.setShowInDialog(((BooleanValue) item).getValue());

            if (StringFormatter.isEqual(item.getKeyName().getClassName(), "Md  "))
                instance.setBlendMode(FillDescriptorMapper.blendModeCode((EnumValue) item));
            else if (StringFormatter.isEqual(item.getKeyName().getClassName(), "Clr "))
                instance.setColor(FillDescriptorMapper.colorFromDescriptor((ObjectValue) item));
            else if (StringFormatter.isEqual(item.getKeyName().getClassName(), "Opct"))
                // percent to 0..255
                instance.setOpacity(TypeHelper.toByte(((MeasureRecord) item).getValue() * 2.55 + 0.5));
            else if (StringFormatter.isEqual(item.getKeyName().getClassName(), "enab"))
                instance.setEnabled(((BooleanValue) item).getValue());
        }
    }

    /**
     * A key's position in this table is its case number in saveToResources, so reordering the
     * table changes which value is written to which item.
     */
    private static final FunctionNameTable keyNames = new FunctionNameTable(
            "enab",
            "present",
            "showInDialog",
            "Md  ",
            "Clr ",
            "Opct");

    @Override
    public final Pair<int[], Rectangle2> apply(
            int[] pixels,
            LayerInfoResource resource,
            Rectangle2 originalRect,
            Point2 srcStartPoint,
            Point2 targetStartPoint,
            LayerBitmap layer) {

        // Returns the overlay pixels together with the rectangle they cover, which may be smaller
        // than originalRect.
        Pair<int[], Rectangle2> colorBitmap = renderOverlay(pixels, resource, originalRect, srcStartPoint, targetStartPoint, layer);
        // Blends with this effect's own blend mode and opacity.
        PixelBlender.blendArea(pixels, originalRect, colorBitmap.getFirst(), colorBitmap.getSecond(), getBlendMode(), getOpacity());
        int[] output = PixelBlender.cutPixels(pixels, originalRect, colorBitmap.getSecond());
        return new Pair<int[], Rectangle2>(output, colorBitmap.getSecond());
    }

    @Override
    public final Pair<int[], Rectangle2> renderOverlay(int[] pixels, LayerInfoResource resource, Rectangle2 rect, Point2 startPos, Point2 startPoint, LayerBitmap layer) {
        // The effect found for kind 4 provides the blend mode and opacity stored in the container,
        // but the colour always comes from this instance.
        LayerEffect effect = resource.findModifier(4);
        if (effect == null) {
            throw new com.belvovio.viewer.internal.c.a.ps.core.errors.NotImplementedException("ColorOverlay effect resource is not already implemented");
        }

        ColorOverlayEffect resourceEffect = (ColorOverlayEffect) effect;
        // The buffer is sized for the whole layer, yet only the first newRect.width *
        // newRect.height entries are filled.
        int size = layer.getWidth() * layer.getHeight();
        updateResourceBounds(resourceEffect, resource, layer.getWidth(), layer.getHeight());
        int rgb = getColor().toArgb();
        int[] source = new int[size];

        // Clips the requested rectangle to the layer's bounds so that the loop reads only pixels
        // inside the layer.
        Rectangle2 newRect = Rectangle2.intersect(rect,
                new Rectangle2(layer.getBoundsLeft(), layer.getBoundsTop(), layer.getWidth(), layer.getHeight()));

        if (newRect.isEmpty()) {
            // When there is no overlap, the input pixels and rectangle come back unchanged.
            return new Pair<int[], Rectangle2>(pixels, rect);
        }

        // keeps the source alpha and takes the overlay colour's RGB
        for (int x = newRect.getLeft(); x < newRect.getRight(); x++) {
            for (int y = newRect.getTop(); y < newRect.getBottom(); y++) {
                // Reads use rect's origin and width, and writes use newRect's. For example, with
                // rect at 0,0 and 10 wide, and newRect at 2,1 and 5 wide, pixel 3,2 reads index 3
                // + 2 * 10 = 23 and writes index 1 + 1 * 5 = 6.
                int index = (x - rect.getLeft()) + (y - rect.getTop()) * rect.getWidth();
                source[(x - newRect.getLeft()) + (y - newRect.getTop()) * newRect.getWidth()] =
                        ((((pixels[index] >> 24) & 0xff) << 24) |
                                (((rgb >> 16) & 0xff) << 16) |
                                (((rgb >> 8) & 0xff) << 8) |
                                ((rgb) & 0xff));
            }
        }

        return new Pair<int[], Rectangle2>(source, newRect);
    }

    /**
     * Fills slot 4 of the container's parallel arrays. Right and bottom are set to width and
     * height, so the stored bounds start at 0,0.
     */
    private void updateResourceBounds(ColorOverlayEffect resource, LayerInfoResource container, int width, int height) {
        final int index = 4;
        container.getWidths()[index] = width;
        container.getHeights()[index] = height;
        container.getRights()[index] = width;
        container.getBottoms()[index] = height;
        container.getBlendModes()[index] = resource.getBlendMode();
        container.getOpacities()[index] = resource.getOpacity();
    }

    @Override
    public final void saveToResources() {
        // Every item keeps its object identity; only its value is set, so effectDict holds the
        // updated values afterwards.
        for (DescriptorItem item : effectDict.getItemArray()) {
            switch (keyNames.indexOf(item.getKeyName().getClassName())) {
                case 0:
                    ((BooleanValue) item).setValue(enabled);
                    break;
                case 1:
                    ((BooleanValue) item).setValue(present);
                    break;
                case 2:
                    ((BooleanValue) item).setValue(showInDialog);
                    break;
                case 3:
                    ((EnumValue) item).setEnumName(new ClassIdentifier(FillDescriptorMapper.blendModeName(getBlendMode())));
                    break;
                case 4:
                    ObjectValue objectValue = (ObjectValue) item;
                    ((DoubleValue) objectValue.getItemArray()[0]).setValue(color.getR() & 0xff);
                    ((DoubleValue) objectValue.getItemArray()[1]).setValue(color.getG() & 0xff);
                    ((DoubleValue) objectValue.getItemArray()[2]).setValue(color.getB() & 0xff);
                    break;
                case 5:
                    ((MeasureRecord) item).setValue((opacity & 0xff) / (double) 255 * 100.);
                    break;
            }
        }
    }
}
