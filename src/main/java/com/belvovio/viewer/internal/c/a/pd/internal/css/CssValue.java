package com.belvovio.viewer.internal.c.a.pd.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.NumericNode;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.render.UserAgent;

public abstract class CssValue {
	private String text;

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return this.text;
	}

	public LengthValue toLength() {
		return null;
	}

	public Color2 evaluate(UserAgent userAgent) {
		return Color2.DEFAULT;
	}

	public ListValue asList() {
		return null;
	}

	public FunctionValue asFunction() {
		return null;
	}

	public GroupValue asGroup() {
		return null;
	}

	public Anchor getStyle() {
		return null;
	}

	public DeclarationValue asDeclaration() {
		return null;
	}

	public int getTypeCode() {
		return 0;
	}

	public boolean isSpecialType() {
		return this.getTypeCode() == 9;
	}

	public char getCharValue() {
		return '\u0000';
	}

	public GenericList<CssValue> asValueList() {
		return null;
	}

	public Object boxedValue() {
		return null;
	}

	public NumericNode asNumeric() {
		return null;
	}

	public String getKeyword() {
		return null;
	}

	public Object rawValue() {
		return null;
	}

	public String asString() {
		return null;
	}

	@Override
	public String toString() {
		Object rawValue = this.rawValue();
		if (rawValue != null && rawValue != this) {
			return rawValue.toString();
		}
		return StringHelper.EMPTY;
	}
}
