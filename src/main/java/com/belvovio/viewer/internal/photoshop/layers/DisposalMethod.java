package com.belvovio.viewer.internal.photoshop.layers;

import com.belvovio.viewer.internal.shaded.lib.ps.internal.Exceptions.ArgumentOutOfRangeException;

/**
 * Normalizes disposal method values.
 */
public final class DisposalMethod {
    /**
     * Normalizes a disposal method value.
     * Values 0 and 2 map to 2, value 1 stays 1; any other value is rejected.
     *
     * @param m The method to normalize.
     *
     * @return Normalized method value.
     */
    public static int normalizeDisposal(int m) {
        switch (m) {
            case 0:
            // 0 is folded into 2, so callers only ever receive 1 or 2.
            case 2:
                return 2;
            case 1:
                return 1;
        }
        // Reached for any value other than 0, 1 or 2.
        throw new ArgumentOutOfRangeException("disposalMethod", Integer.valueOf(m), null);
    }
}
