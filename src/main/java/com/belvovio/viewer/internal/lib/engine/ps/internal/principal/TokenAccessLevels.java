package com.belvovio.viewer.internal.lib.engine.ps.internal.principal;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ConstantsAttribute;
import com.belvovio.viewer.internal.lib.engine.ps.base.EnumBase;

///<summary>
///    Defines the various kinds of access to a Token
///</summary>
@ConstantsAttribute
public final class TokenAccessLevels extends EnumBase {

    ///<summary>
    ///Required to attach a primary token to a process.
    ///The SE_ASSIGNPRIMARYTOKEN_NAME privilege is also required to accomplish this task.
    ///</summary>
    public static final int ASSIGN_PRIMARY = 0x00001;

    ///<summary>
    ///Required to duplicate an access token.
    ///</summary>
    public static final int DUPLICATE = 0x00002;

    ///<summary>
    ///Required to attach an impersonation access token to a process.
    ///</summary>
    public static final int IMPERSONATE = 0x00004;

    ///<summary>
    ///Required to query an access token.
    ///</summary>
    public static final int QUERY = 0x00008;

    ///<summary>
    ///Required to query the source of an access token.
    ///</summary>
    public static final int QUERY_SOURCE = 0x00010;

    ///<summary>
    ///Required to enable or disable the privileges in an access token.
    ///</summary>
    public static final int ADJUST_PRIVILEGES = 0x00020;

    ///<summary>
    ///Required to adjust the attributes of the groups in an access token.
    ///</summary>
    public static final int ADJUST_GROUPS = 0x00040;

    ///<summary>
    ///Required to change the default owner, primary group, or DACL of an access token.
    ///</summary>
    public static final int ADJUST_DEFAULT = 0x00080;

    ///<summary>
    ///Required to adjust the session ID of an access token.
    ///The SE_TCB_NAME privilege is required.
    ///</summary>
    public static final int ADJUST_SESSION_ID = 0x00100;

    ///<summary>
    ///Combines STANDARD_RIGHTS_READ and TOKEN_QUERY.
    ///</summary>
    public static final int READ = 0x20000 | QUERY;

    ///<summary>
    ///Combines STANDARD_RIGHTS_WRITE, TOKEN_ADJUST_PRIVILEGES, TOKEN_ADJUST_GROUPS, and TOKEN_ADJUST_DEFAULT.
    ///</summary>
    public static final int WRITE = 0x20000 | ADJUST_PRIVILEGES | ADJUST_GROUPS | ADJUST_DEFAULT;

    ///<summary>
    ///Combines all possible access rights for a token.
    ///</summary>
    public static final int ALL_ACCESS = 0x000F0000 |
            ASSIGN_PRIMARY |
            DUPLICATE |
            IMPERSONATE |
            QUERY |
            QUERY_SOURCE |
            ADJUST_PRIVILEGES |
            ADJUST_GROUPS |
            ADJUST_DEFAULT |
            ADJUST_SESSION_ID;

    /**
     * MAXIMUM_ALLOWED sits outside ALL_ACCESS (0xF01FF), so masking a value with ALL_ACCESS drops
     * this bit.
     */
    public static final int MAXIMUM_ALLOWED = 0x02000000;
    static {
        // The names and values registered here must match the int fields above by hand. The single
        // flags use literals rather than the fields, so editing a field leaves its registered
        // value unchanged.
        register(new ConstantEntry(TokenAccessLevels.class, Integer.class) {{
            // Values are widened to long for registration. Combined entries evaluate the same as
            // their fields: Read = 0x20000 | 0x8 = 0x20008, Write = 0x20000 | 0x20 | 0x40 | 0x80 =
            // 0x200E0, AllAccess = 0xF0000 | 0x1FF = 0xF01FF.
            addConstant("AssignPrimary", 0x00001L);

            ///<summary>
            ///Required to duplicate an access token.
            ///</summary>
            addConstant("Duplicate", 0x00002L);

            ///<summary>
            ///Required to attach an impersonation access token to a process.
            ///</summary>
            addConstant("Impersonate", 0x00004L);

            ///<summary>
            ///Required to query an access token.
            ///</summary>
            addConstant("Query", 0x00008L);

            ///<summary>
            ///Required to query the source of an access token.
            ///</summary>
            addConstant("QuerySource", 0x00010L);

            ///<summary>
            ///Required to enable or disable the privileges in an access token.
            ///</summary>
            addConstant("AdjustPrivileges", 0x00020L);

            ///<summary>
            ///Required to adjust the attributes of the groups in an access token.
            ///</summary>
            addConstant("AdjustGroups", 0x00040L);

            ///<summary>
            ///Required to change the default owner, primary group, or DACL of an access token.
            ///</summary>
            addConstant("AdjustDefault", 0x00080L);

            ///<summary>
            ///Required to adjust the session ID of an access token.
            ///The SE_TCB_NAME privilege is required.
            ///</summary>
            addConstant("AdjustSessionId", 0x00100L);

            ///<summary>
            ///Combines STANDARD_RIGHTS_READ and TOKEN_QUERY.
            ///</summary>
            addConstant("Read", 0x20000L | QUERY);

            ///<summary>
            ///Combines STANDARD_RIGHTS_WRITE, TOKEN_ADJUST_PRIVILEGES, TOKEN_ADJUST_GROUPS, and TOKEN_ADJUST_DEFAULT.
            ///</summary>
            addConstant("Write", 0x20000L | ADJUST_PRIVILEGES |
                    ADJUST_GROUPS | ADJUST_DEFAULT);

            ///<summary>
            ///Combines all possible access rights for a token.
            ///</summary>
            addConstant("AllAccess", 0x000F0000L |
                    ASSIGN_PRIMARY |
                    DUPLICATE |
                    IMPERSONATE |
                    QUERY |
                    QUERY_SOURCE |
                    ADJUST_PRIVILEGES |
                    ADJUST_GROUPS |
                    ADJUST_DEFAULT |
                    ADJUST_SESSION_ID);

            // Registered on its own, for the same reason it is kept out of AllAccess above.
            addConstant("MaximumAllowed", 0x02000000L);
        }});
    }

    /**
     * Holds constants only and is never instantiated.
     */
    private TokenAccessLevels() { }
}
