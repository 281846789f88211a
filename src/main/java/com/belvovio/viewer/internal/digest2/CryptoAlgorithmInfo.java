/*
 * Gathers an algorithm name, provider, container and digest name through four setters that store
 * their arguments without checks; toString uses none of them and reports only the runtime class's
 * simple name under a fixed namespace prefix.
 */
package com.belvovio.viewer.internal.digest2;

import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;

public class CryptoAlgorithmInfo
{
    private String algorithmName;
    private String providerName;
    private String containerName;
    private String digestName;

    public void setAlgorithmName(String algorithmName)
    {
        this.algorithmName = algorithmName;
    }

    public void setProviderName(String providerName)
    {
        this.providerName = providerName;
    }

    public void setContainerName(String containerName)
    {
        this.containerName = containerName;
    }

    public void setDigestName(String digestName)
    {
        this.digestName = digestName;
    }

    @Override
    public String toString()
    {
        // Keeps everything after the last dot of the full type name; with no dot, lastIndexOf
        // gives -1 and the whole name is kept.
        String simpleTypeName = (ObjectHelper.getType(this).getFullName().substring(ObjectHelper.getType(this).getFullName().lastIndexOf('.') + 1));
        return "System.Security.Cryptography." + simpleTypeName;
    }
}
