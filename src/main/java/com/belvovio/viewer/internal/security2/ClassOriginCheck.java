/*
 * Compares where a class was loaded from, or its first signing certificate, with the same values
 * for this class, and caches the outcome in one shared instance. getCodeSourceInfo supplies both
 * values, falling back to an empty string and an empty byte array, and the constructor compares
 * location first, then certificate.
 */
package com.belvovio.viewer.internal.security2;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.constants.ArrayConstants;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

import java.net.URL;
import java.security.CodeSource;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.Arrays;

public class ClassOriginCheck
{
	
	// [0] holds the code location, [1] the encoded first signing certificate
	public static Object[] getCodeSourceInfo(Class<?> cls)
	{
		Object[] info = new Object[2];
		
		info[0] = StringHelper.EMPTY;
		info[1] = ArrayConstants.EMPTY_BYTE_ARRAY;
		
		// A SecurityException or CertificateEncodingException leaves the defaults in place instead
		// of propagating.
		try
		{
			java.security.ProtectionDomain protDomain = cls.getProtectionDomain();
			CodeSource codeSrc = protDomain.getCodeSource();
			URL location = codeSrc.getLocation();
			// getFile keeps only the path part of the code location URL.
			if (location != null) info[0] = location.getFile();
			
			Certificate[] certificates = codeSrc.getCertificates();
			if (certificates != null && certificates.length > 0) info[1] = certificates[0].getEncoded();
		}
		catch (SecurityException | CertificateEncodingException e)
		{
			
		}
		
		return info;
	}
	
	public static boolean matchesCertificate(Class<?> cls, byte[] certificate)
	{
		// Compares byte by byte; a class without certificates contributes the empty array.
		return Arrays.equals((byte[]) getCodeSourceInfo(cls)[1], certificate);
	}
	
	private final boolean trusted;
	
	private ClassOriginCheck(Class<?> cls)
	{
		boolean testResult = false;
		
		// A null class leaves the result false.
		if (cls != null)
		{
			Object[] assemblyInfo = getCodeSourceInfo(cls);
			Object[] referenceInfo = getCodeSourceInfo(ClassOriginCheck.class);
			
			testResult = ((String) assemblyInfo[0])
					.equals(
							(String) referenceInfo[0]);
			
			if (!testResult)
			{
				
				testResult = Arrays.equals(
						(byte[]) assemblyInfo[1],
						(byte[]) referenceInfo[1]);
			}
		}
		
		trusted = testResult;
	}
	
	private static ClassOriginCheck instance = null;
	
	public static synchronized ClassOriginCheck getInstance(Class<?> cls)
	{
		// After the first call the cached instance is returned and cls is ignored, so the first
		// caller's class fixes isTrusted for every later caller.
		if (instance != null) return instance;
		
		return instance = new ClassOriginCheck(cls);
	}
	
	public boolean isTrusted()
	{
		return trusted;
	}
}
