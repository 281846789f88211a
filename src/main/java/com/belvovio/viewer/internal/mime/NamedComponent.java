package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.mime.runtime.exceptions.ArgumentNullException2;

///
/// <summary>
/// Represents an abstract named component.
/// </summary>
public abstract class NamedComponent
{
	///
	/// <summary>
	/// The component name.
	/// </summary>
	///
	protected final String name;

	///
	/// <summary>
	/// The parent message.
	/// </summary>
	///
	protected MailMessage2 parent;

	///
	/// <summary>
	/// Initializes new instance of the NamedComponent class.
	/// </summary>
	///
	/// <param name="name">The component name.</param>
	/// <param name="parent">The parent message.</param>
	protected NamedComponent(String name, MailMessage2 parent)
	{
			if (StringHelper.isNullOrEmpty(name))
			{
				throw new ArgumentNullException2(StringDecoder.decode(new byte[]{}));
			}

			this.name = name;
			this.parent = parent;
	}
}
