/*
 * Models a stroke layer effect that is backed by a key/value descriptor. The constructor reads the
 * descriptor into fields and picks a fill object from its paint-type entry. apply turns the stroke
 * style into one or two StrokeEffect passes over the pixel buffer, drawing with the fill's brush.
 * writeToNode pushes the fields back into the same descriptor items and then lets the fill commit
 * its own part. createDescriptor builds a fresh descriptor with default values that the
 * constructor can read.
 */
package com.belvovio.viewer.internal.c.a.cd.g.effects2;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.PsdLayer;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.GradientConverter;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.ObservableElement;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.LayerEffects;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.imaging.formats.psd.core.pixels.Pair;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.values.BooleanValue;
import com.belvovio.viewer.internal.values.NamedArrayValue;
import com.belvovio.viewer.internal.values.NumericPairValue;
import com.belvovio.viewer.internal.values.TypedEnumValue;

public class StrokeEffect2 implements LayerEffect {
    // Indices 0-7: descriptor keys, 8-10: stroke styles, 11-13: fill types.
    private static final StringIndexMap KEYS = new StringIndexMap("enab", "present", "showInDialog", "Md  ", "Opct", "Sz  ", "Styl", "overprint", "InsF", "CtrF", "OutF", "SClr", "GrFl", "Ptrn");
    private boolean enabled;
    private long blendMode;
    /**
     * Signed Java byte, so values above 127 read as negative unless masked with 0xff.
     */
    private byte opacity;
    private boolean present;
    private boolean showInDialog;
    private final NamedArrayValue descriptor;
    /**
     * Stroke width in whole pixels, taken from the Sz entry.
     */
    private int size;
    /**
     * Stroke placement code: 0 inside, 1 center, 2 outside, as mapped by parseStyle and styleKey.
     */
    private short style;
    private boolean overprint;
    /**
     * Chosen from the PntT entry by findFill; it supplies the brush and owns the fill part of the
     * descriptor.
     */
    private FillBase fill;

    public StrokeEffect2(KeyedResource descRoot) {
        // Set before load, so a descriptor without an enab entry leaves the effect enabled.
        this.enabled = true;
        this.descriptor = (NamedArrayValue) descRoot;
        load(descRoot, this);
    }

    /**
     * Builds a descriptor with defaults: enabled, present and shown in dialog, opacity 100, size
     * 2, inside style, no overprint, and a paint type for fillType, where unknown values fall back
     * to solid color. The chosen fill then appends its own items, so the result carries everything
     * load needs.
     */
    public static NamedArrayValue createDescriptor(int fillType) {
        BooleanValue enabledItem = new BooleanValue(new ClassId("enab"));
        enabledItem.setValue(true);
        BooleanValue presentItem = new BooleanValue(new ClassId("present"));
        presentItem.setValue(true);
        BooleanValue dialogItem = new BooleanValue(new ClassId("showInDialog"));
        dialogItem.setValue(true);
        TypedEnumValue blendModeItem = new TypedEnumValue(new ClassId("Md  "), new ClassId("BlnM"), new ClassId(GradientConverter.blendModeName(1852797549L)));
        // The PntT entry written here is what findFill later reads to pick the fill class.
        TypedEnumValue fillTypeItem = new TypedEnumValue(new ClassId("PntT"), new ClassId("FrFl"), fillTypeKey(fillType));
        NumericPairValue opacityItem = new NumericPairValue(new ClassId("Opct"));
        opacityItem.setDoubleValue(100.0d);
        NumericPairValue sizeItem = new NumericPairValue(new ClassId("Sz  "));
        sizeItem.setDoubleValue(2.0d);
        TypedEnumValue styleItem = new TypedEnumValue(new ClassId("Styl"), new ClassId("FStl"), new ClassId("InsF"));
        BooleanValue overprint = new BooleanValue(new ClassId("overprint"));
        overprint.setValue(false);
        NamedArrayValue descriptor = new NamedArrayValue(new ClassId("FrFX"), ClassId.empty(), Strings.EMPTY, new KeyedResource[]{enabledItem, presentItem, dialogItem, blendModeItem, fillTypeItem, opacityItem, sizeItem, overprint, styleItem});
        createFill(fillType).saveChildren(descriptor);
        return descriptor;
    }

