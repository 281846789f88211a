/*
 * Holds an assembly's name, version and public key token, and formats them as one comma-separated
 * identity string with the culture always written as neutral.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Version;

public class AssemblyIdentity {

    private String assemblyName;
    private Version version;
    private String publicKeyToken;

    public Version getVersion() {
        return this.version;
    }

    @Override
    public String toString() {
        return Strings.format("{0}, Version={1}, Culture={2}, PublicKeyToken={3}",
                new Object[] { this.assemblyName, this.version, "neutral",
                this.publicKeyToken });
    }
}
