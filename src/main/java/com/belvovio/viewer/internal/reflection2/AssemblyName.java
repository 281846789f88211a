package com.belvovio.viewer.internal.reflection2;

import com.belvovio.viewer.internal.core.ported.runtime.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.core.ported.runtime.internal.calendars2.CultureInfo;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.VersionNumber;


/**
 * Assembly identity class.
 */
public class AssemblyName {

    /**
     * Name.
     */
    private String name;
    /**
     * Public key token.
     */
    private String publicKeyToken;
    /**
     * Culture.
     */
    private CultureInfo culture = CultureInfo.getCurrentCulture();
    /**
     * Version.
     */
    private VersionNumber version;

    /**
     * Ctor.
     */
    public AssemblyName() {
    }

    /**
     * Ctor.
     *
     * @param name Assembly name.
     */
    public AssemblyName(String name) {

        throw new NotImplementedException();
    }

    /**
     * Get assembly name.
     *
     * @return Assembly name.
     */
    public String getName() {
        return name;
    }

    /**
     * Set assembly name.
     *
     * @param name Assembly name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get public key token.
     *
     * @return Public key token.
     */
    public String getPublicKeyToken() {
        return publicKeyToken;
    }

    /**
     * Set public key token.
     *
     * @param publicKeyToken Public key token.
     */
    public void setPublicKeyToken(String publicKeyToken) {
        this.publicKeyToken = publicKeyToken;
    }

    /**
     * Get culture.
     *
     * @return Culture.
     */
    public CultureInfo getCulture() {
        // Holds the culture that was current when this object was built, unless it has been set
        // since.
        return culture;
    }

    /**
     * Set culture.
     *
     * @param culture Culture.
     */
    public void setCulture(CultureInfo culture) {
        this.culture = culture;
    }

    /**
     * Get version.
     *
     * @return Version.
     */
    public VersionNumber getVersion() {
        return version;
    }

    /**
     * Set version.
     *
     * @param version Version.
     */
    public void setVersion(VersionNumber version) {
        this.version = version;
    }

    /**
     * Get string.
     *
     * @return String
     */
    @Override
    public String toString() {

        Object[] args = new Object[4];
        args[0] = name;
        args[1] = version;
        // Culture is always written as neutral, whatever the culture field holds.
        args[2] = "neutral";
        args[3] = publicKeyToken;

        return StringHelper.format("{0}, Version={1}, Culture={2}, PublicKeyToken={3}", args);
    }
}
