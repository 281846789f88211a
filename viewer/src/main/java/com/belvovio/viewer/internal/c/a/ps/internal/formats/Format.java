/*
 * Enumerates two format choices, Xml and Json.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.formats;

enum Format {
    Xml,
    Json
}
