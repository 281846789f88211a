/*
 * Holds a surname, given name and suffix. toString passes given name, surname and suffix, in that
 * order, to a format pattern.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

class PersonName2 {
    private String surname;
    private String givenName;
    private String suffix;

    final String getSurname() {
        return surname;
    }

    final String getGivenName() {
        return givenName;
    }

    final String getSuffix() {
        return suffix;
    }

    @Override
    public String toString() {
        return StringHelper.format(XorStrings.decode(new byte[] {}), new Object[] { this.getGivenName(), this.getSurname(), this.getSuffix() });
    }
}
