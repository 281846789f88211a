/*
 * Splits the first letter of a text node into its own generated element when the text context
 * holds a first-letter string. That element takes over the text context's style and is walked in a
 * child context named "first-letter". The rest of the text is then attached after it as a new text
 * node. Element visits add nothing of their own here.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.firstletter;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.generated.PseudoElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Text;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.visitors.PseudoElementVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.walk.WalkContext;

public class FirstLetterVisitor extends PseudoElementVisitor
{
	@Override
	public boolean shouldVisit(Element element)
	{
		return true;
	}

	@Override
	public void endElement(Element element)
	{
	}

	@Override
	public void beforeText(Text text)
	{
		// With no first-letter string the text is left as it is.
		if (currentNode().getTextContext().getFirstLetter() == null)
		{
			return;
		}

		HTMLElement parent = (HTMLElement)text.getParentNode();
		HTMLElement firstLetter = new PseudoElement(QualifiedElementName.create("pseudo",
			StringHelper.Empty, null, parent.getOwnerDocument()), parent.getOwnerDocument(), parent);
		firstLetter.appendChild(firstLetter.getOwnerDocument().createTextNode(currentNode().getTextContext()
			.getFirstLetter()));
		firstLetter.getComputedStyle().setStyle(currentNode().getTextContext().getStyle());
		// Cleared only after being copied, so the style now lives on the pseudo element alone.
		currentNode().getTextContext().setStyle((StyleDeclarationBase)null);
		WalkContext context = currentNode().createChildForNode(firstLetter);
		context.setName("first-letter");
		context.getHandler().visit(context);
		// The remainder starts after the first-letter string: text "Hello" with first letter "H"
		// attaches "ello".
		currentNode().attach(parent.getOwnerDocument().createTextNode(StringHelper.substring(
			text.getTextContent(), currentNode().getTextContext().getFirstLetter().length())));
	}
}
