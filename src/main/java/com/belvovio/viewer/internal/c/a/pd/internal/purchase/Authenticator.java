/*
 * Checks a key pair by passing it to a newly built AuthenticationProvider, turning a missing key
 * or a false result into an Exception; getLimit and getUsage read from the provider returned by
 * getInstance().
 */
package com.belvovio.viewer.internal.c.a.pd.internal.purchase;

/**
 * Authentication provider
 */
public class Authenticator
{    
    public void authenticate(String privateKey, String publicKey) throws Exception
    {
        // Null and zero-length keys are rejected here, before any provider is built.
        if (privateKey == null || publicKey == null || privateKey.length() == 0 || publicKey.length() == 0)
            throw new Exception("Public key and private key should not be empty.");
        AuthenticationProvider provider = new AuthenticationProvider();
        if (!provider.authenticate(privateKey, publicKey))
            throw new Exception("Authentication failed.");
    }
    
    public static double getLimit() throws Exception
    {
    	return AuthenticationProvider.getInstance().getLimit();
    }
    
    public static double getUsage() throws Exception
    {
    	return AuthenticationProvider.getInstance().getUsage();
    }
}
