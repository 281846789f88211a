/*
 * Writes queued items to the inherited data source one at a time and removes each from the
 * inherited item list once it is written. Each item carries a Base64 header built from a packed
 * value and the key, or null when either is missing.
 */
package com.belvovio.viewer.internal.mime;

class FunctionCallToken extends ItemCollection {
    private byte[] key;

    FunctionCallToken(ErrorListener errorListener) {
        super(errorListener);
    }

    final void writeFirst(PackedValue alwaysNeedWrite) {
        String base64Header = key != null && alwaysNeedWrite != null ? PropertySetHelper.buildHeaderBase64(alwaysNeedWrite, this.key) : null;
        // Write first, then remove index 0; at least one item must be queued.
        this.dataSource.write(this.items.get_Item(0), base64Header);
        this.items.removeAt(0);
    }

    final void writeItem(CategoryCache alwaysNeedWrite, PackedValue packedValue) {
        String base64Header = key != null && packedValue != null ? PropertySetHelper.buildHeaderBase64(packedValue, this.key) : null;
        this.dataSource.write(alwaysNeedWrite, base64Header);
        this.items.removeItem(alwaysNeedWrite);
    }
}
