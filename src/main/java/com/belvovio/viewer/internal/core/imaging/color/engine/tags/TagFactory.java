/*
 * Maps a 32-bit tag type signature to a new, unread instance of the matching class; the caller
 * then calls read on it. MatrixTag answers to two signatures. Any other value throws
 * NotSupportedException2, with the signature turned into text by IccHelper for the message.
 */
package com.belvovio.viewer.internal.core.imaging.color.engine.tags;

import com.belvovio.viewer.internal.core.imaging.color.engine.arrays.StringHelper;
import com.belvovio.viewer.internal.core.imaging.color.engine.icc.IccHelper;
import com.belvovio.viewer.internal.core.imaging.color.exceptions.NotSupportedException2;

class TagFactory
{
	public static Tag createTag(int tagSignature)
	{
		switch (tagSignature)
		{
			case CurveTag.Signature:
				return new CurveTag();
			case XyzTag.Signature:
				return new XyzTag();
			case MatrixTag.SignatureAlt:
			case MatrixTag.Signature:
				return new MatrixTag();
			case LutTagAlt.Signature:
				return new LutTagAlt();
			case LutTag.Signature:
				return new LutTag();
			case Curve16Tag.Signature:
				return new Curve16Tag();
			case LutOffsetTag.Signature:
				return new LutOffsetTag();
			case ParametricCurveTag.Signature:
				return new ParametricCurveTag();
			case ReservedTag.Signature:
				return new ReservedTag();
			default:
				throw new NotSupportedException2(StringHelper.format("Tag type {0} is not supported", new Object[] { IccHelper.signatureToString(tagSignature) }));
		}
	}
}
