/*
 * Handles a root context by passing tokens to a body handler that shares the same host and uses
 * this handler as its content source. When the context info code is 79, starting sets the document
 * options' target to a default attribute map, and ending registers the options' value if its flags
 * are not empty. createReader hands out those same document options.
 */
package com.belvovio.viewer.internal.layout7;

final class HtmlRootHandler extends ContextHandler implements ContentSource {
	HtmlRootHandler(Registrar host1) {
		super(host1);
		bodyHandler = new BodyHandler(host1, this);
	}

	@Override
	final void onStart(TokenBuffer tokens) {

		if (getContext().getInfo().getCode() == 79) {
			getSession().getDocument().getOptions().setTarget(AttributeMap.createDefault());
		}
	}

	@Override
	final void onEnd() throws Exception {

		if (getContext().getInfo().getCode() == 79 && !getSession().getDocument().getOptions().getFlags().isEmpty()) {
			ValueRegistry.addValue(getSession().getDocument().getOptions().getValue());
		}
	}

	@Override
	final void handle(TokenBuffer tokens) throws Exception {
		// If the body handler declines the tokens, this context ends here.
		if (!bodyHandler.tryHandle(tokens)) {
			finish(tokens);
		}
	}

	@Override
	public final AttributeMap createReader() {
		return getSession().getDocument().getOptions();
	}

	@Override
	public final PageBreakBox createWriter() {
		return null;
	}

	private BodyHandler bodyHandler;
}