    private static void load(KeyedResource descRoot, StrokeEffect2 instance) {
        NamedArrayValue root = (NamedArrayValue) descRoot;
        // The fill is created and bound before the loop, and findFill scans every item, so the
        // position of PntT in the list does not matter.
        instance.fill = findFill(root);
        instance.fill.bind((KeyedResource) root);
        // Entries with keys not listed here, such as PntT or fill data, are ignored; if a key
        // repeats, the last value wins.
        for (KeyedResource item : root.getItems()) {
            String key = item.getKey().getClassIdString();
            if (Strings.areEqual(key, "present")) {
                instance.present = ((BooleanValue) item).getValue();
            } else if (Strings.areEqual(key, "showInDialog")) {
                instance.showInDialog = ((BooleanValue) item).getValue();
            } else if (Strings.areEqual(key, "Md  ")) {
                instance.blendMode = GradientConverter.toBlendModeCode((TypedEnumValue) item);
            } else if (Strings.areEqual(key, "Opct")) {
                // percentage in the descriptor, 0..255 in memory
                instance.opacity = TypeHelper.toByte((((NumericPairValue) item).getDoubleValue() * 2.55d) + 0.5d);
            } else if (Strings.areEqual(key, "enab")) {
                instance.enabled = ((BooleanValue) item).getValue();
            } else if (Strings.areEqual(key, "Sz  ")) {
                instance.size = TypeHelper.toInt(((NumericPairValue) item).getDoubleValue());
            } else if (Strings.areEqual(key, "Styl")) {
                // Unknown style names load as inside (0) through parseStyle's default.
                instance.style = parseStyle(((TypedEnumValue) item).getEnumName());
            } else if (Strings.areEqual(key, "overprint")) {
                instance.overprint = ((BooleanValue) item).getValue();
            }
        }
    }

    /**
     * Only the first PntT entry is used; later PntT entries are not looked at.
     */
    private static FillBase findFill(NamedArrayValue root) {
        FillBase result = null;
        for (KeyedResource item : root.getItems()) {
            if (Strings.areEqual(item.getKey().getClassIdString(), "PntT")) {
                result = createFill(parseFillType(((TypedEnumValue) item).getEnumName()));
                break;
            }
        }
        return result;
    }

    /**
     * Maps fill code 1 to FillEffect, 2 to PatternFillEffect, and any other code, including 0, to
     * SolidFill.
     */
    private static FillBase createFill(int fillType) {
        switch (fillType) {
            case 1:
                return new FillEffect();
            case 2:
                return new PatternFillEffect();
            default:
                return new SolidFill();
        }
    }

