/*
 * Declares a fixed table of typed keys, each pairing an integer code with the Java class of the
 * value stored under it. Codes 1 to 62 each appear exactly once, and every field name TYPE_n
 * carries the same n as its code. The value classes repeat: fifteen keys carry Dimension2, nine
 * each carry Double and Boolean, seven each carry Integer, BigDecimal and Date, six carry String,
 * and one each carries LayoutNode and Cell4. Every key uses Integer as its second type argument,
 * and the class holds no instance state.
 */
package com.belvovio.viewer.internal.layout6;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Several keys share a value class, so the class alone does not pick out a key: BigDecimal is
 * carried by TYPE_5, TYPE_7, TYPE_13, TYPE_32, TYPE_36, TYPE_37 and TYPE_61, which differ only by
 * their code.
 */
public class CellKey {
    /**
     * TYPE_1 and TYPE_4 both carry Integer, as do TYPE_14, TYPE_27, TYPE_51, TYPE_54 and TYPE_62,
     * so the field, not the value class, selects the key.
     */
    public static final ConvertibleKey<Integer, Integer> TYPE_1 = new ConvertibleKey<Integer, Integer>(1, Integer.class);
    /**
     * The only key whose value class is LayoutNode; TYPE_3 below is likewise the only key carrying
     * Cell4.
     */
    public static final ConvertibleKey<LayoutNode, Integer> TYPE_2 = new ConvertibleKey<LayoutNode, Integer>(2, LayoutNode.class);
    public static final ConvertibleKey<Cell4, Integer> TYPE_3 = new ConvertibleKey<Cell4, Integer>(3, Cell4.class);
    public static final ConvertibleKey<Integer, Integer> TYPE_4 = new ConvertibleKey<Integer, Integer>(4, Integer.class);
    public static final ConvertibleKey<BigDecimal, Integer> TYPE_5 = new ConvertibleKey<BigDecimal, Integer>(5, BigDecimal.class);
    /**
     * Date values are carried by TYPE_6, TYPE_8, TYPE_18, TYPE_41, TYPE_42, TYPE_43 and TYPE_57.
     */
    public static final ConvertibleKey<Date, Integer> TYPE_6 = new ConvertibleKey<Date, Integer>(6, Date.class);
    public static final ConvertibleKey<BigDecimal, Integer> TYPE_7 = new ConvertibleKey<BigDecimal, Integer>(7, BigDecimal.class);
    public static final ConvertibleKey<Date, Integer> TYPE_8 = new ConvertibleKey<Date, Integer>(8, Date.class);
    /**
     * Dimension2 is the most common value class here, used by fifteen keys, including TYPE_10 and
     * TYPE_60 further down.
     */
    public static final ConvertibleKey<Dimension2, Integer> TYPE_9 = new ConvertibleKey<Dimension2, Integer>(9, Dimension2.class);
    /**
     * Code 10 is skipped at this point in the sequence; the key with code 10 is declared after
     * TYPE_56.
     */
    public static final ConvertibleKey<Double, Integer> TYPE_11 = new ConvertibleKey<Double, Integer>(11, Double.class);
    public static final ConvertibleKey<Boolean, Integer> TYPE_12 = new ConvertibleKey<Boolean, Integer>(12, Boolean.class);
    public static final ConvertibleKey<BigDecimal, Integer> TYPE_13 = new ConvertibleKey<BigDecimal, Integer>(13, BigDecimal.class);
    public static final ConvertibleKey<Integer, Integer> TYPE_14 = new ConvertibleKey<Integer, Integer>(14, Integer.class);
    public static final ConvertibleKey<Double, Integer> TYPE_15 = new ConvertibleKey<Double, Integer>(15, Double.class);
    public static final ConvertibleKey<Double, Integer> TYPE_16 = new ConvertibleKey<Double, Integer>(16, Double.class);
    public static final ConvertibleKey<Dimension2, Integer> TYPE_17 = new ConvertibleKey<Dimension2, Integer>(17, Dimension2.class);
    public static final ConvertibleKey<Date, Integer> TYPE_18 = new ConvertibleKey<Date, Integer>(18, Date.class);
    public static final ConvertibleKey<Dimension2, Integer> TYPE_19 = new ConvertibleKey<Dimension2, Integer>(19, Dimension2.class);
    /**
     * String values are carried by TYPE_20, TYPE_21, TYPE_22, TYPE_30, TYPE_58 and TYPE_59.
     */
    public static final ConvertibleKey<String, Integer> TYPE_20 = new ConvertibleKey<String, Integer>(20, String.class);
    public static final ConvertibleKey<String, Integer> TYPE_21 = new ConvertibleKey<String, Integer>(21, String.class);
    public static final ConvertibleKey<String, Integer> TYPE_22 = new ConvertibleKey<String, Integer>(22, String.class);
    public static final ConvertibleKey<Dimension2, Integer> TYPE_23 = new ConvertibleKey<Dimension2, Integer>(23, Dimension2.class);
    /**
     * Boolean values are carried by TYPE_12, TYPE_24, TYPE_25, TYPE_28, TYPE_29, TYPE_31, TYPE_40,
     * TYPE_45 and TYPE_48.
     */
    public static final ConvertibleKey<Boolean, Integer> TYPE_24 = new ConvertibleKey<Boolean, Integer>(24, Boolean.class);
    public static final ConvertibleKey<Boolean, Integer> TYPE_25 = new ConvertibleKey<Boolean, Integer>(25, Boolean.class);
    public static final ConvertibleKey<Dimension2, Integer> TYPE_26 = new ConvertibleKey<Dimension2, Integer>(26, Dimension2.class);
    public static final ConvertibleKey<Integer, Integer> TYPE_27 = new ConvertibleKey<Integer, Integer>(27, Integer.class);
    public static final ConvertibleKey<Boolean, Integer> TYPE_28 = new ConvertibleKey<Boolean, Integer>(28, Boolean.class);
    public static final ConvertibleKey<Boolean, Integer> TYPE_29 = new ConvertibleKey<Boolean, Integer>(29, Boolean.class);
    public static final ConvertibleKey<String, Integer> TYPE_30 = new ConvertibleKey<String, Integer>(30, String.class);
    public static final ConvertibleKey<Boolean, Integer> TYPE_31 = new ConvertibleKey<Boolean, Integer>(31, Boolean.class);
    public static final ConvertibleKey<BigDecimal, Integer> TYPE_32 = new ConvertibleKey<BigDecimal, Integer>(32, BigDecimal.class);
    public static final ConvertibleKey<Dimension2, Integer> TYPE_33 = new ConvertibleKey<Dimension2, Integer>(33, Dimension2.class);
    /**
     * Double values are carried by TYPE_11, TYPE_15, TYPE_16, TYPE_34, TYPE_46, TYPE_47, TYPE_49,
     * TYPE_52 and TYPE_53.
     */
    public static final ConvertibleKey<Double, Integer> TYPE_34 = new ConvertibleKey<Double, Integer>(34, Double.class);
    public static final ConvertibleKey<Dimension2, Integer> TYPE_35 = new ConvertibleKey<Dimension2, Integer>(35, Dimension2.class);
    public static final ConvertibleKey<BigDecimal, Integer> TYPE_36 = new ConvertibleKey<BigDecimal, Integer>(36, BigDecimal.class);
    public static final ConvertibleKey<BigDecimal, Integer> TYPE_37 = new ConvertibleKey<BigDecimal, Integer>(37, BigDecimal.class);
    public static final ConvertibleKey<Dimension2, Integer> TYPE_38 = new ConvertibleKey<Dimension2, Integer>(38, Dimension2.class);
    public static final ConvertibleKey<Dimension2, Integer> TYPE_39 = new ConvertibleKey<Dimension2, Integer>(39, Dimension2.class);
    public static final ConvertibleKey<Boolean, Integer> TYPE_40 = new ConvertibleKey<Boolean, Integer>(40, Boolean.class);
    public static final ConvertibleKey<Date, Integer> TYPE_41 = new ConvertibleKey<Date, Integer>(41, Date.class);
    public static final ConvertibleKey<Date, Integer> TYPE_42 = new ConvertibleKey<Date, Integer>(42, Date.class);
    public static final ConvertibleKey<Date, Integer> TYPE_43 = new ConvertibleKey<Date, Integer>(43, Date.class);

