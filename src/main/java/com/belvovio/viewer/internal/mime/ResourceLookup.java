/*
 * Declares a resolver that turns two strings into a TokenBase.
 */
package com.belvovio.viewer.internal.mime;

interface ResourceLookup {
    TokenBase resolve(String str, String str2);
}
