/*
 * Reads a stroke layer effect's settings from a descriptor record, renders the stroke into an ARGB
 * pixel array, and writes edited settings back into the same record. The constructor keeps the
 * record as rootItem. readValues first picks a StrokePainter from the "PntT" entry, then copies
 * the other known entries into fields. createStroke builds a fresh default record instead of
 * parsing one. renderStroke picks an outer, both-sides or inner pass from style, and the fill
 * comes from the painter's FillSettings. writeToDescriptor updates only entries already in
 * rootItem, then calls painter.flush.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CacheSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.FillSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.LayerStyleConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.LayerRasterizer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.PsdLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rasters.ArgbBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rasters.ImagePair;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ArrayRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.BooleanItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ComplexRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.DoubleItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.LayerStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

/**
 * Stroke FX effect.
 */
public class StrokeEffect implements Effect2 {
    /**
     * Positions in this table are the case labels in styleOf (5-7), paintTypeOf (8-10) and
     * writeToDescriptor (0-4), so reordering or inserting names changes all three. "Sz  ", "Styl"
     * and "overprint" have no index, so writeToDescriptor matches them by name.
     */
    public static final KeywordTable KEY_NAMES = new KeywordTable("enab", "present", "showInDialog", "Md  ", "Opct", "InsF", "CtrF", "OutF", "SClr", "GrFl", "Ptrn");

    /**
     * Starts true, so a record without an "enab" entry leaves the effect enabled.
     */
    private boolean enabled = true;
    /**
     * Holds the blend-mode key read from the "Md  " entry, and writeToDescriptor writes it back as
     * a blend-mode name.
     */
    private long color;
    /**
     * Opacity on a 0-255 scale, read as unsigned (& 0xFF) when written back as a percentage.
     */
    private byte opacity;
    private boolean present;
    private boolean showInDialog;
    private final ComplexRecord rootItem;
    /**
     * 0, 1 or 2 from styleOf ("InsF", "CtrF", "OutF"), and renderStroke uses the same values to
     * choose renderOuter, renderBoth or renderInner.
     */
    private short style;
    private boolean overprint;
    /**
     * Whole-number stroke width, the "Sz  " value converted by TypeHelper.toInt.
     */
    private int size;
    private StrokePainter painter;

    /**
     * The resource must be a ComplexRecord, otherwise the cast throws, and the same record is
     * later rewritten by writeToDescriptor.
     */
    public StrokeEffect(KeyedResource resource) {
        this.rootItem = (ComplexRecord) resource;
        StrokeEffect.readValues(resource, this);
    }

    /**
     * Builds a default record: enabled, present and shown, opacity 100, size 2, no overprint,
     * style "InsF", and a fill type from type. Values 0, 1 and 2 give "SClr", "GrFl" and "Ptrn",
     * and any other value falls back to "SClr".
     */
    public static ComplexRecord createStroke(int type) {
        BooleanItem enabled = new BooleanItem(new DescriptorKey("enab"));
        enabled.setValue(true);
        BooleanItem present = new BooleanItem(new DescriptorKey("present"));
        present.setValue(true);
        BooleanItem showInDialog = new BooleanItem(new DescriptorKey("showInDialog"));
        showInDialog.setValue(true);
        // The blend-mode name comes from the fixed key passed to getBlendModeName.
        ArrayRecord mode = new ArrayRecord(new DescriptorKey("Md  "), new DescriptorKey("BlnM"), new DescriptorKey(
                LayerStyleConverter.getBlendModeName(1852797549L)));
        ArrayRecord fillType = new ArrayRecord(
                new DescriptorKey("PntT"),
                new DescriptorKey("FrFl"),
                StrokeEffect.fillNameOf(type));
        DoubleItem opacity = new DoubleItem(new DescriptorKey("Opct"));
        opacity.setValue(100.0);
        DoubleItem size = new DoubleItem(new DescriptorKey("Sz  "));
        size.setValue(2.0);
        ArrayRecord style = new ArrayRecord(new DescriptorKey("Styl"), new DescriptorKey("FStl"),
                new DescriptorKey("InsF"));

        BooleanItem overprint = new BooleanItem(new DescriptorKey("overprint"));
        overprint.setValue(false);

        KeyedResource[] items = {
                enabled,
                present,
                showInDialog,
                mode,
                fillType,
                opacity,
                size,
                overprint,
                style,
        };

        ComplexRecord stroke = new ComplexRecord(new DescriptorKey("FrFX"), new DescriptorKey("\0"), StringUtils
                .EMPTY, items);

        // newPainter maps type the same way fillNameOf does, so the attached painter matches the
        // "PntT" entry, but the painter object itself is not kept.
        newPainter(type).attachRoot(stroke);

        return stroke;
    }

