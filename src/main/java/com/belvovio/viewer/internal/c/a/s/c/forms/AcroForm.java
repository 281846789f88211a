/*
 * Collects a document's form widgets and font resources and writes them as one form dictionary
 * followed by every widget object. The add methods wrap a shape in a widget, attach it to its page
 * and index it by name, while registerFont fills the font map that writeFonts later emits. writeTo
 * lists the widget references, plus an optional signature reference, under /Fields, emits the
 * fonts as /DR, closes the dictionary, and then lets each widget write itself and its appearance
 * streams.
 */
package com.belvovio.viewer.internal.c.a.s.c.forms;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.vendor.toolkit.pdf.errors.ArgumentException2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Arc;
import com.belvovio.viewer.internal.c.a.s.c.bezier.TextBlock;
import com.belvovio.viewer.internal.c.a.s.c.bezier.TextStyle;
import com.belvovio.viewer.internal.vendor.toolkit.pdf.core.color.FontSpec;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PageContext;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PageWriter;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfDocumentWriter;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfObject;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfTextWriter;
import com.belvovio.viewer.internal.units.StringKeyedMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.pdf.font.PdfFontBase;
import com.belvovio.viewer.internal.signature2.SignatureWidget;

import java.util.Iterator;

public class AcroForm extends PdfObject {
	/**
	 * Keyed by widget name; addWidget rejects a second widget with the same name.
	 */
	private final SortedDictionary2<String, WidgetAnnotation> widgets = new SortedDictionary2<String, WidgetAnnotation>();
	/**
	 * Keyed by font resource name, so registering a font whose resource name is already present
	 * replaces the earlier entry rather than adding a second one.
	 */
	private final SortedDictionary2<String, PdfFontBase> fonts = new StringKeyedMap<PdfFontBase>();
	private boolean hasSignature;
	private String signatureRef;

	public AcroForm(PageContext page) {
		super(page);
	}

	@Override
	public void writeTo(PdfDocumentWriter writer) {
		writer.writeObjectHeader(this);
		writer.writeDictStart();

		if (hasSignature) {
			writer.writeIntEntry("/SigFlags", 2);
		}

		writer.writeEntry("/Fields", buildFieldsArray());
		writeFonts(writer, "/DR");
		writer.writeDictEnd();

		// Widget objects are written after this object is closed, because each is a separate
		// object referenced from /Fields.
		writer.writeObjectEnd();
		{
			Iterator<WidgetAnnotation> iterator = widgets.valueCollection().iterator();
			try {
				while (iterator.hasNext()) {
					iterator.next().writeTo(writer);
				}
			} finally {
				// An iterator that implements Disposable is released even if a widget write
				// throws.
				if (TypeUtil.isAssignable(iterator, Disposable.class)) {
					Disposable.class.cast(iterator).dispose();
				}
			}
		}
	}

	public final void writeFonts(PdfTextWriter writer, String path) {
		// With no registered fonts the whole resource entry, key included, is omitted.
		if (fonts.size() == 0) {
			return;
		}

		writer.write(path);
		writer.writeDictStart();
		writer.write("/Font");

		writer.writeDictStart();
		{
			Iterator<PdfFontBase> iterator = fonts.valueCollection().iterator();
			try {
				while (iterator.hasNext()) {
					PdfFontBase font = iterator.next();
					// Each entry maps the font's resource name, prefixed with a slash, to its
					// object reference.
					writer.writeEntry(StringUtil.format("/{0}", font.getResourceName()), font.getReference());
				}
			} finally {
				if (TypeUtil.isAssignable(iterator, Disposable.class)) {
					Disposable.class.cast(iterator).dispose();
				}
			}
		}

		writer.writeDictEnd();
		writer.writeDictEnd();
	}

	public final void addTextField(TextStyle textField, PageWriter parent) {
		addWidget(new TextFieldWidget(parent, textField));
	}

	public final void addCheckBox(Arc checkBox, PageWriter parent) {
		addWidget(new CheckBoxWidget(parent, checkBox));
	}

	public final void addChoiceWidget(TextBlock choiceWidget, PageWriter parent) {
		addWidget(new ChoiceWidget(parent, choiceWidget));
	}

	public final void setSignature(SignatureWidget signature) {
		hasSignature = true;
		signatureRef = signature.getReference();
	}

	private void addWidget(WidgetAnnotation widget) {
		// The page receives the annotation before the name check, so on a duplicate name the
		// exception is thrown with the annotation already attached to the page.
		widget.getParent().addAnnotation(widget);

		if (widgets.containsKey(widget.getName())) {
			throw new ArgumentException2("Names must be unique.");
		}

		widgets.addItem(widget.getName(), widget);
	}

	private String buildFieldsArray() {
		MutableString result = new MutableString();
		result.appendString("[ ");

		Iterator<WidgetAnnotation> iterator = widgets.valueCollection().iterator();
		try {
			while (iterator.hasNext()) {
				result.appendString(iterator.next().getReference());
				result.appendString(" ");
			}
		} finally {
			if (TypeUtil.isAssignable(iterator, Disposable.class)) {
				Disposable.class.cast(iterator).dispose();
			}
		}

		// The signature reference goes last. With widget references A and B and signature S the
		// result is "[ A B S  ]".
		if (hasSignature) {
			result.appendString(signatureRef);
			result.appendString(" ");
		}

		result.appendString(" ]");
		return result.toString();
	}

	public final PdfFontBase registerFont(FontSpec spec) {
		PdfFontBase font = document.getLayout().createFont(spec, true, getDocument().getOptions().getFallbackFont());
		fonts.set_Item(font.getResourceName(), font);
		return font;
	}
}
