/*
 * Wraps a lazily created SolidColor and exposes its color fields through the Color4 interface: RGB
 * bytes, brightness values, color type, theme, scheme and preset indexes, HSL values and an ARGB
 * color. Each field read or write goes through a static PropertyAccessor that pairs a default with
 * a getter and a setter on SolidColor. Writes made through setValue fire notifyChanged only when
 * setWithDefault returns true. The direct mutators, such as setRaw, setColorAt and clearColor,
 * call resolve() first, change the data and then notify. Notifications reach subscribers through
 * changeListener, which loops over the changeListenerHolder list, and static helpers derive hue,
 * saturation and lightness from RGB triples.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.UnaryFunction;
import com.belvovio.viewer.internal.chart.area.render.DelegateList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import java.awt.Color;

/**
 * Extends LazyValueNode, so the SolidColor value may be absent; hasValue() separates an undefined
 * color from a defined one in equals, hashCode, toString and the mutators.
 */
public class ColorFormat extends LazyValueNode implements Color4 {
    /**
     * colorRef and colorRefSlot hold the result of one ancestor lookup and are filled together by
     * either getter.
     */
    private ObjectItem colorRef;
    private Marker colorRefSlot;
    private ObservableModel colorOwner;
    /**
     * Cache for the ColorSchemeInfo ancestor returned by getStyle.
     */
    private ColorSchemeInfo colorAccessor;
    /**
     * Each accessor pairs a default (0 for the RGB bytes) with a getter and a setter on
     * SolidColor; the anonymous invoke and set overloads cast their Object arguments and forward
     * to the typed get and apply.
     */
    private static final PropertyAccessor<Byte, SolidColor> red = new PropertyAccessor<>((byte) 0, new UnaryFunction() {
        public Byte get(SolidColor solidColor) {
            return solidColor.getR();
        }

        @Override
        public Object invoke(Object o) {
            return get((SolidColor) o);
        }
    }, new PropertyAccessor.Setter() {
        public void apply(Byte aByte, SolidColor solidColor) {
            solidColor.setRed(aByte);
        }

        @Override
        public void set(Object o, Object o2) {
            apply((Byte) o, (SolidColor) o2);
        }
    });
    private static final PropertyAccessor<Byte, SolidColor> green = new PropertyAccessor<>((byte) 0, new UnaryFunction() {
        public Byte get(SolidColor solidColor) {
            return solidColor.getG();
        }

        @Override
        public Object invoke(Object o) {
            return get((SolidColor) o);
        }
    }, new PropertyAccessor.Setter() {
        public void apply(Byte aByte, SolidColor solidColor) {
            solidColor.setGreen(aByte);
        }

        @Override
        public void set(Object o, Object o2) {
            apply((Byte) o, (SolidColor) o2);
        }
    });
    private static final PropertyAccessor<Byte, SolidColor> blue = new PropertyAccessor<>((byte) 0, new UnaryFunction() {
        public Byte get(SolidColor solidColor) {
            return solidColor.getB();
        }

        @Override
        public Object invoke(Object o) {
            return get((SolidColor) o);
        }
    }, new PropertyAccessor.Setter() {
        public void apply(Byte aByte, SolidColor solidColor) {
            solidColor.setBlue(aByte);
        }

        @Override
        public void set(Object o, Object o2) {
            apply((Byte) o, (SolidColor) o2);
        }
    });
    /**
     * The three brightness accessors default to 0.0f.
     */
    private static final PropertyAccessor<Float, SolidColor> brightnessA = new PropertyAccessor<>(0.0f, new UnaryFunction() {
        public Float get(SolidColor solidColor) {
            return solidColor.getBrightnessA();
        }

        @Override
        public Object invoke(Object o) {
            return get((SolidColor) o);
        }
    }, new PropertyAccessor.Setter() {
        public void apply(Float f, SolidColor solidColor) {
            solidColor.setBrightnessA(f);
        }

        @Override
        public void set(Object o, Object o2) {
            apply((Float) o, (SolidColor) o2);
        }
    });
    private static final PropertyAccessor<Float, SolidColor> brightnessB = new PropertyAccessor<>(0.0f, new UnaryFunction() {
        public Float get(SolidColor solidColor) {
            return solidColor.getBrightnessB();
        }

        @Override
        public Object invoke(Object o) {
            return get((SolidColor) o);
        }
    }, new PropertyAccessor.Setter() {
        public void apply(Float f, SolidColor solidColor) {
            solidColor.setBrightnessB(f);
        }

        @Override
        public void set(Object o, Object o2) {
            apply((Float) o, (SolidColor) o2);
        }
    });
    private static final PropertyAccessor<Float, SolidColor> brightnessC = new PropertyAccessor<>(0.0f, new UnaryFunction() {
        public Float get(SolidColor solidColor) {
            return solidColor.getBrightnessC();
        }

        @Override
        public Object invoke(Object o) {
            return get((SolidColor) o);
        }
    }, new PropertyAccessor.Setter() {
        public void apply(Float f, SolidColor solidColor) {
            solidColor.setBrightnessC(f);
        }

        @Override
        public void set(Object o, Object o2) {
            apply((Float) o, (SolidColor) o2);
        }
    });
    /**
     * The four integer accessors, colorType through presetColor, default to -1.
     */
    private static final PropertyAccessor<Integer, SolidColor> colorType = new PropertyAccessor<>(-1, new UnaryFunction() {
        public Integer get(SolidColor solidColor) {
            return solidColor.getColorType();
        }

        @Override
        public Object invoke(Object o) {
            return get((SolidColor) o);
        }
    }, new PropertyAccessor.Setter() {
        public void apply(Integer integer, SolidColor solidColor) {
            solidColor.setColorType(integer);
        }

        @Override
        public void set(Object o, Object o2) {
            apply((Integer) o, (SolidColor) o2);
        }
    });
    private static final PropertyAccessor<Integer, SolidColor> themeColor = new PropertyAccessor<>(-1, new UnaryFunction() {
        public Integer get(SolidColor solidColor) {
            return solidColor.getThemeColor();
        }

        @Override
        public Object invoke(Object o) {
            return get((SolidColor) o);
        }
    }, new PropertyAccessor.Setter() {
        public void apply(Integer integer, SolidColor solidColor) {
            solidColor.setThemeColor(integer);
        }

        @Override
        public void set(Object o, Object o2) {
            apply((Integer) o, (SolidColor) o2);
        }
    });
    private static final PropertyAccessor<Integer, SolidColor> schemeColor = new PropertyAccessor<>(-1, new UnaryFunction() {
        public Integer get(SolidColor solidColor) {
            return solidColor.getSchemeColor();
        }

        @Override
        public Object invoke(Object o) {
            return get((SolidColor) o);
        }
    }, new PropertyAccessor.Setter() {
        public void apply(Integer integer, SolidColor solidColor) {
            solidColor.setSchemeColor(integer);
        }

        @Override
        public void set(Object o, Object o2) {
            apply((Integer) o, (SolidColor) o2);
        }
    });
    private static final PropertyAccessor<Integer, SolidColor> presetColor = new PropertyAccessor<>(-1, new UnaryFunction() {
        public Integer get(SolidColor solidColor) {
            return solidColor.getPresetColor();
        }

        @Override
        public Object invoke(Object o) {
            return get((SolidColor) o);
        }
    }, new PropertyAccessor.Setter() {
        public void apply(Integer integer, SolidColor solidColor) {
            solidColor.setPresetColor(integer);
        }

        @Override
        public void set(Object o, Object o2) {
            apply((Integer) o, (SolidColor) o2);
        }
    });
    /**
     * Hue, saturation and luminance default to Float.NaN; this class offers getters for them but
     * no setters.
     */
    private static final PropertyAccessor<Float, SolidColor> hue = new PropertyAccessor<>(Float.NaN, new UnaryFunction() {
        public Float get(SolidColor solidColor) {
            return solidColor.getHue();
        }

        @Override
        public Object invoke(Object o) {
            return get((SolidColor) o);
        }
    }, new PropertyAccessor.Setter() {
        public void apply(Float f, SolidColor solidColor) {
            solidColor.setHue(f);
        }

        @Override
        public void set(Object o, Object o2) {
            apply((Float) o, (SolidColor) o2);
        }
    });
    private static final PropertyAccessor<Float, SolidColor> saturation = new PropertyAccessor<>(Float.NaN, new UnaryFunction() {
        public Float get(SolidColor solidColor) {
            return solidColor.getSaturation();
        }

        @Override
        public Object invoke(Object o) {
            return get((SolidColor) o);
        }
    }, new PropertyAccessor.Setter() {
        public void apply(Float f, SolidColor solidColor) {
            solidColor.setSaturation(f);
        }

        @Override
        public void set(Object o, Object o2) {
            apply((Float) o, (SolidColor) o2);
        }
    });
    private static final PropertyAccessor<Float, SolidColor> luminance = new PropertyAccessor<>(Float.NaN, new UnaryFunction() {
        public Float get(SolidColor solidColor) {
            return solidColor.getLuminance();
        }

        @Override
        public Object invoke(Object o) {
            return get((SolidColor) o);
        }
    }, new PropertyAccessor.Setter() {
        public void apply(Float f, SolidColor solidColor) {
            solidColor.setLuminance(f);
        }

        @Override
        public void set(Object o, Object o2) {
            apply((Float) o, (SolidColor) o2);
        }
    });
    /**
     * The default is a duplicate of ArgbColor.empty, and the setter hands SolidColor
     * argbColor.duplicate() rather than the instance it received.
     */
    private static final PropertyAccessor<ArgbColor, SolidColor> color = new PropertyAccessor<>(ArgbColor.empty.duplicate(), new UnaryFunction() {
        public ArgbColor get(SolidColor solidColor) {
            return solidColor.getColorValue();
        }

        @Override
        public Object invoke(Object o) {
            return get((SolidColor) o);
        }
    }, new PropertyAccessor.Setter() {
        public void apply(ArgbColor argbColor, SolidColor solidColor) {
            solidColor.applyColor(argbColor.duplicate());
        }

        @Override
        public void set(Object o, Object o2) {
            apply((ArgbColor) o, (SolidColor) o2);
        }
    });
    // Creates the listener that forwards a change notification to every subscribed action.
    final DelegateList<AbstractAction> changeListenerHolder = new DelegateList<AbstractAction>() {
        {
            // Runs as an instance initializer of the anonymous list; changeListener is declared
            // below without an initializer, so the object assigned here is not overwritten when
            // field initializers run in textual order.
            ColorFormat.this.changeListener = new AbstractAction() {
                @Override
                public void execute() {
                    // Walks the holder's items in list order, skipping null entries and executing
                    // each of the others.
                    for (AbstractAction t : items) {
                        if (t == null)
                            continue;
                        t.execute();
                    }
                }
            };
        }
    };
    private AbstractAction changeListener;

