package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Shading pattern types, registered by their ipat names.
 */
public final class PatternType extends EnumBase {
    /**
     * Automatic pattern selection
     */
    public final static int AUTO = 0;
    /**
     * Solid shading
     */
    public final static int SOLID = 1;
    /**
     * 5 percent pattern
     */
    public final static int PCT_5 = 2;
    /**
     * 10 percent pattern
     */
    public final static int PCT_10 = 3;
    /**
     * 20 percent pattern
     */
    public final static int PCT_20 = 4;
    /**
     * 25 percent pattern
     */
    public final static int PCT_25 = 5;
    /**
     * 30 percent pattern
     */
    public final static int PCT_30 = 6;
    /**
     * 40 percent pattern
     */
    public final static int PCT_40 = 7;
    /**
     * 50 percent pattern
     */
    public final static int PCT_50 = 8;
    /**
     * 60 percent pattern
     */
    public final static int PCT_60 = 9;
    /**
     * 70 percent pattern
     */
    public final static int PCT_70 = 10;
    /**
     * 75 percent pattern
     */
    public final static int PCT_75 = 11;
    /**
     * 80 percent pattern
     */
    public final static int PCT_80 = 12;
    /**
     * 90 percent pattern
     */
    public final static int PCT_90 = 13;
    /**
     * Dark horizontal
     */
    public final static int DK_HORIZONTAL = 14;
    /**
     * Dark vertical
     */
    public final static int DK_VERTICAL = 15;
    /**
     * Dark forward diagonal
     */
    public final static int DK_FORE_DIAG = 16;
    /**
     * Dark backward diagonal
     */
    public final static int DK_BACK_DIAG = 17;
    /**
     * Dark cross pattern
     */
    public final static int DK_CROSS = 18;
    /**
     * Dark diagonal cross pattern
     */
    public final static int DK_DIAG_CROSS = 19;
    /**
     * Horizontal pattern
     */
    public final static int HORIZONTAL = 20;
    /**
     * Vertical pattern
     */
    public final static int VERTICAL = 21;
    /**
     * Forward diagonal
     */
    public final static int FORE_DIAG = 22;
    /**
     * Backward diagonal
     */
    public final static int BACK_DIAG = 23;
    /**
     * Cross pattern
     */
    public final static int CROSS = 24;
    /**
     * Diagonal cross pattern
     */
    public final static int DIAG_CROSS = 25;
    /**
     * New percentile pattern
     */
    public final static int PCT_NEW_2 = 35;
    /**
     * New percentile pattern
     */
    public final static int PCT_NEW_7 = 36;
    /**
     * New percentile pattern
     */
    public final static int PCT_NEW_12 = 37;
    /**
     * New percentile pattern
     */
    public final static int PCT_NEW_15 = 38;
    /**
     * New percentile pattern
     */
    public final static int PCT_NEW_17 = 39;
    /**
     * New percentile pattern
     */
    public final static int PCT_NEW_22 = 40;
    /**
     * New percentile pattern
     */
    public final static int PCT_NEW_27 = 41;
    /**
     * New percentile pattern
     */
    public final static int PCT_NEW_32 = 42;
    /**
     * New percentile pattern
     */
    public final static int PCT_NEW_35 = 43;
    /**
     * New percentile pattern
     */
    public final static int PCT_NEW_37 = 44;
    /**
     * New percentile pattern
     */
    public final static int PCT_NEW_42 = 45;
    /**
     * New percentile pattern
     */
    public final static int PCT_NEW_45 = 46;
    /**
     * New percentile pattern
     */
    public final static int PCT_NEW_47 = 47;
    /**
     * New percentile pattern
     */
    public final static int PCT_NEW_52 = 48;
    /**
     * New percentile pattern
     */
    public final static int PCT_NEW_55 = 49;
    /**
     * New percentile pattern
     */
    public final static int PCT_NEW_57 = 50;
    /**
     * New percentile pattern
     */
    public final static int PCT_NEW_62 = 51;
    /**
     * New percentile pattern
     */
    public final static int PCT_NEW_65 = 52;
    /**
     * New percentile pattern
     */
    public final static int PCT_NEW_67 = 53;
    /**
     * New percentile pattern
     */
    public final static int PCT_NEW_72 = 54;
    /**
     * New percentile pattern
     */
    public final static int PCT_NEW_77 = 55;
    /**
     * New percentile pattern
     */
    public final static int PCT_NEW_82 = 56;
    /**
     * New percentile pattern
     */
    public final static int PCT_NEW_85 = 57;
    /**
     * New percentile pattern
     */
    public final static int PCT_NEW_87 = 58;
    /**
     * New percentile pattern
     */
    public final static int PCT_NEW_92 = 59;
    /**
     * New percentile pattern
     */
    public final static int PCT_NEW_95 = 60;
    /**
     * New percentile pattern
     */
    public final static int PCT_NEW_97 = 61;
    /**
     * No pattern
     */
    public final static int NIL = 65535;

