/*
 * Builds the current user's name as domain, backslash and user name from the user.name property
 * and the USERDOMAIN variable, or returns "Unknown" when user.name is unset.
 */
package com.belvovio.viewer.internal.records2;

public class UserDomainProvider implements Named {
    @Override
    public String getName() {
        String userName = System.getProperty("user.name");
        String userDomain = System.getenv("USERDOMAIN");

        return (userName == null) ? "Unknown" : (userDomain + "\\" + userName);
    }
}
