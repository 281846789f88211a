package com.belvovio.viewer.internal.c.a.pd.internal.figure;

import com.belvovio.viewer.internal.c.a.pd.internal.tex2.FigureEngine;
import com.belvovio.viewer.internal.c.a.pd.internal.tex2.TexOptions;

import java.util.ArrayList;
import java.util.List;

/// 
/// This abstract class defines rendering options.
/// 
public abstract class FigureRendererOptions extends TexOptions implements RendererOptions
{
	/// Gets list of input data items.
	public List<ConstructorLoader> getInputs() {
		// Returns the live list, so changes made through it affect the next render.
		return inputs;
	}

	private List<ConstructorLoader> inputs;

	/// Gets list of output data items.
	public List<ConstructorLoader> getOutputs() {
		return outputs;
	}

	private List<ConstructorLoader> outputs;

	/**
	 * Package-private, so subclasses live in this package. Both lists start empty, and with no
	 * inputs the render returns an empty collection.
	 */
	FigureRendererOptions()
	{	
		inputs = new ArrayList<ConstructorLoader>();
        outputs = new ArrayList<ConstructorLoader>();
    }

    /// 
    /// Adds a transform item to <see cref="Inputs"/>.
    /// 
    public void addInput(ConstructorLoader input)
    {
        // Order matters: the nth input is rendered into the nth output. Nulls are not rejected
        // here.
        inputs.add(input);
    }

    /// 
    /// Adds a transform item to <see cref="Outputs"/>.
    /// 
    public void addOutput(ConstructorLoader output)
    {
        // An output with no matching input is never used.
        outputs.add(output);
    }

	/// Gets the plugin description.
	public String getDescription()
	{
		return "Render a LaTeX figure";
	}

	/// Method that supposed to create an object implementing proper Plugin.
	abstract FigureEngine createRenderer();
}
