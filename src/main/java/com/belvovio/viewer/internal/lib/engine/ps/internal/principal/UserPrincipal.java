/*
 * Models a user principal built around a PlatformInfo token, an authentication-type string kept in
 * userName, an account-type int from UserAccountType and an authenticated flag. The constructors
 * that take a token or a name end in initialize, which stores the token and fills a platform
 * default authentication type. The display name is resolved from the token on the first getName
 * call and cached. getObjectData writes the fields under m_ keys, and onDeserialization reads them
 * back from the AsyncResult kept by the two-argument constructor and checks the token against the
 * stored name.
 */
package com.belvovio.viewer.internal.lib.engine.ps.internal.principal;

import com.belvovio.viewer.internal.lib.engine.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.lib.engine.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.lib.engine.ps.internal.Exceptions.NullReferenceException;
import com.belvovio.viewer.internal.lib.engine.ps.internal.Exceptions.Runtime.Serialization.SerializationException;
import com.belvovio.viewer.internal.lib.engine.ps.internal.system.CategoryList;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.PlatformInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.lib.engine.ps.internal.serialization.AsyncResult;
import com.belvovio.viewer.internal.lib.engine.ps.internal.serialization.ButtonAppearance;
import com.belvovio.viewer.internal.lib.engine.ps.internal.serialization.DiagonalPaintContext;
import com.belvovio.viewer.internal.lib.engine.ps.internal.serialization.PairOperands;
import com.belvovio.viewer.internal.lib.engine.ps.internal.reflection.TypeHelper;

///<summary>
///Represents a user.
///</summary>
public class UserPrincipal implements Disposable, DiagonalPaintContext, PairOperands, AntiDiagonalPaintContext {
    private PlatformInfo userToken;
    /**
     * Despite its name, this holds the value returned by getAuthenticationType. initialize sets it
     * to "POSIX" or "NTLM" when null.
     */
    private String userName;
    private int accountType;
    private boolean authenticated;
    /**
     * Null means the name has not been resolved yet; getName then fills it from userToken once.
     */
    private String cachedName;
    private AsyncResult info;
    /**
     * Sentinel that initialize compares by reference when isWindows is set; on that path only an
     * ANONYMOUS account may carry it.
     */
    private static PlatformInfo anonymousToken = PlatformInfo.ZERO;

    public UserPrincipal(PlatformInfo token) {
        this(token, null, 0, false);
    }

    public UserPrincipal(PlatformInfo token, String userName) {
        this(token, userName, 0, false);
    }

    public UserPrincipal(PlatformInfo token, String userName, int accountType) {
        this(token, userName, accountType, false);
    }

    /**
     * The fields must be assigned before initialize runs, because its default for userName and its
     * anonymous-token check both read them.
     */
    public UserPrincipal(PlatformInfo token, String userName, int accountType, boolean authenticated) {
        String userNameText = userName;
        int accountTypeVal = accountType;
        boolean authenticatedVal = authenticated;

        this.userName = userNameText;
        this.accountType = accountTypeVal;
        this.authenticated = authenticatedVal;
        this.cachedName = null;
        initialize(token);
    }

    public UserPrincipal(String name) {
        this(name, null);
    }

    /**
     * Rejects a null name, then resolves a token from it; when isWindows is set, a ZERO token is
     * refused. The result is always authenticated and NORMAL. The second argument becomes the
     * authentication type, not the account name.
     */
    public UserPrincipal(String name, String userName) {
        if (name == null) {
            throw new NullReferenceException("sUserPrincipalName");
        }

        PlatformInfo token = lookupToken(name);
        if (CategoryList.isWindows && token == PlatformInfo.ZERO) {
            throw new ArgumentException("only for Windows Server 2003 +");
        }

        this.authenticated = true;
        this.accountType = UserAccountType.NORMAL;
        this.userName = userName;
        initialize(token);
    }

    /**
     * Keeps only info, for a later onDeserialization call. Until that call runs, the token is
     * null, the type is zero and authenticated is false.
     */
    public UserPrincipal(AsyncResult info, ButtonAppearance context) {
        this.info = info;
    }

    /**
     * Only the token is cleared; cachedName survives, so getName keeps returning a name that was
     * resolved before dispose.
     */
    @Override
    public void dispose() {
        userToken = PlatformInfo.ZERO;
    }

    protected void releaseToken(boolean disposing) {
        userToken = PlatformInfo.ZERO;
    }

    /**
     * When isWindows is false, this builds through the name constructor with "nobody", then
     * overwrites the result to ANONYMOUS, unauthenticated, with an empty authentication type.
     * Otherwise it passes ZERO together with ANONYMOUS so initialize's token check passes. It
     * presets cachedName to empty so getName never resolves the zero token.
     */
    public static UserPrincipal createAnonymous() {
        UserPrincipal user = null;
        if (!CategoryList.isWindows) {
            user = new UserPrincipal("nobody");
            user.accountType = UserAccountType.ANONYMOUS;
            user.authenticated = false;
            user.userName = StringFormatter.EMPTY;
        } else {
            user = new UserPrincipal(PlatformInfo.ZERO, StringFormatter.EMPTY, UserAccountType.ANONYMOUS, false);
            user.cachedName = StringFormatter.EMPTY;
        }
        return user;
    }

