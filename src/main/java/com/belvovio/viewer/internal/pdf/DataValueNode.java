/*
 * Data value node that carries a binding string and pushes it into matching form fields while its
 * items are looked up. findItems first searches without a path, then retries with shorter dotted
 * paths. It then adjusts occurrence limits in view mode, or writes values in edit mode, using each
 * field's index to mark which pass has handled it. Failures in that step are logged, and the list
 * found so far is returned.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

class DataValueNode extends ShapePoint
{

	private static final Logger logger = Diagnostics.createLogger(DataValueNode.class.getName());

	private String bindingValue = "";

	public void setBindingValue(String value)
	{
		// A null value is ignored, so the previous binding value stays.
		if (value == null)
		{
			return;
		}

		bindingValue = value;
	}

	public DataValueNode(String dataPath)
	{
		super(dataPath);
		setName("dataValue");

	}

	@Override
	public ProcessContext createInstance()
	{
		return new DataValueNode("tempValueName");
	}

	@Override
	public void bindValue(XmlNode2 value)
	{
		bindingValue = value.getValue();
	}

	/**
	 * Walks up the target chain recursively until it reaches an element with a non-empty
	 * identifier. It returns null once the chain leaves ContentElement2 types.
	 */
	private ContentElement2 resolveElement(ContentElement2 field)
	{
		ContentElement2 parentElement = TypeHelper.as(field.getTarget(), ContentElement2.class);

		if ((parentElement != null) && (StringHelper.isNullOrEmpty(parentElement.getIdentifier())))
		{
			return resolveElement(parentElement);
		}

		return parentElement;
	}

	@Override
	public ItemList findItems(ContextNode parent, String xPath, boolean isEditMode)
	{
		ItemList data = super.findItems(parent, null, isEditMode);
		String path = getPath();

		if ((data == null) || (data.getCount() == 0))
		{
			// For example, "xfa.template[0].form1.f1" becomes ".form1.f1" after the first 15
			// characters are cut. The loop then drops the leading dot and tries "xfa.form1.f1",
			// then "xfa.f1".
			if (StringHelper.startsWith(path, "xfa.template[0]."))
			{
				path = StringHelper.substring(path, 15);
			}

			for (; (data == null || data.getCount() == 0) && !StringHelper.isNullOrEmpty(path);)
			{
				int idx = StringHelper.indexOf(path, '.');

				// The walk stops when no dot is left, or when the dot is the last character, since
				// no shorter path remains.
				if (idx == -1 || idx >= (path.length() - 1))
				{
					break;
				}

				path = StringHelper.substring(path, idx + 1);
				data = super.findItems(parent, StringHelper.concat("xfa.", path), isEditMode);
			}

			// If the result is null, or the walk ended on a path with no dot, an empty list is
			// used.
			if (data == null || !StringHelper.contains(path, "."))
			{
				data = new ItemList();
			}
		}

		// With no binding value, the list found is returned untouched.
		if (StringHelper.isNullOrEmpty(bindingValue))
		{
			return data;
		}

		try
		{
			if (!isEditMode)
			{
				Dictionary3<ContentElement2, Boolean> items = new Dictionary3<ContentElement2, Boolean>();
				boolean switchValue = true;

				// In view mode, the first field whose index is not yet 1 is set to 1, and the
				// occurrence step is skipped for this call. Only when every field already has
				// index 1 are their nearest identified ancestors collected, each once, as
				// dictionary keys.
				for (int i = 0; i < data.getItems().size(); i++)
				{
					ProcessContext obj = (ProcessContext) data.getItems().get_Item(i);

					if (TypeHelper.isInstance(obj, BindElement.NoderefBindElement.class))
					{
						BindElement bobj = BindElement.findBindElement(obj);

						if (bobj != null)
						{
							obj = bobj.getTarget();
						}
					}

					XfaField xfielded = TypeHelper.as(obj, XfaField.class);

					if (xfielded != null)
					{
						if (xfielded.getIndex() != 1)
						{
							xfielded.setIndex(1);
							switchValue = false;
							break;
						}
						else
						{
							items.set_Item(resolveElement(xfielded), true);
						}
					}
				}

				if (switchValue != false)
				{
					Iterator iterator = items.iterator();

					while (iterator.hasNext())
					{
						DictionaryEntry2 item = (DictionaryEntry2) iterator.next();

						if (item.getKey() == null)
						{
							continue;
						}
						Occur occur = TypeHelper.as(((ProcessContext) item.getKey()).getChildList().findByLabel("occur"), Occur.class);

						if ((occur != null) && (occur.getMax() != 1))
						{
							// A max of -1 is left as it is; a finite max above 1 drops by one, so
							// 3 becomes 2, before the element is resolved again.
							if ((occur.getMax() == -1) || (occur.getMax() > 1))
							{
								if (occur.getMax() > 1)
								{
									occur.setMax(occur.getMax() - 1);
								}

								ProcessContext obj = (ProcessContext) item.getKey();
								obj = resolveItem(obj, obj.getTarget(), new ItemList());

								// When resolving gives something other than a field, that result
								// is limited to one occurrence.
								if (!TypeHelper.isInstance(obj, XfaField.class))
								{
									TypeHelper.as(obj.getChildList().findByLabel("occur"), Occur.class).setMax(1);
								}
							}
						}
					}
				}
			}
			else
			{
				ProcessContext obj;

				for (int i = 0; i < data.getCount(); i++)
				{
					obj = (ProcessContext) data.getItems().get_Item(i);
					boolean isBound = false;

					if (TypeHelper.isInstance(obj, BindElement.NoderefBindElement.class))
					{
						BindElement bobj = BindElement.findBindElement(obj);

						if (bobj != null)
						{
							isBound = true;
							obj = bobj.getTarget();
						}
					}

					XfaField xfield = TypeHelper.as(obj, XfaField.class);

					if (xfield != null)
					{
						// In edit mode, each field is written once and index 2 marks it as
						// written. A field reached through a noderef bind ends the search at its
						// first write.
						if (xfield.getIndex() != 2)
						{
							xfield.setValueText(bindingValue);
							xfield.setIndex(2);

							if (isBound)
							{
								return data;
							}
						}
					}
					else if (TypeHelper.isInstance(obj, ExclGroup.class))
					{
						// In an exclusion group, each field whose items element matches the
						// binding value gets that value as its text.
						Iterator fields = obj.select(StringHelper.format("{0}[*]", new Object[] { "field" })).getItems().iterator();

						while (fields.hasNext())
						{
							XfaField field = (XfaField) fields.next();
							Items bindableItems = TypeHelper.as(field.getChildByName(Items.elementName()), Items.class);

							if (bindableItems != null)
							{
								Matchable itemElement = TypeHelper.as(bindableItems.getItemElement(), Matchable.class);

								if ((itemElement != null) && (itemElement.matches(bindingValue)))
								{
									field.setValueText(bindingValue);
								}
							}
						}
					}
				}
			}
		}
		catch (RuntimeException ex)
		{
			logger.log(Level.INFO, "Exception occur", ex);
			ByteStreamHelper.logError(ex);
		}

		return data;
	}
}
