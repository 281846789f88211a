/*
 * Compiles a stylesheet once and then renders documents against it. Every load path narrows to a
 * Navigator and reaches loadInternal, which compiles it and replaces the stored styleSheet,
 * resourceList and layout together. Every render path reaches renderStyleSheet, which hands that
 * stored state to a Color2 engine with the document, registry and context. Rendering before any
 * successful load throws ImageFormatException.
 */
package com.belvovio.viewer.internal.c.a.s.c.stylesheet;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.api.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.api.system.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.core.api.system.modules.compiler.Layout;
import com.belvovio.viewer.internal.core.api.system.modules.compiler.BlendSpec;
import com.belvovio.viewer.internal.core.api.system.modules.compiler.BitWriter;
import com.belvovio.viewer.internal.core.api.system.modules.compiler.CaretAnnotation;
import com.belvovio.viewer.internal.core.api.system.modules.compiler.Color2;
import com.belvovio.viewer.internal.core.api.system.modules.compiler.MaskSpec;
import com.belvovio.viewer.internal.core.api.system.modules.navigation.Navigator;
import com.belvovio.viewer.internal.core.api.system.modules.navigation.Navigable;
import com.belvovio.viewer.internal.core.api.system.platform.runtime.xml.BaseRecord;
import com.belvovio.viewer.internal.core.api.system.platform.runtime.xml.Bounds;
import com.belvovio.viewer.internal.core.api.system.platform.runtime.xml.TextField;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.core.api.system.platform.runtime.xml.DefaultRecords;

public final class StyleSheetRenderer
{
	private BaseRecord context = null;

	/**
	 * getDefaultContext returns the context field only when this flag is set.
	 */
	private boolean hasContext = false;

	private BitWriter styleSheet;
	private ItemList<CaretAnnotation> resourceList;
	private Layout layout;

	/**
	 * Used by renderDocument, which has no context argument of its own.
	 */
	private BaseRecord getDefaultContext()
	{
		if (hasContext) {
			return context;
		}
		return com.belvovio.viewer.internal.core.api.system.modules.defaults.ContextDefaults.current();
	}


	public final void loadFromSource(XmlReader reader, BaseRecord context)
	{
		// Wraps the reader in a NavigableDocument and continues through the same null check and
		// load path as a caller-supplied document.
		loadFromDocument(new com.belvovio.viewer.internal.core.api.system.modules.navigation.NavigableDocument(reader, 2), context);
	}


	public final void loadFromDocument(Navigable doc, BaseRecord context)
	{
		if (doc == null)
		{
			throw new ArgumentNullException3("stylesheet");
		}

		// A null document is rejected before createNavigator is called, and the error names the
		// parameter "stylesheet".
		loadStyleSheet(doc.createNavigator(), context);
	}


	public final void loadStyleSheet(Navigator stylesheet, BaseRecord context)
	{
		if (stylesheet == null)
		{
			throw new ArgumentNullException3("stylesheet");
		}

		// No compile options are passed on this path, so loadInternal always gets null for them
		// here.
		loadInternal(stylesheet , context, null);
	}

	/**
	 * Ensures that stylesheet is loaded
	 */
	private void ensureLoaded()
	{
		if (this.styleSheet == null)
		{
			throw new ImageFormatException(TextField.localize("No stylesheet was loaded."));
		}
	}


	/**
	 * Render a stylesheet
	 *
	 * @param stylesheet Stylesheet instance.
	 * @param registry Style registry structure.
	 * @param bounds Area bounds.
	 * @param ctx External context
	 */
	public final void renderStyleSheet(Navigator stylesheet, StyleRegistry registry, Bounds bounds, BaseRecord ctx)
	{
		ensureLoaded();
		// The engine receives the three results of the last load; a later load replaces them for
		// subsequent renders only.
		Color2 engine = new Color2(stylesheet, registry, ctx, this.styleSheet, this.resourceList, this.layout);
		engine.execute(bounds);
	}


	public final void renderDocument(Navigable stylesheet, StyleRegistry registry, Bounds bounds)
	{
		if (stylesheet == null)
		{
			throw new ArgumentNullException3("input");
		}

		// Unlike renderStyleSheet, this path supplies its own context through getDefaultContext.
		renderStyleSheet(stylesheet.createNavigator(), registry, bounds, getDefaultContext());
	}


	private void loadInternal(Navigator stylesheetDocument, BaseRecord baseUri, com.belvovio.viewer.internal.core.api.system.modules.options.CompileOptions pObj) {

		BlendSpec pContainer = new BlendSpec();
		MaskSpec pSpec = new MaskSpec(stylesheetDocument);

		// A null context passed to any load method is replaced by DefaultRecords.fallback before
		// compiling.
		BaseRecord uriHint = baseUri;
		if (uriHint == null)
		{
			uriHint = DefaultRecords.fallback;
		}

		// All three stored fields are read from the container after compile returns, so a compile
		// that throws leaves the previous stylesheet in place.
		pContainer.compile(pSpec, uriHint, pObj);

		this.styleSheet = pContainer.getStyleSheet();
		this.resourceList = pContainer.getResources();
		this.layout= pContainer.getLayout();
	}
}