    public static UserPrincipal createCurrent() {
        return new UserPrincipal(getCurrentToken(), null, 0, true);
    }

    public static UserPrincipal logonUser(boolean disposing) {
        throw new NotImplementedException();
    }

    public static UserPrincipal openToken(TokenAccessLevels desiredAccess) {
        throw new NotImplementedException();
    }

    public LabelSize getSecurityIdentifier() {
        return new LabelSize(userToken);
    }

    public static LabelSize toSecurityIdentifier(PlatformInfo token) {
        return new LabelSize(token);
    }

    @Override
    public String getAuthenticationType() {
        return userName;
    }

    public boolean isAnonymous() {
        return accountType == UserAccountType.ANONYMOUS;
    }

    @Override
    public boolean isAuthenticated() {
        return authenticated;
    }

    public boolean isGuest() {
        return accountType == UserAccountType.GUEST;
    }

    public boolean isSystem() {
        return accountType == UserAccountType.SYSTEM;
    }

    /**
     * Lazy lookup: the first call resolves the name from the current token, and later calls return
     * the cached value even if the token has changed since.
     */
    @Override
    public String getName() {
        if (cachedName == null) {
            cachedName = lookupName(userToken);
        }
        return cachedName;
    }

    public PlatformInfo getToken() {
        return userToken;
    }

    public ANSI_ENCODING getGroups() {
        throw new NotImplementedException();
    }

    public ImpersonationLevel getImpersonationLevel() {
        throw new NotImplementedException();
    }

    public ArcTo getPrimaryGroup() {
        throw new NotImplementedException();
    }

    public ArcTo getDefaultOwner() {
        throw new NotImplementedException();
    }

    /**
     * Restores the token first because both name checks depend on it. A stored name must equal the
     * name resolved from the token. With no stored name, one is resolved, and a null result
     * aborts. The keys match those written by getObjectData.
     */
    @Override
    public void onDeserialization(Object context) {
        userToken = (PlatformInfo) info.getValue("m_userToken", TypeHelper.typeOf(PlatformInfo.class));
        cachedName = info.getString("m_name");
        if (cachedName != null) {
            if (!StringFormatter.areEqual(lookupName(userToken), cachedName)) {
                throw new SerializationException("Token-Name mismatch.");
            }
        } else {
            cachedName = lookupName(userToken);
            if (cachedName == null) {
                throw new SerializationException("Token doesn't match a user.");
            }
        }

        userName = info.getString("m_type");
        accountType = (Integer) info.getValue("m_acctType", TypeHelper.typeOf(UserAccountType.class));
        authenticated = info.getBoolean("m_isAuthenticated");
    }

    /**
     * cachedName is null here if getName was never called; onDeserialization treats that as a
     * signal to resolve the name from the token.
     */
    @Override
    public void getObjectData(AsyncResult info, ButtonAppearance context) {
        info.addValue("m_userToken", userToken);
        info.addValue("m_name", cachedName);
        info.addValue("m_type", userName);
        info.addValue("m_acctType", accountType);
        info.addValue("m_isAuthenticated", authenticated);
    }

    // Stores the token and fills in the platform's default authentication type.
    private void initialize(PlatformInfo token) {

        // When isWindows is false, any token is accepted, and a ZERO token forces accountType to
        // SYSTEM whatever the caller passed. For example, new UserPrincipal(PlatformInfo.ZERO)
        // ends up SYSTEM with authentication type "POSIX".
        if (!CategoryList.isWindows) {
            this.userToken = token;
            if (userName == null) {
                this.userName = "POSIX";
            }

            if (this.userToken == PlatformInfo.ZERO) {
                this.accountType = UserAccountType.SYSTEM;
            }
        } else {
            // Reference comparison with the ZERO sentinel: ZERO combined with any type other than
            // ANONYMOUS throws. Callers passing ZERO must therefore set the type to ANONYMOUS
            // before this runs.
            if ((token == anonymousToken) && (accountType != UserAccountType.ANONYMOUS)) {
                throw new ArgumentException("Invalid token");
            }
            this.userToken = token;
            if (this.userName == null) {
                this.userName = "NTLM";
            }
        }
    }

    static String[] getGroupNames(PlatformInfo token) {
        throw new NotImplementedException();
    }

    static PlatformInfo getCurrentToken() {
        throw new NotImplementedException();
    }

    private static String lookupName(PlatformInfo token) {
        throw new NotImplementedException();
    }

    private static PlatformInfo lookupToken(String name) {
        throw new NotImplementedException();
    }
}
