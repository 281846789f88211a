/*
 * Single-method contract shared by the TIFF option validators here.
 */
package com.belvovio.viewer.internal.c.a.cd.core.validation;

public interface Validator {

    boolean validate(boolean sink);
}
