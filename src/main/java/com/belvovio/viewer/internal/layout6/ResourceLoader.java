/*
 * Loads a named resource either as a byte array or as a stream.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.io7.Stream2;

interface ResourceLoader {

	byte[] loadBytes(String resourceName);

	Stream2 loadRecord(String resourceName);

}
