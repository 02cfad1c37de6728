/*
 * Checks how CommandlineArguments splits one argument array between handler callbacks and
 * positional arguments.
 */
package de.ralrolix.misc;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CommandlineArgumentsTest {
    @Test
    void flagsOptionsAndPositionalsWithEverythingAfterDoubleDashPositional() {
        List<String> seen = new ArrayList<>();
        // Before '--', '-v' is reported as a flag and '-k=v' as an option split at '='. '-=x',
        // whose key would be empty, is reported as flag '=x'. 'in' and everything after '--' are
        // positional, even text starting with '-'.
        CommandlineArguments args = new CommandlineArguments(
            new String[] {"-v", "-k=v", "-=x", "in", "--", "-n", "-a=b", "out"},
            new CommandlineArguments.OptionHandler() {
                public void flag(String flag) {
                    seen.add("flag " + flag);
                }

                public void option(String key, String value) {
                    seen.add(key + " is " + value);
                }
            });
        assertEquals(List.of("flag v", "k is v", "flag =x"), seen);
        assertEquals(List.of("in", "-n", "-a=b", "out"), args.arguments());
        // The positional list is unmodifiable.
        assertThrows(UnsupportedOperationException.class, () -> args.arguments().add("x"));
    }
}
