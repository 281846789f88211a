/*
 * Fills caller arrays with bytes from a SecureRandom, and nextNonZeroBytes keeps drawing batches
 * until the array holds only non-zero bytes.
 */
package com.belvovio.viewer.internal.digest;

import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import java.security.SecureRandom;
import java.util.Random;

public final class SecureRandomSource extends RandomBase {
    private Random random;

    public SecureRandomSource() {
        this.random = new SecureRandom();
        reseed();
    }

    private void reseed() {
    }

    @Override
    public void nextBytes(byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentNullException2("data");
        }

        random.nextBytes(bytes);

        reseed();
    }

    @Override
    public void nextNonZeroBytes(byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentNullException2("data");
        }

        // Each round draws twice the target length and copies only non-zero bytes, so the loop
        // repeats until every slot is filled. For example, with length 4 and 3 non-zero bytes in
        // the first batch of 8, a second batch of 8 supplies the last byte. An empty array skips
        // the loop.
        byte[] randomBytes = new byte[bytes.length * 2];
        int position = 0;

        while (position < bytes.length) {
            random.nextBytes(randomBytes);

            reseed();

            for (int rndIterator = 0; rndIterator < randomBytes.length; rndIterator++) {
                if (position == bytes.length) {
                    break;
                }

                int rndValue = randomBytes[rndIterator];

                if (rndValue != 0) {
                    bytes[position++] = (byte) rndValue;
                }
            }
        }
    }
}
