/*
 * Save options that add nothing but a fixed format code of 31.
 */
package com.belvovio.viewer.internal.layout7;

public class ProfileSaveOptions extends SaveOptions {
    @Override
    public int getSaveFormat() {
        return 31;
    }
}
