/*
 * Lists symbol versions with numeric codes: `AUTO` is 0, the regular versions 1 to 40 use their
 * own number, and the four micro versions use 101 to 104. This keeps the two ranges apart.
 * `getValue` returns the code and `copyValues` a fresh copy of all constants.
 */
package com.belvovio.viewer.internal.barcode.settings;

public enum QrVersion {
    AUTO(0),
    VERSION_01(1),
    VERSION_02(2),
    VERSION_03(3),
    VERSION_04(4),
    VERSION_05(5),
    VERSION_06(6),
    VERSION_07(7),
    VERSION_08(8),
    VERSION_09(9),
    VERSION_10(10),
    VERSION_11(11),
    VERSION_12(12),
    VERSION_13(13),
    VERSION_14(14),
    VERSION_15(15),
    VERSION_16(16),
    VERSION_17(17),
    VERSION_18(18),
    VERSION_19(19),
    VERSION_20(20),
    VERSION_21(21),
    VERSION_22(22),
    VERSION_23(23),
    VERSION_24(24),
    VERSION_25(25),
    VERSION_26(26),
    VERSION_27(27),
    VERSION_28(28),
    VERSION_29(29),
    VERSION_30(30),
    VERSION_31(31),
    VERSION_32(32),
    VERSION_33(33),
    VERSION_34(34),
    VERSION_35(35),
    VERSION_36(36),
    VERSION_37(37),
    VERSION_38(38),
    VERSION_39(39),
    VERSION_40(40),
    /**
     * The micro series starts at 101, so `VERSION_M1.getValue()` is 101, never 1, and cannot be
     * confused with `VERSION_01`.
     */
    VERSION_M1(101),
    VERSION_M2(102),
    VERSION_M3(103),
    VERSION_M4(104);

    private final int value;

    public static QrVersion[] copyValues() {
        return values().clone();
    }

    QrVersion(int value) {
        this.value = value;
    }

    /**
     * Returns the declared code; for example, `VERSION_40` gives 40 and `VERSION_M4` gives 104.
     */
    public int getValue() {
        return value;
    }
}
