/*
 * Connects a Var to one preference key. bind reads the stored string and parses it into the Var,
 * then registers a listener that writes every later change back through the same ParsableValue. A
 * missing key leaves the Var unchanged, and an unparsable value is logged and ignored.
 */
package de.ralrolix.misc;

import de.ralrolix.var.IVar;
import de.ralrolix.var.Var;
import de.ralrolix.var.VarChangeListener;

import java.util.logging.Logger;

public class Preferences
{

    private static final Logger logger = MiscUtil.getLogger();

    public static <T> void bind(final Var<T> setting, final PrefsNode node, final String key,
                                final ParsableValue<T> parsableValue)
    {
        String valueStr = node.get(key, null);
        if (valueStr != null) {
            try {
                setting.setValue(parsableValue.valueOf(valueStr));
            } catch (ParseException ex) {
                logger.warning("Cannot parse preference value for " + key + ": " + ex.getMessage());
            }
        }
        setting.addChangeListener(new VarChangeListener()
        {
            @Override
            public void varChanged(final IVar observable)
            {
                node.put(key, parsableValue.toString(setting.getValue()));
            }
        });
    }
}
