/*
 * Holds a fixed set of static PropertyBinding objects, each pairing an initial value with an
 * untyped getter and setter for one property of a PenBase or, for the last two, a StyledShape.
 * Every getter and setter is an anonymous class whose Object-typed method casts its arguments and
 * forwards to a typed overload, which then calls the matching accessor on the target. The bindings
 * share no state and need no call order. Margin bindings are built with NaN, string and FontInfo3
 * bindings with null, byte bindings with -1, and the two Boolean bindings with false and true.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.UnaryFunction;

/**
 * Declares no constructor and no instance members, so nothing below depends on an XN instance;
 * every field is reached statically.
 */
class XN {
    /**
     * Left-margin binding over PenBase, built with Float.NaN. With the == operator NaN equals
     * nothing, not even itself, while Float.equals does treat two boxed NaN values as equal.
     */
    public static final PropertyBinding<Float, PenBase> leftMarginBinding = new PropertyBinding<>(Float.NaN, new UnaryFunction() {

        // Typed getter. It has no @Override because UnaryFunction is used raw here, so callers
        // reach it only through the Object-typed invoke below.
        public Float invoke(PenBase obj) {
            return obj.getLeftMargin();
        }

        // Callers enter through this method. The argument is cast to PenBase, so any other type
        // throws ClassCastException, and a null passes the cast and fails only when getLeftMargin
        // is called on it.
        @Override
        public Object invoke(Object obj) {
            return invoke((PenBase) obj);
        }
    }, new PropertyBinding.Setter() {

        // Typed setter. The value comes first and the target second, so swapping the arguments at
        // a call site fails in the casts below.
        public void set(Float obj, PenBase obj1) {
            obj1.setLeftMargin(obj);
        }

        // Casts both arguments before delegating. The value must already be a Float, so a Double
        // or Integer throws ClassCastException rather than being converted.
        @Override
        public void set(Object obj, Object obj1) {
            set((Float) obj, (PenBase) obj1);
        }
    });
    /**
     * Right-margin binding, built the same way as the left margin and also with Float.NaN.
     */
    public static final PropertyBinding<Float, PenBase> rightMarginBinding = new PropertyBinding<>(Float.NaN, new UnaryFunction() {

        public Float invoke(PenBase obj) {
            return obj.getRightMargin();
        }

        @Override
        public Object invoke(Object obj) {
            return invoke((PenBase) obj);
        }
    }, new PropertyBinding.Setter() {

        public void set(Float obj, PenBase obj1) {
            obj1.setRightMargin(obj);
        }

        @Override
        public void set(Object obj, Object obj1) {
            set((Float) obj, (PenBase) obj1);
        }
    });
    /**
     * Top-margin binding, with the same getter/setter pairing and NaN initial value as the two
     * above.
     */
    public static final PropertyBinding<Float, PenBase> topMarginBinding = new PropertyBinding<>(Float.NaN, new UnaryFunction() {

        public Float invoke(PenBase obj) {
            return obj.getTopMargin();
        }

        @Override
        public Object invoke(Object obj) {
            return invoke((PenBase) obj);
        }
    }, new PropertyBinding.Setter() {

        public void set(Float obj, PenBase obj1) {
            obj1.setTopMargin(obj);
        }

        @Override
        public void set(Object obj, Object obj1) {
            set((Float) obj, (PenBase) obj1);
        }
    });
    /**
     * Bottom-margin binding, the last of the four Float bindings. All four cast incoming values to
     * Float in their setters.
     */
    public static final PropertyBinding<Float, PenBase> bottomMarginBinding = new PropertyBinding<>(Float.NaN, new UnaryFunction() {

        public Float invoke(PenBase obj) {
            return obj.getBottomMargin();
        }

        @Override
        public Object invoke(Object obj) {
            return invoke((PenBase) obj);
        }
    }, new PropertyBinding.Setter() {

        public void set(Float obj, PenBase obj1) {
            obj1.setBottomMargin(obj);
        }

        @Override
        public void set(Object obj, Object obj1) {
            set((Float) obj, (PenBase) obj1);
        }
    });
    /**
     * Font-name binding. The String bindings are built with null, so their initial value is an
     * absent string rather than a number.
     */
    public static final PropertyBinding<String, PenBase> fontNameBinding = new PropertyBinding<>(null, new UnaryFunction() {

        public String invoke(PenBase obj) {
            return obj.getFontName();
        }

        @Override
        public Object invoke(Object obj) {
            return invoke((PenBase) obj);
        }
    }, new PropertyBinding.Setter() {

        public void set(String obj, PenBase obj1) {
            obj1.setFontName(obj);
        }

        // A null value passes the String cast unchanged and is forwarded to setFontName as null.
        @Override
        public void set(Object obj, Object obj1) {
            set((String) obj, (PenBase) obj1);
        }
    });
    /**
     * Font-style binding, shaped like the font-name binding and also built with null.
     */
    public static final PropertyBinding<String, PenBase> fontStyleBinding = new PropertyBinding<>(null, new UnaryFunction() {

        public String invoke(PenBase obj) {
            return obj.getFontStyle();
        }

        @Override
        public Object invoke(Object obj) {
            return invoke((PenBase) obj);
        }
    }, new PropertyBinding.Setter() {

        public void set(String obj, PenBase obj1) {
            obj1.setFontStyle(obj);
        }

        @Override
        public void set(Object obj, Object obj1) {
            set((String) obj, (PenBase) obj1);
        }
    });
    /**
     * Fill-colour binding. The colour accessors here take and return FontInfo3, and the binding is
     * built with null.
     */
    public static final PropertyBinding<FontInfo3, PenBase> fillColorBinding = new PropertyBinding<>(null, new UnaryFunction() {

        public FontInfo3 invoke(PenBase obj) {
            return obj.getFillColor();
        }

        @Override
        public Object invoke(Object obj) {
            return invoke((PenBase) obj);
        }
    }, new PropertyBinding.Setter() {

        public void set(FontInfo3 obj, PenBase obj1) {
            obj1.setFillColor(obj);
        }

        // Only a FontInfo3 or null passes the cast. Anything else throws ClassCastException before
        // setFillColor runs.
        @Override
        public void set(Object obj, Object obj1) {
            set((FontInfo3) obj, (PenBase) obj1);
        }
    });
    /**
     * Line-colour binding, typed on FontInfo3 and built with null like the fill colour.
     */
    public static final PropertyBinding<FontInfo3, PenBase> lineColorBinding = new PropertyBinding<>(null, new UnaryFunction() {

        public FontInfo3 invoke(PenBase obj) {
            return obj.getLineColor();
        }

        @Override
        public Object invoke(Object obj) {
            return invoke((PenBase) obj);
        }
    }, new PropertyBinding.Setter() {

        public void set(FontInfo3 obj, PenBase obj1) {
            obj1.setLineColor(obj);
        }

        @Override
        public void set(Object obj, Object obj1) {
            set((FontInfo3) obj, (PenBase) obj1);
        }
    });
    /**
     * Shadow-colour binding, following the same FontInfo3 pattern with a null initial value.
     */
    public static final PropertyBinding<FontInfo3, PenBase> shadowColorBinding = new PropertyBinding<>(null, new UnaryFunction() {

        public FontInfo3 invoke(PenBase obj) {
            return obj.getShadowColor();
        }

        @Override
        public Object invoke(Object obj) {
            return invoke((PenBase) obj);
        }
    }, new PropertyBinding.Setter() {

        public void set(FontInfo3 obj, PenBase obj1) {
            obj1.setShadowColor(obj);
        }

        @Override
        public void set(Object obj, Object obj1) {
            set((FontInfo3) obj, (PenBase) obj1);
        }
    });
    /**
     * Text-colour binding, the last of the four FontInfo3 bindings.
     */
    public static final PropertyBinding<FontInfo3, PenBase> textColorBinding = new PropertyBinding<>(null, new UnaryFunction() {

        public FontInfo3 invoke(PenBase obj) {
            return obj.getTextColor();
        }

        @Override
        public Object invoke(Object obj) {
            return invoke((PenBase) obj);
        }
    }, new PropertyBinding.Setter() {

        public void set(FontInfo3 obj, PenBase obj1) {
            obj1.setTextColor(obj);
        }

        @Override
        public void set(Object obj, Object obj1) {
            set((FontInfo3) obj, (PenBase) obj1);
        }
    });
    /**
     * First of ten Byte bindings, first through tenth. Each is built with (byte) -1, and the cast
     * makes the literal a byte so that it boxes to Byte rather than Integer.
     */
    public static final PropertyBinding<Byte, PenBase> firstByteBinding = new PropertyBinding<>((byte) -1, new UnaryFunction() {

        public Byte invoke(PenBase obj) {
            return obj.getFirstByte();
        }

        @Override
        public Object invoke(Object obj) {
            return invoke((PenBase) obj);
        }
    }, new PropertyBinding.Setter() {

        public void set(Byte obj, PenBase obj1) {
            obj1.setFirstByte(obj);
        }

        // The value must be a Byte. An Integer, for example one autoboxed from an int literal
        // without a byte cast, fails this cast.
        @Override
        public void set(Object obj, Object obj1) {
            set((Byte) obj, (PenBase) obj1);
        }
    });
    public static final PropertyBinding<Byte, PenBase> secondByteBinding = new PropertyBinding<>((byte) -1, new UnaryFunction() {

        public Byte invoke(PenBase obj) {
            return obj.getSecondByte();
        }

        @Override
        public Object invoke(Object obj) {
            return invoke((PenBase) obj);
        }
    }, new PropertyBinding.Setter() {

        public void set(Byte obj, PenBase obj1) {
            obj1.setSecondByte(obj);
        }

        @Override
        public void set(Object obj, Object obj1) {
            set((Byte) obj, (PenBase) obj1);
        }
    });
    public static final PropertyBinding<Byte, PenBase> thirdByteBinding = new PropertyBinding<>((byte) -1, new UnaryFunction() {

        public Byte invoke(PenBase obj) {
            return obj.getThirdByte();
        }

        @Override
        public Object invoke(Object obj) {
            return invoke((PenBase) obj);
        }
    }, new PropertyBinding.Setter() {

        public void set(Byte obj, PenBase obj1) {
            obj1.setThirdByte(obj);
        }

        @Override
        public void set(Object obj, Object obj1) {
            set((Byte) obj, (PenBase) obj1);
        }
    });
    public static final PropertyBinding<Byte, PenBase> fourthByteBinding = new PropertyBinding<>((byte) -1, new UnaryFunction() {

        public Byte invoke(PenBase obj) {
            return obj.getFourthByte();
        }

        @Override
        public Object invoke(Object obj) {
            return invoke((PenBase) obj);
        }
    }, new PropertyBinding.Setter() {

        public void set(Byte obj, PenBase obj1) {
            obj1.setFourthByte(obj);
        }

        @Override
        public void set(Object obj, Object obj1) {
            set((Byte) obj, (PenBase) obj1);
        }
    });
    public static final PropertyBinding<Byte, PenBase> fifthByteBinding = new PropertyBinding<>((byte) -1, new UnaryFunction() {

        public Byte invoke(PenBase obj) {
            return obj.getFifthByte();
        }

        @Override
        public Object invoke(Object obj) {
            return invoke((PenBase) obj);
        }
    }, new PropertyBinding.Setter() {

        public void set(Byte obj, PenBase obj1) {
            obj1.setFifthByte(obj);
        }

        @Override
        public void set(Object obj, Object obj1) {
            set((Byte) obj, (PenBase) obj1);
        }
    });
    public static final PropertyBinding<Byte, PenBase> sixthByteBinding = new PropertyBinding<>((byte) -1, new UnaryFunction() {

        public Byte invoke(PenBase obj) {
            return obj.getSixthByte();
        }

        @Override
        public Object invoke(Object obj) {
            return invoke((PenBase) obj);
        }
    }, new PropertyBinding.Setter() {

        public void set(Byte obj, PenBase obj1) {
            obj1.setSixthByte(obj);
        }

        @Override
        public void set(Object obj, Object obj1) {
            set((Byte) obj, (PenBase) obj1);
        }
    });
    public static final PropertyBinding<Byte, PenBase> seventhByteBinding = new PropertyBinding<>((byte) -1, new UnaryFunction() {

        public Byte invoke(PenBase obj) {
            return obj.getSeventhByte();
        }

        @Override
        public Object invoke(Object obj) {
            return invoke((PenBase) obj);
        }
    }, new PropertyBinding.Setter() {

        public void set(Byte obj, PenBase obj1) {
            obj1.setSeventhByte(obj);
        }

        @Override
        public void set(Object obj, Object obj1) {
            set((Byte) obj, (PenBase) obj1);
        }
    });
    public static final PropertyBinding<Byte, PenBase> eighthByteBinding = new PropertyBinding<>((byte) -1, new UnaryFunction() {

        public Byte invoke(PenBase obj) {
            return obj.getEighthByte();
        }

        @Override
        public Object invoke(Object obj) {
            return invoke((PenBase) obj);
        }
    }, new PropertyBinding.Setter() {

        public void set(Byte obj, PenBase obj1) {
            obj1.setEighthByte(obj);
        }

        @Override
        public void set(Object obj, Object obj1) {
            set((Byte) obj, (PenBase) obj1);
        }
    });
    public static final PropertyBinding<Byte, PenBase> ninthByteBinding = new PropertyBinding<>((byte) -1, new UnaryFunction() {

        public Byte invoke(PenBase obj) {
            return obj.getNinthByte();
        }

        @Override
        public Object invoke(Object obj) {
            return invoke((PenBase) obj);
        }
    }, new PropertyBinding.Setter() {

        public void set(Byte obj, PenBase obj1) {
            obj1.setNinthByte(obj);
        }

        @Override
        public void set(Object obj, Object obj1) {
            set((Byte) obj, (PenBase) obj1);
        }
    });
    /**
     * Tenth and last Byte binding. The ten Byte bindings differ only in which PenBase accessor
     * pair they call.
     */
    public static final PropertyBinding<Byte, PenBase> tenthByteBinding = new PropertyBinding<>((byte) -1, new UnaryFunction() {

        public Byte invoke(PenBase obj) {
            return obj.getTenthByte();
        }

        @Override
        public Object invoke(Object obj) {
            return invoke((PenBase) obj);
        }
    }, new PropertyBinding.Setter() {

        public void set(Byte obj, PenBase obj1) {
            obj1.setTenthByte(obj);
        }

        @Override
        public void set(Object obj, Object obj1) {
            set((Byte) obj, (PenBase) obj1);
        }
    });
    /**
     * Boolean flag of PenBase, read through isBoolFlag rather than a get-prefixed accessor. It is
     * built with false.
     */
    public static final PropertyBinding<Boolean, PenBase> boolFlagBinding = new PropertyBinding<>(false, new UnaryFunction() {

        public Boolean invoke(PenBase obj) {
            return obj.isBoolFlag();
        }

        @Override
        public Object invoke(Object obj) {
            return invoke((PenBase) obj);
        }
    }, new PropertyBinding.Setter() {

        public void set(Boolean obj, PenBase obj1) {
            obj1.setBoolFlag(obj);
        }

        // The value must be a Boolean. A String such as "true" is not parsed; it throws
        // ClassCastException.
        @Override
        public void set(Object obj, Object obj1) {
            set((Boolean) obj, (PenBase) obj1);
        }
    });
    /**
     * Reads and writes a StyledShape's name through getName and setName, with null as its initial
     * value. Its target type is StyledShape, not PenBase, so passing a PenBase throws
     * ClassCastException.
     */
    public static final PropertyBinding<String, StyledShape> stringValueBinding = new PropertyBinding<>(null, new UnaryFunction() {

        public String invoke(StyledShape obj) {
            return obj.getName();
        }

        @Override
        public Object invoke(Object obj) {
            return invoke((StyledShape) obj);
        }
    }, new PropertyBinding.Setter() {

        public void set(String obj, StyledShape obj1) {
            obj1.setName(obj);
        }

        @Override
        public void set(Object obj, Object obj1) {
            set((String) obj, (StyledShape) obj1);
        }
    });
    /**
     * Binds a StyledShape's enabled state through isEnabled and setEnabled. It is the only binding
     * built with true, whereas the PenBase Boolean flag is built with false.
     */
    public static final PropertyBinding<Boolean, StyledShape> boolValueBinding = new PropertyBinding<>(true, new UnaryFunction() {

        public Boolean invoke(StyledShape obj) {
            return obj.isEnabled();
        }

        @Override
        public Object invoke(Object obj) {
            return invoke((StyledShape) obj);
        }
    }, new PropertyBinding.Setter() {

        public void set(Boolean obj, StyledShape obj1) {
            obj1.setEnabled(obj);
        }

        @Override
        public void set(Object obj, Object obj1) {
            set((Boolean) obj, (StyledShape) obj1);
        }
    });
}
