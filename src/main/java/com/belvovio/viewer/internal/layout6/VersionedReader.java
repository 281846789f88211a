/*
 * Configures the inherited table reader to read exactly one record.
 */
package com.belvovio.viewer.internal.layout6;

class VersionedReader extends TableReader2 {

  VersionedReader(Context context) {
    super(context);
  }

  @Override
  protected int getRecordCount() {
    return 1;
  }
}