    /**
     * Runs findPainter before the key loop, so painter is set before any field. Unknown keys are
     * ignored, a repeated key leaves the last value, and each cast assumes the item type that
     * belongs to its key.
     */
    private static void readValues(KeyedResource item, StrokeEffect result) {
        ComplexRecord complexItem = (ComplexRecord) item;
        result.painter = StrokeEffect.findPainter(complexItem);
        result.painter.attachItem(complexItem);

        for (KeyedResource subItem : complexItem.getItems()) {

            String key = subItem.getKeyName().getName();
            if (StringUtils.matches(key, "present")) {
                result.present = ((BooleanItem) subItem).getValue();
            } else if (StringUtils.matches(key, "showInDialog")) {
                result.showInDialog = ((BooleanItem) subItem).getValue();
            } else if (StringUtils.matches(key, "Md  ")) {
                result.color = LayerStyleConverter.getBlendModeKey((ArrayRecord) subItem);
            } else if (StringUtils.matches(key, "Opct")) {
                // Percent to 0-255 with a +0.5 before conversion, e.g. 50 becomes 127.5 + 0.5 =
                // 128.0.
                result.opacity = TypeHelper.toByte(((DoubleItem) subItem).getValue() * 2.55d + 0.5d);
            } else if (StringUtils.matches(key, "enab")) {
                result.enabled = ((BooleanItem) subItem).getValue();
            } else if (StringUtils.matches(key, "Sz  ")) {
                result.size = TypeHelper.toInt(((DoubleItem) subItem).getValue());
            } else if (StringUtils.matches(key, "Styl")) {
                result.style = StrokeEffect.styleOf(((ArrayRecord) subItem).getValue());
            } else if (StringUtils.matches(key, "overprint")) {
                result.overprint = ((BooleanItem) subItem).getValue();
            }
        }
    }

    /**
     * Uses only the first "PntT" item, and returns null when the record has none.
     */
    private static StrokePainter findPainter(ComplexRecord complexItem) {
        StrokePainter result = null;
        for (KeyedResource subItem : complexItem.getItems()) {
            String key = subItem.getKeyName().getName();
            if (StringUtils.matches(key, "PntT")) {
                result = StrokeEffect.newPainter(StrokeEffect.paintTypeOf(((ArrayRecord) subItem).getValue()));
                break;
            }
        }
        return result;
    }

    // Paint types: 0 = solid color, 1 = gradient, 2 = pattern.
    private static StrokePainter newPainter(int type) {
        StrokePainter result;
        switch (type) {
            case 1:
                result = new GradientOverlayEffect();
                break;
            case 2:
                result = new PatternFill();
                break;
            default:
                result = new SolidFill();
                break;
        }
        return result;
    }

    /**
     * Maps by table position, e.g. "CtrF" is index 6 and gives 1. Any other name gives 0, the same
     * as "InsF".
     */
    private static short styleOf(DescriptorKey key) {
        String key1 = key.getName();
        switch (StrokeEffect.KEY_NAMES.indexOf(key1)) {
            case 5:
                return 0;

            case 6:
                return 1;

            case 7:
                return 2;

            default:
                return 0;
        }
    }

    /**
     * "SClr" (8) gives 0, "GrFl" (9) gives 1 and "Ptrn" (10) gives 2, and unknown names give 0,
     * the solid type.
     */
    private static int paintTypeOf(DescriptorKey key) {
        String key1 = key.getName();
        switch (StrokeEffect.KEY_NAMES.indexOf(key1)) {
            case 8:
                return 0;

            case 9:
                return 1;

            case 10:
                return 2;

            default:
                return 0;
        }
    }

    /**
     * Reverse of paintTypeOf, used by createStroke to name the "PntT" value.
     */
    private static DescriptorKey fillNameOf(int type) {
        switch (type) {
            case 0:
                return new DescriptorKey("SClr");
            case 1:
                return new DescriptorKey("GrFl");
            case 2:
                return new DescriptorKey("Ptrn");
            default:
                return new DescriptorKey("SClr");
        }
    }

    /**
     * The painter holds the fill settings, and the render passes hand them to PathSegment4.
     */
    public final FillSettings getImage() {
        return this.painter.getImage();
    }

