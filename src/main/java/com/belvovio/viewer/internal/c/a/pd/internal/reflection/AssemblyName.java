package com.belvovio.viewer.internal.c.a.pd.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Version;

/**
 Describes the identity of an assembly.
 */
public class AssemblyName {
    private String name;
    private String publicKeyToken;
    /**
     * Each instance starts with the default culture until setScope replaces it.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo scope = com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo.getDefault();
    private Version version;

/**
 Creates new assembly
 */
public AssemblyName() {
}

/**
 Creates new assembly name; not supported
 @param assemblyName assembly name
 */
public AssemblyName(String assemblyName) {
    // Always throws; build an instance with the no-argument constructor and the setters.
    throw new NotSupportedException();
}

/**
 Gets simple name
 */
public String getName() {
    return this.name;
}

/**
 Sets simple name
 */
public void setName(String value) {
    this.name = value;
}

/**
 Gets public key token
 */
public String getPublicKeyToken() {
    return this.publicKeyToken;
}

/**
 Sets public key token
 */
public void setPublicKeyToken(String value) {
    this.publicKeyToken = value;
}

/**
 Gets Culture
 */
public CultureInfo getScope() {
    return this.scope;
}

/**
 Sets Culture
 */
public void setScope(CultureInfo culture) {
    this.scope = culture;
}

/**
 Gets Version
 */
public Version getVersion() {
    return this.version;
}

/**
 Sets Version
 */
public void setVersion(Version version) {
    this.version = version;
}

/**
 Returns string representation for this assembly
 @return string representation for this assembly
 */
@Override
public String toString() {
    // Culture is always written as "neutral"; the scope field is not read here.
    return StringHelper.format("{0}, Version={1}, Culture={2}, PublicKeyToken={3}", new Object[]{name, version,
            "neutral", publicKeyToken});
}
}
