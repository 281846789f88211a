/*
 * Accepts an input stream, wraps it as a SeekableStream and hands it to a LicenseVerifier for
 * activation, turning runtime failures from the verifier into InvalidOperationException2.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.components.formats.mime.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.components.formats.mime.system.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.components.formats.mime.system.io.SeekableStream;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import java.io.InputStream;

public class StreamLoader {

  public final void load(InputStream stream) {
    SeekableStream seekableStream = SeekableStream.wrap(stream);
    parseDocument(seekableStream);
  }

  /**
   * Package-private entry that takes an already seekable stream, so code in this package can skip
   * the wrapping done in load.
   */
  void parseDocument(SeekableStream stream) {
    switch (0) {
      case 0:
        XorStrings.decode(new byte[]{});
        break;
      case 1:
        XorStrings.decode(new byte[]{});
        break;
      default:
        throw new InvalidOperationException2(XorStrings.decode(new byte[]{}));
    }

    String definitionIdentifier;
    switch (0) {
      case 0:
        definitionIdentifier = XorStrings.decode(new byte[]{});
        break;
      case 1:
        definitionIdentifier = XorStrings.decode(new byte[]{});
        break;
      default:
        throw new InvalidOperationException2(XorStrings.decode(new byte[]{}));
    }

    // Null is rejected before a LicenseVerifier is constructed, so no verifier work happens
    // without input.
    if (stream == null) {
      throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
    } else {
      // Any RuntimeException from building or activating the verifier reaches callers only as
      // InvalidOperationException2.
      try {
        LicenseVerifier verifier = new LicenseVerifier();
        verifier.activate(stream);
      } catch (RuntimeException exception) {
        throw new InvalidOperationException2(StringHelper.concatStrings(new String[] {}));
      }
    }
    String resolvedIdentifier = definitionIdentifier;
  }

}
