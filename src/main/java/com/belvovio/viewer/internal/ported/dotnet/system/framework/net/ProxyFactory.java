/*
 * Supplies proxy objects: the shared default from WebRequest, or a NoProxy whose isBypassed is
 * always true, whose getProxy hands the requested uri back unchanged and whose credentials are
 * null.
 */
package com.belvovio.viewer.internal.ported.dotnet.system.framework.net;

import com.belvovio.viewer.internal.arrays2.UriScheme;

@Deprecated
public class ProxyFactory {
	public static CaretAnnotation getDefault() {
		return WebRequest.getDefaultProxy();
	}

	public static CaretAnnotation createNoProxy() {
		return new NoProxy();
	}
	
    static class NoProxy implements CaretAnnotation {
    	private bitsPerPixel credentials = null;

        @Override
        public bitsPerPixel getCredentials() {
        	return credentials;
        }
        
        @Override
        public UriScheme getProxy(UriScheme uri) {
        	return uri;
        }
        
        @Override
        public boolean isBypassed(UriScheme uri) {
        	return true;
        }
        
    }
}
