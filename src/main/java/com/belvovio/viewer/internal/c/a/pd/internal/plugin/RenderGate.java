package com.belvovio.viewer.internal.c.a.pd.internal.plugin;

import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.structure.EvaluationException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Chooses an access policy from the document on first use and keeps it
 * for all later checks.
 */

public class RenderGate
{

	/**
	 * Set on the first check and never reset. The first document or reference seen decides strict
	 * or lenient for every later call on this instance.
	 */
	private AccessPolicy impl = null;

	private static final Logger LOG = Diagnostics.createLogger(AccessGuard.class.getName());

	private static final int CACHE_SIZE = 128;

	public RenderGate()
	{
	}

	private AccessPolicy resolveImpl(EngineObjectStore reference)
	{
		if (impl == null)
		{
			Document2 deferredHandler = null;
			if (reference != null)
			{
				try
				{
					// Any failure reaching the document is logged and treated like a missing
					// document, which selects the lenient policy.
					deferredHandler = reference.getContext().getDocument();
				}
				catch (Exception e)
				{
					LOG.log(Level.INFO, "Exception occur", e);
				}
			}
			initImpl(deferredHandler);
		}
		return impl;
	}

	private AccessPolicy resolveImpl(Document2 document)
	{
		if (impl == null)
		{
			initImpl(document);
		}
		return impl;
	}

	private void initImpl(Document2 document)
	{
		// Strict only for a non-null document that PdfFactory flags. A null document always gets
		// the lenient policy.
		if (document != null && PdfFactory.requiresStrictPolicy(document))
		{
			impl = new StrictAccessPolicy();
		}
		else
		{
			impl = new LenientAccessPolicy();
		}
	}

	/**
	 * Checks the value against the policy resolved for the reference.
	 *
	 * @return boolean.
	 */
	public boolean isEnabled(EngineObjectStore reference, int drawCommands)
	{
		return resolveImpl(reference).isEnabled(drawCommands);
	}

	/**
	 * Checks the value against the policy resolved for the document.
	 *
	 * @return boolean.
	 */
	public boolean isEnabled(Document2 document, int drawCommands)
	{
		return resolveImpl(document).isEnabled(drawCommands);
	}

	/**
	 * Throws if the policy resolved for the reference applies to the value.
	 */
	public void checkEnabled(EngineObjectStore reference, int drawCommands)
	{
		// Throws exactly when the policy reports true for the value.
		if (isEnabled(reference, drawCommands))
		{
			throw new EvaluationException(ByteStreamHelper.getMessage());
		}
	}

	/**
	 * Throws if the policy resolved for the document applies to the value.
	 */
	public void checkEnabled(Document2 document, int drawCommands)
	{
		if (isEnabled(document, drawCommands))
		{
			throw new EvaluationException(ByteStreamHelper.getMessage());
		}
	}

}
