/*
 * Holds the level that NtlmAuthMessage.getDefaultLmLevel returns, which starts at 1.
 */
package com.belvovio.viewer.internal.c.a.s.c.ntlm2;

public class NtlmFlags
{
	static int flags = 1;

	public static int getFlags()
	{
		return NtlmFlags.flags;
	}
}
