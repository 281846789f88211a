/*
 * Writes one color balance character entry: writeTo rejects a null stream, writes the char's low 8
 * bits as a short, then writes the constant bytes 0 and 1.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;

/**
 * Color balance character entry.
 */
public class CharacterEntry {

    private char character;

    /**
     * Gets or sets the character.
     * @return The character.
     */
    public char getCharacter() {
        return this.character;
    }

    public void setCharacter(char value) {
        this.character = value;
    }

    public void writeTo(OffsetStream streamContainer, int version) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        int iChar = this.character;
        // Masking drops the high byte, so 'A' (65) is written as 65, and U+0141 (321) also becomes
        // 65.
        iChar = iChar & 0xFF;
        short shortValue = (short) iChar;
        byte[] temp = ByteConverter2.shortToBytes(shortValue);
        streamContainer.write(temp);
        // ColorBalanceBlock.getLength counts 4 bytes per entry: the short above plus this constant
        // pair.
        streamContainer.write(new byte[] {0, 1});
    }
}
