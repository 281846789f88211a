/*
 * Builds the owner node for a form field according to its kind. Kinds 3 and 4 show the first range
 * of the result info, and kind 5 shows a formatted number. When there is no form field, or the
 * kind is any other value, the result is null.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;

public class NumericField extends AttributeNode {
	@Override
	final ChildHandler createOwnerNode() throws Exception {
		FormField formField;
		if ((formField = this.getTableFormat().getFormField()) == null) {
			return null;
		} else {
			double num = Double.NaN;
			switch (formField.getFieldKind()) {
			case 3:
			case 4:
				return new DefaultField(this, this.getResultInfo().getRange(0), false);
			case 5:
				FontSourceBase aField = this.getDocumentRef().getOwner() != null
						? ArchiveUtil.castTo(this.getDocumentRef().getOwner().getRoot(), FontSourceBase.class)
						: null;
				// The first result string is the starting point. A FontSourceBase at the root of
				// the document owner overrides it: a number from it is used directly, text from it
				// replaces the string, and an error gives the empty marker.
				String source = this.getResultInfo().getString(0, true, true);
				if (aField != null) {
					LayoutResult result;
					if ((result = aField.getResult()) instanceof NumericValue3) {
						num = result.getValue();
					} else if (result instanceof TextValue) {
						source = result.toText();
					} else if (result instanceof ErrorValue) {
						source = FormField.emptyMarker;
					}
				}

				if (Double.isNaN(num)) {
					num = IntFormatter.parseDouble(source);
				}

				if (!Double.isNaN(num)) {
					NumericField theDocument = this;
					RenderSettings4 rs;
					// Bits 1 and 2 are forced on top of the document's field flags. Text that does
					// not parse to a number is shown unformatted.
					int flag = (rs = this.getTableFormat().getDocument().getFields()).getFlags() | 1 | 2;
					source = IntFormatter.format(num, formField.getDecimals(), flag);
				}

				return new DefaultField(this, source, false);
			default:
				return null;
			}
		}
	}
}
