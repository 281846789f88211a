package com.belvovio.viewer.internal.c.a.pd.internal.graphics;

/**
 * Each constant's code selects its 8-byte block in the hatch bit table.
 */
public enum HatchStyle {
    BackwardDiagonal(3),
    Cross(4),
    DarkDownwardDiagonal(20),
    DarkHorizontal(29),
    DarkUpwardDiagonal(21),
    DarkVertical(28),
    DashedDownwardDiagonal(30),
    DashedHorizontal(32),
    DashedUpwardDiagonal(31),
    DashedVertical(33),
    DiagonalBrick(38),
    DiagonalCross(5),
    Divot(42),
    DottedDiamond(44),
    DottedGrid(43),
    ForwardDiagonal(2),
    Horizontal(0),
    HorizontalBrick(39),
    LargeCheckerBoard(50),
    LargeConfetti(35),
    /**
     * Codes are not unique: LargeGrid and Max share 4 with Cross, and Min shares 0 with
     * Horizontal. Constants with the same code draw the same tile, and a code does not identify a
     * single constant.
     */
    LargeGrid(4),
    LightDownwardDiagonal(18),
    LightHorizontal(25),
    LightUpwardDiagonal(19),
    LightVertical(24),
    Max(4),
    Min(0),
    NarrowHorizontal(27),
    NarrowVertical(26),
    OutlinedDiamond(51),
    Percent05(6),
    Percent10(7),
    Percent20(8),
    Percent25(9),
    Percent30(10),
    Percent40(11),
    Percent50(12),
    Percent60(13),
    Percent70(14),
    Percent75(15),
    Percent80(16),
    Percent90(17),
    Plaid(41),
    Shingle(45),
    SmallCheckerBoard(49),
    SmallConfetti(34),
    SmallGrid(48),
    SolidDiamond(52),
    Sphere(47),
    Trellis(46),
    Vertical(1),
    Wave(37),
    Weave(40),
    WideDownwardDiagonal(22),
    WideUpwardDiagonal(23),
    ZigZag(36);

    /**
     * Returns an array containing the constants of this enum type, in the order they are declared.
     */
    public static HatchStyle[] all() {
        // Callers get their own array, so changing it does not affect later calls.
        return values().clone();
    }

    /**
     * Returns the enum constant of this type with the specified name. The string must match exactly an identifier used to declare an enum constant in this type.
     *
     * @param name Enum constant name.
     */
    public static HatchStyle fromName(String name) {
        // Throws IllegalArgumentException when no constant has exactly this name, and
        // NullPointerException for null.
        return Enum.valueOf(HatchStyle.class, name);
    }

    private int code;

    HatchStyle(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
