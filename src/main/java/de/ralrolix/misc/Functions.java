/*
 * Provides lazy functional helpers over Iterables. map and filter return views that compute
 * elements only as their iterators advance, and Seq wraps an Iterable so these calls can be
 * chained. Each call to iterator on a view opens a fresh iterator on the source, so a view can be
 * walked again if its source allows it. The iterators returned here reject remove, and main prints
 * small demonstrations.
 */
package de.ralrolix.misc;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class Functions {

  public static <S> Fct<S, S> identity() {
    return new Fct<S, S>() {
      @Override
      public S __(S s) {
        return s;
      }
    };
  }

  public static <S> Fct<S, String> toStr() {
    return new Fct<S, String>() {
      @Override
      public String __(S s) {
        // String.valueOf turns a null element into the text "null" instead of throwing.
        return String.valueOf(s);
      }
    };
  }

  public static <S, T> Iterable<T> map(final Iterable<? extends S> xs, final Fct<S, T> f) {
    return new Iterable<T>() {
      @Override
      public Iterator<T> iterator() {
        // Taking the source iterator inside iterator(), not once up front, keeps each traversal
        // independent.
        final Iterator<? extends S> it = xs.iterator();
        return new Iterator<T>() {

          @Override
          public boolean hasNext() {
            return it.hasNext();
          }

          @Override
          public T next() {
            // f runs on every next call, so walking the view twice runs it twice; nothing is
            // cached.
            return f.__(it.next());
          }

          @Override
          public void remove() {
            throw new UnsupportedOperationException();
          }
        };
      }
    };
  }

  public static <T> Iterable<T> filter(final Iterable<T> xs, final Fct<T, Boolean> f) {
    return new Iterable<T>() {
      @Override
      public Iterator<T> iterator() {
        final Iterator<T> it = xs.iterator();
        return new Iterator<T>() {

          private boolean hasNext;
          private T next;

          {
            // The first match is fetched when the iterator is created, because hasNext must
            // already know whether any element passes.
            getNext();
          }

          @Override
          public boolean hasNext() {
            return hasNext;
          }

          @Override
          public T next() {
            if (!hasNext) {
              throw new NoSuchElementException();
            }
            // The current element is saved before looking ahead, because getNext overwrites next.
            T n = next;
            getNext();
            return n;
          }

          // advances to the next element accepted by the filter
          private void getNext() {
            // Resetting next drops the reference to the last element once the source is exhausted.
            next = null;
            hasNext = false;
            while (it.hasNext()) {
              T n = it.next();
              // The Boolean result is unboxed, so a filter that returns null throws
              // NullPointerException.
              if (f.__(n)) {
                next = n;
                hasNext = true;
                break;
              }
            }
          }

          @Override
          public void remove() {
            throw new UnsupportedOperationException();
          }

        };
      }
    };
  }

  public static class Seq<S> implements Iterable<S> {

    private final Iterable<S> it;

    public Seq(Iterable<S> it) {
      this.it = it;
    }

    @Override
    public Iterator<S> iterator() {
      return it.iterator();
    }

    public <T> Seq<T> map(Fct<S, T> fct) {
      // Each call wraps a new view in a new Seq and leaves this one unchanged, so calls chain
      // without side effects.
      return new Seq<T>(Functions.map(this, fct));
    }

    public Seq<S> filter(Fct<S, Boolean> fct) {
      return new Seq<S>(Functions.filter(this, fct));
    }

    public List<S> toList() {
      List<S> list = MiscUtil.newArrayList();
      for (S s : this) {
        list.add(s);
      }
      return list;
    }

    @Override
    public String toString() {
      // Printing walks the underlying Iterable, so the functions of a lazy map or filter run at
      // this point.
      return Functions.toString(it);
    }
  }

  public static <T> Seq<T> seq(Iterable<T> it) {
    return new Seq<T>(it);
  }

  public static <T> Seq<T> seq(T... ts) {
    // Arrays.asList gives a fixed-size list backed by the varargs array.
    return new Seq<T>(Arrays.asList(ts));
  }

  public static String toString(Iterable<?> iterable) {
    return MiscUtil.join(iterable, ", ");
  }

  public static void main(String[] args) {
   
    {
      Iterable<Integer> xs = Arrays.asList(1, 2, 3, 4, 5);
      Fct<Integer, Boolean> isEven = new Fct<Integer, Boolean>() {
        @Override
        public Boolean __(Integer i) {
          return i % 2 == 0;
        }
      };
      // Of 1 to 5, only 2 and 4 pass the even test.
      System.err.println(toString(filter(xs, isEven)));
    }
    
    {
      Iterable<Integer> xs = Arrays.asList(1, 2, 3, 4, 5);
      Fct<Integer, Integer> by2 = new Fct<Integer, Integer>() {
        @Override
        public Integer __(Integer i) {
          return i * 2;
        }
      };
      // Doubling 1 to 5 yields 2, 4, 6, 8 and 10.
      System.err.println(toString(map(xs, by2)));
    }
    
    // Seq
    System.err.println(seq(1, 2, 3, 4, 5)
        .filter(new Fct<Integer, Boolean>() {
          @Override
          public Boolean __(Integer i) {
            return i % 2 == 0;
          }
        })
        .map(new Fct<Integer, Integer>() {
          @Override
          public Integer __(Integer i) {
            // This runs after the even filter, so the sequence becomes 4 and 8, computed only when
            // println's toString walks it.
            return i * 2;
          }
        })
    );
  }

}