    /**
     * Looks the name up in KEYS: InsF, CtrF and OutF (indices 8 to 10) give 0, 1 and 2. Any other
     * name, including fill or descriptor keys, gives 0.
     */
    private static short parseStyle(ClassId key) {
        String name = key.getClassIdString();
        switch (KEYS.indexOf(name)) {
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
     * Inverse of parseStyle for codes 0 to 2; any other code yields an empty ClassId, which
     * writeToNode then stores.
     */
    private static ClassId styleKey(short strokeStyle) {
        switch (strokeStyle) {
            case 0:
                return new ClassId("InsF");
            case 1:
                return new ClassId("CtrF");
            case 2:
                return new ClassId("OutF");
            default:
                return ClassId.empty();
        }
    }

    /**
     * GrFl (index 12) gives 1 and Ptrn (13) gives 2; SClr and any unknown name give 0, so an
     * unrecognised paint type falls back to a solid fill.
     */
    private static int parseFillType(ClassId key) {
        String name = key.getClassIdString();
        switch (KEYS.indexOf(name)) {
            case 12:
                return 1;
            case 13:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Inverse of parseFillType; any code other than 1 or 2 is written as SClr.
     */
    private static ClassId fillTypeKey(int fillType) {
        switch (fillType) {
            case 1:
                return new ClassId("GrFl");
            case 2:
                return new ClassId("Ptrn");
            default:
                return new ClassId("SClr");
        }
    }

    /**
     * Delegates to the fill chosen at load, so the brush reflects that fill's bound data.
     */
    public final ObservableElement getBrush() {
        return this.fill.getBrush();
    }

    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    @Override
    public final long getBlendFlags() {
        return this.blendMode;
    }

    @Override
    public final byte getOpacity() {
        return this.opacity;
    }

    public final void setSize(int value) {
        this.size = value;
    }

    @Override
    public final int getKind() {
        return 8;
    }

    public final void setStyle(short strokeStyle) {
        this.style = strokeStyle;
    }

    @Override
    public final Pair<int[], Rectangle2> apply(int[] pixels, LayerEffects local, Rectangle2 originalBounds, Point2 blend, Point2 mask, PsdLayer stackState) {
        // Each branch writes into a new buffer of the input's length and returns the input bounds
        // unchanged. An unknown style yields an all-zero buffer, so no stroke is drawn.
        switch (this.style) {
            case 0:
                return applyInside(pixels, originalBounds, blend, mask);
            case 1:
                return applyCenter(pixels, originalBounds, blend, mask);
            case 2:
                return applyOutside(pixels, originalBounds, blend, mask);
            default:
                return new Pair<>(new int[pixels.length], originalBounds);
        }
    }

    private Pair<int[], Rectangle2> applyInside(int[] pixels, Rectangle2 originalBounds, Point2 blend, Point2 mask) {
        int[] result = new int[pixels.length];
        // Passes style code 0 and the full width to one StrokeEffect pass that writes into the
        // fresh buffer.
        new StrokeEffect(getBrush(), (short) 0, this.size).applyToBuffer(originalBounds, pixels, blend, mask, result);
        return new Pair<>(result, originalBounds);
    }

    // A center stroke is drawn as half outside plus half inside.
    private Pair<int[], Rectangle2> applyCenter(int[] pixels, Rectangle2 originalBounds, Point2 blend, Point2 mask) {
        // Both halves keep the fraction: size 5 gives 2.5 for each pass, not 2 and 3.
        double halfWidth = this.size / 2.0d;
        double halfWidth2 = this.size / 2.0d;
        int[] result = new int[pixels.length];
        // Both passes write into the same result buffer, the outside pass (code 2) first and the
        // inside pass (code 0) second.
        new StrokeEffect(getBrush(), (short) 2, halfWidth2).applyToBuffer(originalBounds, pixels, blend, mask, result);
        new StrokeEffect(getBrush(), (short) 0, halfWidth).applyToBuffer(originalBounds, pixels, blend, mask, result);
        return new Pair<>(result, originalBounds);
    }

    private Pair<int[], Rectangle2> applyOutside(int[] pixels, Rectangle2 originalBounds, Point2 blend, Point2 mask) {
        int[] result = new int[pixels.length];
        // Same as applyInside, but with style code 2.
        new StrokeEffect(getBrush(), (short) 2, this.size).applyToBuffer(originalBounds, pixels, blend, mask, result);
        return new Pair<>(result, originalBounds);
    }

    @Override
    public final void writeToNode() {
        // Updates descriptor items in place by their KEYS index 0 to 7. Other items, such as PntT
        // and the fill data, are left to the fill's commit or stay untouched.
        for (KeyedResource item : this.descriptor.getItems()) {
            switch (KEYS.indexOf(item.getKey().getClassIdString())) {
                case 0:
                    ((BooleanValue) item).setValue(this.enabled);
                    break;
                case 1:
                    ((BooleanValue) item).setValue(this.present);
                    break;
                case 2:
                    ((BooleanValue) item).setValue(this.showInDialog);
                    break;
                case 3:
                    ((TypedEnumValue) item).setEnumName(new ClassId(GradientConverter.blendModeName(this.blendMode)));
                    break;
                // Writes percent from the unsigned byte: 255 gives 100.0, and a loaded 50 percent
                // (stored as 50 × 2.55 + 0.5 = 128) comes back as about 50.2.
                case 4:
                    ((NumericPairValue) item).setDoubleValue((this.opacity & 0xff) / 255.0d * 100.0d);
                    break;
                case 5:
                    ((NumericPairValue) item).setDoubleValue((double) this.size);
                    break;
                case 6:
                    ((TypedEnumValue) item).setEnumName(styleKey(this.style));
                    break;
                case 7:
                    ((BooleanValue) item).setValue(this.overprint);
                    break;
                default:
                    break;
            }
        }
        // Runs after the fields, so the fill writes its own section of the same descriptor last.
        this.fill.commit();
    }
}
