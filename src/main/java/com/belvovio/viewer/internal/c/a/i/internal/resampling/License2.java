/*
 * Holds one shared licence record, created once when the class initializes. Its license type
 * starts as Evaluation and can be changed through the setter, it has public user and company
 * fields, and its expiry date is one calendar year after that creation.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import java.util.Calendar;
import java.util.Date;

public final class License2 {

    LicenseType licenseType = LicenseType.Evaluation;

    public String user;

    public String company;

    Date expiryDate;

    static final License2 instance = new License2();

    /**
     * The expiry is counted from construction, which happens only once, through the static
     * instance field.
     */
    private License2() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, 1);
        this.expiryDate = calendar.getTime();
    }

    public LicenseType getLicenseType() {
        return this.licenseType;
    }

    /**
     * Sets the type of the license.
     */
    public void setLicenseType(LicenseType value) {
        this.licenseType = value;
    }

    /**
     * Gets the single shared instance.
     *
     * @return License2 object.
     */
    public static License2 getInstance() {
        return instance;
    }
}
