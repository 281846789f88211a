/*
 * Turns an EQ field whose code has the shape the pattern accepts into one placeholder run, and
 * later writes that run out again, either as a rebuilt field or as a nested paragraph group,
 * depending on the save format. insertEquation parses the field code into a TextRunPair2 (jc
 * value, sizes, raise amount and the text pieces of both arguments), stores it under attribute 885
 * on an empty run and removes the original field. Given such a run, convertByFormat builds
 * replacement nodes from the stored pair and places them beside the run. It passes each one to the
 * DocumentWriter2 and records it, so removeInserted can detach them afterwards.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.GroupCollection;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.internal.MatchCollection;
import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

import java.util.ArrayList;

final class EquationFieldWriter
{
	private PageContext options;
	private DocumentWriter2 context;
	/**
	 * Every node placed by insertAfter, in insertion order; removeInserted detaches each entry.
	 */
	private ArrayList<Node2> insertedNodes = new ArrayList();
	private static Regex2 equationPattern = new Regex2("EQ\\s*(?:\\\\\\*\\s*jc([0-5]{1}))?\\s*(?:\\\\\\*\\s*\\x22Font\\:(.*)\\x22)?\\s*(?:\\\\\\*\\s*hps([0-9]+))?\\s*\\\\o\\s*(\\\\a[ldr]{1}\\s*)?\\(\\\\s\\s*\\\\up\\s*([0-9]+)\\s*\\((.*)\\)\\s*,\\s*(.*)\\)", 0);
	
	EquationFieldWriter(DocumentWriter2 writer, PageContext pageContext)
	{
		this.options = pageContext;
		this.context = writer;
	}
	
	final void convertByFormat(Run imageElement) throws Exception
	{
		PageContext pageContext;
		// Formats 10, 11 and 30 get the rebuilt field chain and then fall into the shared return.
		// The other listed formats leave the run untouched, and any unlisted format reaches the
		// paragraph group below.
		switch ((pageContext = this.options).saveOptions.getSaveFormat())
		{
			case 10: 
			case 11: 
			case 30: 
				insertChain(buildFieldNodes(imageElement), imageElement);
			case 20: 
			case 21: 
			case 22: 
			case 23: 
			case 24: 
			case 25: 
			case 26: 
			case 27: 
			case 31: 
				return;
			case 50: 
			case 51: 
				return;
			case 70: 
				return;
			}
		insertAfter(buildMathGroup(imageElement), imageElement);
	}
	
	final void removeInserted()
	{
		// Detaches every node recorded by insertAfter, whichever of the two output forms produced
		// it.
		for (Node2 node : insertedNodes)
		{
			Node2 node1;
			(node1 = node).remove();
		}
	}
	
	/**
	 * Does nothing when the field does not parse as an equation. Otherwise an empty run with a
	 * deep clone of the start node's attributes carries the parsed pair under key 885 and is
	 * placed directly after the start node. The field from start node through end node, both ends
	 * included, is then removed.
	 */
	static void insertEquation(NodeTriple triple) throws Exception
	{
		TextRunPair2 runPair;
		if ((runPair = findEquation(triple)) == null) {
			return;
		}
		DocumentModel docModel = triple.getStartNode().getDocument();
		AttributeMap attrs;
		Run run;
		(run = new Run(docModel, "", (AttributeMap)(attrs = triple.getStartNode().getAttributes()).deepClone())).getAttributes().set(885, runPair);
		
		triple.getStartNode().getParentNode().insertAfter(run, triple.getStartNode());
		RangeRemover.removeRange(triple.getStartNode(), true, triple.getEndNode(), true, 0);
	}
	
	/**
	 * Locates the Field2 spanned by the start, middle and end nodes and parses its code.
	 */
	private static TextRunPair2 findEquation(NodeTriple triple)
	{
		Field2 field;
		return parseEquationField(field = NodeHelper.findField(triple.getStartNode(), triple.getMiddleNode(), triple.getEndNode()));
	}
	
	private static TextRunPair2 parseEquationField(Field2 field)
	{
		String text = field.getFieldCode();
		MatchCollection matches;
		if ((matches = equationPattern.matches(text)).getCount() != 1) {
			return null;
		}
		GroupCollection match = matches.getMatch(0).getGroups();
		TextRunPair2 runPair = new TextRunPair2();
		if (match.getGroup(1).isSuccess()) {
			runPair.left = IntFormatter.parseInt(match.getGroup(1).getValue());
		}
		if (match.getGroup(3).isSuccess()) {
			runPair.top = IntFormatter.parseInt(match.getGroup(3).getValue());
		}
		runPair.bottom = (IntFormatter.parseInt(match.getGroup(5).getValue()) << 1);
		
		FieldBeginNode beginNode = field.getTableFormat();
		// right and weight come from attributes 190 and 390 of the field's begin node, and are 0
		// when absent.
		int right = 190;
		FieldBeginNode beginNode2 = beginNode;
		runPair.right = ((Integer)NodeHelper.getAttributeOrDefault(beginNode, right, 0)).intValue();
		
		FieldBeginNode beginNode3 = field.getTableFormat();
		int weight = 390;
		FieldBeginNode beginNode4 = beginNode3;
		runPair.weight = ((Integer)NodeHelper.getAttributeOrDefault(beginNode3, weight, 0)).intValue();
		
		// Group indexes are character offsets into the field code text. addTextRuns maps them onto
		// the runs of range 0 by summing node text lengths, so the two countings must agree.
		ContentRange2 range = field.getRange(0);
		
		addTextRuns(match.getGroup(6).getValue(), match.getGroup(6).getIndex(), range, runPair.getPrefixRuns());
		addTextRuns(match.getGroup(7).getValue(), match.getGroup(7).getIndex(), range, runPair.getSuffixRuns());
		return runPair;
	}
	
	/**
	 * Builds the field form: a begin node, a run with the code head, the prefix pieces, a "),"
	 * run, the suffix pieces, a ")" run, a separator and a toggle node. That needs 6 slots plus
	 * one per piece; 2 prefix and 1 suffix pieces give 9. Each structural node gets its own deep
	 * clone of a map holding only attribute 190 = right, while each piece keeps a clone of the
	 * attributes captured when parsing.
	 */
	static Node2[] buildFieldNodes(Run imageElement)
	{
		TextRunPair2 runPair = (TextRunPair2)imageElement.getAttributes().get(885);
		DocumentModel docModel = imageElement.getDocument();
		int index = 0;
		Node2[] nodes = new Node2[6 + runPair.getPrefixRuns().getCount() + runPair.getSuffixRuns().getCount()];
		AttributeMap attrs = new AttributeMap();
		Disposable attrHolder = attrs;
		attrs.set(190, Integer.valueOf(runPair.right));
		AttributeMap attrs1 = (AttributeMap)attrHolder;
		nodes[(index++)] = new FieldBeginNode(docModel, (AttributeMap)attrHolder.deepClone(), 49);
		// Writes the code back in the form the pattern accepts, always with the \ad switch and the
		// image element's font name; bottom is halved, reversing the doubling in
		// parseEquationField.
		String text = StringUtil.format("EQ \\* jc{0} \\* \"Font:{1}\" \\* hps{2} \\o\\ad(\\s\\up {3}(", new Object[] { Integer.valueOf(runPair.left), imageElement.getFont().getName(), Integer.valueOf(runPair.top), Integer.valueOf(runPair.bottom / 2) });
		AttributeMap attrs2 = (AttributeMap)attrHolder;
		nodes[(index++)] = new Run(docModel, text, (AttributeMap)attrHolder.deepClone());
		for (CompositeKey key : runPair.getPrefixRuns())
		{
			AttributeMap keyAttrs;
			nodes[(index++)] = new Run(docModel, key.key, (AttributeMap)(keyAttrs = key.value).deepClone());
		}
		AttributeMap attrs3 = (AttributeMap)attrHolder;
		nodes[(index++)] = new Run(docModel, "),", (AttributeMap)attrHolder.deepClone());
		for (CompositeKey key : runPair.getSuffixRuns())
		{
			AttributeMap keyAttrs;
			nodes[(index++)] = new Run(docModel, key.key, (AttributeMap)(keyAttrs = key.value).deepClone());
		}
		AttributeMap attrs4 = (AttributeMap)attrHolder;
		nodes[(index++)] = new Run(docModel, ")", (AttributeMap)attrHolder.deepClone());
		AttributeMap attrs5 = (AttributeMap)attrHolder;
		nodes[(index++)] = new FieldSeparatorNode(docModel, (AttributeMap)attrHolder.deepClone(), 49);
		AttributeMap attrs6 = (AttributeMap)attrHolder;
		nodes[index] = new ToggleNode(docModel, (AttributeMap)attrHolder.deepClone(), 49, true);
		return nodes;
	}
	
	/**
	 * Splits the matched text into pieces, one per run it crosses, each with a clone of that run's
	 * attributes. Example: "abc" at index 10, over a run "xyab" starting at 8 and a run "c)"
	 * starting at 12, gives "ab" (offset 2, min(4-2, 3) = 2 characters) and then "c". Empty text
	 * adds nothing.
	 */
	private static void addTextRuns(String text, int start, ContentRange2 range, TextRunList rp)
	{
		int offset = 0;
		for (int remaining = text.length(); remaining > 0;)
		{
			Run run = findFieldAt(range, start + offset);
			int runStart = start + offset - indexOfNode(range, run);
			CompositeKey key = new CompositeKey();
			int take = Math.min(run.getText().length() - runStart, remaining);
			key.key = run.getText().substring(runStart, runStart + take);
			AttributeMap attrs;
			key.value = (AttributeMap)(attrs = run.getAttributes()).deepClone();
			rp.add(key);
			offset += take;remaining -= take;
		}
	}
	
	/**
	 * Builds the paragraph form: a root holding one child, which holds a body paragraph set to one
	 * column, spacing 3 before and 0 after, with the mapped justification and the image element's
	 * attributes. The body holds one paragraph for the prefix text followed by one for the suffix
	 * text.
	 */
	private static Paragraph buildMathGroup(Run imageElement)
	{
		TextRunPair2 runPair = (TextRunPair2)imageElement.getAttributes().get(885);
		DocumentModel docModel = imageElement.getDocument();
		Paragraph root = new Paragraph(docModel, new ListLevel4());
		Paragraph listChild = new Paragraph(docModel, new DefaultNodeRule());
		
		ShapeProperties2 shapeProps;
		(shapeProps = new ShapeProperties2()).setColumnCount(1);
		shapeProps.setSpacingBefore(3);
		shapeProps.setSpacingAfter(0);
		applyJustification(shapeProps, runPair.left);
		Paragraph body = new Paragraph(docModel, shapeProps, imageElement.getAttributes());
		Paragraph prefixPara = new Paragraph(docModel, new ArgumentProperties());
		Paragraph suffixPara = new Paragraph(docModel, new ArgumentProperties());
		body.addLast(prefixPara);
		body.addLast(suffixPara);
		listChild.addLast(body);
		root.addLast(listChild);
		root.setFormatted(true);
		addSpacedRuns(docModel, runPair, prefixPara, true);
		addSpacedRuns(docModel, runPair, suffixPara, false);
		return root;
	}
	
	/**
	 * Each call appends a new Level2 to the layout list instead of replacing an existing one.
	 */
	private static void applyJustification(ShapeProperties2 shapeProps, int justification)
	{
		Level2 level;
		(level = new Level2()).setLevel(mapJustification(justification));
		shapeProps.getLayout().add(level);
	}
	
	/**
	 * jc 3 maps to 1, jc 4 and 5 map to 3, and 0, 1, 2 or any other value maps to 2.
	 */
	private static int mapJustification(int i)
	{
		switch (i)
		{
		case 3: 
			return 1;
		case 4: case 5: 
			return 3;
		}
		return 2;
	}
	
	/**
	 * The prefix uses top as font size and the suffix uses right. Each side starts from a clone of
	 * its first piece's attributes and uses the joined text of all its pieces. An empty prefix
	 * list adds nothing, and for jc values other than 1 or 2 the text becomes a single run.
	 */
	private static void addSpacedRuns(DocumentModel docModel, TextRunPair2 runPair, Paragraph paragraph, boolean prefix)
	{
		AttributeMap attrs;
		String text;
		if ((prefix) && (runPair.getPrefixRuns().getCount() == 0)) {
			return;
		}
		if (prefix)
		{
			AttributeMap attrs1;
			(attrs = (AttributeMap)(attrs1 = runPair.getPrefixRuns().get(0).value).deepClone()).setFontSize(runPair.top);
			text = runPair.getPrefixRuns().getText();
		}
		else
		{
			AttributeMap attrs1;
			(attrs = (AttributeMap)(attrs1 = runPair.getSuffixRuns().get(0).value).deepClone()).setFontSize(runPair.right);
			text = runPair.getSuffixRuns().getText();
		}
		if ((runPair.left == 1) || (runPair.left == 2)) {
			addEvenRuns(docModel, runPair, paragraph, prefix, text, attrs);
		} else {
			addRunText(text, docModel, attrs, paragraph);
		}
	}
	
	private static void addEvenRuns(DocumentModel docModel, TextRunPair2 runPair, Paragraph paragraph, boolean prefix, String text, AttributeMap attrs)
	{
		// Equal character counts write one run per character, and for the prefix each character
		// after the first also appends another justification entry to the parent paragraph's
		// format. Unequal counts write one run widened by computeSpacing.
		if (runPair.getPrefixRuns().getText().length() == runPair.getSuffixRuns().getText().length()) {
			for (int i = 0; i < text.length(); i++)
			{
				if ((i > 0) && (prefix))
				{
					Paragraph paragraph1;
					applyJustification((ShapeProperties2)(paragraph1 = (Paragraph)paragraph.getParentNode()).getParagraphFormat(), runPair.left);
				}
				addRunText(text.substring(i, i + 1), docModel, attrs, paragraph);
			}
		} else {
			attrs.setCharacterSpacing(computeSpacing(runPair, prefix));
			addRunText(text, docModel, attrs, paragraph);
		}
	}
	
	/**
	 * Widths are estimated as character count times font size, and only the narrower side gets
	 * spacing, spread per character with unit 5 for jc 1 and 4 otherwise. Example: prefix "ab" at
	 * top 10, suffix "xyz" at right 20, jc 2: spacing = 3*20 - 2*10 = 40, so the prefix gets 40 /
	 * 2 * 4 = 80 and the suffix 0. The cast to int comes before the division, so it truncates.
	 */
	private static int computeSpacing(TextRunPair2 runPair, boolean prefix)
	{
		double spacing = (double)(runPair.getSuffixRuns().getText().length() * runPair.right) - runPair.getPrefixRuns().getText().length() * runPair.top;
		int unit = runPair.left == 1 ? 5 : 4;
		int count = prefix ? runPair.getPrefixRuns().getText().length() : runPair.getSuffixRuns().getText().length();
		int result = (int)Math.abs(spacing) / count * unit;
		if (((spacing > 0.0D) && (prefix)) || ((spacing < 0.0D) && (!prefix))) {
			return result;
		}
		return 0;
	}
	
	/**
	 * Each run gets its own wrapper paragraph built with ShadingStyle(8), appended at the end of
	 * the target.
	 */
	private static void addRunText(String text, DocumentModel docModel, AttributeMap attrs, Paragraph paragraph)
	{
		Run run = new Run(docModel, text, attrs);
		Paragraph paragraph1 = new Paragraph(docModel, new ShadingStyle(8));
		paragraph.addLast(paragraph1);
		paragraph1.addLast(run);
	}
	
	/**
	 * Offsets count the text length of every node in the range, but only a node of type 21 can be
	 * returned: the first one whose span reaches past the position. When none does, the range's
	 * end node is returned through ArchiveUtil.as.
	 */
	private static Run findFieldAt(ContentRange2 range, int position)
	{
		int offset = 0;
		for (Node2 node : range)
		{
			if ((offset + node.getTextLength() > position) && (node.getNodeType() == 21)) {
				return (Run)node;
			}
			offset += node.getTextLength();
		}
		return ArchiveUtil.as(range.getEnd().getNode(), Run.class);
	}
	
	/**
	 * Returns the text offset at which run starts, counted the same way as findFieldAt, or 0 when
	 * run is not in the range.
	 */
	private static int indexOfNode(ContentRange2 range, Run run)
	{
		int index = 0;
		for (Node2 node : range)
		{
			Node2 node1;
			if ((node1 = node) == run) {
				return index;
			}
			index += node1.getTextLength();
		}
		return 0;
	}
	
	/**
	 * Each inserted node becomes the anchor for the next, so every node is placed relative to the
	 * one inserted just before it.
	 */
	private void insertChain(Node2[] nodes, Node2 anchor)
		throws Exception
	{
		for (Node2 node : nodes)
		{
			insertAfter(node, anchor);
			anchor = node;
		}
	}
	
	/**
	 * Places node immediately before anchor in the same parent and records it for removeInserted.
	 * Only then does it accept the DocumentWriter2 as visitor.
	 */
	private void insertAfter(Node2 node, Node2 anchor)
		throws Exception
	{
		anchor.getParentNode().insertBefore(node, anchor);
		ListUtil.add(this.insertedNodes, node);
		node.accept(this.context);
	}
}
