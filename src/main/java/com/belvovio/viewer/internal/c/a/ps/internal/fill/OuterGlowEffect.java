/*
 * Holds the settings of an outer glow layer effect, reads them from a descriptor object, writes
 * them back into that same object, and renders the glow onto layer pixels. The descriptor
 * constructor keeps the ObjectValue and fills the fields through readProperties, matching each
 * item by its key name. Callers then change fields through the setters, and saveToResources pushes
 * the fields back into the kept items, again by key through the keys table. renderOverlay draws
 * the glow with OuterGlowRenderer, and apply blends that result onto the part of the source that
 * the rectangle covers.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fill;

import com.belvovio.viewer.internal.drawing7.Point;
import com.belvovio.viewer.internal.drawing7.Rectangle;
import com.belvovio.viewer.internal.c.a.ps.common.errors.NotImplementedException;
import com.belvovio.viewer.internal.psd.layer.PsdLayer;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layers.effects.glow.OuterGlowRenderer;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.ColorFill;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.FillProperties;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.SolidFill;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layers.resources.DescriptorItem;
import com.belvovio.viewer.internal.psd.resources.LayerInfoResource;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ArrayValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.BooleanValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.DoubleValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.EnumValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.MeasureRecord;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ObjectValue;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.fillcodec.FillDescriptorMapper;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.FunctionNameTable;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.Pair;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.PixelBlender;

public class OuterGlowEffect implements LayerEffect {
    /**
     * Numeric blend mode code: readProperties derives it from the "Md  " enum with
     * FillDescriptorMapper.blendModeCode, and saveToResources turns it back into an enum name with
     * blendModeName.
     */
    private long blendMode;
    private boolean enabled;
    private FillProperties fill;
    private boolean antiAliased;
    /**
     * Descriptor the effect was read from. It is assigned only by the descriptor constructor, and
     * saveToResources writes into its items in place.
     */
    private ObjectValue effectNode;
    private boolean shadeNoise;
    private int range;
    private int spread;
    private int blur;
    private int noise;
    private int choke;
    private int intensity;
    /**
     * Opacity as a byte that is read unsigned, 0 to 255, while the descriptor stores it as a
     * percentage.
     */
    private byte opacity;
    private boolean showInDialog;
    /**
     * Set by its own setter, by the "present" descriptor item, and also by setEnabled(true).
     */
    private boolean present;
    /**
     * Lookup table of 256 entries, rebuilt from the "TrnS" curve points by CurveTableBuilder.
     */
    private byte[] transferCurve;
    // Descriptor keys, in the order used by the switch cases in saveToResources
    private static final FunctionNameTable keys = new FunctionNameTable("enab", "Inpr", "ShdN", "Ckmt", "blur", "Nose", "GlwT", "AntA", "TrnS", "Md  ", "Clr ", "Grad", "Opct");

    /**
     * Builds an effect with a solid fill and no descriptor, so effectNode stays null.
     * saveToResources reads effectNode, so it needs an effect built from a descriptor.
     */
    public OuterGlowEffect() {
        this.enabled = true;
        this.fill = new SolidFill();
        this.transferCurve = new byte[256];
    }

    /**
     * The element must be an ObjectValue, or the cast throws ClassCastException. transferCurve is
     * allocated before readProperties because the "TrnS" branch passes it to CurveTableBuilder.
     * fill stays null unless the descriptor has a "Clr " item.
     */
    public OuterGlowEffect(DescriptorItem element) {
        this.enabled = true;
        this.transferCurve = new byte[256];
        this.effectNode = (ObjectValue) element;
        readProperties(this.effectNode);
    }

    @Override // com.belvovio.viewer.internal.c.a.ps.internal.fill.LayerEffect
    public final boolean getEnabled() {
        return this.enabled;
    }

    @Override // com.belvovio.viewer.internal.c.a.ps.internal.fill.LayerEffect
    public final void setEnabled(boolean value) {
        this.enabled = value;
        // Enabling marks the effect present, but disabling leaves present as it was.
        if (value) {
            setPresent(true);
        }
    }

    @Override // com.belvovio.viewer.internal.c.a.ps.internal.fill.LayerEffect
    public final long getBlendMode() {
        return this.blendMode;
    }

    @Override // com.belvovio.viewer.internal.c.a.ps.internal.fill.LayerEffect
    public final void setBlendMode(long value) {
        this.blendMode = value;
    }

    public final FillProperties getFill() {
        return this.fill;
    }

    public final void setFill(FillProperties value) {
        this.fill = value;
    }

    @Override // com.belvovio.viewer.internal.c.a.ps.internal.fill.LayerEffect
    public final byte getOpacity() {
        return this.opacity;
    }

    @Override // com.belvovio.viewer.internal.c.a.ps.internal.fill.LayerEffect
    public final void setOpacity(byte value) {
        this.opacity = value;
    }

    @Override // com.belvovio.viewer.internal.c.a.ps.internal.fill.LayerEffect
    public final boolean getPresent() {
        return this.present;
    }

    @Override // com.belvovio.viewer.internal.c.a.ps.internal.fill.LayerEffect
    public final void setPresent(boolean value) {
        this.present = value;
    }

    @Override // com.belvovio.viewer.internal.c.a.ps.internal.fill.LayerEffect
    public final boolean getShowInDialog() {
        return this.showInDialog;
    }

    @Override // com.belvovio.viewer.internal.c.a.ps.internal.fill.LayerEffect
    public final void setShowInDialog(boolean value) {
        this.showInDialog = value;
    }

    public final int getRange() {
        return this.range;
    }

    public final void setRange(int value) {
        this.range = value;
    }

    /**
     * Uses the same field as getOpacity and setOpacity.
     */
    public final byte getOpacityByte() {
        return this.opacity;
    }

    public final void setOpacityByte(byte value) {
        this.opacity = value;
    }

    public final int getBlur() {
        return this.blur;
    }

    public final void setBlur(int value) {
        this.blur = value;
    }

    public final boolean isShowInDialog() {
        return this.showInDialog;
    }

    /**
     * Writes the same field as setShowInDialog. readProperties uses this setter for the
     * "showInDialog" item.
     */
    public final void setShowInDialog2(boolean value) {
        this.showInDialog = value;
    }

    public final boolean isAntiAliased() {
        return this.antiAliased;
    }

    public final void setAntiAliased(boolean value) {
        this.antiAliased = value;
    }

    public final int getNoise() {
        return this.noise;
    }

    public final void setNoise(int value) {
        this.noise = value;
    }

    public final boolean isShadeNoise() {
        return this.shadeNoise;
    }

    public final void setShadeNoise(boolean value) {
        this.shadeNoise = value;
    }

    public final int getChoke() {
        return this.choke;
    }

    public final void setChoke(int value) {
        this.choke = value;
    }

    public final int getIntensity() {
        return this.intensity;
    }

    public final void setIntensity(int value) {
        this.intensity = value;
    }

    public final int getSpread() {
        return this.spread;
    }

    public final void setSpread(int value) {
        this.spread = value;
    }

    public final byte[] getTransferCurve() {
        return this.transferCurve;
    }

    public final void setTransferCurve(byte[] value) {
        this.transferCurve = value;
    }

    @Override // com.belvovio.viewer.internal.c.a.ps.internal.fill.LayerEffect
    public final int getKind() {
        // Matches the kind passed to findModifier in renderOverlay.
        return 1;
    }

    @Override // com.belvovio.viewer.internal.c.a.ps.internal.fill.LayerEffect
    public final Pair<int[], Rectangle> apply(int[] source, LayerInfoResource layerResource, Rectangle rect, Point firstClickPoint, Point lastClickPoint, PsdLayer parentLayer) {
        // Draws the glow first, then limits blending to where the glow bounds overlap rect. The
        // source pixels for that overlap are cut out, and the glow is blended into them with the
        // parent layer's blend mode and opacity. The overlay pair is returned unchanged.
        Pair<int[], Rectangle> result = renderOverlay(source, layerResource, rect, firstClickPoint, lastClickPoint, parentLayer);
        Rectangle intersection = Rectangle.intersect(result.getSecond(), rect);
        int[] cutPixels = PixelBlender.cutPixels(source, rect, intersection);
        PixelBlender.blend(result.getFirst(), result.getSecond(), cutPixels, intersection, parentLayer.getBlendMode(), parentLayer.getOpacity());
        return result;
    }

    @Override // com.belvovio.viewer.internal.c.a.ps.internal.fill.LayerEffect
    public final Pair<int[], Rectangle> renderOverlay(int[] source, LayerInfoResource layerResource, Rectangle rect, Point firstClickPoint, Point lastClickPoint, PsdLayer parentLayer) {
        // Renders from the outer glow stored in the layer resource under kind 1, not from this
        // instance's fields. Only the blur value used for the target offset below comes from this
        // instance.
        OuterGlowEffect effect = (OuterGlowEffect) layerResource.findModifier(1);
        if (effect == null) {
            throw new NotImplementedException("OuterGlow effect resource is not already implemented");
        }
        OuterGlowRenderer renderer = OuterGlowRenderer.create(effect);
        renderer.setSource(source);
        renderer.setFirstPoint(firstClickPoint);
        renderer.setLastPoint(lastClickPoint);
        renderer.process(rect);
        // The destination is offset by blur pixels on both axes. For example, with blur 5 and a
        // rect 100 wide and 40 high, targetRect is built from (5, 5, 100, 40).
        Rectangle targetRect = new Rectangle(getBlur(), getBlur(), rect.getWidth(), rect.getHeight());
        // Opacity is passed as (byte) -1, with all bits set, which is 255 when read unsigned as
        // elsewhere in this class.
        PixelBlender.blend(renderer.getResultPixels(), renderer.getResultBounds(), source, targetRect, parentLayer.getBlendMode(), (byte) -1);
        // Returns the renderer's pixels together with its getBounds, which apply then intersects
        // with rect.
        return new Pair<>(renderer.getResultPixels(), renderer.getBounds());
    }

    @Override // com.belvovio.viewer.internal.c.a.ps.internal.fill.LayerEffect
    public final void saveToResources() {
        // Items are updated in place and none are added, so a field whose key is missing from the
        // descriptor is not saved. Keys 8 ("TrnS") and 11 ("Grad") have no case and fall to
        // default, as do unknown keys.
        DescriptorItem[] items = this.effectNode.getItemArray();
        int i = 0;
        while (i < items.length) {
            DescriptorItem item = items[i];
            String key = item.getKeyName().getClassName();
            switch (keys.indexOf(key)) {
                case 0:
                    ((BooleanValue) item).setValue(this.enabled);
                    i++;
                    break;
                case 1:
                    ((MeasureRecord) item).setValue((double) getIntensity());
                    i++;
                    break;
                case 2:
                    ((MeasureRecord) item).setValue((double) getSpread());
                    i++;
                    break;
                case 3:
                    ((MeasureRecord) item).setValue((double) getChoke());
                    i++;
                    break;
                case 4:
                    ((MeasureRecord) item).setValue((double) getBlur());
                    i++;
                    break;
                case 5:
                    ((MeasureRecord) item).setValue((double) getNoise());
                    i++;
                    break;
                case 6:
                    ((EnumValue) item).setEnumName(isShadeNoise() ? new ClassIdentifier("SfBL") : new ClassIdentifier("PrBL"));
                    i++;
                    break;
                case 7:
                    ((BooleanValue) item).setValue(isAntiAliased());
                    i++;
                    break;
                case 9:
                    ((EnumValue) item).setEnumName(new ClassIdentifier(FillDescriptorMapper.blendModeName(getBlendMode())));
                    i++;
                    break;
                case 10:
                    // Color channels are written by position: the first three items of the color
                    // object receive R, G and B. This case requires fill to be a ColorFill.
                    ObjectValue colorDescriptor = (ObjectValue) item;
                    ((DoubleValue) colorDescriptor.getItemArray()[0]).setValue(((ColorFill) this.fill).getColor().getR());
                    ((DoubleValue) colorDescriptor.getItemArray()[1]).setValue(((ColorFill) this.fill).getColor().getG());
                    ((DoubleValue) colorDescriptor.getItemArray()[2]).setValue(((ColorFill) this.fill).getColor().getB());
                    i++;
                    break;
                case 12:
                    ((MeasureRecord) item).setValue((((double) (this.opacity & 255)) / 255.0d) * 100.0d);
                    i++;
                    break;
                default:
                    i++;
                    break;
            }
        }
    }

    /**
     * Items are checked one at a time in array order, and each recognised key sets one field.
     * Unknown keys are skipped, so any field absent from the descriptor keeps its default.
     */
    private void readProperties(ObjectValue element) {
        for (int i = 0; i < element.getItemArray().length; i++) {
            DescriptorItem item = element.getItemArray()[i];
            if (StringFormatter.areEqual(item.getKeyName().getClassName(), "Md  ")) {
                setBlendMode(FillDescriptorMapper.blendModeCode((EnumValue) item));
            } else if (StringFormatter.areEqual(item.getKeyName().getClassName(), "Grad")) {
                // A gradient glow stops reading here with an exception, so items after it are not
                // read.
                throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Exception("Grad object does not support yet");
            } else if (StringFormatter.areEqual(item.getKeyName().getClassName(), "Clr ")) {
                // A new SolidFill replaces any earlier fill before its color is set from the color
                // object.
                setFill(new SolidFill());
                ((SolidFill) getFill()).setColor(FillDescriptorMapper.colorFromDescriptor((ObjectValue) item));
            } else if (StringFormatter.areEqual(item.getKeyName().getClassName(), "Opct")) {
                // Converts a percentage to a byte. For example, 80 percent gives 80 * 2.55 + 0.5 =
                // 204.5 before TypeHelper.toByte converts it, and saveToResources maps byte 204
                // back to 80.0.
                setOpacity(TypeHelper.toByte((((MeasureRecord) item).getValue() * 2.55d) + 0.5d));
            } else if (StringFormatter.areEqual(item.getKeyName().getClassName(), "ShdN")) {
                setSpread(TypeHelper.toInt(((MeasureRecord) item).getValue()));
            } else if (StringFormatter.areEqual(item.getKeyName().getClassName(), "Ckmt")) {
                setChoke(TypeHelper.toInt(((MeasureRecord) item).getValue()));
            } else if (StringFormatter.areEqual(item.getKeyName().getClassName(), "blur")) {
                setBlur(TypeHelper.toInt(((MeasureRecord) item).getValue()));
            } else if (StringFormatter.areEqual(item.getKeyName().getClassName(), "Nose")) {
                setNoise(TypeHelper.toInt(((MeasureRecord) item).getValue()));
            } else if (StringFormatter.areEqual(item.getKeyName().getClassName(), "Inpr")) {
                setIntensity(TypeHelper.toInt(((MeasureRecord) item).getValue()));
            } else if (StringFormatter.areEqual(item.getKeyName().getClassName(), "AntA")) {
                setAntiAliased(((BooleanValue) item).getValue());
            } else if (StringFormatter.areEqual(item.getKeyName().getClassName(), "enab")) {
                // setEnabled also marks the effect present when the value is true. A "present"
                // item later in the array can still change that.
                setEnabled(((BooleanValue) item).getValue());
            } else if (StringFormatter.areEqual(item.getKeyName().getClassName(), "GlwT")) {
                ClassIdentifier technique = ((EnumValue) item).getEnumName();
                // shadeNoise is only ever switched on here. Any other technique name, or a null
                // one, leaves it unchanged.
                if (technique != null && StringFormatter.areEqual(technique.getClassName(), "SfBL")) {
                    setShadeNoise(true);
                }
            } else if (StringFormatter.areEqual(item.getKeyName().getClassName(), "present")) {
                setPresent(((BooleanValue) item).getValue());
            } else if (StringFormatter.areEqual(item.getKeyName().getClassName(), "showInDialog")) {
                setShowInDialog2(((BooleanValue) item).getValue());
            } else if (StringFormatter.areEqual(item.getKeyName().getClassName(), "TrnS")) {
                // Transfer curve: collect the control points and rebuild the lookup table
                DescriptorItem[] curveItemArray = ((ObjectValue) item).getItemArray();
                int length = curveItemArray.length;
                byte[] xValues = new byte[256];
                byte[] yValues = new byte[256];
                byte[] smoothValues = new byte[256];
                int index = 0;
                // index is declared outside this loop, so it counts CrPt points across every "Crv
                // " entry of the TrnS object.
                for (int k = 0; k < length; k++) {
                    if (StringFormatter.areEqual(curveItemArray[k].getKeyName().getClassName(), "Crv ")) {
                        ArrayValue arrayValue = (ArrayValue) curveItemArray[k];
                        int l = arrayValue.getItemArray().length;
                        for (int m = 0; m < l; m++) {
                            // Slot m is cleared first, so an entry that is not a CrPt object stays
                            // zero at its position, and index does not count it.
                            xValues[m] = 0;
                            yValues[m] = 0;
                            smoothValues[m] = 0;
                            if (TypeHelper.isInstance(arrayValue.getItemArray()[m], ObjectValue.class)) {
                                ObjectValue currentValue = (ObjectValue) arrayValue.getItemArray()[m];
                                if (StringFormatter.areEqual(currentValue.getClassId().getClassName(), "CrPt")) {
                                    index++;
                                    for (DescriptorItem subItem : currentValue.getItemArray()) {
                                        if (StringFormatter.areEqual(subItem.getKeyName().getClassName(), "Hrzn")) {
                                            // Points are stored at the array position m, with Hrzn
                                            // and Vrtc read as DoubleValue items and converted to
                                            // bytes.
                                            xValues[m] = TypeHelper.toByte(((DoubleValue) subItem).getValue());
                                        } else if (StringFormatter.areEqual(subItem.getKeyName().getClassName(), "Vrtc")) {
                                            yValues[m] = TypeHelper.toByte(((DoubleValue) subItem).getValue());
                                        } else if (StringFormatter.areEqual(subItem.getKeyName().getClassName(), "Cnty")) {
                                            // Cnty true stores 0 and Cnty false stores 1.
                                            smoothValues[m] = (byte) (1 - (((BooleanValue) subItem).getValue() ? 1 : 0));
                                        }
                                    }
                                }
                            }
                        }
                        // The result is read back from tmp[0], so whatever array applyCurveTable
                        // leaves there becomes the new transfer curve.
                        byte[][] tmp = new byte[1][];
                        tmp[0] = getTransferCurve();
                        // Called once for each "Crv " entry, with the running point count and the
                        // three parallel arrays.
                        CurveTableBuilder.applyCurveTable(tmp, index, xValues, yValues, smoothValues);
                        setTransferCurve(tmp[0]);
                    }
                }
            }
        }
    }
}
