/*
 * Holds one named value, which is either a PDF object or a raw byte array, and writes it to a PDF
 * stream in whichever form is set. Setters raise a changing event before the update and a changed
 * event after it, through dispatcher fields that forward to every listener in the matching handler
 * list. The numeric getters read the object directly when it is a number and otherwise parse its
 * text. Serialization goes through a per-thread CachingSerializer, which write resets before each
 * use.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.io.PdfStreamWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.EventHandlerList;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.CachingSerializer;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class NamedNode implements NamedValue
{
	private static final Logger log = Diagnostics.createLogger(NamedNode.class.getName());

	//#region static Memebers

	// One serializer per thread
	private static final ThreadLocal<CachingSerializer> contexts = new ThreadLocal<CachingSerializer>();

	/**
	 * Drops this thread's serializer. The next getContext call on the same thread builds a new
	 * one.
	 */
	public static void clearContext()
	{
		contexts.remove();
	}

	public static CachingSerializer getContext()
	{
		// Created lazily, so each thread gets its own serializer on first use and never shares
		// cache state with another thread.
		if (contexts.get() == null)
			contexts.set(new CachingSerializer());
		return contexts.get();
	}

	//#endregion

	//#region Fields
	private Object value;

	private String name;

	private PdfObject node;

	private byte[] bytes;

	private ValueChangeHandler valueChangedHandler;

	/**
	 * The instance initializer of this anonymous list assigns valueChangedHandler, a single
	 * dispatcher that calls every handler currently in the list. The setters call that dispatcher
	 * instead of iterating the list themselves.
	 */
	public final EventHandlerList<ValueChangeHandler> valueChanged = new EventHandlerList<ValueChangeHandler>() {
		{
			valueChangedHandler = new ValueChangeHandler() {
				@Override
				public void invoke(Object target, ValueChangedArgs args) {
					for (ValueChangeHandler i : valueChanged) {
						i.invoke(target, args);
					}
				}
			};
		}
	};

	private ParameterHandler valueChangingHandler;

	/**
	 * Follows the same pattern as valueChanged: the initializer installs valueChangingHandler,
	 * which forwards each changing notification to every registered ParameterHandler.
	 */
	public final EventHandlerList<ParameterHandler> valueChanging = new EventHandlerList<ParameterHandler>() {
		{
			valueChangingHandler = new ParameterHandler() {
				@Override
				public void execute(Object target, ValueChangingArgs args) {
					for (ParameterHandler i : valueChanging) {
						i.execute(target, args);
					}
				}
			};
		}
	};

	//#endregion

	//#region Ctor
	public NamedNode(String name, byte[] bytes)
	{
		// Null and empty names are both rejected, so getName never returns an empty name for a
		// constructed node.
		if (StringHelper.isNullOrEmpty(name))
			throw (new ArgumentNullException2("name"));
		this.name = name;

		this.bytes = bytes;
	}

	public NamedNode(String name, PdfObject node)
	{
		if (StringHelper.isNullOrEmpty(name))
			throw (new ArgumentNullException2("name"));
		this.name = name;

		this.node = node;
		// value and node start as the same object, but setNode updates only node.
		this.value = node;
	}
	//#endregion

	public EventHandlerList<ValueChangeHandler> getValueChanged()
	{
		return this.valueChanged;
	}

	public EventHandlerList<ParameterHandler> getValueChanging()
	{
		return this.valueChanging;
	}

	@Override
	public void write(PdfStreamWriter writer)
	{
		PdfObject cob = TypeHelper.castOrNull(this.node, PdfObject.class);
		if (cob != null)
		{
			// Reset first so the serializer starts from its reset state for each object it writes.
			getContext().reset();
			getContext().serialize(writer, cob);
			// Serialized objects are followed by a space (0x20), while raw bytes below are
			// followed by a newline (0xA).
			writer.writeChar((char)0x20);
		}
		else if (bytes != null)
		{
			writer.writeBytes(bytes);
			writer.writeByte((byte)0xA);
		}
		else
		{
			writer.writeString(StringHelper.concatAll(new Object[]{StringHelper.EMPTY, (char)0xA, this.node, (char)0xA}));
		}
	}

	@Override
	public String getName()
	{
		return this.name;
	}

	@Override
	public PdfObject getNode()
	{
		return this.node;
	}

	@Override
	public void setNode(PdfObject value)
	{
		// Listeners first see the current node and the incoming value, before the assignment.
		// Afterwards they see the previous node and the new one.
		if (valueChangingHandler != null)
			valueChangingHandler.execute(this, new ValueChangingArgs(this.node, value, getName()));
		PdfObject oldNode = this.node;
		this.node = value;
		if (valueChangedHandler != null)
			valueChangedHandler.invoke(this, new ValueChangedArgs(oldNode, value, getName()));
	}

	@Override
	public final byte[] getBytes()
	{
		return this.bytes;
	}

	@Override
	public final void setBytes(byte[] value)
	{
		// Both events report the current node as the old value and the new byte array as the new
		// value. The node itself is left unchanged.
		if (valueChangingHandler != null)
			valueChangingHandler.execute(this, new ValueChangingArgs(this.node, value, getName()));
		PdfObject oldNode = this.node;
		this.bytes = value;
		if (valueChangedHandler != null)
			valueChangedHandler.invoke(this, new ValueChangedArgs(oldNode, value, getName()));
	}

	@Override
	public int getIntValue()
	{
		try
		{
			PdfObject pob = this.getNode();
			if (pob != null && pob.isNumber())
			{
				return pob.toNumber().intValue();
			}
			if (this.getNode() == null)
			{
				return 0;
			}

			// A non-numeric node is parsed from its text with the invariant culture. For example,
			// a node printing 12 gives 12. Any exception is logged at INFO and yields 0.
			return IntParser.parse(this.toString(), CultureInfo2.getInvariantCulture());
		}
		catch (Exception ex)
		{
			log.log(Level.INFO, "Exception occur", ex);
			return 0;
		}
	}

	@Override
	public float getFloatValue()
	{
		try
		{
			PdfObject pob = this.getNode();
			if (pob != null && pob.isNumber())
			{
				return pob.toNumber().floatValue();
			}
			if (this.getNode() == null)
			{
				return 0f;
			}

			// Uses the same fallback as getIntValue: an invariant-culture parse of the text, with
			// 0f on any exception.
			return FloatHelper.parse(this.toString(), CultureInfo2.getInvariantCulture());
		}
		catch (Exception ex)
		{
			log.log(Level.INFO, "Exception occur", ex);
			return 0f;
		}
	}

	@Override
	public double getDoubleValue()
	{
		PdfObject pob = this.getNode();
		if (pob != null && pob.isNumber())
		{
			return pob.toNumber().doubleValue();
		}
		if (this.getNode() == null)
		{
			return 0d;
		}
		// A one-element array receives the parsed result. Here tryParse reports failure through
		// its return value instead of an exception, so a failed parse returns 0 without logging.
		double[] value = {0.0};
		// 511 allows any number style
		if (DoubleHelper.tryParse(this.toString(), 511, CultureInfo2.getInvariantCulture(), value))
		{
			return value[0];
		}
		else
		{
			return 0;
		}
	}

	@Override
	public String toString()
	{
		// Returns the node's own text, or the empty string when no node is set.
		PdfObject pob = this.getNode();
		if (pob != null)
			return pob.toString();
		else if (this.getNode() == null)
			return StringHelper.EMPTY;

		return this.getNode().toString();
	}

	//#region System.Object

	public boolean isEqual(Object obj)
	{
		// Anything that is not a NamedNode, including null, compares unequal.
		NamedNode value = TypeHelper.castOrNull(obj, NamedNode.class);
		if (value == null)
			return false;
		return this.isEqualTo(value);
	}

	public final boolean isEqualTo(NamedNode other)
	{
		// Returns true at once for the same reference. Otherwise the names must match and the
		// other node must equal this one's node.
		if (ObjectHelper.referenceEquals(this, other))
			return true;
		if (!StringHelper.areEqual(this.getName(), other.getName()))
			return false;
		if (this.getNode() != null)
		{
			PdfObject pob = other.getNode();
			if (pob == null)
				return false;
			return pob.equals(this.getNode());
		}
		return false;
	}
	//#endregion
}