    /**
     * Leaves the value unset; it is built on demand through createValue.
     */
    ColorFormat(Copyable owner) {
        super(owner);
    }

    /**
     * ensureInitialized runs before colorOwner is read, since colorOwner is only assigned in
     * onInitialize. After the SolidColor is stored, an entry is added to its fill format's change
     * notifier so that fill-format changes call notifyChanged; the cast requires getFillFormat()
     * to return an EffectList.
     */
    ColorFormat(Copyable owner, int value) {
        super(owner);
        ensureInitialized();
        setValue(new SolidColor(owner, value, colorOwner));
        ((EffectList) this.getData().getFillFormat()).changeNotifier.add(new Drawable() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.ColorFormat.OnColorFormatChanged()";
            }

            @Override
            public void render() {
                notifyChanged();
            }
        });
    }

    /**
     * Same sequence as the int constructor, with the flag passed through to SolidColor.
     */
    ColorFormat(Copyable decorable, int value, boolean flag) {
        super(decorable);
        ensureInitialized();
        this.setValue(new SolidColor(decorable, value, colorOwner, flag));
        ((EffectList) this.getData().getFillFormat()).changeNotifier.add(new Drawable() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.ColorFormat.OnColorFormatChanged()";
            }

            @Override
            public void render() {
                notifyChanged();
            }
        });
    }

    /**
     * Same sequence again, storing value.duplicate() in the new SolidColor.
     */
    ColorFormat(Copyable owner, ArgbColor value) {
        super(owner);
        ensureInitialized();
        this.setValue(new SolidColor(owner, value.duplicate(), colorOwner));
        ((EffectList) this.getData().getFillFormat()).changeNotifier.add(new Drawable() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.ColorFormat.OnColorFormatChanged()";
            }

            @Override
            public void render() {
                notifyChanged();
            }
        });
    }

    @Override
    void onInitialize() {
        // Creates the ObservableModel that the constructors and createValue pass to each
        // SolidColor they build.
        this.colorOwner = new ObservableModel(this);
    }

    @Override
    Object createValue() {
        // Uses this.copy() as the SolidColor's owner argument.
        return new SolidColor(this.copy(), this.colorOwner);
    }

    /**
     * Casts whatever getValue() holds; the methods that mutate the data call resolve() before
     * reaching it.
     */
    final SolidColor getData() {
        return (SolidColor) this.getValue();
    }

    @Override
    public final int getColorType() {
        // Reads go through getOrDefault together with the accessor that carries the default (-1
        // here).
        return this.<Integer, SolidColor>getOrDefault(this.colorType);
    }

    @Override
    public final void setColorType(int value) {
        // Setters box the value and route it through the private setValue, which notifies only on
        // a reported change.
        this.setValue(this.colorType, Integer.valueOf(value));
    }

    @Override
    public final Color getColor() {
        return ArgbColor.toColor(this.getColorValue());
    }

    ArgbColor getColorValue() {
        return this.<ArgbColor, SolidColor>getOrDefault(this.color);
    }

    @Override
    public final void setColor(Color value) {
        this.setColorValue(ArgbColor.fromColor(value));
    }

    void setColorValue(ArgbColor value) {
        // Passes a duplicate, and the color accessor's setter duplicates it again before
        // SolidColor receives it.
        this.setValue(this.color, value.duplicate());
    }

    @Override
    public final int getPresetColor() {
        return this.<Integer, SolidColor>getOrDefault(this.presetColor);
    }

    @Override
    public final void setPresetColor(int value) {
        this.setValue(this.presetColor, Integer.valueOf(value));
    }

    @Override
    public final int getSchemeColor() {
        return this.<Integer, SolidColor>getOrDefault(this.schemeColor);
    }

    @Override
    public final void setSchemeColor(int value) {
        this.setValue(this.schemeColor, Integer.valueOf(value));
    }

    @Override
    public final int getThemeColor() {
        return this.<Integer, SolidColor>getOrDefault(this.themeColor);
    }

    @Override
    public final void setThemeColor(int value) {
        this.setValue(this.themeColor, Integer.valueOf(value));
    }

    @Override
    public final byte getR() {
        return this.<Byte, SolidColor>getOrDefault(this.red);
    }

    @Override
    public final void setRed(byte value) {
        this.setValue(this.red, Byte.valueOf(value));
    }

    @Override
    public final byte getG() {
        return this.<Byte, SolidColor>getOrDefault(this.green);
    }

    @Override
    public final void setGreen(byte value) {
        this.setValue(this.green, Byte.valueOf(value));
    }

    @Override
    public final byte getB() {
        return this.<Byte, SolidColor>getOrDefault(this.blue);
    }

    @Override
    public final void setBlue(byte value) {
        this.setValue(this.blue, Byte.valueOf(value));
    }

    @Override
    public final float getBrightnessA() {
        return this.<Float, SolidColor>getOrDefault(this.brightnessA);
    }

    @Override
    public final void setBrightnessA(float value) {
        this.setValue(this.brightnessA, Float.valueOf(value));
    }

    @Override
    public final float getBrightnessB() {
        return this.<Float, SolidColor>getOrDefault(this.brightnessB);
    }

    @Override
    public final void setBrightnessB(float value) {
        this.setValue(this.brightnessB, Float.valueOf(value));
    }

    @Override
    public final float getBrightnessC() {
        return this.<Float, SolidColor>getOrDefault(this.brightnessC);
    }

    @Override
    public final void setBrightnessC(float value) {
        this.setValue(this.brightnessC, Float.valueOf(value));
    }

    @Override
    public final float getHue() {
        return this.<Float, SolidColor>getOrDefault(this.hue);
    }

    @Override
    public final float getSaturation() {
        return this.<Float, SolidColor>getOrDefault(this.saturation);
    }

    @Override
    public final float getLuminance() {
        return this.<Float, SolidColor>getOrDefault(this.luminance);
    }

    @Override
    public final ColorStopCollection getFillFormat() {
        // resolve() runs before getData() here, as in every method that reaches into the data.
        this.resolve();
        return this.getData().getFillFormat();
    }

    @Override
    public final String toString(int format) {
        // Returns "Undefined color" without touching getData() when no value is held.
        return this.hasValue() ? this.getData().toString(format) : "Undefined color";
    }

    @Override
    public final void assign(Color4 other) {
        this.assignFormat(other);
    }

    @Override
    public boolean equals(Object obj) {
        // TypeUtil.cast yields null for an object that is not a ColorFormat, which gives false.
        // When this format has a value its data is compared; otherwise the other format's data is
        // compared with this one's, and two formats that both lack a value are equal.
        ColorFormat other = TypeUtil.cast(obj, ColorFormat.class);
        if (other == null) {
            return false;
        } else {
            return this.hasValue() ? this.getData().equals(other.getData()) : (other.hasValue() ? other.getData().equals(this.getData()) : true);
        }
    }

    @Override
    public int hashCode() {
        // Formats without a value hash to 0, which matches equals treating all such formats as
        // equal.
        return this.hasValue() ? this.getValue().hashCode() : 0;
    }

    /**
     * Calls ensureInitialized so that colorOwner, which is assigned in onInitialize, exists before
     * it is returned.
     */
    final ObservableModel getOwner() {
        this.ensureInitialized();
        return this.colorOwner;
    }

    /**
     * The owner is always updated; the data is re-parented and listeners are notified only when a
     * value exists.
     */
    final void attach(Copyable owner) {
        this.setOwner(owner);
        if (this.hasValue()) {
            this.getData().setParent(owner);
            this.notifyChanged();
        }
    }

    /**
     * Does nothing when the format is already undefined; otherwise it resolves, clears the value
     * and notifies.
     */
    final void detach() {
        if (!this.hasValue()) {
            return;
        }

        this.resolve();
        this.setValue(null);
        this.notifyChanged();
    }

    /**
     * Clears the value like detach, but first removes a notifier entry from the fill format and
     * fires no change notification.
     */
    final void unsubscribeChanges() {
        if (!this.hasValue()) {
            return;
        }

        this.resolve();
        ((EffectList) this.getData().getFillFormat()).changeNotifier.remove(new Drawable() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.ColorFormat.OnColorFormatChanged()";
            }

            @Override
            public void render() {
                notifyChanged();
            }
        });
        this.setValue(null);
    }

    /**
     * Acts only when either side has a value; other must be a LazyValueNode or the cast throws
     * ClassCastException. A ColorFormat source without a value makes this format undefined too,
     * and a SolidColor source is copied with copyFrom. Any other type copies nothing, yet
     * notifyChanged still runs.
     */
    final void assignFormat(Color4 other) {
        if (this.hasValue() || ((LazyValueNode) other).hasValue()) {
            this.resolve();
            ColorFormat colorFormat = TypeUtil.cast(other, ColorFormat.class);
            if (colorFormat != null) {
                if (colorFormat.hasValue()) {
                    this.getData().copyFrom(colorFormat.getData());
                } else {
                    this.setValue(null);
                }
            } else if (TypeUtil.isInstance(other, SolidColor.class)) {
                this.getData().copyFrom(other);
            }

            this.notifyChanged();
        }
    }

    /**
     * Follows assignFormat's branching but copies with copyState. It removes a notifier entry from
     * the fill format before copying and adds one back afterwards, and it never calls
     * notifyChanged itself.
     */
    final void mergeFormat(Color4 other) {
        if (this.hasValue() || ((LazyValueNode) other).hasValue()) {
            this.resolve();
            ((EffectList) this.getData().getFillFormat()).changeNotifier.remove(new Drawable() {
                @Override
                public String getDelegateId() {
                    return "Aspose.Slides.ColorFormat.OnColorFormatChanged()";
                }

                @Override
                public void render() {
                    notifyChanged();
                }
            });

            try {
                if (TypeUtil.isInstance(other, ColorFormat.class)) {
                    ColorFormat colorFormat = (ColorFormat) other;
                    if (colorFormat.hasValue()) {
                        this.getData().copyState(colorFormat.getData());
                    } else {
                        this.setValue(null);
                    }
                } else if (TypeUtil.isInstance(other, SolidColor.class)) {
                    this.getData().copyState(other);
                }
            } finally {
                // The finally block adds the entry back even when copying throws, and skips it
                // when getData() returns null after setValue(null).
                if (this.getData() != null) {
                    ((EffectList) this.getData().getFillFormat()).changeNotifier.add(new Drawable() {
                        @Override
                        public String getDelegateId() {
                            return "Aspose.Slides.ColorFormat.OnColorFormatChanged()";
                        }

                        @Override
                        public void render() {
                            notifyChanged();
                        }
                    });
                }
            }
        }
    }

    /**
     * Unlike the setters based on setValue, this method and the mutators below notify every time
     * they change the data.
     */
    final void setColorValueInternal(ArgbColor value) {
        this.resolve();
        this.getData().setColorValue(value.duplicate());
        this.notifyChanged();
    }

    /**
     * Does nothing when no value is held; otherwise it resets the existing data in place rather
     * than discarding it, then notifies.
     */
    final void clearColor() {
        if (!this.hasValue()) {
            return;
        }

        this.resolve();
        this.getData().reset();
        this.notifyChanged();
    }

    /**
     * This getter and the three after it resolve first and delegate to SolidColor;
     * getColorByKeyOrNull passes null as the second argument.
     */
    final Color2 getDefaultColorData() {
        this.resolve();
        return this.getData().resolveAndStore();
    }

    final Color2 getColorByKey(SlideNode node) {
        this.resolve();
        return this.getData().resolveAndStoreRgb(node);
    }

    final Color2 getColorByKeyOrNull(SlideNode node) {
        this.resolve();
        return this.getData().resolveRgbAndStore(node, null);
    }

    final ArgbColor getColorValueByKey(SlideNode node, Color2 baseColor) {
        this.resolve();
        return this.getData().resolveColorValue(node, baseColor);
    }

    /**
     * Passes the index and a duplicate of value to setSystemColor, then notifies.
     */
    final void setColorAt(int index, ArgbColor value) {
        this.resolve();
        this.getData().setSystemColor(index, value.duplicate());
        this.notifyChanged();
    }

    /**
     * Forwards the three floats and kind to SolidColor.setRaw unchanged, then notifies.
     */
    final void setRaw(float first, float second, float third, int kind) {
        this.resolve();
        this.getData().setRaw(first, second, third, kind);
        this.notifyChanged();
    }

    /**
     * Copies the listener into a local and fires it only when it is set and the holder has at
     * least one subscriber, so with an empty holder a notification does nothing.
     */
    final void notifyChanged() {
        AbstractAction delegate = this.changeListener;

        if (delegate != null && !changeListenerHolder.isEmpty())
            delegate.execute();
    }

    @Override
    public final ObjectItem getAncestor() {
        // Looks up both colorRef and colorRefSlot in one call, with findAncestors filling the
        // one-element arrays as out parameters. If the lookup leaves colorRef null, every later
        // call repeats it.
        if (this.colorRef == null) {
            ObjectItem[] items = new ObjectItem[]{this.colorRef};
            Marker[] markers = new Marker[]{this.colorRefSlot};
            AncestorLookup.findAncestors(this.copy(), items, markers);
            this.colorRef = items[0];
            this.colorRefSlot = markers[0];
        }
        return this.colorRef;
    }

    final Marker getRgbRefSlot() {
        // Same lookup as getAncestor, triggered by colorRefSlot being null, so either getter fills
        // both fields.
        if (this.colorRefSlot == null) {
            ObjectItem[] items = new ObjectItem[]{this.colorRef};
            Marker[] markers = new Marker[]{this.colorRefSlot};
            AncestorLookup.findAncestors(this.copy(), items, markers);
            this.colorRef = items[0];
            this.colorRefSlot = markers[0];
        }
        return this.colorRefSlot;
    }

    @Override
    public final ColorSchemeInfo getStyle() {
        // Caches the nearest ColorSchemeInfo ancestor found by type; a null result is looked up
        // again on the next call.
        if (this.colorAccessor == null) {
            ColorSchemeInfo[] styles = new ColorSchemeInfo[]{this.colorAccessor};
            AncestorLookup.findAncestorOfType(ColorSchemeInfo.class, this.copy(), styles);
            this.colorAccessor = styles[0];
        }
        return this.colorAccessor;
    }

    /**
     * Returns the hue in degrees based on which channel is largest; grays return 0. For r=1,
     * g=0.5, b=0, max is r and g>=b, so 60*0.5/1 = 30. For r=1, g=0, b=0.5, g<b, so 60*(-0.5)+360
     * = 330, which keeps the result in [0, 360).
     */
    static float hueFromRgb(float r, float g, float b) {
        float min = r;
        float max = r;
        if (g < min) {
            min = g;
        }
        if (g > max) {
            max = g;
        }
        if (b < min) {
            min = b;
        }
        if (b > max) {
            max = b;
        }
        if (min == max) {
            return 0f;
        }
        if (max == r) {
            if (g < b) {
                return 60.0f * (g - b) / (max - min) + 360.0f;
            }
            return 60.0f * (g - b) / (max - min);
        }
        if (max == g) {
            return 60.0f * (b - r) / (max - min) + 120.0f;
        }
        return 60.0f * (r - g) / (max - min) + 240.0f;
    }

    /**
     * Computes (max-min)/(max+min) when max+min is at most 1 and (max-min)/(2-(max+min))
     * otherwise, the HSL saturation formula; grays and a zero sum return 0. For 0.8, 0.4, 0.2 the
     * sum is 1.0, giving 0.6. For 0.9, 0.5, 0.3 the sum is 1.2, giving 0.6/0.8 = 0.75.
     */
    static float lightnessFromRgb(float r, float g, float b) {
        float min = r;
        float max = r;
        if (g < min) {
            min = g;
        }
        if (g > max) {
            max = g;
        }
        if (b < min) {
            min = b;
        }
        if (b > max) {
            max = b;
        }
        if (min == max) {
            return 0f;
        }
        float sum = min + max;
        if (max == min || sum == 0f) {
            return 0f;
        }
        if (sum > 1f) {
            return (max - min) / (2f - sum);
        }
        return (max - min) / sum;
    }

    /**
     * Returns the midpoint of the largest and smallest channels, the HSL lightness; for 1, 0.5, 0
     * that is 0.5.
     */
    static float averageFromRgb(float r, float g, float b) {
        float min = r;
        float max = r;
        if (g < min) {
            min = g;
        }
        if (g > max) {
            max = g;
        }
        if (b < min) {
            min = b;
        }
        if (b > max) {
            max = b;
        }
        return (min + max) / 2f;
    }

    static Color2 createHsb(float h, float s, float b) {
        // Passes h, s and b unchanged to Color2.fromHsl.
        return Color2.fromHsl(h, s, b);
    }

    /**
     * Writes hue, saturation and lightness into element 0 of h, s and l, which must each have at
     * least one element. The hue uses the same cases as hueFromRgb and is then wrapped into [0,
     * 360).
     */
    static void rgbToHsl(float r, float g, float b, float[] h, float[] s, float[] l) {
        float min = r;
        float max = r;
        if (g < min) {
            min = g;
        }
        if (g > max) {
            max = g;
        }
        if (b < min) {
            min = b;
        }
        if (b > max) {
            max = b;
        }
        if (min == max) {
            h[0] = 0f;
        } else if (max == r) {
            if (g < b) {
                h[0] = 60.0f * (g - b) / (max - min) + 360.0f;
            } else {
                h[0] = 60.0f * (g - b) / (max - min);
            }
        } else if (max == g) {
            h[0] = 60.0f * (b - r) / (max - min) + 120.0f;
        } else {
            h[0] = 60.0f * (r - g) / (max - min) + 240.0f;
        }
        h[0] %= 360f;
        if (h[0] < 0f) {
            h[0] += 360f;
        }
        // Lightness is the midpoint clamped to [0, 1]. Saturation divides the spread by 2l when l
        // is at most 0.5 and by 2(1-l) above that, and the l != 0 guard avoids dividing by zero.
        // For r=1, g=0.5, b=0 this gives h=30, l=0.5 and s=1/0.5/2=1.
        l[0] = Color2.clamp((min + max) / 2f, 0f, 1f);
        if (max != min && l[0] != 0f) {
            if (l[0] > 0.5f) {
                s[0] = (max - min) / (1f - l[0]) / 2f;
            } else {
                s[0] = (max - min) / l[0] / 2f;
            }
        } else {
            s[0] = 0f;
        }
    }

    /**
     * Notifies only when setWithDefault returns true, so a write that it reports as no change
     * fires nothing.
     */
    private <T, TRealObject> void setValue(PropertyAccessor<T, TRealObject> property, T value) {
        if (this.setWithDefault(property, value)) {
            this.notifyChanged();
        }
    }

    final boolean isDefined() {
        return hasValue() ? this.getData().isEmpty() : true;
    }
}
