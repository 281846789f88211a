/*
 * Holds a domain, user name, password and auth-method value, and turns them into a
 * NetworkCredential. RemoteSourceSettings uses this when it builds a connection.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FixedDecimalResult;
import com.belvovio.viewer.internal.core.api.words.internal.NetworkCredential;

public class Credentials
{
    private FixedDecimalResult authMethod;
    private String domain;
    private String password;
    private String userName;

    public String getDomain()
    {
        return domain;
    }

    public String getUserName()
    {
        return userName;
    }

    public String getPassword()
    {
        return password;
    }

    final NetworkCredential toNetworkCredential()
    {
        // A missing domain gives null rather than a credential, even when a user name and password
        // are set.
        if (domain == null)
            return null;
        return new NetworkCredential(getDomain(), getUserName(), getPassword(), this.authMethod);
    }
}
