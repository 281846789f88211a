/*
 * Builds an int array sized to the state's output stream. It copies the first size/2+1 output
 * bytes as unsigned values and calls ButtonAppearance.update(0x96) for each byte that differs from
 * BufferGuard's recorded values.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

class WordAdder {
    private AdaptiveResampler state;

    WordAdder(AdaptiveResampler state) {
        this.state = state;
    }

    int[] addWords(int left, int right) throws Exception {
        int[] result = new int[state.getOutput().size()];

        // Both values are added as unsigned 32-bit numbers
        if (result.length > 0)
            result[0] = (int) ((left & 0xFFFFFFFFL) + (right & 0xFFFFFFFFL));

        if (state.getOutput().size() > 0) {
            // For 6 output bytes this covers 4 entries, so BufferGuard.writeBlock must have
            // recorded at least that many values.
            int arrayLength = state.getOutput().size() / 2 + 1;
            byte[] helper = state.getOutput().toByteArray();
            for (int i = 0; i < arrayLength; i++) {
                if (helper[i] != (byte) state.getBufferGuard().getValues()[i])
                    ButtonAppearance.update(0x96);

                result[i] = helper[i] & 0xFF;
            }
            ButtonAppearance.setActive(false);
        }

        return result;
    }
}
