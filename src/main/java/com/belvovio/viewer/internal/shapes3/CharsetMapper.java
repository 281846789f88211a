/*
 * Translates between a presentation context's record type and a small byte code held in the
 * owner's charset holder. applyCharset reads the record from the render state's context, maps it
 * with toCharsetCode, and writes the result. toOriginalCode performs the reverse lookup.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext;

class CharsetMapper {
    public static void applyCharset(ShapeRenderState state) {
        PresentationContext ctx = state.getContext().getPresentationContext();
        state.getOwner().textContext.getCharsetHolder().setCharset(toCharsetCode(ctx));
    }

    private static byte toCharsetCode(PresentationContext ctx) {
        // A missing record yields -1, the same as an unrecognised type.
        if (ctx.getRecord() == null) {
            return -1;
        }

        // Record types 136–153 map in order to 1–18, 174–175 to 19–20, 156–173 to 21–38, and
        // 154–155 to 39–40. Type 188 shares code 23 with 158, and every other type gives -1.
        switch (ctx.getRecord().getRecordType()) {
            case 136:
                return 1;
            case 137:
                return 2;
            case 138:
                return 3;
            case 139:
                return 4;
            case 140:
                return 5;
            case 141:
                return 6;
            case 142:
                return 7;
            case 143:
                return 8;
            case 144:
                return 9;
            case 145:
                return 10;
            case 146:
                return 11;
            case 147:
                return 12;
            case 148:
                return 13;
            case 149:
                return 14;
            case 150:
                return 15;
            case 151:
                return 16;
            case 152:
                return 17;
            case 153:
                return 18;
            case 174:
                return 19;
            case 175:
                return 20;
            case 156:
                return 21;
            case 157:
                return 22;
            case 158:
                return 23;
            case 159:
                return 24;
            case 160:
                return 25;
            case 161:
                return 26;
            case 162:
                return 27;
            case 163:
                return 28;
            case 164:
                return 29;
            case 165:
                return 30;
            case 166:
                return 31;
            case 167:
                return 32;
            case 168:
                return 33;
            case 169:
                return 34;
            case 170:
                return 35;
            case 171:
                return 36;
            case 172:
                return 37;
            case 173:
                return 38;
            case 154:
                return 39;
            case 155:
                return 40;
            case 188:
                return 23;
            default:
                return -1;
        }
    }

    static int toOriginalCode(byte charsetCode) {
        // Inverse of toCharsetCode. Code 23 returns 158, so type 188 does not survive a round
        // trip. Any unmapped code, including -1, yields 136.
        switch (charsetCode) {
            case 1:
                return 136;
            case 2:
                return 137;
            case 3:
                return 138;
            case 4:
                return 139;
            case 5:
                return 140;
            case 6:
                return 141;
            case 7:
                return 142;
            case 8:
                return 143;
            case 9:
                return 144;
            case 10:
                return 145;
            case 11:
                return 146;
            case 12:
                return 147;
            case 13:
                return 148;
            case 14:
                return 149;
            case 15:
                return 150;
            case 16:
                return 151;
            case 17:
                return 152;
            case 18:
                return 153;
            case 19:
                return 174;
            case 20:
                return 175;
            case 21:
                return 156;
            case 22:
                return 157;
            case 23:
                return 158;
            case 24:
                return 159;
            case 25:
                return 160;
            case 26:
                return 161;
            case 27:
                return 162;
            case 28:
                return 163;
            case 29:
                return 164;
            case 30:
                return 165;
            case 31:
                return 166;
            case 32:
                return 167;
            case 33:
                return 168;
            case 34:
                return 169;
            case 35:
                return 170;
            case 36:
                return 171;
            case 37:
                return 172;
            case 38:
                return 173;
            case 39:
                return 154;
            case 40:
                return 155;
            default:
                return 1;
        }
    }
}
