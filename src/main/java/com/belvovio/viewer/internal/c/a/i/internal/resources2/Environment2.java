package com.belvovio.viewer.internal.c.a.i.internal.resources2;

import com.belvovio.viewer.internal.common.api.impl.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.api.impl.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.api.impl.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.viewer.internal.common.api.impl.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.common.api.impl.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.collections.FontFilter;
import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;
import com.belvovio.viewer.internal.common.api.impl.internal.platform.ANSI_ENCODING;
import com.belvovio.viewer.internal.io5.FileUtil;
import com.belvovio.viewer.internal.io5.FontUtils;
import com.belvovio.viewer.internal.common.api.impl.internal.streams.ByteWriter;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.common.api.impl.sync.io.StreamReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;

/**
 * Provides information about, and means to manipulate, the current environment and platform.
 * 
 */
public class Environment2
{
	// //////////////////////////////////////////////////////
	// private fields
	// //////////////////////////////////////////////////////
	private static int errorCode = 0;

	/**
	 * Filled lazily on first use with lowercased names. setVariable writes into this cache, so it
	 * also holds in-process changes.
	 */
	private static Hashtable2 envCache = null;

	/**
	 * Holds every value stored through setVariable with a target, under the caller's original
	 * casing.
	 */
	private static Hashtable2 processVariables = new Hashtable2();

	// //////////////////////////////////////////////////////
	// static public properties
	// //////////////////////////////////////////////////////

	/**
	 * Returns the number of processors on the current machine.
	 * 
	 * @return int
	 */
	public static int getProcessorCount()
	{
		return Runtime.getRuntime().availableProcessors();
	}

	/**
	 * Gets the command-line arguments for this process.
	 * 
	 * @return String[]
	 */
	public static String[] getCommandLineArgs()
	{
		// When the property is not set, no arguments are reported.
		if (System.getProperty("sun.java.command") == null)
		{
			return new String[0];
		}
		else
		{
			return StringHelper.split(System.getProperty("sun.java.command"));
		}
	}

	/**
	 * Gets the command line for this process.
	 * 
	 * @return Gets the command line for this process.
	 */
	public static String getCommandLine()
	{
		TextBuilder command = new TextBuilder();
		// An argument gets wrapped in double quotes once any whitespace is seen. Embedded quotes
		// are escaped only when the argument is quoted, so say "hi" becomes "say \"hi\"", while
		// x"y stays x"y.
		for (String arg : getCommandLineArgs())
		{
			boolean hasSpace = false;
			String quote = "";

			for (int i = 0, len = arg.length(); i < len; i++)
			{
				if ((quote.length() == 0) && CharHelper.isWhiteSpace(arg.charAt(i)))
				{
					quote = "\"";
				}
				else if (arg.charAt(i) == '"')
				{
					hasSpace = true;
				}
			}

			if (hasSpace && quote.length() != 0)
			{
				arg = StringHelper.replace(arg, "\"", "\\\"");
			}

			command.appendFormat("{0}{1}{0} ", new Object[]{quote, arg});
		}

		// Drops the separator space after the last argument. With no arguments the result is
		// empty.
		if (command.length() > 0)
		{
			command.removeAt(command.length() - 1);
		}
		return command.toString();
	}

	/**
	 * Gets the user name of the person who started the current thread.
	 * 
	 * @return String
	 */
	public static String getUserName()
	{
		return System.getProperty("user.name");
	}

	/**
	 * Not supported.
	 * 
	 * @param value
	 *            A String value.
	 */
	public static void setUserName(String value)
	{
		throw new NotImplementedException();
	}

	/**
	 * Gets the exit code of the process.
	 * 
	 * @return the exit code
	 */
	public static int getErrorCode()
	{
		return errorCode;
	}

	/**
	 * Sets the exit code of the process.
	 * 
	 * @param value
	 *            the exit code
	 */
	public static void setErrorCode(int value)
	{
		errorCode = value;
	}

	/**
	 * Gets a value indicating whether the current process is running with elevated privileges.
	 * 
	 * @return boolean
	 */
	public static boolean isPrivileged()
	{
		throw new NotImplementedException();
	}

	// //////////////////////////////////////////////////////
	// static public methods
	// //////////////////////////////////////////////////////

