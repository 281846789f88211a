/*
 * Each tag of the record is encrypted with LicenseBlacklist.decryptionKey and compared with every
 * entry of ByteTables.table, and a match returns 0. A tag that ModelRegistry reports as configured
 * activates record.version through LicenseGuard and also returns 0.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.licensing.StreamCipher;
import com.belvovio.viewer.internal.models.LicenseGuard;
import com.belvovio.viewer.internal.models.ModelRegistry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

class SignatureScanner implements ChannelPlanes {
  @Override
  public int scan(RuntimeProvider.Record record) {
    try {
      String[] codes = record.tags;
      if (codes != null) {
        byte[] inputKey = LicenseBlacklist.decryptionKey;
        for (String code : codes) {
          ByteArrayOutputStream outStream = new ByteArrayOutputStream();
          StreamCipher.encrypt(new ByteArrayInputStream(code.getBytes("UTF-8")), outStream, inputKey);
          for (int i = 0; i < ByteTables.table.length; i++) {
            if (Arrays.equals(outStream.toByteArray(), ByteTables.table[i])) {
              return 0;
            }
          }
          if (ModelRegistry.isConfigured(code)) {
            LicenseGuard.activateModel(record.version);
            return 0;
          }
        }
      }
      // A null tag array, or tags that match neither check, give 3.
      return 3;
    } catch (Throwable e) {
      // Any exception or error during the scan also gives 3.
      return 3;
    }
  }
}
