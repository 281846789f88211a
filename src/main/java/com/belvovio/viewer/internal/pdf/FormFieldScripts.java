/*
 * Exposes form field properties and Acrobat-style formatting functions to a script engine.
 * registerMembers declares the names the script side may use. Each later call arrives at invoke
 * with a method name, and that name's position in methodNames selects the switch case; the host
 * object is cast to FormField. Getters and functions return wrapped values, while setters change
 * the field in place and fall through to the undefined result at the end. The number and percent
 * formatters are created once per instance and reused by every call.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.jsbinding.FunctionBuilderBase;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;

class FormFieldScripts extends FunctionBuilderBase
{
	public final static RuntimeType typeInfo = TypeHelper.typeOf(FormField.class);
	private final NumberFormatter2 numberFormatter = new NumberFormatter2();
	private final PercentFormatter percentFormatter = new PercentFormatter();

	@Override
	public RuntimeType getReturnType()
	{
		return FormFieldScripts.typeInfo;
	}

	public FormFieldScripts()
	{
	}

	@Override
	public void registerMembers()
	{
		// Properties are declared with declareParameters and callable functions with declareLocal;
		// the dispatch in invoke uses the separate methodNames list, not this order.
		this.declareParameters("value", 3);
		this.declareParameters("textSize", 3);
		this.declareParameters("alignment", 2);
		this.declareParameters("readonly", 2);
		this.declareParameters("display", 2);
		this.declareLocal("AFNumber_Format");
		this.declareLocal("AFPercent_Format");
		this.declareLocal("AFDate_FormatEx");
		this.declareLocal("getArray");
		this.declareParameters("defaultValue", 3);
		this.declareParameters("fillColor", 3);
		this.declareParameters("textColor", 3);
		this.declareLocal("isBoxChecked");
	}

	@Override
	protected JsValue invoke(String methodName, JsValue _this, JsValue[] parameters)
	{
		// Every case reads or changes this host, so the script's this must wrap a FormField or the
		// cast throws ClassCastException.
		FormField w = (FormField)_this.getHost();

		switch (methodNames.indexOf(methodName))
		{
			case 0:
			{
				// Returns the raw value of the DV entry only when the key exists and holds a
				// non-null value; otherwise the break leads to the undefined result.
				if (w.getDictionary().containsKey("DV"))
				{
					if (w.getDictionary().get("DV").getValue() != null)
					{
						return wrapValue(w.getDictionary().get("DV").getValue().getRawValue());
					}
				}
				break;
			}
			case 1:
			{
				// Stores the first argument's string form as a new PdfString under DV, built with
				// the field's annotation object cast to EngineObjectStore.
				w.getDictionary().put("DV", new PdfString(TypeHelper.cast(w.getAnnotationObject(), EngineObjectStore.class), parameters[0].toString()) );
				break;
			}
			case 2:
			{
				// The array is sized by w.size(), but only FormField children are wrapped, so any
				// slots past the last wrapped field stay null.
				JsValue[] values = new JsValue[w.size()];
				int i = 0;
				for(FormFieldAnnotation e : w)
				{
					if (e instanceof FormField)
					{
						FormField w1 = (FormField)e;
						values[i++] = this.wrapField(w1, ObjectHelper.getFieldName(w1));
					}
				}
				return wrapArray(values);
			}
			// Needs at least six arguments; the fourth (currStyle) is not passed on, and
			// bCurrencyPrepend counts as true only when its string form is exactly "true".
			case 3:
			{
//AFNumber_Format(nDec, sepStyle, negStyle, currStyle, strCurrency, bCurrencyPrepend)

				return wrapValue(numberFormatter.formatNumber(
						parameters[0].toInt(),
						parameters[1].toInt(),
						parameters[2].toInt(),
						parameters[4].toString(),
						"true".equals(parameters[5].toString()),
						Node4.getFieldValue(w)));
			}
			case 4:
			{
				//AFPercent_Format(nDec, sepStyle) 
				boolean flag = false;
				// The third argument is optional; without it, or with anything other than the
				// string "true", the flag stays false.
				if (parameters.length >= 3)
				{
					flag = "true".equals(parameters[2].toString());
				}
				return wrapValue(percentFormatter.formatPercent(parameters[0].toInt(), parameters[1].toInt(), flag, Node4.getFieldValue(w)));
			}
			case 5:
			{
				//AFDate_FormatEx(cDateFormat)

				return wrapValue(DateFormatConverter.convertDate(parameters[0].toString(), Node4.getFieldValue(w)));
			}
			case 6:
			{
				// Gives an empty string for a null field value, a number when the text parses
				// under the default culture, and the text itself otherwise; for example "abc"
				// fails to parse and comes back unchanged.
				String text = Node4.getFieldValue(w);
				if (text == null)
				{
                    return wrapValue(StringHelper.Empty);
				}
				double number = 0.0;
				// The single-element array serves as the out parameter that tryParse fills.
				double[] result = {0.0};
				boolean parsed = DoubleHelper.tryParse(text, 111, CultureInfo2.getDefaultCulture(), result);
				number = result[0];
				if (parsed)
				{
					return wrapNumber(number);
				}
				return wrapValue(text);
			}
			case 7:
			{
				// A raw value equal to the string "undefined" clears the field to an empty string
				// instead of storing that word.
				w.setValue("undefined".equals(parameters[0].getRawValue()) ? StringHelper.Empty : parameters[0].toString());
				break;
			}
			case 8:
			{
				return wrapNumber(w.getDefaultAppearance().getFontSize());
			}
			case 9:
			{
				w.getDefaultAppearance().setFontSize(parameters[0].toNumber());
				// Called after setFontSize so the refreshed appearance is built from the new size.
				w.refreshAppearance();
				break;
			}
			case 10:
			{
				String text = parameters[0].toString();
				// Only "center", "left" and "right" are matched, case-sensitively; any other
				// string leaves the alignment unchanged.
				if ("center".equals(text))
				{
					w.setHorizontalAlignment(TextAlignment.Center);
				}
				else if ("left".equals(text))
				{
					w.setHorizontalAlignment(TextAlignment.Left);
				}
				else if ("right".equals(text))
				{
					w.setHorizontalAlignment(TextAlignment.Right);
				}
				break;
			}
			case 11:
			{
				// Sets the read-only state from the first argument converted to boolean; this case
				// sits at index 11 of methodNames.
				w.setReadOnly(parameters[0].toBoolean());
				break;
			}
			case 12:
			{
				// The argument is cast to int: 1 clears flag bit 2, 2 sets bit 2, 3 sets bit 32
				// and 4 clears bit 4; any other value leaves the flags alone. For example, flags 6
				// with value 1 become 4.
				switch (TypeHelper.castToInt(parameters[0].toNumber(), 14))
				{
					case 1:
						w.setFlags(w.getFlags() & ~2);
						break;
					case 2:
						w.setFlags(w.getFlags() | 2);
						break;
					case 3:
						w.setFlags(w.getFlags() | 32);
						break;
					case 4:
						w.setFlags(w.getFlags() & ~4);
						break;
				}
				break;
			}
			case 13: //"fillColor.getter")
			{
				return wrapNumber(w.getAppearanceBuilder().getBackground().getRGB());
			}
			case 14: //"fillColor.setter")
			{
				// The number is cast to int and read as ARGB, and a zero alpha byte also sets flag
				// bit 2; for example 0x00FF0000 sets that bit and stores a background with alpha 0
				// and red 255.
				Color2 color = Color2.fromArgb(TypeHelper.castToInt(Double.valueOf(parameters[0].toNumber()), 14)).toColor();
				if ((color.getAlpha() & 0xFF) == 0)
				{
					w.setFlags(w.getFlags() | 2);
				}
				w.getAppearanceBuilder().setBackground(Color2.fromArgb(color.getAlpha() & 0xFF, color.getRed() & 0xFF, color.getGreen() & 0xFF, color.getBlue() & 0xFF).toColor());
				break;
			}
			case 15: //"textColor.getter")
			{
				return wrapNumber(w.getColor().toDeviceColor().getValue());
			}
			case 16: //"textColor.setter")
			{
				// Decoded the same way as fillColor, including the flag on zero alpha; the alpha,
				// red, green and blue bytes are then passed in that order to
				// PdfColor.fromCmykInts.
				Color2 color = Color2.fromArgb(TypeHelper.castToInt(Double.valueOf(parameters[0].toNumber()), 14)).toColor();
				if ((color.getAlpha() & 0xFF) == 0)
				{
					w.setFlags(w.getFlags() | 2);
				}
				w.setColor(PdfColor.fromCmykInts(color.getAlpha() & 0xFF, color.getRed() & 0xFF, color.getGreen() & 0xFF, color.getBlue() & 0xFF));
				break;
			}
			case 17: //"isBoxChecked")
			{
				// Only a CheckBoxField answers, with its getExportable value; any other field
				// gives undefined.
				if (TypeHelper.isInstance(w, CheckBoxField.class))
				{
					return wrapBoolean(w.getExportable());
				}
				else
				{
					return undefinedValue();
				}
			}
		}
		// Reached by setters after their break, by get_defaultValue without a DV value, and by
		// names that match no case.
		return undefinedValue();
	}

	/**
	 * Each name's position is its case number in invoke, so inserting or reordering names here
	 * shifts every case after it.
	 */
	private final static NameIndex methodNames = new NameIndex("get_defaultValue", "set_defaultValue", "getArray", "AFNumber_Format", "AFPercent_Format", "AFDate_FormatEx", "get_value", "set_value", "get_textSize", "set_textSize", "get_alignment", "set_alignment", "set_display", "get_fillColor", "set_fillColor", "get_textColor", "set_textColor", "isBoxChecked");}