	/**
	 * Gets the fully qualified computer name.
	 * 
	 * @return String
	 */
	public static String getHostName5()
	{
		try
		{
			return InetAddress.getLocalHost().getHostName();
		}
		catch (UnknownHostException e)
		{
			throw new com.belvovio.viewer.internal.common.api.impl.internal.Exceptions.Exception(e.getMessage(), e);
		}
	}

	/**
	 * Returns the newline string defined for this environment.
	 * 
	 * @return String
	 */
	public static String getNewLine()
	{
		return newLine;
	}

	/**
	 * Gets a OperatingSystem object that contains the current platform identiﬁer and version number.
	 * 
	 * @return GeometrySpec
	 */
	public static GeometrySpec getOperatingSystem()
	{
		// Maps the platform flags to a platform code and version: Windows gives 2, macOS 6, other
		// Unix 4, Solaris 7 and AIX 8. The Windows flags are tested in this order and the first
		// flag that is set wins. Flags with no fixed version fall through to parsing the
		// os.version string.
		String name = ANSI_ENCODING.osName;
		String vers = ANSI_ENCODING.osVersion;
		String patch = ANSI_ENCODING.osRelease;
		GeometrySpec ret;

		if (ANSI_ENCODING.isWindows)
		{
			if (ANSI_ENCODING.isKernel14) // 1.4.0
			{
				ret = newPlatformVersion(1, 4, 0, patch);
			}
			else if (ANSI_ENCODING.isKernel1410) // 1.4.10
			{
				ret = newPlatformVersion(1, 4, 10, patch);
			}
			else if (ANSI_ENCODING.isKernel1490) // 1.4.90
			{
				ret = newPlatformVersion(1, 4, 90, patch);
			}
			else if (ANSI_ENCODING.isKernel33) // 3.3.0
			{
				ret = newPlatformVersion(3, 3, 0, patch);
			}
			else if (ANSI_ENCODING.isKernel23) // 2.4.0 or 2.3.51
			{
				// This flag covers two versions: exactly "4.0" maps to 2.4.0, and anything else
				// maps to 2.3.51.
				ret = vers.equals("4.0")
						? newPlatformVersion(2, 4, 0, patch)
						: newPlatformVersion(2, 3, 51, patch);
			}
			else if (ANSI_ENCODING.isKernel251) // 2.5.1
			{
				ret = newPlatformVersion(2, 5, 1, patch);
			}

			else if (ANSI_ENCODING.isKernel260) // 2.6.0
			{
				ret = newPlatformVersion(2, 6, 0, patch);
			}
			else if (ANSI_ENCODING.isKernel261) // 2.6.1
			{
				ret = newPlatformVersion(2, 6, 1, patch);
			}
			else if (ANSI_ENCODING.isKernel262) // 2.6.2
			{
				ret = newPlatformVersion(2, 6, 2, patch);
			}
			else if (ANSI_ENCODING.isKernel263) // 2.6.3
			{
				ret = newPlatformVersion(2, 6, 3, patch);
			}
			else if (ANSI_ENCODING.isKernel250) // 2.5.0
			{
				ret = newPlatformVersion(2, 5, 0, patch);
			}
			else if (ANSI_ENCODING.isKernel252) // 2.5.2
			{
				ret = newPlatformVersion(2, 5, 2, patch);
			}

			else if (ANSI_ENCODING.isKernel260Alt) // 2.6.0
			{
				ret = newPlatformVersion(2, 6, 0, patch);
			}
			else if (ANSI_ENCODING.isKernel261Alt) // 2.6.1
			{
				ret = newPlatformVersion(2, 6, 1, patch);
			}
			else if (ANSI_ENCODING.isKernel262Alt) // 2.6.2
			{
				ret = newPlatformVersion(2, 6, 2, patch);
			}
			else
			{
				ret = newPlatform(2, parseVersion(vers), patch);
			}
		}
		else if (ANSI_ENCODING.isMacOs)
		{
			ret = newPlatform(6, parseVersion(vers), patch);
		}
		else if (ANSI_ENCODING.isUnixOther)
		{
			ret = newPlatform(4, parseVersion(vers), patch);
		}
		else if (ANSI_ENCODING.isSolaris)
		{
			ret = newPlatform(7, parseVersion(vers), patch);
		}
		else if (ANSI_ENCODING.isAix)
		{
			ret = newPlatform(8, parseVersion(vers), patch);
		}
		else
		{
			throw new InvalidOperationException(StringHelper.format("Unrecognized OS: {0}, {1}, {2}",
					new Object[]{name, vers, patch}));
		}
		return ret;
	}

