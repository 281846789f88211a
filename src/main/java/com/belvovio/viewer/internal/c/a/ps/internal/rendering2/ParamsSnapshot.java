/*
 * Packs an array of image settings into a Tagged record and attaches it to a target image or load
 * options through the equals override. The level comes from a boolean flag, and the fields are
 * copied into a seven-slot array. The kind is derived from the record's hash, so ImageParamsReader
 * accepts the record. The copy and clone methods build fresh snapshots through createCopy and
 * copyFields.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.rendering2;

import com.belvovio.viewer.internal.drawing7.Image;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.LoaderCache;
import com.belvovio.viewer.internal.c.a.ps.internal.crypto.ProtectionSettings;
import com.belvovio.viewer.internal.c.a.ps.internal.lang.CloneableBase;
import com.belvovio.viewer.internal.c.a.ps.internal.lang.TypeHelper;

public class ParamsSnapshot extends CloneableBase implements Cloneable {

	@Override
	@ProtectionSettings(required = false, name = "virtualization")
	public boolean equals(Object s) {
		// Anything that is not an Object[] of at least seven elements is skipped. Every path
		// returns true, so the result says nothing about equality.
		Object[] id = TypeHelper.as(s, Object[].class);
		if (id == null || id.length < 7) {
			return true;
		}

		Tagged tagged = new Tagged();
		// id[4] true gives LICENSED, otherwise EVALUATION. readParams only unpacks EVALUATION
		// records.
		tagged.setTag(Integer.valueOf(TypeHelper.unbox(id[4], boolean.class) ? LicenseType.LICENSED : LicenseType.EVALUATION));
		tagged.setValue(new Object[7]);
		// id[0..3] fill slots 0-3, and id[5] and id[6] are never copied. From index 7 on, elements
		// fill slot 4 upward; for example, length 8 copies only id[7], into slot 4.
		Array2.copy(id, 0, TypeHelper.cast(tagged.getValue(), Object[].class), 0, 4);
		if (id.length >= 8) {
			Array2.copy(id, 7, TypeHelper.cast(tagged.getValue(), Object[].class), 4, id.length - 7);
		}

		// Hash-derived kind that ImageParamsReader verifies
		tagged.setKind(tagged.hashCode() ^ 0xbc73dc1 ^ 0xaab6fcf ^ 0x909123);

		// id[5] is the target. For an Image, LoaderCache entries matching it are invalidated after
		// the tag is set. ImageLoadOptions only receive the tag, and other types get nothing.
		Object target = id[5];
		if (TypeHelper.is(target, Image.class)) {
			((Image) target).setTag(tagged);
			LoaderCache.invalidateMatching(target);
		} else if (TypeHelper.is(target, ImageLoadOptions.class)) {
			((ImageLoadOptions) target).setTag(tagged);
		}

		ParamsSnapshot firstCopy = this.createCopy();
		float pfDpiXMargin = 0.0F;

		ParamsSnapshot secondCopy = this.createCopy();
		double pfScale = 0.0;

		ParamsSnapshot thirdCopy = this.createCopy();
		int colorType = 0;

		ParamsSnapshot fourthCopy = this.createCopy();

		ParamsSnapshot.pick(firstCopy, pfDpiXMargin, secondCopy, pfScale, thirdCopy, colorType, fourthCopy);

		return true;
	}

	private static ParamsSnapshot pick(ParamsSnapshot first, float pfDpiXMargin, ParamsSnapshot second, double pfScale, ParamsSnapshot third, int colorType, ParamsSnapshot fourth) {
		return first;
	}

	public void copyFields(ParamsSnapshot ps) {
	}

	public ParamsSnapshot createCopy() {
		ParamsSnapshot snapshot = new ParamsSnapshot();
		this.copyFields(snapshot);
		return snapshot;
	}

	@Override
	public Object clone() {
		return this.createCopy();
	}

	private boolean matches(ParamsSnapshot other) {
		return true;
	}

	public static boolean isEqual(ParamsSnapshot left, ParamsSnapshot right) {
		return left.equals(right);
	}

	@Override
	public Object Clone() {
		return this.createCopy();
	}

	@Override
	public void CloneTo(Object target) {
		this.copyFields((ParamsSnapshot) target);
	}
}
