/*
 * Holds the settings of a border layer effect read from a descriptor object. The constructor reads
 * the enable, visibility, blend, opacity, size, style and overprint values from the descriptor's
 * items, and picks a fill strategy from its "PntT" entry. apply and renderOverlay draw the border
 * with StrokeRenderer, using the strategy's fill settings and a set of renderer passes chosen by
 * the style code. apply then blends the result into the source pixels in place. saveToResources
 * writes the fields back into the same descriptor items and then lets the strategy refresh its own
 * part, so the constructor's descriptor serves both directions.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fill;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.psd.layer.PsdLayer;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.Fill;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.imaging.engine.ps.formats.psd.layers.resources.DescriptorItem;
import com.belvovio.viewer.internal.psd.resources.LayerInfoResource;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.BooleanValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.EnumValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.MeasureRecord;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ObjectValue;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.array.NullableValue;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.core.imaging.ps.internal.filltype.FillTypes;
import com.belvovio.viewer.internal.c.a.ps.internal.fillcodec.FillDescriptorMapper;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.helpers.FunctionNameTable;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.Pair;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.PixelBlender;

public class BorderEffect implements AutoShape2 {
    private boolean enabled;
    /**
     * Numeric blend code that FillDescriptorMapper translates from and to the descriptor's blend
     * enum.
     */
    private long blendMode;
    /**
     * Opacity as an unsigned value 0–255 kept in a signed byte, while the descriptor stores a
     * percentage.
     */
    private byte alpha;
    private boolean showInDialog;
    /**
     * The descriptor the effect was built from. saveToResources writes into its items, so it must
     * stay the same object.
     */
    private ObjectValue container;
    /**
     * Style code 0, 1 or 2, mapped from and to the enum names InsF, CtrF and OutF. Any other code
     * makes apply skip drawing.
     */
    private short style;
    private boolean overprint;
    private int width;
    /**
     * Fill strategy chosen from the PntT entry. The fill settings accessors delegate to it.
     */
    private FillStrategy strategy;
    private boolean present;

    /**
     * enabled is set to true before reading, so a descriptor without an "enab" item leaves the
     * effect enabled. The descriptor must be an ObjectValue or the cast throws.
     */
    public BorderEffect(DescriptorItem pgrdnShape) {
        this.enabled = true;
        this.container = (ObjectValue) pgrdnShape;
        applyProperties(pgrdnShape, this);
    }

    /**
     * Delegates to the strategy, so the kind of Fill returned depends on the PntT entry read at
     * construction.
     */
    public final Fill getFillSettings() {
        return this.strategy.getFillSettings();
    }

    public final void setFillSettings(Fill value) {
        this.strategy.setFillSettings(value);
    }

    @Override
    public final boolean getEnabled() {
        return enabled;
    }

    @Override
    public final void setEnabled(boolean value) {
        // Enabling also marks the effect present, but disabling leaves present as it was.
        enabled = value;
        if (enabled == true) {
            this.setPresent(true);
        }
    }

    @Override
    public final long getBlendMode() {
        return blendMode;
    }

    @Override
    public final void setBlendMode(long value) {
        blendMode = value;
    }

    @Override
    public final byte getOpacity() {
        return alpha;
    }

    @Override
    public final void setOpacity(byte value) {
        alpha = value;
    }

    public final boolean isOverprint() {
        return overprint;
    }

    public final void setOverprint(boolean value) {
        overprint = value;
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    @Override
    public final int getKind() {
        return 8;
    }

    @Override
    public final boolean getPresent() {
        return present;
    }

    @Override
    public final void setPresent(boolean value) {
        this.present = value;
    }

    public final short getStyle() {
        return style;
    }

    public final void setStyle(short value) {
        style = value;
    }

    /**
     * Returns the strategy's own type code, for example 0 for SolidColorFill, which matches the
     * number strategyForType used to build it.
     */
    public final int getStrategyType() {
        return this.strategy.getFillType();
    }

    @Override
    public final boolean getShowInDialog() {
        return showInDialog;
    }

    @Override
    public final void setShowInDialog(boolean value) {
        showInDialog = value;
    }

    final FillStrategy getStrategy() {
        return strategy;
    }

    @Override
    public final Pair<int[], Rectangle2> apply(int[] sourcePixels, LayerInfoResource globalAdditionalLayerInfos, Rectangle2 layerBounds, Point2 offset, Point2 channelOffset, PsdLayer layer) {
        // res stays null for a style outside 0–2, so nothing is blended and the source pixels come
        // back unchanged. Otherwise the rendered buffer is blended into sourcePixels in place, and
        // that same array is returned with the bounds.
        Pair<int[], Rectangle2> res = null;
        switch (style) {
            case 0:
                res = renderSolid(sourcePixels, layerBounds, offset, channelOffset);
                break;
            case 1:
                res = renderGradient(sourcePixels, layerBounds, offset, channelOffset);
                break;
            case 2:
                res = renderPattern(sourcePixels, layerBounds, offset, channelOffset);
                break;
        }

        if (res != null)
            PixelBlender.blendArea(sourcePixels, layerBounds, res.getFirst(), res.getSecond(), getBlendMode(), getOpacity());

        return new Pair<int[], Rectangle2>(sourcePixels, layerBounds);
    }

    @Override
    public final Pair<int[], Rectangle2> renderOverlay(int[] sourcePixels, LayerInfoResource globalAdditionalLayerInfos, Rectangle2 layerBounds, Point2 offset, Point2 channelOffset, PsdLayer layer) {
        // Unlike apply, this returns the rendered buffer itself without blending. For an unknown
        // style it returns an all-zero buffer of the source's length.
        switch (style) {
            case 0:
                return renderSolid(sourcePixels, layerBounds, offset, channelOffset);
            case 1:
                return renderGradient(sourcePixels, layerBounds, offset, channelOffset);
            case 2:
                return renderPattern(sourcePixels, layerBounds, offset, channelOffset);
        }

        return new Pair<int[], Rectangle2>(new int[sourcePixels.length], layerBounds);
    }

    private Pair<int[], Rectangle2> renderSolid(int[] sourcePixels, Rectangle2 layerBounds, Point2 offset, Point2 channelOffset) {
        // Fresh zeroed buffer of the source's size. The renderer reads sourcePixels and writes the
        // border here, leaving the source untouched.
        int[] resPixels = new int[sourcePixels.length];
        StrokeRenderer renderer = new StrokeRenderer(this.getFillSettings(), (short) 0, width);
        renderer.renderInto(layerBounds, sourcePixels, offset, channelOffset, resPixels);

        return new Pair<int[], Rectangle2>(resPixels, layerBounds);
    }

    private Pair<int[], Rectangle2> renderGradient(int[] sourcePixels, Rectangle2 layerBounds, Point2 offset, Point2 channelOffset) {
        // The width is split in double arithmetic, so an odd width keeps its half pixel: width 7
        // gives 3.5 for each pass.
        double innerWidth = width / 2.0;
        double outerWidth = width / 2.0;

        int[] pixels = new int[sourcePixels.length];
        StrokeRenderer outerRenderer = new StrokeRenderer(this.getFillSettings(), (short) 2, outerWidth);
        outerRenderer.renderInto(layerBounds, sourcePixels, offset, channelOffset, pixels);

        // This second pass, with mode 0 and its renderer disabled, writes into the same buffer
        // after the first. The order of the two passes therefore shapes the final pixels.
        StrokeRenderer innerRenderer = new StrokeRenderer(this.getFillSettings(), (short) 0, innerWidth);
        innerRenderer.setEnabled(false);
        innerRenderer.renderInto(layerBounds, sourcePixels, offset, channelOffset, pixels);

        return new Pair<int[], Rectangle2>(pixels, layerBounds);
    }

    private Pair<int[], Rectangle2> renderPattern(int[] sourcePixels, Rectangle2 layerBounds, Point2 offset, Point2 channelOffset) {
        int[] resPixels = new int[sourcePixels.length];
        // Same as renderSolid except that mode code 2 is passed to the renderer.
        StrokeRenderer renderer = new StrokeRenderer(this.getFillSettings(), (short) 2, width);
        renderer.renderInto(layerBounds, sourcePixels, offset, channelOffset, resPixels);

        return new Pair<int[], Rectangle2>(resPixels, layerBounds);
    }

    @Override
    public final void saveToResources() {
        // Only items already in the container are updated and none are added. Keys that match no
        // case from 0 to 7 are left as they are.
        for (DescriptorItem item : container.getItemArray()) {
            switch (KEYS.indexOf(item.getKeyName().getClassName())) {
                case 0:
                    ((BooleanValue) item).setValue(enabled);
                    break;
                case 1:
                    ((BooleanValue) item).setValue(getPresent());
                    break;
                case 2:
                    ((BooleanValue) item).setValue(showInDialog);
                    break;
                case 3:
                    ((EnumValue) item).setEnumName(new ClassIdentifier(
                            FillDescriptorMapper.blendModeName(this.getBlendMode())));
                    break;
                // The unsigned opacity byte goes back as a percentage: 128 (held as -128) becomes
                // 128 / 255 * 100 ≈ 50.2.
                case 4:
                    ((MeasureRecord) item).setValue((alpha & 0xFF) / 255d * 100);
                    break;
                case 5:
                    ((MeasureRecord) item).setValue(width);
                    break;
                case 6:
                    ((EnumValue) item).setEnumName(toStyleName(style));
                    break;
                case 7:
                    ((BooleanValue) item).setValue(overprint);
                    break;
            }
        }

        // Runs after the effect's own fields are written, so the strategy updates its fill data
        // last.
        strategy.refresh();
    }

    private static void applyProperties(DescriptorItem descriptor, BorderEffect effect) {
        ObjectValue value = (ObjectValue) descriptor;
        // The strategy must exist before the loop, and setShape passes it the whole descriptor so
        // it can load its own fill entries.
        effect.strategy = createStrategy(value);
        effect.strategy.setShape((DescriptorItem) value);

        // Items apply in descriptor order, so an "enab" true that comes after "present" false sets
        // present back to true.
        for (int i = 0; i < value.getItemArray().length; i++) {
            DescriptorItem item = value.getItemArray()[i];
            if (StringFormatter.equalsText(item.getKeyName().getClassName(), "present")) {
                effect.setPresent(((BooleanValue) item).getValue());
            } else if (StringFormatter.equalsText(item.getKeyName().getClassName(), "showInDialog")) {
                effect.setShowInDialog(((BooleanValue) item).getValue());
            } else if (StringFormatter.equalsText(item.getKeyName().getClassName(), "Md  ")) {
                effect.setBlendMode(FillDescriptorMapper.blendModeCode(((EnumValue) item)));
            } else if (StringFormatter.equalsText(item.getKeyName().getClassName(), "Opct")) {
                // Converts the percentage to a byte with rounding: 50% gives 50 * 2.55 + 0.5 =
                // 128.0.
                effect.setOpacity(TypeHelper.toByte((((MeasureRecord) item).getValue() * 2.55d + 0.5f)));
            } else if (StringFormatter.equalsText(item.getKeyName().getClassName(), "enab")) {
                effect.setEnabled(((BooleanValue) item).getValue());
            } else if (StringFormatter.equalsText(item.getKeyName().getClassName(), "Sz  ")) {
                // The size is rounded to whole pixels here, and renderGradient later halves it.
                effect.setWidth(TypeHelper.roundToInt(((MeasureRecord) item).getValue()));
            } else if (StringFormatter.equalsText(item.getKeyName().getClassName(), "Styl")) {
                effect.setStyle(toStyleCode(((EnumValue) item).getEnumName()));
            } else if (StringFormatter.equalsText(item.getKeyName().getClassName(), "overprint")) {
                effect.setOverprint(((BooleanValue) item).getValue());
            }
        }

    }

    /**
     * Uses only the first "PntT" item. A fill type name that FillTypes cannot parse falls back to
     * type 0.
     */
    private static FillStrategy createStrategy(ObjectValue descriptor) {
        FillStrategy strategy = null;
        for (int i = 0; i < descriptor.getItemArray().length; i++) {
            DescriptorItem item = descriptor.getItemArray()[i];
            if (StringFormatter.equalsText(item.getKeyName().getClassName(), "PntT")) {
                NullableValue streamType = FillTypes.parse(((EnumValue) item).getEnumName().getClassName()).toHolder();
                strategy = streamType.hasValue() ? strategyForType((Integer) streamType.getValue()) : strategyForType(0);
                break;
            }
        }

        return strategy;
    }

    /**
     * Codes 0, 1 and 2 pick the solid, gradient and pattern strategies. Any other code also gives
     * a solid strategy.
     */
    private static FillStrategy strategyForType(int type) {
        FillStrategy strategy;

        switch (type) {
            case 0:
                strategy = new SolidColorFill();
                break;
            case 1:
                strategy = new GradientFillStrategy();
                break;
            case 2:
                strategy = new PatternFillStrategy();
                break;
            default:
                strategy = new SolidColorFill();
                break;
        }

        return strategy;
    }

    /**
     * Maps InsF, CtrF and OutF to 0, 1 and 2 through their positions 8, 9 and 10 in KEYS. Any
     * other name gives 0.
     */
    private static short toStyleCode(ClassIdentifier classId) {
        String key = classId.getClassName();
        switch (KEYS.indexOf(key)) {
            case 8:
                return 0;
            case 9:
                return 1;
            case 10:
                return 2;
        }

        return 0;
    }

    /**
     * Inverse of toStyleCode. A code outside 0–2 gives a null identifier instead of a name.
     */
    private static ClassIdentifier toStyleName(short code) {
        switch (code) {
            case 0:
                return new ClassIdentifier("InsF");
            case 1:
                return new ClassIdentifier("CtrF");
            case 2:
                return new ClassIdentifier("OutF");
        }

        return ClassIdentifier.createNull();
    }

    /**
     * Shared lookup table. Positions 0–7 are the property keys that saveToResources switches on,
     * and positions 8–10 are the style names for toStyleCode, so any new key must keep these
     * positions.
     */
    private static final FunctionNameTable KEYS = new FunctionNameTable("enab", "present", "showInDialog", "Md  ",
            "Opct", "Sz  ", "Styl", "overprint", "InsF", "CtrF", "OutF");
}
