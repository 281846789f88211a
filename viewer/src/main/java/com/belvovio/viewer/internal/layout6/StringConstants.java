/*
 * Builds a set of package-visible string constants once, when the class is initialised. Each
 * textNN field is assigned in its own static block, either by passing a literal byte array to
 * StringDecoder.decode or by running the local decode over one of the int arrays, which XORs it
 * with xorKey. Field initialisers and static blocks run top to bottom, so every array a block
 * reads must be declared above that block.
 */
package com.belvovio.viewer.internal.layout6;

/**
 * Shared string constants.
 */
final class StringConstants {

    /**
     * This field is assigned in the first static block, before any int array exists, so its value
     * depends only on StringDecoder.
     */
    static final String text01;

    static {
        // The byte array is built inline and handed straight to StringDecoder.decode; no field
        // holds it afterwards.
        byte[] bytes = new byte[] {};
        text01 = StringDecoder.decode(bytes);
    }

    /**
     * Each int array is tied to a text field only by the decode call that names it, not by its
     * position. Renumbering or moving a block must keep it above every static block that reads it.
     */
    private static final int[] dataBlock01 = new int[] {
    };
    private static final int[] dataBlock02 = new int[] {
    };
    private static final int[] dataBlock03 = new int[] {
    };
    private static final int[] dataBlock04 = new int[] {
    };
    private static final int[] dataBlock05 = new int[] {
    };
    private static final int[] dataBlock06 = new int[] {
    };
    private static final int[] dataBlock07 = new int[] {
    };
    private static final int[] dataBlock08 = new int[] {
    };
    private static final int[] dataBlock09 = new int[] {
    };
    private static final int[] dataBlock10 = new int[] {
    };
    private static final int[] dataBlock11 = new int[] {
    };
    private static final int[] dataBlock12 = new int[] {
    };
    private static final int[] dataBlock13 = new int[] {
    };
    private static final int[] dataBlock14 = new int[] {
    };
    private static final int[] dataBlock15 = new int[] {
    };
    private static final int[] dataBlock16 = new int[] {
    };
    private static final int[] dataBlock17 = new int[] {
    };
    private static final int[] dataBlock18 = new int[] {
    };
    private static final int[] dataBlock19 = new int[] {
    };
    private static final int[] dataBlock20 = new int[] {
    };
    private static final int[] dataBlock21 = new int[] {
    };
    private static final int[] dataBlock22 = new int[] {
    };
    private static final int[] dataBlock23 = new int[] {
    };
    private static final int[] dataBlock24 = new int[] {
    };
    private static final int[] dataBlock25 = new int[] {
    };
    private static final int[] dataBlock26 = new int[] {
    };
    private static final int[] dataBlock27 = new int[] {
    };
    private static final int[] dataBlock28 = new int[] {
    };
    private static final int[] dataBlock29 = new int[] {
    };
    private static final int[] dataBlock30 = new int[] {
    };
    private static final int[] dataBlock31 = new int[] {
    };
    private static final int[] dataBlock32 = new int[] {
    };
    private static final int[] dataBlock33 = new int[] {
    };
    private static final int[] dataBlock34 = new int[] {
    };
    /**
     * Sits above every static block that calls decode. If it were moved below one of them, that
     * block's decode would see a null key during class initialisation.
     */
    private static final int[] xorKey = new int[] {
    };

    static final String text02;

    static {
        // text02 comes from dataBlock01. Field numbers run one ahead of block numbers at first,
        // but the pairing is irregular further down, so always check the block named in the call.
        String decoded = decode(dataBlock01);
        text02 = decoded;
    }

    static final String text03;

    static {
        String decoded = decode(dataBlock02);
        text03 = decoded;
    }

    static final String text04;

    static {
        byte[] bytes = new byte[] {};
        text04 = StringDecoder.decode(bytes);
    }

    static final String text05;

    static {
        byte[] bytes = new byte[] {};
        text05 = StringDecoder.decode(bytes);
    }

    static final String text06;

    static {
        byte[] bytes = new byte[] {};
        text06 = StringDecoder.decode(bytes);
    }

    static final String text07;

    static {
        byte[] bytes = new byte[] {};
        text07 = StringDecoder.decode(bytes);
    }

    static final String text08;

    static {
        byte[] bytes = new byte[] {};
        text08 = StringDecoder.decode(bytes);
    }

    static final String text09;

    static {
        byte[] bytes = new byte[] {};
        text09 = StringDecoder.decode(bytes);
    }

    static final String text10;

    static {
        // After text04 to text09 are taken from byte arrays, the int blocks resume here with
        // dataBlock03.
        String decoded = decode(dataBlock03);
        text10 = decoded;
    }

    static final String text11;

    static {
        // text11 reads dataBlock32, not dataBlock04; text12 and text13 then read dataBlock05 and
        // dataBlock04, in swapped order.
        String decoded = decode(dataBlock32);
        text11 = decoded;
    }

