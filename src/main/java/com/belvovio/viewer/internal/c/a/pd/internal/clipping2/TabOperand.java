/*
 * Holds a tab stop's leader and justification and packs them into one byte, with the leader in the
 * low three bits and the justification in the next three. The nested classes register named
 * integer constants for each field. writeText unpacks a byte from the reader, and writeBinary
 * packs the two values back.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.clipping2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

/**
 * Structure holding tab stop leader and justification packed into one byte.
 */
public class TabOperand extends AbstractMlWriter {
    /**
     * Expected to be one of the TabLeader values; it occupies three bits, so it ranges from 0 to
     * 7.
     */
    private int leader;

    /**
     * Tab leader
     * @return leader
     */

    public int getLeader() {
        return leader;
    }

    public void setLeader(int leader) {
        this.leader = leader;
    }

    private int justification;

    /**
     * Tab justification
     * @return justification
     */
    public int getJustification() {
        return justification;
    }

    public void setJustification(int justification) {
        this.justification = justification;
    }

    /**
     * Tab stop leader
     */
    public static final class TabLeader extends EnumBase {
        private TabLeader() {
            super();
        }

        public static final int NONE = 0;

        public static final int DOT = 1;

        public static final int HYPHEN = 2;

        public static final int UNDERSCORE = 3;

        public static final int HEAVY = 4;

        public static final int MIDDLE_DOT = 5;

        public static final int DEFAULT = 7;

        static {
            // The static block runs once when the class loads and registers each constant under
            // its name with the base enumeration.
            register(new EnumBuilder(TabLeader.class, Integer.class) {
                {
                    addValue("tlcNone", NONE);
                    addValue("tlcDot", DOT);
                    addValue("tlcHyphen", HYPHEN);
                    addValue("tlcUnderscore", UNDERSCORE);
                    addValue("tlcHeavy", HEAVY);
                    addValue("tlcMiddleDot", MIDDLE_DOT);
                    addValue("tlcDefault", DEFAULT);
                }
            });
        }
    }

    /**
     * Tab stop justification
     */
    public static final class TabJustification extends EnumBase {
        private TabJustification() {
            super();
        }

        public static final int LEFT = 0;

        public static final int CENTER = 1;

        public static final int RIGHT = 2;

        public static final int DECIMAL = 3;

        public static final int BAR = 4;

        public static final int LIST = 6;

        static {
            register(new EnumBuilder(TabJustification.class, Integer.class) {
                {
                    addValue("jcLeft", LEFT);
                    addValue("jcCenter", CENTER);
                    addValue("jcRight", RIGHT);
                    addValue("jcDecimal", DECIMAL);
                    addValue("jcBar", BAR);
                    addValue("jcList", LIST);
                }
            });
        }
    }

    @Override
    protected void writeText(BinaryReader rdr) {
        byte tlc = rdr.readByte();
        // For byte 0x0A the low three bits give leader 2 (hyphen), and shifting right by three
        // gives justification 1 (center); the top two bits are ignored.
        setLeader((int)(tlc & 0xFF) & 0x7);
        setJustification((int)((tlc & 0xFF) >> 3) & 0x7);
    }

    @Override
    protected void writeBinary(BinaryWriter wtr) {
        // Neither value is masked here, so each must fit in three bits. Leader 2 and justification
        // 1 give 2 | 8 = 0x0A, the reverse of writeText.
        wtr.write((byte) (((byte)getLeader() & 0xFF) | ((byte)getJustification() & 0xFF) << 3));
    }
}
