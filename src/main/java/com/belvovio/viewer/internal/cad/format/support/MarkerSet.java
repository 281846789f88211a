/*
 * Runtime-retained annotation for types or methods that attaches a MaterialMarkers value, readable
 * through reflection.
 */
package com.belvovio.viewer.internal.cad.format.support;

import com.belvovio.viewer.internal.c.a.cd.fileformats.obj.mtl.MaterialMarkers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface MarkerSet {
	// Required, since it has no default.
	public MaterialMarkers markers();
}
