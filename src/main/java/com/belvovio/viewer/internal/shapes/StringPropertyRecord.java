/*
 * Encodes a LicenseType item as a record with tag 203. The record holds a four-byte kind slot, one
 * modifier byte, the primary text, then the optional secondary and tertiary texts. Each text costs
 * four bytes plus two per character, and a null primary still reserves four bytes. The modifier
 * gets value 2 when secondary text is present and 1 when tertiary text is. For example, primary
 * "ab" alone gives 5 + 8 = 13 bytes.
 */
package com.belvovio.viewer.internal.shapes;

class StringPropertyRecord  extends RecordEncoder {
    StringPropertyRecord(LicenseType item) throws Exception {
        this.tag = 203;

        int size = 5;
        if (item.getPrimaryText() != null) {
            size += 4 + (item.getPrimaryText().length() * 2);
        } else {
            size += 4;
        }

        byte modifiers = 0;
        if (item.getSecondaryText() != null) {
            size += 4 + (item.getSecondaryText().length() * 2);
            modifiers |= 2;
        }
        if (item.tertiaryText != null) {
            size += 4 + (item.tertiaryText.length() * 2);
            modifiers |= 1;
        }

        int pos = 0;
        bytes = new byte[size];
        // the kind occupies a 4-byte slot; unknown kinds leave it zero
        switch (item.getKind()) {
            case 0:
                bytes[pos] = (byte) 0;
                break;
            case 1:
                bytes[pos] = (byte) 1;
                break;
            case 2:
                bytes[pos] = (byte) 2;
                break;
            case 3:
                bytes[pos] = (byte) 3;
                break;
            case 4:
                bytes[pos] = (byte) 4;
                break;
            case 5:
                bytes[pos] = (byte) 5;
                break;
            default:
                break;
        }
        pos += 4;

        // The modifier byte lands at offset 4, right after the kind slot.
        bytes[pos++] = modifiers;
        pos = BinaryRecordCodec.writeString(bytes, pos, item.getPrimaryText());
        if (item.getSecondaryText() != null) {
            pos = BinaryRecordCodec.writeString(bytes, pos, item.getSecondaryText());
        }
        if (item.tertiaryText != null) {
            // The returned position is not needed because the tertiary text is written last.
            BinaryRecordCodec.writeString(bytes, pos, item.tertiaryText);
        }
    }
}