    static {
        register(new EnumBuilder(PatternType.class, Integer.class) {
            {
                addValue("ipatAuto", (long) AUTO);
                addValue("ipatSolid", (long) SOLID);
                addValue("ipatPct5", (long) PCT_5);
                addValue("ipatPct10", (long) PCT_10);
                addValue("ipatPct20", (long) PCT_20);
                addValue("ipatPct25", (long) PCT_25);
                addValue("ipatPct30", (long) PCT_30);
                addValue("ipatPct40", (long) PCT_40);
                addValue("ipatPct50", (long) PCT_50);
                addValue("ipatPct60", (long) PCT_60);
                addValue("ipatPct70", (long) PCT_70);
                addValue("ipatPct75", (long) PCT_75);
                addValue("ipatPct80", (long) PCT_80);
                addValue("ipatPct90", (long) PCT_90);
                addValue("ipatDkHorizontal", (long) DK_HORIZONTAL);
                addValue("ipatDkVertical", (long) DK_VERTICAL);
                addValue("ipatDkForeDiag", (long) DK_FORE_DIAG);
                addValue("ipatDkBackDiag", (long) DK_BACK_DIAG);
                addValue("ipatDkCross", (long) DK_CROSS);
                addValue("ipatDkDiagCross", (long) DK_DIAG_CROSS);
                addValue("ipatHorizontal", (long) HORIZONTAL);
                addValue("ipatVertical", (long) VERTICAL);
                addValue("ipatForeDiag", (long) FORE_DIAG);
                addValue("ipatBackDiag", (long) BACK_DIAG);
                addValue("ipatCross", (long) CROSS);
                addValue("ipatDiagCross", (long) DIAG_CROSS);
                addValue("ipatPctNew2", (long) PCT_NEW_2);
                addValue("ipatPctNew7", (long) PCT_NEW_7);
                addValue("ipatPctNew12", (long) PCT_NEW_12);
                addValue("ipatPctNew15", (long) PCT_NEW_15);
                addValue("ipatPctNew17", (long) PCT_NEW_17);
                addValue("ipatPctNew22", (long) PCT_NEW_22);
                addValue("ipatPctNew27", (long) PCT_NEW_27);
                addValue("ipatPctNew32", (long) PCT_NEW_32);
                addValue("ipatPctNew35", (long) PCT_NEW_35);
                addValue("ipatPctNew37", (long) PCT_NEW_37);
                addValue("ipatPctNew42", (long) PCT_NEW_42);
                addValue("ipatPctNew45", (long) PCT_NEW_45);
                addValue("ipatPctNew47", (long) PCT_NEW_47);
                addValue("ipatPctNew52", (long) PCT_NEW_52);
                addValue("ipatPctNew55", (long) PCT_NEW_55);
                addValue("ipatPctNew57", (long) PCT_NEW_57);
                addValue("ipatPctNew62", (long) PCT_NEW_62);
                addValue("ipatPctNew65", (long) PCT_NEW_65);
                addValue("ipatPctNew67", (long) PCT_NEW_67);
                addValue("ipatPctNew72", (long) PCT_NEW_72);
                addValue("ipatPctNew77", (long) PCT_NEW_77);
                addValue("ipatPctNew82", (long) PCT_NEW_82);
                addValue("ipatPctNew85", (long) PCT_NEW_85);
                addValue("ipatPctNew87", (long) PCT_NEW_87);
                addValue("ipatPctNew92", (long) PCT_NEW_92);
                addValue("ipatPctNew95", (long) PCT_NEW_95);
                addValue("ipatPctNew97", (long) PCT_NEW_97);
                addValue("ipatNil", (long) NIL);
            }
        });
    }

    private PatternType() {
    }
}
