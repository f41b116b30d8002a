/*
 * Builds reusable functions and predicates that read a SmartFoxServer object by key or an array by
 * index. It wraps an ISFSArray as the project's Stream, so those predicates and functions can be
 * applied to its elements. It also offers getters that yield null for a null container. Values are
 * unwrapped from their data wrappers and cast to the caller's type without any check.
 */
package com.drarevik.telrevo.clients.ps.utils;

import com.drarevik.telrevo.utils.ObjectUtils;
import com.drarevik.telrevo.utils.Stream;
import com.drarevik.telrevo.utils.functional.Fn1;
import com.drarevik.telrevo.utils.functional.Pred1;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSDataWrapper;

import java.util.Collection;
import java.util.Iterator;

public class SFSUtils {

  /**
   * Captures only the key, so the returned function can be applied to any number of objects, and
   * the lookup happens on each apply.
   */
  public static Fn1<ISFSObject, ISFSObject> getSFSObject(final String key) {
    return new Fn1<ISFSObject, ISFSObject>() {
      @Override
      public ISFSObject apply(ISFSObject obj) {
        return obj.getSFSObject(key);
      }
    };
  }

  public static Pred1<ISFSObject> contains(final String key) {
    return new Pred1<ISFSObject>() {
      @Override
      public Boolean apply(ISFSObject obj) {
        return obj.containsKey(key);
      }
    };
  }

  /**
   * Dereferences the wrapper returned for key directly, so the key must be present, which contains
   * can check first; values are compared through ObjectUtils.eq.
   */
  public static Pred1<ISFSObject> equal(final String key, final Object sample) {
    return new Pred1<ISFSObject>() {
      @Override
      public Boolean apply(ISFSObject obj) {
        return ObjectUtils.eq(obj.get(key).getObject(), sample);
      }
    };
  }

  /**
   * The cast to T is erased, so a value of the wrong type is only rejected where sample uses it;
   * the key must be present, as in equal.
   */
  public static <T> Pred1<ISFSObject> matches(final String key,
      final Pred1<T> sample) {
    return new Pred1<ISFSObject>() {
      @SuppressWarnings("unchecked")
      @Override
      public Boolean apply(ISFSObject obj) {
        return sample.apply((T) obj.get(key).getObject());
      }
    };
  }

  public static Pred1<ISFSArray> containsNotNull(final int index) {
    return new Pred1<ISFSArray>() {
      @Override
      public Boolean apply(ISFSArray array) {
        // The bounds test comes first so isNull is never asked about an index past the end; such
        // an index yields false.
        return index < array.size() && !array.isNull(index);
      }
    };
  }

  /**
   * Reads the element directly, so the index must be in range, which containsNotNull can check
   * first.
   */
  public static Pred1<ISFSArray> equal(final int index, final Object sample) {
    return new Pred1<ISFSArray>() {
      @Override
      public Boolean apply(ISFSArray array) {
        return ObjectUtils.eq(array.get(index).getObject(), sample);
      }
    };
  }

  public static <T> Pred1<ISFSArray> matches(final int index,
      final Pred1<T> sample) {
    return new Pred1<ISFSArray>() {
      @SuppressWarnings("unchecked")
      @Override
      public Boolean apply(ISFSArray array) {
        return sample.apply((T) array.get(index).getObject());
      }
    };
  }

  /**
   * These typed wrappers only fix T for stream; none checks that the array really holds that type.
   */
  public static Stream<ISFSObject> streamObjects(ISFSArray array) {
    return stream(array);
  }

  public static Stream<Integer> streamInts(ISFSArray array) {
    return stream(array);
  }

  public static Stream<Long> streamLongs(ISFSArray array) {
    return stream(array);
  }

  public static Stream<String> streamStrings(ISFSArray array) {
    return stream(array);
  }

  /**
   * Each iterator call opens a fresh iterator on the array, so the Stream can be traversed more
   * than once and sees the array's contents at that time.
   */
  public static <T> Stream<T> stream(final ISFSArray array) {
    return new Stream<T>() {
      @Override
      public ImmutableIterator<T> iterator() {
        final Iterator<SFSDataWrapper> iterator = array.iterator();
        return new ImmutableIterator<T>() {
          @Override
          public boolean hasNext() {
            return iterator.hasNext();
          }

          @SuppressWarnings("unchecked")
          @Override
          public T next() {
            // Because the cast is erased, next never fails on a wrong element type; the error
            // surfaces where the caller uses the element.
            return (T) iterator.next().getObject();
          }
        };
      }

      @Override
      public int sizeHint() {
        return array.size();
      }
    };
  }

  /**
   * Every opt getter returns null when the container is null and otherwise returns whatever the
   * SmartFoxServer getter gives for that key or index.
   */
  public static Byte optGetByte(ISFSObject obj, String key) {
    return obj == null ? null : obj.getByte(key);
  }

  public static Integer optGetInt(ISFSObject obj, String key) {
    return obj == null ? null : obj.getInt(key);
  }

  public static Long optGetLong(ISFSObject obj, String key) {
    return obj == null ? null : obj.getLong(key);
  }

  public static String optGetString(ISFSObject obj, String key) {
    return obj == null ? null : obj.getUtfString(key);
  }

  public static byte[] optGetByteArray(ISFSObject obj, String key) {
    return obj == null ? null : obj.getByteArray(key);
  }

  public static Collection<Integer> optGetIntArray(ISFSObject obj, String key) {
    return obj == null ? null : obj.getIntArray(key);
  }

  public static Collection<Long> optGetLongArray(ISFSObject obj, String key) {
    return obj == null ? null : obj.getLongArray(key);
  }

  public static Collection<String> optGetStringArray(ISFSObject obj,
      String key) {
    return obj == null ? null : obj.getUtfStringArray(key);
  }

  public static Byte optGetByte(ISFSArray array, int index) {
    return array == null ? null : array.getByte(index);
  }

  public static Integer optGetInt(ISFSArray array, int index) {
    return array == null ? null : array.getInt(index);
  }

  public static Long optGetLong(ISFSArray array, int index) {
    return array == null ? null : array.getLong(index);
  }

  public static String optGetString(ISFSArray array, int index) {
    return array == null ? null : array.getUtfString(index);
  }

  public static byte[] optGetByteArray(ISFSArray array, int index) {
    return array == null ? null : array.getByteArray(index);
  }

  public static Collection<Integer> optGetIntArray(ISFSArray array, int index) {
    return array == null ? null : array.getIntArray(index);
  }

  public static Collection<Long> optGetLongArray(ISFSArray array, int index) {
    return array == null ? null : array.getLongArray(index);
  }

  public static Collection<String> optGetStringArray(ISFSArray array,
      int index) {
    return array == null ? null : array.getUtfStringArray(index);
  }
}
