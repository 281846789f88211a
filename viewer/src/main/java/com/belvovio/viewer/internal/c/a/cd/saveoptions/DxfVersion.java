/*
 * Lists DXF versions; R12 is its only constant and is the default in DxfOptions.
 */
package com.belvovio.viewer.internal.c.a.cd.saveoptions;

public enum DxfVersion {
    R12
}
