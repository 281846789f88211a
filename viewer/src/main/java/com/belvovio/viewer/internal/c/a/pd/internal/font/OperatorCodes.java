/*
 * Defines opcode constants for the values 0 to 94 and 128 to 150, each name carrying its own
 * number, and no constant for 95 to 127. The class is final with a private constructor, so it is
 * never subclassed or instantiated, and its constants are only read. Each constant is a
 * compile-time constant that Java copies into the code that uses it, so changing a value only
 * reaches callers once they are recompiled.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

public final class OperatorCodes
{
	/**
	 * The lower range starts at 0 and runs without gaps to 94.
	 */
	public static final int OPCODE_0 = 0;
	public static final int OPCODE_1 = 1;
	public static final int OPCODE_2 = 2;
	public static final int OPCODE_3 = 3;
	public static final int OPCODE_4 = 4;
	public static final int OPCODE_5 = 5;
	public static final int OPCODE_6 = 6;
	public static final int OPCODE_7 = 7;
	public static final int OPCODE_8 = 8;
	public static final int OPCODE_9 = 9;
	public static final int OPCODE_10 = 10;
	public static final int OPCODE_11 = 11;
	public static final int OPCODE_12 = 12;
	public static final int OPCODE_13 = 13;
	public static final int OPCODE_14 = 14;
	public static final int OPCODE_15 = 15;
	public static final int OPCODE_16 = 16;
	public static final int OPCODE_17 = 17;
	public static final int OPCODE_18 = 18;
	public static final int OPCODE_19 = 19;
	public static final int OPCODE_20 = 20;
	public static final int OPCODE_21 = 21;
	public static final int OPCODE_22 = 22;
	public static final int OPCODE_23 = 23;
	public static final int OPCODE_24 = 24;
	public static final int OPCODE_25 = 25;
	public static final int OPCODE_26 = 26;
	public static final int OPCODE_27 = 27;
	public static final int OPCODE_28 = 28;
	public static final int OPCODE_29 = 29;
	public static final int OPCODE_30 = 30;
	public static final int OPCODE_31 = 31;
	public static final int OPCODE_32 = 32;
	public static final int OPCODE_33 = 33;
	public static final int OPCODE_34 = 34;
	public static final int OPCODE_35 = 35;
	public static final int OPCODE_36 = 36;
	public static final int OPCODE_37 = 37;
	public static final int OPCODE_38 = 38;
	public static final int OPCODE_39 = 39;
	public static final int OPCODE_40 = 40;
	public static final int OPCODE_41 = 41;
	public static final int OPCODE_42 = 42;
	public static final int OPCODE_43 = 43;
	public static final int OPCODE_44 = 44;
	public static final int OPCODE_45 = 45;
	public static final int OPCODE_46 = 46;
	public static final int OPCODE_47 = 47;
	public static final int OPCODE_48 = 48;
	public static final int OPCODE_49 = 49;
	public static final int OPCODE_50 = 50;
	public static final int OPCODE_51 = 51;
	public static final int OPCODE_52 = 52;
	public static final int OPCODE_53 = 53;
	public static final int OPCODE_54 = 54;
	public static final int OPCODE_55 = 55;
	public static final int OPCODE_56 = 56;
	public static final int OPCODE_57 = 57;
	public static final int OPCODE_58 = 58;
	public static final int OPCODE_59 = 59;
	public static final int OPCODE_60 = 60;
	public static final int OPCODE_61 = 61;
	public static final int OPCODE_62 = 62;
	public static final int OPCODE_63 = 63;
	public static final int OPCODE_64 = 64;
	public static final int OPCODE_65 = 65;
	public static final int OPCODE_66 = 66;
	public static final int OPCODE_67 = 67;
	public static final int OPCODE_68 = 68;
	public static final int OPCODE_69 = 69;
	public static final int OPCODE_70 = 70;
	public static final int OPCODE_71 = 71;
	public static final int OPCODE_72 = 72;
	public static final int OPCODE_73 = 73;
	public static final int OPCODE_74 = 74;
	public static final int OPCODE_75 = 75;
	public static final int OPCODE_76 = 76;
	public static final int OPCODE_77 = 77;
	public static final int OPCODE_78 = 78;
	public static final int OPCODE_79 = 79;
	public static final int OPCODE_80 = 80;
	public static final int OPCODE_81 = 81;
	public static final int OPCODE_82 = 82;
	public static final int OPCODE_83 = 83;
	public static final int OPCODE_84 = 84;
	public static final int OPCODE_85 = 85;
	public static final int OPCODE_86 = 86;
	public static final int OPCODE_87 = 87;
	public static final int OPCODE_88 = 88;
	public static final int OPCODE_89 = 89;
	public static final int OPCODE_90 = 90;
	public static final int OPCODE_91 = 91;
	public static final int OPCODE_92 = 92;
	public static final int OPCODE_93 = 93;
	public static final int OPCODE_94 = 94;
	/**
	 * The upper range resumes at 128; values 95 to 127 have no name here.
	 */
	public static final int OPCODE_128 = 128;
	public static final int OPCODE_129 = 129;
	public static final int OPCODE_130 = 130;
	public static final int OPCODE_131 = 131;
	public static final int OPCODE_132 = 132;
	public static final int OPCODE_133 = 133;
	public static final int OPCODE_134 = 134;
	public static final int OPCODE_135 = 135;
	public static final int OPCODE_136 = 136;
	public static final int OPCODE_137 = 137;
	public static final int OPCODE_138 = 138;
	public static final int OPCODE_139 = 139;
	public static final int OPCODE_140 = 140;
	public static final int OPCODE_141 = 141;
	public static final int OPCODE_142 = 142;
	public static final int OPCODE_143 = 143;
	public static final int OPCODE_144 = 144;
	public static final int OPCODE_145 = 145;
	public static final int OPCODE_146 = 146;
	public static final int OPCODE_147 = 147;
	public static final int OPCODE_148 = 148;
	public static final int OPCODE_149 = 149;
	/**
	 * 150 is the highest value defined.
	 */
	public static final int OPCODE_150 = 150;

    /**
     * Private, so the class cannot be instantiated.
     */
    private OperatorCodes() {

    }
}
