/*
 * Tests Value caching and mapping, lazy Seq filtering and mapping, the iterators returned by
 * Functions.filter and Functions.map, and the lines Functions.main prints.
 */
package de.ralrolix.misc;

import static org.junit.jupiter.api.Assertions.*;

import de.ralrolix.Capture;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class FunctionsTest {
    @Test
    void cachedValueComputesOnceWhileAppliedValuesFollowTheSource() {
        AtomicInteger calls = new AtomicInteger();
        Value<Integer> counter = new Value<Integer>() {
            @Override
            public Integer get() {
                return calls.incrementAndGet();
            }
        };
        // cached calls the source once and keeps the result, so both reads give 1. apply does not
        // cache: each read calls counter again, continuing the count at 2 and then 3.
        Value<Integer> cached = Values.cached(counter);
        assertEquals(1, cached.get());
        assertEquals(1, cached.get());
        Value<String> applied = counter.apply(Functions.toStr());
        assertEquals("2", applied.get());
        assertEquals("3", applied.get());

        AtomicInteger nullCalls = new AtomicInteger();
        // A cached null must still count as computed, so the mapping function runs only once
        // across two reads.
        Value<Object> cachedNull = Values.cached(Values.constant(null).apply(x -> {
            nullCalls.incrementAndGet();
            return x;
        }));
        assertNull(cachedNull.get());
        assertNull(cachedNull.get());
        assertEquals(1, nullCalls.get());
    }

    @Test
    void mapAndFilterRunOnlyWhileIterating() {
        List<Integer> mapped = new ArrayList<>();
        // filter and map only build the pipeline. mapped stays empty until toList iterates, and
        // then sees only the even inputs 2, 4 and 6.
        Functions.Seq<Integer> seq = Functions.seq(1, 2, 3, 4, 5, 6)
            .filter(i -> i % 2 == 0)
            .map(i -> {
                mapped.add(i);
                return i * 10;
            });
        assertTrue(mapped.isEmpty());
        assertEquals(List.of(20, 40, 60), seq.toList());
        assertEquals(List.of(2, 4, 6), mapped);
        // toString joins the elements with a comma and a space.
        assertEquals("20, 40, 60", seq.toString());

        // The filtered iterator ends after 3 and throws NoSuchElementException past the end. Like
        // the map iterator, it rejects remove.
        Iterator<Integer> it = Functions.filter(List.of(1, 3), i -> i > 1).iterator();
        assertEquals(3, it.next());
        assertFalse(it.hasNext());
        assertThrows(NoSuchElementException.class, it::next);
        assertThrows(UnsupportedOperationException.class, it::remove);
        assertThrows(UnsupportedOperationException.class,
            () -> Functions.map(List.of(1), Functions.<Integer>identity()).iterator().remove());
    }

    @Test
    void mainPrintsTheThreeSequences() throws Exception {
        // main prints one line per sequence to standard error.
        String out = Capture.stderr(() -> Functions.main(new String[0]));
        assertEquals(List.of("2, 4", "2, 4, 6, 8, 10", "4, 8"), out.lines().toList());
    }
}