    static final String text12;

    static {
        String decoded = decode(dataBlock05);
        text12 = decoded;
    }

    static final String text13;

    static {
        String decoded = decode(dataBlock04);
        text13 = decoded;
    }

    static final String text14;

    static {
        String decoded = decode(dataBlock06);
        text14 = decoded;
    }

    static final String text15;

    static {
        String decoded = decode(dataBlock07);
        text15 = decoded;
    }

    static final String text16;

    static {
        String decoded = decode(dataBlock08);
        text16 = decoded;
    }

    static final String text17;

    static {
        String decoded = decode(dataBlock09);
        text17 = decoded;
    }

    static final String text18;

    static {
        String decoded = decode(dataBlock10);
        text18 = decoded;
    }

    static final String text19;

    static {
        String decoded = decode(dataBlock11);
        text19 = decoded;
    }

    static final String text20;

    static {
        String decoded = decode(dataBlock12);
        text20 = decoded;
    }

    static final String text21;

    static {
        String decoded = decode(dataBlock13);
        text21 = decoded;
    }

    static final String text22;

    static {
        // text22 breaks the run of int blocks and goes through StringDecoder, like text01.
        byte[] bytes = new byte[] {};
        text22 = StringDecoder.decode(bytes);
    }

    static final String text23;

    static {
        String decoded = decode(dataBlock14);
        text23 = decoded;
    }

    static final String text24;

    static {
        String decoded = decode(dataBlock15);
        text24 = decoded;
    }

    static final String text25;

    static {
        String decoded = decode(dataBlock16);
        text25 = decoded;
    }

    static final String text26;

    static {
        String decoded = decode(dataBlock17);
        text26 = decoded;
    }

    static final String text27;

    static {
        String decoded = decode(dataBlock18);
        text27 = decoded;
    }

    static final String text28;

    static {
        String decoded = decode(dataBlock19);
        text28 = decoded;
    }

    static final String text29;

    static {
        // text29 and text30 take dataBlock21 and dataBlock20, the reverse of their field order.
        String decoded = decode(dataBlock21);
        text29 = decoded;
    }

    static final String text30;

    static {
        String decoded = decode(dataBlock20);
        text30 = decoded;
    }

    static final String text31;

    static {
        String decoded = decode(dataBlock22);
        text31 = decoded;
    }

    static final String text32;

    static {
        String decoded = decode(dataBlock23);
        text32 = decoded;
    }

    static final String text33;

    static {
        String decoded = decode(dataBlock24);
        text33 = decoded;
    }

    static final String text34;

    static {
        String decoded = decode(dataBlock25);
        text34 = decoded;
    }

    static final String text35;

    static {
        String decoded = decode(dataBlock26);
        text35 = decoded;
    }

    static final String text36;

    static {
        // text36 to text39 read dataBlock28 to dataBlock31, and text40 and text41 read dataBlock33
        // and dataBlock34.
        String decoded = decode(dataBlock28);
        text36 = decoded;
    }

    static final String text37;

    static {
        String decoded = decode(dataBlock29);
        text37 = decoded;
    }

    static final String text38;

    static {
        String decoded = decode(dataBlock30);
        text38 = decoded;
    }

    static final String text39;

    static {
        String decoded = decode(dataBlock31);
        text39 = decoded;
    }

    static final String text40;

    static {
        String decoded = decode(dataBlock33);
        text40 = decoded;
    }

    static final String text41;

    static {
        String decoded = decode(dataBlock34);
        text41 = decoded;
    }

    /**
     * Declared after xorKey and just above the block that reads it, so it is already set when
     * text42 is decoded; the same holds for dataBlock36 below.
     */
    private static final int[] dataBlock35 = new int[] {
    };

    static final String text42;

    static {
        String decoded = decode(dataBlock35);
        text42 = decoded;
    }

    private static final int[] dataBlock36 = new int[] {
    };

    static final String text43;

    static {
        String decoded = decode(dataBlock36);
        text43 = decoded;
    }

    /**
     * Produces one output byte per int, so the string is built from exactly dataBlock.length bytes
     * before charset conversion.
     */
    private static String decode(int[] dataBlock) {
        byte[] bytes = new byte[dataBlock.length];
        // Only key positions 0 to 99 are used, so the key needs at least min(length, 100) entries.
        // In a 150-int block, positions 100 to 149 reuse key entries 0 to 49.
        for (int i = 0; i < dataBlock.length; i++) {
            // XOR each value with the key, cycling over its first 100 entries,
            // and truncate the result to a byte
            bytes[i] = (byte) (dataBlock[i] ^ xorKey[i % 100]);
        }
        // new String(byte[]) uses the platform default charset, so the same bytes can give
        // different text on JVMs whose default charsets differ.
        return new String(bytes);
    }

}
