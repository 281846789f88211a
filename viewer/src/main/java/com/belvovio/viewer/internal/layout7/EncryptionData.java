/*
 * Carries the string settings of an encryption description on top of TitleValuePair, each through
 * a plain getter and setter. Nothing is validated or derived, and each field stays null until its
 * setter is called.
 */
package com.belvovio.viewer.internal.layout7;

class EncryptionData extends TitleValuePair {
    private String algorithm;
    private String keyDerivation;
    private String salt;
    private String checksum;
    private String checksumType;
    private String startKeyName;

    final String getAlgorithm() {
        return algorithm;
    }

    final void setAlgorithm(String value) {
        algorithm = value;
    }

    final String getKeyDerivation() {
        return keyDerivation;
    }

    final void setKeyDerivation(String value) {
        keyDerivation = value;
    }

    final String getSalt() {
        return salt;
    }

    final void setSalt(String value) {
        salt = value;
    }

    final String getChecksum() {
        return checksum;
    }

    final void setChecksum(String value) {
        checksum = value;
    }

    final String getChecksumType() {
        return checksumType;
    }

    final void setChecksumType(String value) {
        checksumType = value;
    }

    final String getStartKeyName() {
        return startKeyName;
    }

    final void setStartKeyName(String value) {
        startKeyName = value;
    }
}
