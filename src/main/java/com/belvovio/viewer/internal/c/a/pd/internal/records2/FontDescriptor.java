/*
 * Packs a font's pitch, TrueType flag and family into one byte. Bits 0-1 hold the pitch, bit 2 the
 * TrueType flag and bits 4-6 the family. FontPitch and FontFamily2 name the integer values those
 * fields take and register them with EnumBase under display names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class FontDescriptor extends com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter {

    private int pitch;

    public int getPitch() {
        return pitch;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    private boolean trueType;

    public boolean isTrueType() {
        return trueType;
    }

    public void setTrueType(boolean trueType) {
        this.trueType = trueType;
    }

    private int family;

    public int getFamily() {
        return family;
    }

    public void setFamily(int family) {
        this.family = family;
    }


    @Override
    protected void writeText(BinaryReader reader) {
        // Bit 3 and bit 7 are ignored on reading.
        short sfi = BitConverter2.readByte(reader);
        // For 0x2E this gives pitch 2 (VARIABLE), TrueType set and family 2 (SWISS).
        this.setPitch(sfi & 3);
        this.setTrueType(((sfi >> 2) & 1) == 1);
        this.setFamily((sfi >> 4) & 7);
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        // Always sets bit 3, so pitch 2, TrueType and family 2 write 0x2E. Pitch must stay within
        // 0-3 and family within 0-7, or they spill into neighbouring bits.
        BitConverter2.writeByte(writer, (short) (this.getPitch() | (this.isTrueType() ? 4 : 0) | (this.getFamily() << 4) | 8));
    }


    /**
     * Values fit the 2-bit pitch field.
     */
    public static final class FontPitch
            extends EnumBase {
        private FontPitch(){
        }
        public static final int DEFAULT = 0;

        public static final int FIXED = 1;
        public static final int VARIABLE = 2;

        static {
            EnumBase.register(new EnumBase.EnumBuilder(FontPitch.class, Integer.class) {{
                addConstant("Default", (long)DEFAULT);
                addConstant("Fixed", (long)FIXED);
                addConstant("Variable", (long)VARIABLE);
            }});
        }
    }

    /**
     * Values 0-5 fit the 3-bit family field.
     */
    public static final class FontFamily2
            extends EnumBase {
        private FontFamily2(){
        }
        public static final int UNSPECIFIED = 0;

        public static final int ROMAN = 1;

        public static final int SWISS = 2;

        public static final int MODERN = 3;

        public static final int SCRIPT = 4;

        public static final int DECORATIVE = 5;

        static {
            EnumBase.register(new EnumBuilder(FontFamily2.class, Integer.class) {{
                addConstant("Unspecified", (long)UNSPECIFIED);
                addConstant("Roman", (long)ROMAN);
                addConstant("Swiss", (long)SWISS);
                addConstant("Modern", (long)MODERN);
                addConstant("Script", (long)SCRIPT);
                addConstant("Decorative", (long)DECORATIVE);
            }});
        }
    }
}
