/*
 * Reorders a list by taking out a group of elements and reinserting them, in the order of the
 * moved list, before the first unmoved element at or after start. If no such element exists, they
 * go to the end. Elements are compared by identity, not equals, and a new list is returned.
 */
package de.ralrolix.misc;

import java.util.ArrayList;
import java.util.List;

public class ListUtil {

  
  public static <T> List<T> moveElements(List<T> list, List<T> moved, int start) {
    int size = list.size();
    T target = null;
    // Search nearest bottom
    int i;
    for (i = start; i < size; i++) {
      T elem = list.get(i);
      boolean isMoved = false;
      for (int j = 0; j < moved.size(); j++) {
        if (elem == moved.get(j)) {
          isMoved = true;
          break;
        }
      }
      if (!isMoved) {
        target = elem;
        break;
      }
    }
    if (i < size) {
      target = list.get(i);
    }
    
    List<T> result = new ArrayList<T>();
    // Builds the list without the moved elements; the target's index shifts as a result, so it is
    // searched for again below.
    for (T elem : list) {
      boolean isMoved = false;
      for (T other : moved) {
        if (elem == other) {
          isMoved = true;
          break;
        }
      }
      if (!isMoved) {
        result.add(elem);
      }
    }
    // map indizes
    int targetStart = result.size();
    if (target != null) {
      for (int k = 0; k < result.size(); k++) {
        if (result.get(k) == target) {
          targetStart = k;
          break;
        }
      }
    }
    for (T elem : moved) {
      // Incrementing after each insert keeps the moved elements in order; an element of moved that
      // is not in list is still inserted.
      result.add(targetStart++, elem);
    }
    return result;
  }
}
