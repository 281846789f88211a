/*
 * Holds nineteen int constants, TYPE_01 through TYPE_19, with the consecutive values 1 to 19; each
 * hex literal matches the decimal value in its trailing comment. Because there are no gaps, every
 * value from 1 to 19 corresponds to exactly one constant.
 */
package com.belvovio.viewer.internal.propertyset;

/**
 * List of item types.
 */
public class ItemTypes {
    public static final int TYPE_01 = 0x0001;/*1*/
    public static final int TYPE_02 = 0x0002;/*2*/
    public static final int TYPE_03 = 0x0003;/*3*/
    public static final int TYPE_04 = 0x0004;/*4*/
    public static final int TYPE_05 = 0x0005;/*5*/
    public static final int TYPE_06 = 0x0006;/*6*/
    public static final int TYPE_07 = 0x0007;/*7*/
    public static final int TYPE_08 = 0x0008;/*8*/
    public static final int TYPE_09 = 0x0009;/*9*/
    public static final int TYPE_10 = 0x000A;/*10*/
    public static final int TYPE_11 = 0x000B;/*11*/
    public static final int TYPE_12 = 0x000C;/*12*/
    public static final int TYPE_13 = 0x000D;/*13*/
    public static final int TYPE_14 = 0x000E;/*14*/
    public static final int TYPE_15 = 0x000F;/*15*/
    public static final int TYPE_16 = 0x0010;/*16*/
    public static final int TYPE_17 = 0x0011;/*17*/
    public static final int TYPE_18 = 0x0012;/*18*/
    public static final int TYPE_19 = 0x0013;/*19*/

    /**
     * The private constructor keeps this constants-only class from being instantiated.
     */
    private ItemTypes() {
    }
}
