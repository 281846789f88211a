/*
 * Declares a factory that builds SynchronizedStream objects from an ImageSource, with overloads
 * taking zero, one or two boolean options, plus a release method that takes a stream back.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.contracts;

import com.belvovio.viewer.internal.c.a.ps.internal.binary.SynchronizedStream;
import com.belvovio.viewer.internal.c.a.ps.platform.media.ImageSource;

public interface BitmapFactory {
	SynchronizedStream create(ImageSource source, boolean flag);

	SynchronizedStream create(ImageSource source, boolean flag, boolean secondFlag);

	SynchronizedStream create(ImageSource source);

	void release(SynchronizedStream stream);
}