    public static final ConvertibleKey<Dimension2, Integer> TYPE_44 = new ConvertibleKey<Dimension2, Integer>(44, Dimension2.class);

    public static final ConvertibleKey<Boolean, Integer> TYPE_45 = new ConvertibleKey<Boolean, Integer>(45, Boolean.class);
    public static final ConvertibleKey<Double, Integer> TYPE_46 = new ConvertibleKey<Double, Integer>(46, Double.class);

    public static final ConvertibleKey<Double, Integer> TYPE_47 = new ConvertibleKey<Double, Integer>(47, Double.class);
    public static final ConvertibleKey<Boolean, Integer> TYPE_48 = new ConvertibleKey<Boolean, Integer>(48, Boolean.class);
    public static final ConvertibleKey<Double, Integer> TYPE_49 = new ConvertibleKey<Double, Integer>(49, Double.class);
    public static final ConvertibleKey<Dimension2, Integer> TYPE_50 = new ConvertibleKey<Dimension2, Integer>(50, Dimension2.class);
    public static final ConvertibleKey<Integer, Integer> TYPE_51 = new ConvertibleKey<Integer, Integer>(51, Integer.class);
    public static final ConvertibleKey<Double, Integer> TYPE_52 = new ConvertibleKey<Double, Integer>(52, Double.class);
    public static final ConvertibleKey<Double, Integer> TYPE_53 = new ConvertibleKey<Double, Integer>(53, Double.class);
    public static final ConvertibleKey<Integer, Integer> TYPE_54 = new ConvertibleKey<Integer, Integer>(54, Integer.class);
    public static final ConvertibleKey<Dimension2, Integer> TYPE_55 = new ConvertibleKey<Dimension2, Integer>(55, Dimension2.class);
    public static final ConvertibleKey<Dimension2, Integer> TYPE_56 = new ConvertibleKey<Dimension2, Integer>(56, Dimension2.class);
    /**
     * Static fields initialize in textual order, so this key is constructed after TYPE_56 even
     * though its code is 10; the code, not the position in the file, identifies it.
     */
    public static final ConvertibleKey<Dimension2, Integer> TYPE_10 = new ConvertibleKey<Dimension2, Integer>(10, Dimension2.class);
    public static final ConvertibleKey<Date, Integer> TYPE_57 = new ConvertibleKey<Date, Integer>(57, Date.class);
    public static final ConvertibleKey<String, Integer> TYPE_58 = new ConvertibleKey<String, Integer>(58, String.class);
    public static final ConvertibleKey<String, Integer> TYPE_59 = new ConvertibleKey<String, Integer>(59, String.class);

    /**
     * TYPE_61 is declared before TYPE_60, yet codes 60, 61 and 62 are still each used exactly
     * once.
     */
    public static final ConvertibleKey<BigDecimal, Integer> TYPE_61 = new ConvertibleKey<BigDecimal, Integer>(61, BigDecimal.class);

    public static final ConvertibleKey<Dimension2, Integer> TYPE_60 = new ConvertibleKey<Dimension2, Integer>(60, Dimension2.class);
    /**
     * Highest code in the table; a new key needs a code above 62 to keep every code unique.
     */
    public static final ConvertibleKey<Integer, Integer> TYPE_62 = new ConvertibleKey<Integer, Integer>(62, Integer.class);

}
