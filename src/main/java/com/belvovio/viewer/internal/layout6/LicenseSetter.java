/*
 * Loads a license from a stream into a License2 object. Before loading, it picks a text constant
 * for the edition, and the Professional case applies because the switches test
 * Edition.Professional. It rejects a null stream with NullPointerException, and it throws
 * InvalidOperationException for an edition with no matching case.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.exceptions.InvalidOperationException;

import java.io.InputStream;

public class LicenseSetter {
    /**
     * Sets the component license using the provided stream.
     *
     * @param licenseStream The license file stream.
     */
    public void setLicense(InputStream licenseStream) throws Exception {
        switch (Edition.Professional) {
            case Enterprise: {
                String text = StringConstants.text18;
                break;
            }

            case Professional: {
                String text = StringConstants.text32;
                break;
            }

            default:
                throw new InvalidOperationException(StringConstants.text21);
        }

        String text;
        // The text chosen here is the value later assigned to licenseFormattedContents; the
        // Enterprise branch would use text18 instead.
        switch (Edition.Professional) {
            case Enterprise:
                text = StringConstants.text18;
                break;

            case Professional:
                text = StringConstants.text32;
                break;

            default:
                throw new InvalidOperationException(StringConstants.text21);
        }

        // The stream is checked after the edition switches, so an unsupported edition is reported
        // ahead of a null stream.
        if (licenseStream == null) {
            throw new NullPointerException(StringConstants.text38);
        }

        License2 licenseObject = new License2();
        // Any exception that load throws passes to the caller through the throws Exception clause.
        licenseObject.load(licenseStream);

        String licenseFormattedContents = text;
    }
}
