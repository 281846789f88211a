/*
 * Stores a name and a library path, set once by the constructor in that order.
 */
package com.belvovio.viewer.internal.shapes3;

public class VbaLibraryReference {
    private String name;
    private String libraryPath;

    public VbaLibraryReference(String name, String libraryPath) {
        this.name = name;
        this.libraryPath = libraryPath;
    }
}
