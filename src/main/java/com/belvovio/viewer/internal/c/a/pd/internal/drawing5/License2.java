/*
 * Takes a license as a file name or as an input stream, rejects a null argument, and passes the
 * license to a new LicenseManager through setLicense. A name first goes through
 * FileNames.sanitizeFileName; if that throws either caught exception, the failure is logged and
 * the raw name is used. A stream is read into a byte array and passed on as a
 * ByteArrayInputStream. A static evaluation flag, false after class load, is separate from both
 * paths and changes only through its two accessors.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing5;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidFileNameException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class License2 {

  /**
   * The static block turns off parent handlers, so records logged here reach only handlers
   * attached to this logger itself.
   */
  private static final Logger logger = Logger.getLogger(License2.class.getName());
  private static boolean evaluation;

  static {
    // Do not show log messages.
    logger.setUseParentHandlers(false);
    evaluation = false;
  }

  public static boolean isEvaluation() {
    return evaluation;
  }

  public static void setEvaluation(boolean evaluation) {
    License2.evaluation = evaluation;
  }

  public void setLicenseFromName(String licenseName) throws Exception {
    Edition licenseEdition = Edition.Professional;
    String edition;

    switch (licenseEdition) {
      case Professional:
        edition = "Professional";
        break;
      case Enterprise:
        edition = "Enterprise";
        break;
      default:
        throw new IllegalStateException("Invalid edition type.");
    }

    if (licenseName == null) {
      throw new NullPointerException("licenseName");
    }

    String fileName = licenseName;
    // If sanitizing throws, fileName still holds the unsanitized licenseName and setLicense runs
    // with it.
    try {
      fileName = com.belvovio.viewer.internal.c.a.pd.internal.codec2.FileNames.sanitizeFileName(licenseName);
    }
    catch (InvalidFileNameException e) {
      logger.log(Level.INFO, "Exception occur", e);
    }
    catch (com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2 e) {
      logger.log(Level.INFO, "Exception occur", e);
    }

    LicenseManager licenseManager = new LicenseManager();
    licenseManager.setLicense(fileName);
  }

  public void setLicenseFromStream(InputStream stream) throws Exception {
    Edition licenseEdition = Edition.Professional;
    String edition;
    switch (licenseEdition) {
      case Professional:
        edition = "Professional";
        break;
      case Enterprise:
        edition = "Enterprise";
        break;
      default:
        throw new IllegalStateException("Invalid edition type.");
    }

    if (stream == null) {
      throw new NullPointerException("stream");
    }

    byte[] data = new byte[stream.available()];

    // When available() reports 0, the array is empty, read returns 0, 0 < 0 is false, and an empty
    // byte array is passed on.
    if (stream.read(data) < data.length) {
      throw new NullPointerException("Licence stream can't be read properly.");
    }
    ByteArrayInputStream is = new ByteArrayInputStream(data);
    LicenseManager licenseManager = new LicenseManager();
    licenseManager.setLicense(is);
  }
}
