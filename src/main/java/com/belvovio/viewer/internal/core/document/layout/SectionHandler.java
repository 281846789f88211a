/*
 * Handles four element types by saving, clearing and later restoring parts of the shared
 * formatting state while a type-specific handler reads the element's content. On begin, types 232,
 * 233 and 234 each snapshot their property set into props and clear the live set. On end the
 * snapshot is merged back and recorded as a LabelLegendEntry spanning the registrar's start and
 * end positions; for 234 this happens only when the snapshot is non-empty. Type 235 swallows its
 * tokens and changes nothing, and any other type falls through to ElementHandler.
 */
package com.belvovio.viewer.internal.core.document.layout;

final class SectionHandler extends ElementHandler implements ContentSource {
	SectionHandler(Registrar context) {
		super(context);
	}

	@Override
	final void beginElement(TokenBuffer tokens) throws Exception {
		switch (sectionType()) {
			case 232:
				startSection();
				break;
			case 233:
				startPage();
				break;
			case 234:
				startLayout();
				break;
			case 235:
				break;
			default:
				super.beginElement(tokens);
		}
	}

	@Override
	final void handleToken(TokenBuffer tokens) throws Exception {
		// Tokens that the type's handler rejects go to ElementHandler, while for type 235 every
		// token counts as handled.
		if (!handleTag(tokens)) {
			super.handleToken(tokens);
		}
	}

	@Override
	final void endElement() throws Exception {
		switch (sectionType()) {
			case 232:
				endSection();
				break;
			case 233:
				endPage();
				break;
			case 234:
				endLayout();
				break;
			case 235:
				break;
			default:
				super.endElement();
		}
	}

	/**
	 * Attributes 14, 12, 40 and 30 are pulled out before the snapshot, so they stay out of both
	 * props and the cleared set until endSection puts them back.
	 */
	private void startSection() {
		savedProp14 = createReader().getDirectAttribute(14);
		createReader().remove(14);
		savedProp12 = createReader().getDirectAttribute(12);
		createReader().remove(12);
		savedProp40 = createReader().getDirectAttribute(40);
		createReader().remove(40);
		savedProp30 = createReader().getDirectAttribute(30);
		createReader().remove(30);
		props = createReader().deepClone();
		createReader().clear();
		contextHandler = new SectionPropertyHandler(registrar, this);
	}

	private void endSection() {
		createReader().remove(14);
		createReader().remove(12);
		createReader().remove(40);
		createReader().remove(30);
		// The four attributes are removed again, so any values the element set for them are
		// discarded, and the saved ones come back below only if they were non-null. The parsed
		// values are cloned before the snapshot is written over the live set.
		AttributeMap parsed = (AttributeMap) createReader().deepClone();
		props.copyTo(createReader());
		parsed.copyTo(createReader());
		props.mergeInto(createReader());

		if (savedProp14 != null) {
			createReader().setAttribute(14, savedProp14);
		}
		if (savedProp12 != null) {
			createReader().setAttribute(12, savedProp12);
		}
		if (savedProp40 != null) {
			createReader().setAttribute(40, savedProp40);
		}
		if (savedProp30 != null) {
			createReader().setAttribute(30, savedProp30);
		}

		// props is cast back to AttributeMap here, so endSection depends on startSection having
		// filled props for the same element.
		createReader().addEntry(new LabelLegendEntry((AttributeMap) props, registrar.getStartPosition(), registrar.getEndPosition()));
	}

	private void startLayout() {
		savedProp1125 = createWriter().getDirectAttribute(1125);
		createWriter().remove(1125);
		savedProp1580 = createWriter().getDirectAttribute(1580);
		createWriter().remove(1580);
		props = createWriter().deepClone();
		createWriter().clear();
		layoutHandler = new LabelLayout(registrar, this);
	}

	private void endLayout() {
		PropertyNormalizer.normalize(createWriter());
		PropertyNormalizer.normalize((PageBreakBox) props);

		boolean currentHasAttribute = (createWriter().getDirectAttribute(1000) != null);
		boolean savedHasAttribute = (props.getDirectAttribute(1000) != null);

		// When the element set attribute 1000 directly but the snapshot only inherits it, the
		// inherited value is pinned into the snapshot before merging.
		if (currentHasAttribute && !savedHasAttribute) {
			props.setAttribute(1000, props.getInheritedAttribute(1000));
		}

		props.mergeInto(createWriter());
		// These four are dropped from the snapshot after the merge, so they take part in merging
		// but not in the recorded entry.
		props.remove(1610);
		props.remove(1640);
		props.remove(1620);
		props.remove(1630);

		if (savedProp1125 != null) {
			createWriter().setAttribute(1125, savedProp1125);
		}
		if (savedProp1580 != null) {
			createWriter().setAttribute(1580, savedProp1580);
		}

		if (props.getCount() > 0) {
			createWriter().addEntry(new LabelLegendEntry((PageBreakBox) props, registrar.getStartPosition(), registrar.getEndPosition()));
		}
	}

	private void startPage() {
		props = getSectionSettings().deepClone();
		getSectionSettings().clear();
		pageHandler = new PageSetupHandler(registrar, getSectionSettings());
	}

	private void endPage() {
		if (getSectionSettings().getDirectAttribute(2030) == null) {
			// A page element that never set attribute 2030 gets 2 before the snapshot is merged
			// in.
			getSectionSettings().setAttribute(2030, 2);
		}
		props.mergeInto(getSectionSettings());
		getSectionSettings().addEntry(new LabelLegendEntry((SectionSettings2) props, registrar.getStartPosition(), registrar.getEndPosition()));
	}

	private boolean handleTag(TokenBuffer tokens) throws Exception {
		boolean result;
		switch (sectionType()) {
			case 232: {
				result = contextHandler.tryHandle(tokens);
				break;
			}
			case 233: {
				result = pageHandler.tryHandle(tokens);
				break;
			}
			case 234: {
				result = layoutHandler.tryHandle(tokens);
				break;
			}
			case 235: {
				result = true;
				break;
			}
			default:
				result = false;
		}
		return result;
	}

	@Override
	public final AttributeMap createReader() {
		return getDocumentState().getFormatting().createReader();
	}

	@Override
	public final PageBreakBox createWriter() {
		return getDocumentState().getFormatting().createWriter();
	}

	private SectionSettings2 getSectionSettings() {
		return getDocumentState().getFormatting().getSectionSettings();
	}

	private int sectionType() {
		// The type is read from the parser on every call, so begin, token and end handling must
		// all run while this element is the parser's current one.
		return registrar.getParser().getCurrentElement().getElementInfo().getElementType();
	}

	private Object savedProp14;
	private Object savedProp12;
	private Object savedProp40;
	private Object savedProp30;
	private Object savedProp1125;
	private Object savedProp1580;
	private AttributeCollection props;
	private LabelLayout layoutHandler;
	private PageSetupHandler pageHandler;
	private SectionPropertyHandler contextHandler;
}
