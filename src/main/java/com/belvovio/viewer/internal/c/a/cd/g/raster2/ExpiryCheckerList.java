/*
 * Runs each contained validator on the same license info in list order and returns the highest
 * code any of them produced, keeping each individual code in the slot matching the validator's
 * position.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import java.util.ArrayList;
import java.util.Iterator;

class ExpiryCheckerList extends ArrayList<Validator> implements Validator {
    private int[] _errors;

    ExpiryCheckerList() {
    }

    @Override
    public int validate(LicenseData.LicenseInfo licenseInfo) {
        int maxError = -1;
        int count = this.size();
        // The slot array is reused between calls and reallocated only when the list size has
        // changed; with no validators the loop never runs and the method returns -1.
        if (this._errors == null || this._errors.length != count) {
            this._errors = new int[count];
        }

        int i = 0;

        for (Iterator<Validator> it = this.iterator(); it.hasNext(); ++i) {
            Validator v = it.next();
            this._errors[i] = v.validate(licenseInfo);
            maxError = Math.max(this._errors[i], maxError);
        }

        return maxError;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
