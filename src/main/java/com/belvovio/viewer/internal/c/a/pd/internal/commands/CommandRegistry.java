/*
 * Turns content-stream positions into drawing elements by looking up operator tokens in one shared
 * table of command prototypes. The static initializer fills the table once. Each lookup hands out
 * a deep clone, which then receives the operands read from the stream. An instance needs its
 * reader and positions set before readElement is called. readElement seeks to the stored offset
 * for an element index, collects the operands, resolves the operator (splitting run-together
 * operators when needed), and wraps the resulting command in an element.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.commands;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.OperatorCollection;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.c.a.pd.structure.ArchiveException;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping.ClipOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping.EvenOddClipOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.colorops.SetNonStrokeColor;
import com.belvovio.viewer.internal.c.a.pd.internal.colorops.SetNonStrokeColorN;
import com.belvovio.viewer.internal.c.a.pd.internal.colorops.SetNonStrokeColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.colorops.SetNonStrokeCmyk;
import com.belvovio.viewer.internal.c.a.pd.internal.colorops.SetNonStrokeGray;
import com.belvovio.viewer.internal.c.a.pd.internal.colorops.SetNonStrokeRgbColor;
import com.belvovio.viewer.internal.c.a.pd.internal.colorops.SetStrokeCmyk;
import com.belvovio.viewer.internal.c.a.pd.internal.colorops.SetStrokeColor;
import com.belvovio.viewer.internal.c.a.pd.internal.colorops.SetStrokeColorN;
import com.belvovio.viewer.internal.c.a.pd.internal.colorops.SetStrokeColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.colorops.SetStrokeGray;
import com.belvovio.viewer.internal.c.a.pd.internal.colorops.SetStrokeRgbColor;
import com.belvovio.viewer.internal.c.a.pd.internal.compatibility.BeginCompatibilityOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.compatibility.EndCompatibilityOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.stateoperators.ConcatMatrixOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.stateoperators.DashOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.stateoperators.ExtGStateOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.stateoperators.FlatnessOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.stateoperators.LineCapOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.stateoperators.LineJoinOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.stateoperators.LineWidthOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.stateoperators.MiterLimitOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.stateoperators.RenderingIntentOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.graphicsstate.RestoreGraphicsStateOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.graphicsstate.SaveGraphicsStateOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.inlineimages.EndInlineImage;
import com.belvovio.viewer.internal.c.a.pd.internal.inlineimage.ImageDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.inlineimage.InlineImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.markedcontent.BeginMarkedContent;
import com.belvovio.viewer.internal.c.a.pd.internal.markedcontent.BeginMarkedContentWithProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.markedcontent.EndMarkedContent;
import com.belvovio.viewer.internal.c.a.pd.internal.markedcontent.MarkedContentPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.markedcontent.MarkedContentPointWithProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.pathconstruction.ClosePathOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.pathconstruction.CurveToFinalOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.pathconstruction.CurveToInitialOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.pathconstruction.CurveToOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.pathconstruction.LineToOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.pathconstruction.MoveToOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.pathconstruction.RectangleOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.pathpainting.CloseEvenOddFillStrokeOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.pathpainting.CloseFillStrokeOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.pathpainting.CloseStrokeOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.painting3.DefaultFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.pathpainting.EvenOddFillOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.pathpainting.EvenOddFillStrokeOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.pathpainting.FillCompatOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.pathpainting.FillOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.pathpainting.FillStrokeOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.pathpainting.StrokeOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.shading6.ShadingOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.textobjects.BeginTextOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.textobjects.EndTextOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.textoperators.MoveTextLeadingOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.textoperators.MoveTextOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.textpositioning.NextLineOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.textoperators.SetTextMatrixOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.textshowing.NextLineShowSpacedTextOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.textshowing.NextLineShowTextOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.textshowing.ShowTextOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.textshowing.ShowTextPositioningOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.textstate.CharacterSpacing;
import com.belvovio.viewer.internal.c.a.pd.internal.textstate.HorizontalScale;
import com.belvovio.viewer.internal.c.a.pd.internal.textstate.TextFont;
import com.belvovio.viewer.internal.c.a.pd.internal.textstate.TextLeading;
import com.belvovio.viewer.internal.c.a.pd.internal.textstate.TextRenderingMode;
import com.belvovio.viewer.internal.c.a.pd.internal.textstate.TextRise;
import com.belvovio.viewer.internal.c.a.pd.internal.textstate.WordSpacing;
import com.belvovio.viewer.internal.c.a.pd.internal.type3fonts.SetCacheDeviceOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.type3fonts.SetCharWidthOperator;
import com.belvovio.viewer.internal.pdf.internal.rendering.operators.DoOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.io.TokenReader;
import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;

public class CommandRegistry
{
	/**
	 * Equals the number of prototypes registered in registerDefaults (73), so the table is sized
	 * for the built-in set.
	 */
	private static final int CAPACITY = 73;
	/**
	 * Shared by every instance and keyed by each command's getName. Entries are prototypes that
	 * are never returned directly; getCommand only hands out clones of them.
	 */
	private static LookupDictionary<String, CommandBase> commands = new LookupDictionary<String, CommandBase>(CAPACITY);
	/**
	 * Stream offsets indexed by element number. readElement seeks to the entry for the index it is
	 * given, so the list must hold an entry for every index requested.
	 */
	private GenericList<Long> positions = new GenericList<Long>();

	private TokenReader reader;
	private EngineObjectStore context;

	/**
	 * This block comes after the table's declaration, so commands is already constructed when
	 * registerDefaults runs. Moving the block above the field would make register dereference
	 * null.
	 */
	static
	{
		registerDefaults();
	}

	public static boolean containsCommand(String operator)
	{
		// A null operator is reported as unknown instead of being passed to the dictionary lookup.
		if (operator == null)
		{
			return false;
		}
		return commands.containsKey(operator);
	}

	private static void register(CommandBase command)
	{
		// The key comes from the command itself, so the table key always matches the name the
		// command reports.
		commands.addItem(command.getName(), command);
	}

	/**
	 * Returns a fresh deep clone, so the caller can set operands without changing the shared
	 * prototype that later lookups clone from. Unknown names throw ArgumentException3, so callers
	 * check containsCommand first, as readElement does.
	 */
	public CommandBase getCommand(String commandName)
	{
		CommandBase command = commands.lookup(commandName);
		if (command != null)
		{
			return (CommandBase)command.deepClone();
		}
		throw new ArgumentException3("Command doesn't exist.");
	}

	// Fill the commands table with tokens
	private static void registerDefaults()
	{
		new GenericList<Object>();
		// The instances created here are the prototypes. Every element later read from a stream
		// works on a clone of one of them.
		register(new ClipOperator());
		register(new EvenOddClipOperator());
		register(new SetNonStrokeColorN());
		register(new SetStrokeColorN());
		register(new SetNonStrokeCmyk());
		register(new SetStrokeCmyk());
		register(new SetNonStrokeColorSpace());
		register(new SetStrokeColorSpace());
		register(new SetNonStrokeGray());
		register(new SetStrokeGray());
		register(new SetNonStrokeColor());
		register(new SetNonStrokeRgbColor());
		register(new SetStrokeRgbColor());
		register(new SetStrokeColor());
		register(new BeginCompatibilityOperator());
		register(new EndCompatibilityOperator());
		register(new ConcatMatrixOperator());
		register(new SaveGraphicsStateOperator());
		register(new RestoreGraphicsStateOperator());
		register(new RenderingIntentOperator());
		register(new FlatnessOperator());
		register(new LineCapOperator());
		register(new DashOperator());
		register(new LineJoinOperator());
		register(new LineWidthOperator());
		register(new MiterLimitOperator());
		register(new ExtGStateOperator());
		register(new ImageDictionary());
		register(new EndInlineImage());
		register(new InlineImageData());
		register(new BeginMarkedContent());
		register(new BeginMarkedContentWithProperties());
		register(new EndMarkedContent());
		register(new MarkedContentPoint());
		register(new MarkedContentPointWithProperties());
		register(new MoveToOperator());
		register(new LineToOperator());
		register(new CurveToOperator());
		register(new CurveToInitialOperator());
		register(new CurveToFinalOperator());
		register(new ClosePathOperator());
		register(new RectangleOperator());
		register(new DefaultFilter());
		register(new StrokeOperator());
		register(new CloseStrokeOperator());
		register(new FillOperator());
		register(new FillCompatOperator());
		register(new EvenOddFillOperator());
		register(new FillStrokeOperator());
		register(new EvenOddFillStrokeOperator());
		register(new CloseFillStrokeOperator());
		register(new CloseEvenOddFillStrokeOperator());
		register(new ShadingOperator());
		register(new BeginTextOperator());
		register(new EndTextOperator());
		register(new MoveTextOperator());
		register(new MoveTextLeadingOperator());
		register(new NextLineOperator());
		register(new SetTextMatrixOperator());
		register(new NextLineShowTextOperator());
		register(new ShowTextOperator());
		register(new NextLineShowSpacedTextOperator());
		register(new ShowTextPositioningOperator());
		register(new CharacterSpacing());
		register(new HorizontalScale());
		register(new TextFont());
		register(new TextLeading());
		register(new TextRenderingMode());
		register(new TextRise());
		register(new WordSpacing());
		register(new SetCharWidthOperator());
		register(new SetCacheDeviceOperator());
		register(new DoOperator());
	}

	public AppearanceElement readElement(int index)
	{
		// Stays null when no command is resolved. In that case the method returns null instead of
		// throwing.
		AppearanceElement obj = null;
		CommandBase command = null;
		// Created fresh for each call, so operands from one element never carry into the next
		// readElement.
		GenericList<PdfObject> operands = new GenericList<PdfObject>();
		PdfObject cob;
		// Each element is re-read from its own stored offset, so elements can be fetched in any
		// order without replaying earlier ones.
		reader.seek(positions.get_Item(index), 0);
		// Collect the operands that precede the operator
		while ((cob = reader.readObject()) != null)
		{
			// Ignorable objects are skipped so they never count as operands.
			if (cob.isIgnorable())
				continue;
			operands.addItem(cob);
		}

		// The operand loop ends when readObject yields null. The next token is then read as the
		// operator name.
		String syntaxMark = reader.readOperator();
		// If we get operator from command table
		if (containsCommand(syntaxMark))
		{
			// When the whole token matches, this direct path is taken and all operands gathered
			// above go to that single command.
			command = getCommand(syntaxMark);
			command.setOperands(operands, false);
		}
		else if (!StringHelper.areEqual(syntaxMark, StringHelper.EMPTY) && !reader.isEndOfStream())
		{
			// Operators written without separators are split into known commands
			String intermed = StringHelper.EMPTY;
			// Grows a prefix one character at a time and resolves it as soon as it names a
			// registered command, so the shortest matching prefix wins. Example: with X and Y
			// registered but not XY, the token XY matches X at i=0, resets, then matches Y at i=1,
			// leaving the prefix empty.
			for (int i = 0; i < syntaxMark.length(); i++)
			{
				intermed = StringHelper.concat(intermed, TypeHelper.toText(syntaxMark.charAt(i)));
				if (containsCommand(intermed))
				{
					// command is overwritten on every match, so after the loop it holds the last
					// piece of the split token, and that piece is the one wrapped below.
					command = getCommand(intermed);
					command.setOperands(operands, false);
					// Both the operand list and the prefix are reset after a match, so the scan
					// continues at the next character with no pending operands.
					operands.clear();
					intermed = StringHelper.EMPTY;
				}
			}
			// Leftover characters that never formed a registered name mean the token cannot be
			// split, and this is treated as corrupt content. For example, XZ with only X
			// registered leaves Z and throws.
			if (!StringHelper.areEqual(intermed, StringHelper.EMPTY))
				throw new ArchiveException("Corrupt content.");
		}

		// Null here only when the operator was empty, or when the stream had ended without a
		// whole-token match. No element is built in that case.
		if (command != null)
		{
			// The element is built from the index used for seeking together with the resolved
			// clone, and it is left without an operator collection.
			obj = PdfFactory.createElement(index, command);
			PdfFactory.setOperatorCollection(obj, (OperatorCollection)null);
		}

		return obj;
	}

	//#region PROPS
	public TokenReader getReader()
	{
		return reader;
	}

	/**
	 * Must be set before readElement, which seeks and reads through this reader.
	 */
	public void setReader(TokenReader reader)
	{
		this.reader = reader;
	}

	public GenericList<Long> getPositions()
	{
		return positions;
	}

	/**
	 * Replacing the list changes which offset readElement seeks to for each index.
	 */
	public void setPositions(GenericList<Long> positions)
	{
		this.positions = positions;
	}

	public EngineObjectStore getContext()
	{
		return context;
	}

	public void setContext(EngineObjectStore context)
	{
		this.context = context;
	}
	//#endregion
}
