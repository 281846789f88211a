/*
 * Holds a static array of three fixed strings, each an underscore followed by a hyphenated GUID.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class GuidStrings
{
    static String[] guids = new String[]
            {
                    "_3CEA27C9-DD7D-4935-9FD9-79B0CE397135",
                    "_700A2E7E-5DFE-4F6E-A019-73FEB95F11F0",
                    "_32FBD34A-2E27-495C-96FE-CC48EC4F120C",
            };
}
