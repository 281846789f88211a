/*
 * Renders each text formula in the math options into the caller's output stream with the same
 * index. render rejects null options and casts them to MathRendererOptions before renderMath does
 * the work. For each input it wraps the paired stream in a MathOutputItem and sends the options'
 * log to that item's memory stream. It then creates a FormulaRenderer, registers it with TexFacade
 * as the math plugin, renders, and records the RenderResult on the item.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.figure;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.tex2.FormulaRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.tex2.RenderResult;
import com.belvovio.viewer.internal.c.a.pd.internal.tex2.TexFacade;

/// 
/// Renders math formulas.
/// 
public class MathRenderer implements DecoyBlock
{
	/// Using <see cref="MathRendererOptions"/> render math formulas.
	@Override
	public OutputCollection render(RendererOptions options)
	{
		if (options == null)
			throw new IllegalArgumentException("Options: Cannot not be null.");

		MathRendererOptions o = TypeHelper.<MathRendererOptions>cast(options, MathRendererOptions.class);

		if (o == null)
			throw new IllegalArgumentException("Options: The FigureRenderer plugin takes FigureRendererOptions only.");

		return renderMath(o);
	}

	private OutputCollection renderMath(MathRendererOptions options)
	{
		OutputCollection outputs = new OutputCollection();

		for (int i = 0; i < options.getInputs().size(); ++i)
		{
			ConstructorLoader it = options.getInputs().get(i);
			MathOutputItem ot = null;
			RenderResult result = null;

			String inputText = null;

			// Non-String inputs throw IllegalArgumentException; items already rendered stay
			// written to their streams, but the collection is not returned.
			switch (it.getType())
			{
				case String:
					inputText = ((TextInput)it).getText();
					break;

            default:
                throw new IllegalArgumentException("options.InputDataCollection: Unsupported input DataType.");
            }

            // An input past the end of the outputs ends the loop and returns what was rendered, so
            // two inputs and one output give one item; surplus outputs are ignored. Because the
            // type switch runs first, such an input must still be a String.
            if (i < options.getOutputs().size())
            {
                ConstructorLoader ot1 = options.getOutputs().get(i);

                switch (ot1.getType())
                {
                    case Stream:
                        {
                            ot = new MathOutputItem(((StreamOutput)ot1).getOutputStream());
                            outputs.getItems().add(ot);
                            break;
                        }

                    default:
                        throw new IllegalArgumentException("options.OutputDataCollection: Unsupported output DataType.");
                }
            }
            else
            {
                return outputs;
            }

            // Set per input on the shared options, replacing the previous item's log stream.
            options.setLogStream(ot.getOutputStream());

            // A new renderer is made for every formula and registered before render is called.
            FormulaRenderer formulaRenderer = options.createRenderer();
            TexFacade.setPlugin(formulaRenderer, PluginType.MathRenderer);

            result = formulaRenderer.render(inputText, ot.getSourceStream(), options);
            ot.setResult(result);
        }

        return outputs;
    }
}