    public final void setImage(FillSettings value) {
        this.painter.setImage(value);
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
    public final long getColor() {
        return this.color;
    }

    @Override
    public final void setColor(long value) {
        this.color = value;
    }

    @Override
    public final byte getOpacity() {
        return this.opacity;
    }

    @Override
    public final void setOpacity(byte value) {
        this.opacity = value;
    }

    public final boolean isOverprint() {
        return this.overprint;
    }

    public final void setOverprint(boolean value) {
        this.overprint = value;
    }

    public final int getSize() {
        return this.size;
    }

    public final void setSize(int value) {
        this.size = value;
    }

    @Override
    public final int getType() {
        return 8;
    }

    @Override
    public final boolean isPresent() {
        return this.present;
    }

    @Override
    public final void setPresent(boolean value) {
        this.present = value;
    }

    public final short getStyle() {
        return this.style;
    }

    public final void setStyle(short value) {
        this.style = value;
    }

    /**
     * Comes from the painter, not from a stored field.
     */
    public final int getPainterType() {
        return this.painter.getKind();
    }

    @Override
    public final boolean isShowInDialog() {
        return this.showInDialog;
    }

    @Override
    public final void setShowInDialog(boolean value) {
        this.showInDialog = value;
    }

    public final StrokePainter getPainter() {
        return this.painter;
    }

    /**
     * Works on pixels in place. A style outside 0-2 returns the input array and bounds untouched.
     */
    @Override
    public final ImagePair<int[], Rectangle2> renderStroke(int[] pixels, LayerStyle style2, Rectangle2 bounds, Point2 p1,
                                                           Point2 p2, PsdLayer source) {
        switch (this.style) {
            case 0:
                return renderOuter(pixels, bounds, p1, p2);
            case 1:
                return renderBoth(pixels, bounds, p1, p2);
            case 2:
                return renderInner(pixels, bounds, p1, p2, source);
            default:
                return new ImagePair<>(pixels, bounds);
        }
    }

    /**
     * One pass with area 0 at the full size, and it returns the same bounds object that was passed
     * in.
     */
    private ImagePair<int[], Rectangle2> renderOuter(int[] pixels, Rectangle2 bounds, Point2 p1, Point2 p2) {
        new PathSegment4(getImage(), (short) 0, this.size)
                .process(bounds, pixels, p1, p2);
        return new ImagePair<>(pixels, bounds);
    }

    /**
     * Splits the width evenly without rounding, e.g. size 5 gives 2.5 per side. The snapshot into
     * buf is taken after the area-0 pass and before the area-2 pass. LayerRasterizer then
     * processes the pixels with that snapshot as its source, together with color and opacity.
     */
    private ImagePair<int[], Rectangle2> renderBoth(int[] pixels, Rectangle2 bounds, Point2 p1, Point2 p2) {
        double size1 = this.size / 2.0;
        double size2 = this.size / 2.0;
        new PathSegment4(getImage(), (short) 0, size1).process(bounds, pixels, p1, p2);
        ArgbBuffer buf = new ArgbBuffer(bounds.getWidth(), bounds.getHeight());
        buf.saveArgb32Pixels(bounds, pixels);
        new PathSegment4(getImage(), (short) 2, size2).process(bounds, pixels, p1, p2);
        new LayerRasterizer((CacheSource) buf, buf.getBounds(), this.color, this.opacity).process(bounds, pixels, p1, p2);
        return new ImagePair<>(pixels, bounds);
    }

    /**
     * Like renderBoth's second half, but the rasterizer's source is the given layer and its
     * bounds. It returns a copy of bounds rather than the caller's object.
     */
    private ImagePair<int[], Rectangle2> renderInner(int[] pixels, Rectangle2 bounds, Point2 p1, Point2 p2,
                                                     PsdLayer source) {
        new PathSegment4(getImage(), (short) 2, this.size).process(bounds, pixels, p1, p2);
        new LayerRasterizer(source, source.getBounds(), this.color, this.opacity).process(bounds, pixels, p1, p2);
        return new ImagePair<>(pixels, bounds.Clone());
    }

    /**
     * Cases 0-4 follow KEY_NAMES positions, and the other three keys are matched by name. Entries
     * missing from rootItem are not added. painter.flush runs last so the painter can write its
     * own fill entries.
     */
    @Override
    public final void writeToDescriptor() {
        for (KeyedResource item : this.rootItem.getItems()) {
            String key1 = item.getKeyName().getName();
            switch (StrokeEffect.KEY_NAMES.indexOf(key1)) {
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
                    ((ArrayRecord) item).setValue(new DescriptorKey(LayerStyleConverter.getBlendModeName(this.color)));
                    break;
                case 4:
                    ((DoubleItem) item).setValue(((this.opacity & 0xFF) / 255.0) * 100.0);
                    break;
                default:
                    if (StringUtils.matches(key1, "Sz  ")) {
                        ((DoubleItem) item).setValue(this.size);
                    } else if (StringUtils.matches(key1, "Styl")) {
                        ((ArrayRecord) item).setValue(new DescriptorKey(
                                this.style == 1 ? "CtrF" : (this.style == 2 ? "OutF" : "InsF")));
                    } else if (StringUtils.matches(key1, "overprint")) {
                        ((BooleanItem) item).setValue(this.overprint);
                    }
                    break;
            }
        }
        this.painter.flush();
    }
}
