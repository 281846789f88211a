package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.RenderContext2;

/**
 * Maps a RenderContext4 to a RenderContext2, and the mapping may throw any Exception.
 */
interface ReferenceResolver2
{
	RenderContext2 resolve(RenderContext4 properties) throws Exception;
}
