/*
 * Holds the settings for starting a process as a mutable bean: the file, arguments, start
 * directory, window style, redirection and credential flags, encodings and an environment. Setters
 * store values as given, and setEncodingName is the only one that changes its input. The
 * environment is copied lazily from Environment2 on the first getEnvironment call, and
 * getArgumentArray splits the argument string on each call, so both reflect state at the time of
 * the call.
 */
package com.belvovio.viewer.internal.c.a.i.internal.system;

import com.belvovio.viewer.internal.c.a.i.internal.collections.AttributeEntry;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.io5.FontUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Environment2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle;
import com.belvovio.viewer.internal.core.api.common.internal.specialized.StringDictionary;

import java.util.Iterator;

public class ProcessStartInfo
{
    /**
     * String settings default to empty rather than null, so a fresh instance yields "" for file
     * name, arguments and verb; password, user domain and the encodings start as null.
     */
    private String fileName = "";
    private Handle startDirectory = Handle.EMPTY;
    private String arguments = "";
    private String verb = "";
    private String domain = "";
    /**
     * Stays null until getEnvironment first runs; hasEnvironment reports whether that has
     * happened.
     */
    private Countable environment;
    private boolean useShellExecute = false;
    private boolean redirectStandardOutput = false;
    private boolean redirectStandardError = false;
    private boolean createNoWindow = false;
    private boolean loadUserProfile = false;
    /**
     * Defaults to true, unlike the other flags, which all start false.
     */
    private boolean throwOnError = true;
    private WindowState windowStyle = WindowState.Normal;
    private Encoding2 standardInput;
    private Encoding2 standardOutput;
    private String password;
    private String encodingName;
    private ConditionalOperand encoding;
    private boolean runAsAdministrator = false;


    public ProcessStartInfo() {}
    public ProcessStartInfo(String arguments)
    {
        setArguments(arguments);
    }

    /**
     * Arguments come first and the file name second; both are strings, so swapped call arguments
     * still compile.
     */
    public ProcessStartInfo(String arguments, String fileName)
    {
        setArguments(arguments);
        setFileName(fileName);
    }

    public String getFileName()
    {
        return fileName;
    }
    public void setFileName(String value)
    {
        fileName = value;
    }

    public boolean isUseShellExecute()
    {
        return useShellExecute;
    }
    public void setUseShellExecute(boolean value)
    {
        useShellExecute = value;
    }

    /**
     * Returns the same dictionary on every later call, so changes made to it persist in this
     * instance; only the first call copies the variables.
     */
    public StringDictionary getEnvironment()
    {
        if(environment == null)
        {
            environment = new Countable();
            // Copy the current environment variables
            Iterator iterator = Environment2.getEnvironment().iterator();
            while (iterator.hasNext())
            {
                // Each entry from Environment2 is cast to AttributeEntry with a String key and
                // value; an entry of another type would throw ClassCastException here.
                AttributeEntry key = (AttributeEntry) iterator.next();
                environment.add((String) key.getKey(), (String) key.getValue());
            }
        }

        return environment;
    }

    public boolean hasEnvironment()
    {
        return environment != null;
    }

    public boolean isRedirectStandardOutput()
    {
        return redirectStandardOutput;
    }
    public void setRedirectStandardOutput(boolean value)
    {
        redirectStandardOutput = value;
    }

    public Handle getStartDirectory()
    {
        return startDirectory;
    }
    public void setStartDirectory(Handle value)
    {
        startDirectory = value;
    }

    public String getArguments()
    {
        return arguments;
    }
    public void setArguments(String value)
    {
        this.arguments = value;
    }

    public boolean isRedirectStandardError()
    {
        return redirectStandardError;
    }
    public void setRedirectStandardError(boolean value)
    {
        redirectStandardError = value;
    }

    public boolean isCreateNoWindow()
    {
        return createNoWindow;
    }
    public void setCreateNoWindow(boolean value)
    {
        createNoWindow = value;
    }
    public boolean isLoadUserProfile()
    {
        return loadUserProfile;
    }
    public void setLoadUserProfile(boolean value)
    {
        loadUserProfile = value;
    }

    public Encoding2 getStandardInput()
    {
        return standardInput;
    }
    public void setStandardInput(Encoding2 outputEncoding)
    {
        standardInput = outputEncoding;
    }
    public Encoding2 getStandardOutput()
    {
        return standardOutput;
    }
    public void setStandardOutput(Encoding2 outputEncoding)
    {
        standardOutput = outputEncoding;
    }
    public boolean isThrowOnError()
    {
        return throwOnError;
    }
    public void setThrowOnError(boolean value)
    {
        throwOnError = value;
    }
    public String getVerb()
    {
        return verb;
    }
    public void setVerb(String value)
    {
        verb = value;
    }

    private static final String[] EMPTY_ARGUMENTS = {};
    /**
     * A null or empty argument string skips the split; that case, or a null result from
     * FontUtils.split, returns the shared zero-length array, so callers never get null.
     */
    public String[] getArgumentArray()
    {
        String[] result = (arguments == null || arguments.length() == 0) ? null : FontUtils.split(arguments);

        return result != null ? result : EMPTY_ARGUMENTS;
    }

   public WindowState getWindowStyle()
    {
        return windowStyle;
    }
    public void setWindowStyle(WindowState value)
    {
        windowStyle = value;
    }

    /**
     * Reads the field that setEncodingName writes; it starts as "" and the setter keeps it
     * non-null.
     */
    public String getEncodingName()
    {
        return domain;
    }
    // A null value is stored as an empty string.
    public void setEncodingName(String value)
    {
        domain = value == null ? "" : value;
    }

    public boolean isRunAsAdministrator()
    {
        return runAsAdministrator;
    }
    public void setRunAsAdministrator(boolean value)
    {
        runAsAdministrator = value;
    }

    public String getPassword()
    {
        return password;
    }
    public void setPassword(String value)
    {
        password = value;
    }
    /**
     * Reads the encodingName field, which only setUserDomain writes; it starts as null.
     */
    public String getUserDomain()
    {
        return encodingName;
    }
    public void setUserDomain(String value)
    {
        encodingName = value;
    }
    public ConditionalOperand getEncoding()
    {
        return encoding;
    }
    public void setEncoding(ConditionalOperand value)
    {
        encoding = value;
    }
}
