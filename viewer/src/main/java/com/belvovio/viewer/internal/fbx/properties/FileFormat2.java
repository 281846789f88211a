/*
 * The two encodings a decoder is chosen for; copyValues returns a copied array.
 */
package com.belvovio.viewer.internal.fbx.properties;

public enum FileFormat2 {
    Binary,

    Ascii;

    public static FileFormat2[] copyValues() {
        return (FileFormat2[]) values().clone();
    }
}
