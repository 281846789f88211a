/*
 * Static registry of command and environment definitions keyed by name, filled once by the static
 * initializer when the class loads. Both maps are plain mutable HashMaps shared across the
 * package.
 */
package com.belvovio.viewer.internal.shaded.engine.pd.internal.latex;

import java.util.HashMap;
import java.util.Map;

final class LatexDefinitions {
    static Map<String, CommandDefinition> commands;
    static Map<String, EnvironmentDefinition> environments;


    static  {
        commands = new HashMap<String, CommandDefinition>();
        environments = new HashMap<String, EnvironmentDefinition>();

        commands.put("\\usefont", new CommandDefinition("\\usefont", "{s}{s}{s}{s}"));
        commands.put("\\fontsize", new CommandDefinition("\\fontsize", "{n}{n}"));
        commands.put("\\footnote", new CommandDefinition("\\footnote", "{t}"));
        commands.put("\\emph", new CommandDefinition("\\emph", "{t}"));
        commands.put("\\underline", new CommandDefinition("\\underline", "{t}"));
        commands.put("\\verb", new CommandDefinition("\\verb", "|s|"));




        environments.put("document", new EnvironmentDefinition("document"));
        // Only picture passes the extra byte value 1; the other environments use the name-only
        // constructor.
        environments.put("picture", new EnvironmentDefinition("picture", (byte) 1));
        environments.put("enumerate", new EnvironmentDefinition("enumerate"));
        environments.put("itemize", new EnvironmentDefinition("itemize"));
        environments.put("description", new EnvironmentDefinition("description"));
        environments.put("math", new EnvironmentDefinition("math"));

    }





}
