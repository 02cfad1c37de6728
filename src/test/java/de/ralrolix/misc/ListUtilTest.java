/*
 * Tests ListUtil.moveElements. The elements to move are taken out and put back before the first
 * element, from index start on, that is not being moved. If no such element exists, they go to the
 * end.
 */
package de.ralrolix.misc;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class ListUtilTest {
    @Test
    void movedElementsGoBeforeTheFirstUnmovedElementFromStart() {
        List<String> list = List.of("a", "b", "c", "d");
        assertEquals(List.of("a", "d", "b", "c"), ListUtil.moveElements(list, List.of("d"), 1));
        // Moving c and d with start 1: b is the first unmoved element from index 1, so c and d go
        // before it, giving a, c, d, b.
        assertEquals(List.of("a", "c", "d", "b"), ListUtil.moveElements(list, List.of("c", "d"), 1));
        // every element from start on is moved, so they go to the end
        assertEquals(List.of("b", "a", "c"), ListUtil.moveElements(List.of("a", "b", "c"), List.of("a", "c"), 2));
        // A start equal to the list size leaves no element to insert before, so a goes to the end.
        assertEquals(List.of("b", "c", "d", "a"), ListUtil.moveElements(list, List.of("a"), 4));
    }

    @Test
    void movedElementsAreMatchedByIdentity() {
        String b = new String("b");
        List<String> list = List.of("a", b, "c");
        // Matching is by reference. The new "b" is not the b in the list, so nothing is removed,
        // and start 3 puts it at the end.
        assertEquals(List.of("a", b, "c", "b"), ListUtil.moveElements(list, List.of(new String("b")), 3));
    }
}