	private static VersionNumber parseVersion(String versionString)
	{
		// The trailing '.' flushes the last number into parts. Parsing stops at the first space.
		// Leading non-digits are skipped until the first part is stored; after that every
		// character except '.', '-' and space is kept. For example, "10.15.7 build" gives 10.15.7.
		String value = versionString.trim() + '.';
		ObjectList parts = new ObjectList();
		String currentNumber = StringHelper.EMPTY;

		for (char ch : value.toCharArray())
		{
			if (ch == ' ')
			{
				break;
			}
			else if ((ch == '.' || ch == '-') && !StringHelper.isEmpty(currentNumber))
			{
				parts.add(currentNumber);
				currentNumber = StringHelper.EMPTY;
			}
			else if (parts.size() != 0 || Character.isDigit(ch))
			{
				currentNumber = currentNumber + ch;
			}
		}

		// Only the first four parts are used. With no digits at all, the result is 0.0, and a
		// single part n gives n.0.
		int[] values = new int[]{0, 0, 0, 0};
		int maxParts = parts.size();
		if (maxParts > 4)
		{
			maxParts = 4;
		}

		for (int i = 0; i < maxParts; i++)
		{
			values[i] = parseVersionPart((String) parts.get(i));
		}

		switch (maxParts)
		{
			case 1:
				return new VersionNumber(values[0], values[1]);
			case 2:
				return new VersionNumber(values[0], values[1]);
			case 3:
				return new VersionNumber(values[0], values[1], values[2]);
			case 4:
				return new VersionNumber(values[0], values[1], values[2], values[3]);
			default:
				return new VersionNumber(0, 0);
		}
	}

	private static int parseVersionPart(String str)
	{
		int ret = 0;
		// The one-element array serves as an out parameter for tryParse. The slot starts at 0.
		int[] dummy_arg = new int[]{ret};
		IntFormatter.tryParse(str, dummy_arg);
		ret = dummy_arg[0];
		return ret;
	}

	private static GeometrySpec newPlatform(int platform, VersionNumber version, String servicePack)
	{
		return new GeometrySpec((int) platform, version, servicePack);
	}

	private static GeometrySpec newPlatformVersion(int platform, int major, int minor, String servicePack)
	{
		return newPlatform(platform, new VersionNumber(major, minor), servicePack);
	}

	/**
	 * Returns a string representation of the current stack trace.
	 * 
	 * @return String
	 */
	public static String getStackTraceText()
	{
		StringBuilder sb = new StringBuilder();
		for (java.lang.StackTraceElement ste : new com.belvovio.viewer.internal.common.api.impl.internal.Exceptions.Exception()
				.getStackTrace())
		{
			sb.append(ste.toString());
			sb.append(Environment2.getNewLine());
		}
		return sb.toString();

	}

	/**
	 * Gets the fully qualiﬁed path of the system directory.
	 * 
	 * @return String
	 */
	public static String getSystemDirectory()
	{
		return getSpecialFolder(SpecialFolder.System);
	}

	public static int getUserId()
	{
		return 0;
	}

	public static String getMachineName()
	{
		return getHostName5();
	}

	public static boolean isVirtualized()
	{
		return false;
	}

	static public String getFileSeparator()
	{
		return ANSI_ENCODING.fileSeparator;
	}

	public static VersionNumber getVersion()
	{
		throw new NotImplementedException();
	}

	public static long getTotalMemory()
	{
		return 0;
	}

	/**
	 * Terminates this process and gives the underlying operating system the specified exit code.
	 * 
	 * @param exitCode
	 *            Exit code.
	 */
	public static void exit(int exitCode)
	{
		System.exit(exitCode);
	}

