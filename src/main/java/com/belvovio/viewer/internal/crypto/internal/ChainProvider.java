package com.belvovio.viewer.internal.crypto.internal;

/**
 * Interface for providing chains by subject identifier.
 */
public interface ChainProvider 
{
    /**
     * Gets the chain for specified subject identifier.
     * 
     * @param subjectId Subject identifier.
     * @param policy Certification path validation policy.
	 * 
     * @return Chain entries.
     * 
     * @throws Exception Chain retrieving error.
     */
    com.belvovio.viewer.internal.crypto.ChainEntry[] getChain(String subjectId, ClipPath policy, boolean includePrivateKey) throws Exception;
}
