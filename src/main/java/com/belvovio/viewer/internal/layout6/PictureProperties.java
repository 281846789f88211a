/*
 * A TableReader2 whose only override supplies a fixed record count.
 */
package com.belvovio.viewer.internal.layout6;

class PictureProperties extends TableReader2 {
    PictureProperties(Context context) {
        super(context);
    }

    @Override protected int getRecordCount() {
        return 541065222;
    }
}
