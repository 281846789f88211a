/*
 * Converts code-page 932 values to the 51932 form. A fixed block of double-byte codes is first
 * shifted into another range, then the lead and trail bytes are rearranged arithmetically and
 * range-checked. Single-byte values either get a prefix byte or are rejected. initialize sets a
 * marker on the buffer entries for every high byte this conversion can produce.
 */
package com.belvovio.viewer.internal.encoding.codec;

public class EucJpEncoding extends LayoutContext {
    public EucJpEncoding() {
        super(51932, 932);
    }

    // Maps a code-page 932 value to its EUC-JP form; returns false when it has no valid mapping.
    @Override
    protected boolean convertCode(int[] nCode) {
        if (nCode[0] >= 256) {
            // Codes 64064 to 64587 are moved first by offsets or fixed values, e.g. 64064 - 2897 =
            // 61167, so the general formula below works on the shifted code.
            if (nCode[0] >= 64064 && nCode[0] <= 64587) {
                if (nCode[0] >= 64064 && nCode[0] <= 64091) {
                    if (nCode[0] <= 64073) {
                        nCode[0] -= 2897;
                    } else if (nCode[0] >= 64074 && nCode[0] <= 64083) {
                        nCode[0] -= 29430;
                    } else if (nCode[0] >= 64084 && nCode[0] <= 64087) {
                        nCode[0] -= 2907;
                    } else if (nCode[0] == 64088) {
                        nCode[0] = 34698;
                    } else if (nCode[0] == 64089) {
                        nCode[0] = 34690;
                    } else if (nCode[0] == 64090) {
                        nCode[0] = 34692;
                    } else if (nCode[0] == 64091) {
                        nCode[0] = 34714;
                    }
                } else if (nCode[0] >= 64092 && nCode[0] <= 64587) {
                    byte low = (byte) nCode[0];
                    if ((low & 255) < 92) {
                        nCode[0] -= 3423;
                    } else if ((low & 255) >= 128 && (low & 255) <= 155) {
                        nCode[0] -= 3357;
                    } else {
                        nCode[0] -= 3356;
                    }
                }
            }

            byte b1 = (byte) (nCode[0] >> 8);
            byte b2 = (byte) nCode[0];
            // Worked example: 34975 has bytes 136 and 159, so lead = (136 - 113) * 2 + 1 = 47.
            // Since 159 > 158, trail = 33 and lead becomes 48, giving 48 << 8 | 33 | 0x8080 =
            // 45217.
            byte lead = (byte) (((byte) ((b1 & 255) - (((b1 & 255) > 159) ? 177 : 113))) << 1);
            ++lead;
            byte trail;
            if ((b2 & 255) > 158) {
                trail = (byte) ((b2 & 255) - 126);
                ++lead;
            } else {
                // Trail bytes above 126 are lowered by one before subtracting 31, so 128 gives
                // trail 96, right after 126's 95.
                if ((b2 & 255) > 126) {
                    b2 = (byte) (b2 - 1);
                }
                trail = (byte) ((b2 & 255) - 31);
            }

            nCode[0] = (lead & 255) << 8 | trail & 255 | 0x8080;
            // Both result bytes must fall in 161..254; for the high byte this is checked as
            // 41216..65024, which is 161 << 8 to 254 << 8.
            if ((nCode[0] & 0xff00) < 41216 || (nCode[0] & 0xff00) > 65024 || (nCode[0] & 255) < 161 || (nCode[0] & 255) > 254) {
                return false;
            }
        } else {
            // Single bytes 161..223 get 142 as their high byte, so 177 becomes 36529; 129..159 and
            // 224..254 are rejected, while 0..128, 160 and 255 pass unchanged.
            if (nCode[0] >= 161 && nCode[0] <= 223) {
                nCode[0] |= 0x8e00;
                return true;
            }
            if (nCode[0] >= 129 && nCode[0] != 160 && nCode[0] != 255) {
                return false;
            }
        }

        return true;
    }

    @Override
    protected void initialize(char[] buffer) {
        // Entries 161..254 match the high-byte range accepted above, and 142 is the prefix added
        // to single-byte codes.
        for (int i = 161; i <= 254; ++i) {
            buffer[i] = '\ufffe';
        }

        buffer[142] = '\ufffe';
    }
}
