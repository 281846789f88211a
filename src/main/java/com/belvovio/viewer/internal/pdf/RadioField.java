package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

import java.util.List;

public abstract class RadioField extends FormField
{

	public boolean isMultiSelect()
	{
		// True when bit 0x200000 of the field flags is set.
		return ((this.readFlags(this.getAnnotationObject()) & 0x200000) != 0);
	}

	public int getSelectedIndex()
	{
		// V is read as a string first and otherwise as the first element of a V array; -1 is
		// returned when there is no value or no matching option.
		String v = ByteStreamHelper.getString(this.getDictionary(), "V");
		if (v == null)
		{
			List l = ByteStreamHelper.getList(this.getDictionary(), "V");
			if (l != null && l.size() > 0)
			{
				v = TypeHelper.castAs(l.get(0), String.class);
			}
		}
		ChoiceOption item = this.getOptions().findOption(v);
		return (v != null && item != null)
			? item.getIndex()
			: -1;
	}

	public void setSelectedIndex(int index)
	{
		// Indexes here run from 1, so 3 with five options selects option 3 and writes 2 into I.
		// Indexes 0 or above the option count, other than -1, leave the value unchanged.
		if (index > 0 && index <= this.getOptions().size())
		{
			this.setValueInternal(this.getOptions().getOption(index).getValue());
		}
		else if (index == -1)
		{
			super.setValueInternal(StringHelper.EMPTY);
		}

		if (!this.getDictionary().containsKey("I"))
		{
			this.getDictionary().put("I", new PdfArrayWrapper((EngineObjectStore) TypeHelper.castAs(this.getAnnotationObject(), EngineObjectStore.class)));
		}

		int counter;
		if (this.isMultiSelect())
		{
			counter = 0;
			boolean added = false;
			for (PdfObject i : this.getDictionary().get("I").asArray())
			{
				if (i.isNumeric() && i.asNumber().toInt() > index - 1)
				{
					this.getDictionary().get("I").asArray().insert(new PdfReal(index - 1), counter);
					added = true;
					break;
				}
				counter++;
			}
			if (!added)
			{
				this.getDictionary().get("I").asArray().insert(new PdfReal(index - 1), counter);
			}
		}
		else
		{
			while (this.getDictionary().get("I").asArray().count() > 0)
			{
				this.getDictionary().get("I").asArray().removeAt(0);
			}

			if (index > 0 && index <= this.getOptions().size())
			{
				this.getDictionary().get("I").asArray().add(new PdfReal(index - 1));
			}
		}
	}

	public int[] getSelectedIndices()
	{
		int[] val = null;

		if (this.isMultiSelect())
		{
			String single = ByteStreamHelper.getString(this.getDictionary(), "V");
			if (single != null)
			{
				ChoiceOption item = this.getOptions().findOption(single);

				return new int[]{
					(item != null)
						? item.getIndex()
						: -1,
				};
			}
			else
			{
				// Each array entry is matched by name, and unmatched entries become -1; when V is
				// absent, null is returned.
				IGenericList array = ByteStreamHelper.getList(this.getDictionary(), "V");
				if (array != null)
				{
					val = new int[array.size()];
					for (int i = 0; i < array.size(); i++)
					{
						String entry = ((PdfObject) array.get_Item(i)).toString();
						ChoiceOption item = this.getOptions().findByName(entry);
						if (item != null)
						{
							val[i] = item.getIndex();
						}
						else
						{
							val[i] = -1;
						}
					}
				}
				return val;
			}
		}
		else
		{
			return new int[]{this.getSelectedIndex()};
		}
	}

	private ChoiceOptionCollection options = null;

	public ChoiceOptionCollection getOptions()
	{
		if (options == null)
		{
			options = new ChoiceOptionCollection(new ElementList(this.getDictionary(), this));
		}
		return options;
	}

	public final void setOptionValues(List<String> value)
	{
		this.getOptions().clear();
		for (String name : value)
		{
			// getOptions above has created the options field, so the field can be used directly
			// here.
			this.options.addOption(name);
		}
	}

	RadioField(PdfReference annotation, Document2 document)
	{
		super(annotation, document);
	}

	RadioField()
	{
	}

	public RadioField(Page2 page, Rectangle3 rect)
	{
		super(page, rect);
	}

	public void addOption(String itemName)
	{
		this.getOptions().addOption(itemName);
		this.refreshAppearance();
	}

	@Override
	public String getValue()
	{
		return super.getValue();
	}

	@Override
	public void setValue(String value)
	{
		ChoiceOption item = this.getOptions().findOption(value);
		if (item != null)
		{
			this.setSelectedIndex(item.getIndex());
		}
		else
		{
			this.setSelectedIndex(-1);
			this.setValueInternal(value);
			this.getDictionary().remove("I");
		}
	}
}