	/**
	 * Replaces the name of each environment variable embedded in the specified string with the string equivalent of the value of
	 * the variable, then returns the resulting string.
	 * 
	 * @param name
	 *            A String containing the names of zero or more environment variables. Each environment variable is quoted
	 *            with the percent sign character(%).
	 * @return String
	 */
	public static String expandVariables(String name)
	{
		String s = name;
		Iterator iter = getEnvironmentVariables().getKeys().iterator();
		while (iter.hasNext())
		{
			Object key = iter.next();
			String findVar = "%" + key + "%";

			// Each search resumes after the inserted value, so a value that contains its own
			// %name% is left as it is. Substituted text may also contain other %names%.
			// Those are expanded only if their key comes later in iteration order.
			int index = StringHelper.indexOf(s, findVar, (short) 3);
			while (index != -1)
			{
				String value = (String) getEnvironmentVariables().getItem(key);
				s = StringHelper.insert(StringHelper.remove(s, index, findVar.length()), index,
						value);
				int from = index + value.length();
				index = StringHelper.indexOf(s.substring(from), findVar, (short) 3);
				if (index != -1)
				{
					index += from;
				}
			}
		}
		return s;

	}

	private static Hashtable2 getEnvironmentVariables()
	{
		// Once created, the cache is rebuilt only after a failed shell read. If both System.getenv
		// and the shell fallback yield nothing, it stays empty.
		if (envCache == null)
		{
			envCache = new Hashtable2();
			for (java.util.Map.Entry<String, String> entry : java.lang.System.getenv().entrySet())
			{
				envCache.put(entry.getKey().toLowerCase(), entry.getValue());
			}
			if (!envCache.isEmpty())
				return envCache;

			// Fall back to reading the output of a shell command
			Runtime rt = Runtime.getRuntime();
			String os = System.getProperty("os.name").toLowerCase();
			Process p;

			try
			{
				// The check runs on the lowercased os.name. "windows 9" must come first because
				// the broader "windows" test would also match it.
				if (os.contains("windows 9"))
				{
					p = rt.exec("command.com /c set");
				}
				else if (os.contains("nt") || os.contains("windows"))
				{
					p = rt.exec("cmd.exe /c set");
				}
				else
				{
					p = rt.exec("env");
				}

				BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));

				String line;

				while ((line = br.readLine()) != null)
				{
					// Each line is split at its first '=', so values may themselves contain '='.
					int idx = line.indexOf('=');
					String key = line.substring(0, idx);
					String val = line.substring(idx + 1);
					envCache.setItem(key.toLowerCase(), val);
				}
			}
			catch (IOException ex)
			{
				envCache = null;
				throw new com.belvovio.viewer.internal.common.api.impl.internal.Exceptions.IO.IOException(ex.getMessage(), ex);
			}
		}
		return envCache;
	}

	public static FontFilter getEnvironment()
	{
		return getEnvironmentVariables();
	}

	/**
	 * Retrieves the value of an environment variable from the current process.
	 * 
	 * @param variable
	 *            The name of the environment variable.
	 * @return String
	 */
	public static String getVariable(String variable)
	{
		// Lowercased to match the cache keys, so lookups ignore case.
		String value = variable.toLowerCase();
		return (String) getEnvironmentVariables().getItem(value);
	}

	// //////////////////////////////////////////////////////
	// static public methods - getFolder
	// //////////////////////////////////////////////////////

	/**
	 * Gets the path to the system special folder that is identiﬁed by a speciﬁed enumeration.
	 * 
	 * @param folder
	 *            An enumerated constant that identifies a system special folder.
	 * @return String
	 */
	public static String getSpecialFolder(int folder)
	{
		String path = null;
		if (isWindows)
		{
			path = getWindowsSpecialFolder(folder);
		}
		else
		{
			path = getLinuxSpecialFolder(folder);
		}

		return path;
	}

	private static String getXdgDirectory(String configdir, String homedir, String dir, String def)
	{
		// Test environment first
		String envdir = getVariable(dir);
		if (envdir != null && !StringHelper.equals(envdir, StringHelper.EMPTY))
			return envdir;

		String dirsFile = FontUtils.combine(configdir, "user-dirs.dirs");

		// Without user-dirs.dirs, the result is home joined with def.
		if (!FileUtil.fileExists(dirsFile))
		{
			return FontUtils.combine(homedir, def);
		}
		try
		{
			StreamReader sr = new StreamReader(dirsFile);
			try
			{
				while (true)
				{
					String line = sr.readLine();
					if (line == null)
						break;

					line = StringHelper.trim(line);

					int directoryNameEndIndex = StringHelper.indexOf(line, '=');
					// Lines without '=' or with a name of eight characters or fewer cannot match
					// and are skipped.
					if (directoryNameEndIndex <= 8)
					{
						continue;
					}

					String directoryName = StringHelper.substring(line, 0, directoryNameEndIndex);

					// Only an exact, case-sensitive name match is accepted.
					if (!StringHelper.equals(directoryName, dir))
					{
						continue;
					}

					// Surrounding quotes are trimmed. "$HOME/" is stripped and any relative path
					// is joined to homedir, so XDG_DESKTOP_DIR="$HOME/Desktop" yields
					// home/Desktop. Absolute paths are returned unchanged.
					String path = StringHelper.trim(StringHelper.substring(line, directoryNameEndIndex + 1),
							new char[]{'"'});
					boolean is_relative_path = false;
					if (StringHelper.startsWith(path, "$HOME/"))
					{
						is_relative_path = true;
						path = StringHelper.substring(path, 6);
					}
					else if (!StringHelper.startsWith(path, "/"))
					{
						is_relative_path = true;
					}
					if (is_relative_path)
					{
						path = FontUtils.combine(homedir, path);
					}
					return path;

				}
			}
			finally
			{
				if (sr != null)
				{
					sr.dispose();
				}
			}
		}
		catch (FileNotFoundException ex)
		{

		}

		return FontUtils.combine(homedir, def);
	}

	private static String getLinuxSpecialFolder(int folder)
	{
		String home = ANSI_ENCODING.homeDirectory;

		String config = FontUtils.combine(home, ".config");

		String localshare = FontUtils.combine(FontUtils.combine(home, ".local"), "share");

		// apple is also true on Solaris, which then gets the same fixed folders as macOS.
		boolean apple = ANSI_ENCODING.isSolaris || ANSI_ENCODING.isMacOs;

		switch (folder)
		{
			case SpecialFolder.Desktop:
			case SpecialFolder.DesktopDirectory:
				return getXdgDirectory(config, home, "XDG_DESKTOP_DIR", "Desktop");

			case SpecialFolder.Templates:
				return getXdgDirectory(config, home, "XDG_TEMPLATES_DIR", "Templates");

			case SpecialFolder.Personal:
				return home;

			case SpecialFolder.MyMusic:
				if (apple)
				{
					return FontUtils.combine(home, "Music");
				}
				return getXdgDirectory(config, home, "XDG_MUSIC_DIR", "Music");

			case SpecialFolder.MyPictures:
				if (apple)
				{
					return FontUtils.combine(home, "Pictures");
				}
				return getXdgDirectory(config, home, "XDG_PICTURES_DIR", "Pictures");

			case SpecialFolder.Favorites:
				if (apple)
				{
					return FontUtils.combine(FontUtils.combine(home, "Library"), "Favorites");
				}
				return StringHelper.EMPTY;

			case SpecialFolder.ApplicationData:
				return config;

			case SpecialFolder.LocalApplicationData:
				return localshare;

			case SpecialFolder.System:
			case SpecialFolder.CommonProgramFiles:
			case SpecialFolder.Programs:
			case SpecialFolder.StartMenu:
			case SpecialFolder.Startup:
			case SpecialFolder.MyComputer:
				// Folders with no counterpart on these platforms yield an empty string, never
				// null.
				return StringHelper.EMPTY;

			case SpecialFolder.CommonApplicationData:
				return "/usr/share";

			case SpecialFolder.ProgramFiles:
				if (apple)
				{
					return "/Applications";
				}
				return StringHelper.EMPTY;

			case SpecialFolder.InternetCache:
				if (apple)
				{
					return FontUtils.combine(FontUtils.combine(home, "Library"), "Caches");
				}
				else
				{
					return StringHelper.EMPTY;
				}

			case SpecialFolder.Cookies:
			case SpecialFolder.History:
			case SpecialFolder.Recent:
			case SpecialFolder.SendTo:
				return StringHelper.EMPTY;

			default:
				return StringHelper.EMPTY;

		}
	}

	/**
	 * Runs a command and returns the last value of its output, decoded with the console code page.
	 */
	private static String runCommand(String command)
	{
		try
		{
			// First learns the console code page from chcp.com, so that the second command's bytes
			// can be decoded in that charset.
			java.lang.Process process = java.lang.Runtime.getRuntime().exec("chcp.com");
			process.waitFor();
			java.io.InputStream commandResultStream = process.getInputStream();
			byte[] bytes = readAll(commandResultStream);
			commandResultStream.close();

			// Example of expected output would be "Active code page: 1252\r\n"
			String codePageIdString = new String(bytes);
			final int pos = codePageIdString.lastIndexOf(':');

			// Takes the text after the last ':'. Without a colon it falls back to the last five
			// characters.
			if (pos >= 0)
			{
				codePageIdString = codePageIdString.substring(pos + 1, codePageIdString.length());
			}
			else
			{
				codePageIdString = codePageIdString.substring(codePageIdString.length() - 5, codePageIdString.length());
			}

			codePageIdString = codePageIdString.trim().replaceAll("[\r\n\t ]", "");

			process = java.lang.Runtime.getRuntime().exec(command);
			process.waitFor();
			commandResultStream = process.getInputStream();

			bytes = readAll(commandResultStream);
			commandResultStream.close();

			String commandResultString = null;
			if (!codePageIdString.isEmpty())
			{
				try
				{
					// If Java does not support the reported code page name, the bytes are decoded
					// with the platform default instead.
					if (java.nio.charset.Charset.isSupported(codePageIdString))
					{
						commandResultString = new String(bytes, codePageIdString);
					}
				}
				catch (java.io.UnsupportedEncodingException ignored)
				{
				}
			}
			if (commandResultString == null)
			{
				commandResultString = new String(bytes);
			}

			// Fields are separated by runs of two or more whitespace characters. String.split
			// drops trailing empty fields, so the last element is the final value on the last
			// non-blank line. An example is the data column of a reg query result.
			final String[] parts = commandResultString.split("\\s\\s+");
			if (parts.length == 0)
			{
				return "";
			}

			final String[] values = parts[parts.length - 1].split("\\t");
			if (values.length == 0)
			{
				return "";
			}
			return values[values.length - 1];
		}
		catch (Exception ex)
		{
			if (ex instanceof InterruptedException)
			{
				Thread.currentThread().interrupt();
			}
			return "";
		}
	}

	/**
	 * Reads in 1 KB chunks until end of stream. A read of 0 bytes loops again, and a read error
	 * ends reading with the bytes collected so far.
	 */
	private static byte[] readAll(java.io.InputStream inputStream)
	{
		ByteWriter byteWriter = new ByteWriter();
		byte[] buffer = new byte[1024];
		for (;;)
		{
			try
			{
				final int len = inputStream.read(buffer);
				if (len > 0)
				{
					byteWriter.write(buffer, 0, len);
				}
				if (len == -1)
				{
					break;
				}
			}
			catch (java.io.IOException ignored)
			{
				break;
			}
		}

		return byteWriter.toByteArray();
	}

	private static String getWindowsSpecialFolder(int folder)
	{
		String regQuery = "reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v ";
		switch (folder)
		{
			case SpecialFolder.Desktop:
			case SpecialFolder.DesktopDirectory:
				return runCommand(regQuery + "Desktop");

			case SpecialFolder.Programs:
				return runCommand(regQuery + "Programs");

			case SpecialFolder.Personal:
				// If the registry query returns nothing, the folder falls back to the Documents
				// folder under USERPROFILE.
				String personal = runCommand(regQuery + "Personal");
				if (personal == null || personal.isEmpty())
				{
					personal = System.getenv("USERPROFILE") + File.separator + "Documents";
				}
				return personal;

			case SpecialFolder.Favorites:
				return runCommand(regQuery + "Favorites");

			case SpecialFolder.Startup:
				return runCommand(regQuery + "Startup");

			case SpecialFolder.Recent:
				return runCommand(regQuery + "Recent");

			case SpecialFolder.SendTo:
				return runCommand(regQuery + "SendTo");

			case SpecialFolder.StartMenu:
				// Value names containing spaces must be quoted for reg query.
				return runCommand(regQuery + "\"Start Menu\"");

			case SpecialFolder.MyMusic:
				return runCommand(regQuery + "\"My Music\"");

			case SpecialFolder.MyPictures:
				return runCommand(regQuery + "\"My Pictures\"");

			case SpecialFolder.Templates:
				return runCommand(regQuery + "Templates");

			// Both folders use the per-user AppData value, falling back to ALLUSERSPROFILE when it
			// is empty.
			case SpecialFolder.ApplicationData:
			case SpecialFolder.CommonApplicationData:
				String appData = runCommand(regQuery + "AppData");
				if (appData == null || appData.isEmpty())
				{
					appData = System.getenv("ALLUSERSPROFILE");
				}
				return appData;

			case SpecialFolder.LocalApplicationData:
				String localAppData = runCommand(regQuery + "\"Local AppData\"");
				if (localAppData == null || localAppData.isEmpty())
				{
					localAppData = System.getenv("LOCALAPPDATA");
				}
				return localAppData;

			case SpecialFolder.InternetCache:
				return runCommand(regQuery + "Cache");

			case SpecialFolder.Cookies:
				return runCommand(regQuery + "Cookies");

			case SpecialFolder.History:
				return runCommand(regQuery + "History");

			case SpecialFolder.System:
				// getVariable ignores case, so SystemRoot matches whatever casing the process
				// environment uses.
				return getVariable("SystemRoot") + "\\System32";

			case SpecialFolder.ProgramFiles:
				return getVariable("ProgramFiles");

			case SpecialFolder.CommonProgramFiles:
				return getVariable("CommonProgramFiles");

			case SpecialFolder.MyComputer:
			default:
				return "";
		}
	}

	public static String[] getDriveRoots()
	{
		File[] roots = File.listRoots();
		String[] names = new String[roots.length];
		for (int i = 0; i < roots.length; i++)
		{
			names[i] = roots[i].toString();
		}
		return names;
	}

	/**
	 * Each int constant must equal the value registered for the same name in the static block
	 * below.
	 */
	public static final class SpecialFolder extends EnumBase
	{
		private SpecialFolder()
		{
		}

		/**
		 * The logical Desktop rather than the physical file system location.
		 */
		public static final int Desktop = 0x0;

		/**
		 * The directory that contains the user's program groups.
		 */
		public static final int Programs = 0x02;

		/**
		 * The directory that contains the user's documents.
		 */
		public static final int Personal = 0x05;

		/**
		 * This shares value 5 with Personal, so the two are interchangeable in every switch.
		 */
		public static final int MyDocuments = 0x05;

		/**
		 * The Favorites directory.
		 */
		public static final int Favorites = 0x06;

		/**
		 * The directory that corresponds to the user's Startup program group.
		 */
		public static final int Startup = 0x07;

		/**
		 * The directory that contains the user's most recently used documents.
		 */
		public static final int Recent = 0x08;

		/**
		 * The directory that contains the Send To menu items.
		 */
		public static final int SendTo = 0x09;

		/**
		 * The Start menu items.
		 */
		public static final int StartMenu = 0x0b;

		/**
		 * The "My Music" folder.
		 */
		public static final int MyMusic = 0x0d;

		/**
		 * The "My Videos" folder.
		 */
		public static final int MyVideos = 0x0e;

		/**
		 * The "My Computer" folder.
		 */
		public static final int MyComputer = 0x11;

		/**
		 * The directory of application-specific data that is used by the current, roaming user.
		 */
		public static final int ApplicationData = 0x1a;

		/**
		 * The physical Desktop folder.
		 */
		public static final int DesktopDirectory = 0x10;

		/**
		 * The Templates folder.
		 */
		public static final int Templates = 0x15;

		/**
		 * The directory for application-specific data that is shared by all users.
		 */
		public static final int CommonApplicationData = 0x23;

		/**
		 * The directory for application-specific data of the current, non-roaming user.
		 */
		public static final int LocalApplicationData = 0x1c;

		/**
		 * The directory that serves as a common repository for Internet Explorer cookies.
		 */
		public static final int Cookies = 0x21;

		/**
		 * The system directory.
		 */
		public static final int System = 0x25;

		/**
		 * The directory program files.
		 */
		public static final int ProgramFiles = 0x26;

		/**
		 * The directory that serves as a common repository for Internet Explorer history items.
		 */
		public static final int History = 0x22;

		/**
		 * The Internet Cache folder.
		 */
		public static final int InternetCache = 0x20;

		/**
		 * The directory for components that are shared across applications.
		 */
		public static final int CommonProgramFiles = 0x2b;

		/**
		 * The My Pictures folder.
		 */
		public static final int MyPictures = 0x27;

		static
		{
			// Registers the name-to-value table used by EnumBase. Keep it in step with the fields
			// above.
			register(new EnumBase.PlainEnumInfo(SpecialFolder.class, Integer.class)
			{
				{
					addConstant("ApplicationData", 26L);
					addConstant("CommonApplicationData", 35L);
					addConstant("LocalApplicationData", 28L);
					addConstant("Cookies", 33L);
					addConstant("Desktop", 0L);
					addConstant("Favorites", 6L);
					addConstant("History", 34L);
					addConstant("InternetCache", 32L);
					addConstant("Programs", 2L);
					addConstant("MyComputer", 17L);
					addConstant("MyMusic", 13L);
					addConstant("MyPictures", 39L);
					addConstant("MyVideos", 14L);
					addConstant("Recent", 8L);
					addConstant("SendTo", 9L);
					addConstant("StartMenu", 11L);
					addConstant("Startup", 7L);
					addConstant("System", 37L);
					addConstant("Templates", 21L);
					addConstant("DesktopDirectory", 16L);
					addConstant("Personal", 5L);
					addConstant("MyDocuments", 5L);
					addConstant("ProgramFiles", 38L);
					addConstant("CommonProgramFiles", 43L);
				}
			});
		}
	}

	/**
	 * Targets 0 and 2 read the environment cache. Target 1 always returns null, even after a value
	 * was stored with target 1.
	 */
	public static String getVariable(String s, int en)
	{
		switch (en)
		{
			case 0:
			case 2:
				return getVariable(s);
			case 1:
				return null;
			default:
				throw new ArgumentException("target");
		}
	}

	/**
	 * Target 1 exposes the processVariables table, which holds values stored with setVariable and
	 * a target.
	 */
	public static FontFilter getVariableStore(int en)
	{
		switch (en)
		{
			case 0:
			case 2:
				return getEnvironment();
			case 1:
				return processVariables;
			default:
				throw new ArgumentException("target");
		}
	}

	/**
	 * This only changes the in-process cache and loads it first if needed. System.getenv and child
	 * processes do not see the change.
	 */
	public static void setVariable(String variable, String value)
	{
		if (variable == null)
			throw new ArgumentNullException("variable");
		if (value == null)
			throw new ArgumentNullException("value");
		if (StringHelper.equals(variable, StringHelper.EMPTY))
			throw new ArgumentException("String cannot be of zero length.", "variable");
		if (StringHelper.indexOf(variable, '=') != -1)
			throw new ArgumentException("Environment variable name cannot contain an equal character.", "variable");
		// Reached only for non-empty names, so charAt(0) is in range.
		if ((int) variable.charAt(0) == 0)
			throw new ArgumentException("The first char in the string is the null character.", "variable");

		variable = variable.toLowerCase();
		if (getEnvironmentVariables().containsKey(variable))
			getEnvironmentVariables().setItem(variable, value);
		else
			getEnvironmentVariables().add3(variable, value);
	}

	public static void setVariable(String variable, String value, int en)
	{
		if (variable == null)
			throw new ArgumentNullException("variable");
		if (value == null)
			throw new ArgumentNullException("value");
		if (StringHelper.equals(variable, StringHelper.EMPTY))
			throw new ArgumentException("String cannot be of zero length.", "variable");
		if (StringHelper.indexOf(variable, '=') != -1)
			throw new ArgumentException("Environment variable name cannot contain an equal character.", "variable");
		if ((int) variable.charAt(0) == 0)
			throw new ArgumentException("The first char in the string is the null character.", "variable");

		// Targets 0 and 2 also update the lowercased cache, and target 1 stores nothing there.
		// Every valid target then records the value in processVariables.
		switch (en)
		{
			case 0:
			case 2:
				setVariable(variable, value);
				break;
			case 1:
				break;
			default:
				throw new ArgumentException("target");
		}

		if (processVariables.contains4(variable))
			processVariables.setItem(variable, value);
		else
			processVariables.add3(variable, value);
	}

	/**
	 * The argument is ignored.
	 */
	public static void runFinalization(java.lang.String s1)
	{
		System.runFinalization();
	}

	/**
	 * Public and mutable. Assigning it changes what getNewLine returns.
	 */
	public static String newLine = ANSI_ENCODING.newLine;

	/**
	 * Public and mutable. getSpecialFolder picks its lookup from this flag rather than from
	 * ANSI_ENCODING.
	 */
	public static boolean isWindows = ANSI_ENCODING.isWindows;
}
