/*
 * Single digest operation over any object; may throw NoSuchAlgorithmException.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.security.NoSuchAlgorithmException;

interface Reference {
    public Object digest(Object obj) throws NoSuchAlgorithmException;
}
