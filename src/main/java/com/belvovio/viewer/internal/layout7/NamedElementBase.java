/*
 * Passes a name string and optional CharMapOptions to Format4CharMap; the one-argument form passes
 * null options.
 */
package com.belvovio.viewer.internal.layout7;

abstract class NamedElementBase extends Format4CharMap {
    NamedElementBase(String string) {
        this(string, null);
    }

    NamedElementBase(String string, CharMapOptions options) {
        super(string, options);
    }
}
