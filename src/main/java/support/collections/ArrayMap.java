/*
 * Maps keys to values using two compact arrays instead of hash buckets. hashes holds key hash
 * codes sorted ascending, and array holds each key at slot 2i and its value at slot 2i+1 for the
 * same index i. Lookups binary-search the hash and then scan neighbouring entries that have an
 * equal hash. Inserts and removals shift the tail of both arrays. Arrays of capacity 4 and 8 are
 * pooled in static caches shared by all instances and guarded by ArrayCacheLock, so allocArrays
 * and recycle pass storage between maps.
 */
package support.collections;

import java.util.HashMap;
import java.util.Map;

public class ArrayMap {
   /**
    * Sorted ascending over the first size entries; its length is the capacity.
    */
   int[] hashes;
   /**
    * Twice the capacity in length; entry i occupies slots 2i and 2i+1.
    */
   Object[] array;
   int size;
   /**
    * Head of a linked pool of freed capacity-4 arrays: slot 0 of each links to the next pooled
    * array and slot 1 holds its hash array.
    */
   static Object[] baseCache;
   static int baseCacheSize;
   /**
    * The same kind of pool for capacity-8 arrays.
    */
   static Object[] twiceBaseCache;
   static int twiceBaseCacheSize;

   public ArrayMap() {
      this.hashes = ArrayHelpers.EMPTY_INTS;
      this.array = ArrayHelpers.EMPTY_OBJECTS;
      this.size = 0;
   }

   public ArrayMap(int capacity) {
      if(capacity == 0) {
         this.hashes = ArrayHelpers.EMPTY_INTS;
         this.array = ArrayHelpers.EMPTY_OBJECTS;
      } else {
         this.allocArrays(capacity);
      }

      this.size = 0;
   }

   private void allocArrays(int capacity) {
      // Only capacities 8 and 4 are served from the pools; a pooled array is taken off the head,
      // and its link and hash slots are nulled so it starts empty.
      if(capacity == 8) {
         synchronized(ArrayCacheLock.class) {
            if(twiceBaseCache != null) {
               Object[] cached = twiceBaseCache;
               this.array = cached;
               twiceBaseCache = (Object[])cached[0];
               this.hashes = (int[])cached[1];
               cached[1] = null;
               cached[0] = null;
               --twiceBaseCacheSize;
               return;
            }
         }
      } else if(capacity == 4) {
         synchronized(ArrayCacheLock.class) {
            if(baseCache != null) {
               Object[] cached = baseCache;
               this.array = cached;
               baseCache = (Object[])cached[0];
               this.hashes = (int[])cached[1];
               cached[1] = null;
               cached[0] = null;
               --baseCacheSize;
               return;
            }
         }
      }

      // Any other capacity, or an empty pool, gets fresh arrays.
      this.hashes = new int[capacity];
      this.array = new Object[capacity << 1];
   }

   // Keeps freed arrays of capacity 4 or 8 in a small pool for reuse, at most 10 of each.
   private static void recycle(int[] hashes, Object[] array, int count) {
      if(hashes.length == 8) {
         synchronized(ArrayCacheLock.class) {
            if(twiceBaseCacheSize < 10) {
               array[0] = twiceBaseCache;
               array[1] = hashes;

               // Slots 0 and 1 now hold the link and the hash array, so only pair slots from 2 up
               // to 2*count-1 are cleared; with count 3 that is slots 5 down to 2.
               for(int i = (count << 1) - 1; i >= 2; --i) {
                  array[i] = null;
               }

               twiceBaseCache = array;
               ++twiceBaseCacheSize;
            }
         }
      } else if(hashes.length == 4) {
         synchronized(ArrayCacheLock.class) {
            if(baseCacheSize < 10) {
               array[0] = baseCache;
               array[1] = hashes;

               for(int i = (count << 1) - 1; i >= 2; --i) {
                  array[i] = null;
               }

               baseCache = array;
               ++baseCacheSize;
            }
         }
      }

   }

   public int indexOf(Object key) {
      // Null keys are looked up under hash 0 with a null comparison, because hashCode and equals
      // cannot be called on them.
      return key == null?this.indexOfNull():this.indexOf(key, key.hashCode());
   }

   // Returns the index of the key, or the bitwise complement of where it would be inserted.
   int indexOf(Object key, int hash) {
      int count = this.size;
      int result;
      // An empty map returns -1, the complement of 0, so put inserts at index 0.
      if(count == 0) {
         result = -1;
      } else {
         // binarySearch can land on any entry in a run of equal hashes, so on a miss the run is
         // scanned forward, then backward. With hashes [3,5,5,9] and an absent key of hash 5, the
         // forward scan stops at end 3 and the backward scan stops at hash 3. The method then
         // returns ~3, so put inserts at index 3, after the run.
         int index = ArrayHelpers.binarySearch(this.hashes, count, hash);
         if(index >= 0 && !key.equals(this.array[index << 1])) {
            int end;
            for(end = index + 1; end < count && this.hashes[end] == hash; ++end) {
               if(key.equals(this.array[end << 1])) {
                  return end;
               }
            }

            int back = index - 1;

            while(true) {
               if(back < 0 || this.hashes[back] != hash) {
                  result = ~end;
                  break;
               }

               if(key.equals(this.array[back << 1])) {
                  result = back;
                  break;
               }

               --back;
            }
         } else {
            // A negative search result is returned unchanged; put complements it to get the
            // insertion index.
            result = index;
         }
      }

      return result;
   }

   int indexOfNull() {
      int count = this.size;
      int result;
      if(count == 0) {
         result = -1;
      } else {
         // Keys whose hashCode is 0 share hash 0 with null, so the run of zeros is scanned for the
         // entry whose key is actually null.
         int index = ArrayHelpers.binarySearch(this.hashes, count, 0);
         if(index >= 0 && this.array[index << 1] != null) {
            int end;
            for(end = index + 1; end < count && this.hashes[end] == 0; ++end) {
               if(this.array[end << 1] == null) {
                  return end;
               }
            }

            int back = index - 1;

            while(true) {
               if(back < 0 || this.hashes[back] != 0) {
                  result = ~end;
                  break;
               }

               if(this.array[back << 1] == null) {
                  result = back;
                  break;
               }

               --back;
            }
         } else {
            result = index;
         }
      }

      return result;
   }

   int indexOfValue(Object value) {
      // Scans the odd value slots linearly; i >> 1 turns a slot into an entry index, so slot 5
      // gives index 2, and the first match wins.
      int end = this.size * 2;
      Object[] array = this.array;
      if(value == null) {
         for(int i = 1; i < end; i += 2) {
            if(array[i] == null) {
               return i >> 1;
            }
         }
      } else {
         for(int i = 1; i < end; i += 2) {
            if(value.equals(array[i])) {
               return i >> 1;
            }
         }
      }

      return -1;
   }

   public Object keyAt(int index) {
      return this.array[index << 1];
   }

   public Object valueAt(int index) {
      return this.array[(index << 1) + 1];
   }

   public Object setValueAt(int index, Object value) {
      index = (index << 1) + 1;
      Object old = this.array[index];
      this.array[index] = value;
      return old;
   }

   public boolean isEmpty() {
      return this.size <= 0;
   }

   public void ensureCapacity(int minimumCapacity) {
      // Only grows; it copies the first size entries and offers the old arrays to the pool.
      if(this.hashes.length < minimumCapacity) {
         int[] oldHashes = this.hashes;
         Object[] oldArray = this.array;
         this.allocArrays(minimumCapacity);
         if(this.size > 0) {
            System.arraycopy(oldHashes, 0, this.hashes, 0, this.size);
            System.arraycopy(oldArray, 0, this.array, 0, this.size << 1);
         }

         recycle(oldHashes, oldArray, this.size);
      }

   }

   public boolean containsKey(Object key) {
      return this.indexOf(key) >= 0;
   }

   public boolean containsValue(Object value) {
      return this.indexOfValue(value) >= 0;
   }

   public Object get(Object key) {
      Object value;
      int index = this.indexOf(key);
      // A null result means either a missing key or a stored null; containsKey tells them apart.
      if(index >= 0) {
         value = this.array[(index << 1) + 1];
      } else {
         value = null;
      }

      return value;
   }

   public void clear() {
      // An empty map keeps whatever arrays it has, so capacity preallocated by the constructor
      // survives a clear.
      if(this.size != 0) {
         recycle(this.hashes, this.array, this.size);
         this.hashes = ArrayHelpers.EMPTY_INTS;
         this.array = ArrayHelpers.EMPTY_OBJECTS;
         this.size = 0;
      }

   }

   public Object put(Object key, Object value) {
      int newCapacity = 8;
      int index;
      int hash;
      if(key == null) {
         index = this.indexOfNull();
         hash = 0;
      } else {
         hash = key.hashCode();
         index = this.indexOf(key, hash);
      }

      Object old;
      if(index >= 0) {
         int valueIndex = (index << 1) + 1;
         old = this.array[valueIndex];
         this.array[valueIndex] = value;
      } else {
         index = ~index;
         if(this.size >= this.hashes.length) {
            // Growth goes to capacity 4 below 4 entries, to 8 from 4 to 7 entries, and up by half
            // from 8 entries on, so a full map of 8 grows to 12.
            if(this.size >= 8) {
               newCapacity = this.size + (this.size >> 1);
            } else if(this.size < 4) {
               newCapacity = 4;
            }

            int[] oldHashes = this.hashes;
            Object[] oldArray = this.array;
            this.allocArrays(newCapacity);
            if(this.hashes.length > 0) {
               // Copying the whole old arrays fits because the map is full here, so the old
               // capacity equals size.
               System.arraycopy(oldHashes, 0, this.hashes, 0, oldHashes.length);
               System.arraycopy(oldArray, 0, this.array, 0, oldArray.length);
            }

            // The old arrays go to the pool only if their capacity is 4 or 8.
            recycle(oldHashes, oldArray, this.size);
         }

         // Shifts entries from index onward right by one to open a slot. In the array call + binds
         // tighter than <<, so index + 1 << 1 is 2(index+1) and size - index << 1 is
         // 2(size-index).
         if(index < this.size) {
            System.arraycopy(this.hashes, index, this.hashes, index + 1, this.size - index);
            System.arraycopy(this.array, index << 1, this.array, index + 1 << 1, this.size - index << 1);
         }

         this.hashes[index] = hash;
         this.array[index << 1] = key;
         this.array[(index << 1) + 1] = value;
         ++this.size;
         // A new key returns null, which is also what an existing key holding null returns.
         old = null;
      }

      return old;
   }

   public Object removeAt(int index) {
      Object old = this.array[(index << 1) + 1];
      // Removing the last entry recycles the arrays and falls back to the shared empty arrays.
      if(this.size <= 1) {
         recycle(this.hashes, this.array, this.size);
         this.hashes = ArrayHelpers.EMPTY_INTS;
         this.array = ArrayHelpers.EMPTY_OBJECTS;
         this.size = 0;
      } else if(this.hashes.length > 8 && this.size < this.hashes.length / 3) {
         int newCapacity = 8;
         if(this.size > 8) {
            newCapacity = this.size + (this.size >> 1);
         }

         int[] oldHashes = this.hashes;
         Object[] oldArray = this.array;
         this.allocArrays(newCapacity);
         --this.size;
         if(index > 0) {
            System.arraycopy(oldHashes, 0, this.hashes, 0, index);
            System.arraycopy(oldArray, 0, this.array, 0, index << 1);
         }

         if(index < this.size) {
            System.arraycopy(oldHashes, index + 1, this.hashes, index, this.size - index);
            System.arraycopy(oldArray, index + 1 << 1, this.array, index << 1, this.size - index << 1);
         }
      } else {
         --this.size;
         if(index < this.size) {
            System.arraycopy(this.hashes, index + 1, this.hashes, index, this.size - index);
            System.arraycopy(this.array, index + 1 << 1, this.array, index << 1, this.size - index << 1);
         }

         // Nulls the freed last pair so the array keeps no reference to moved or removed objects.
         this.array[this.size << 1] = null;
         this.array[(this.size << 1) + 1] = null;
      }

      return old;
   }

   public Object remove(Object key) {
      Object old;
      int index = this.indexOf(key);
      if(index >= 0) {
         old = this.removeAt(index);
      } else {
         old = null;
      }

      return old;
   }

   public int size() {
      return this.size;
   }

   @Override
   public boolean equals(Object obj) {
      boolean result = true;
      if(this != obj) {
         // Equal to any Map or ArrayMap with the same entries. A null value counts only if the
         // other map also contains the key. An ArrayMap is compared as a copy in a HashMap.
         if(obj instanceof ArrayMap) {
            ArrayMap other = (ArrayMap)obj;
            Map copy = new HashMap();
            for(int i = 0; i < other.size; ++i) {
               copy.put(other.keyAt(i), other.valueAt(i));
            }
            obj = copy;
         }

         if(obj instanceof Map) {
            Map map = (Map)obj;
            if(this.size() != map.size()) {
               result = false;
            } else {
               int index = 0;

               // A NullPointerException or ClassCastException from the other map's lookups is
               // taken as inequality.
               try {
                  while(index < this.size) {
                     Object key = this.keyAt(index);
                     Object value = this.valueAt(index);
                     Object otherValue = map.get(key);
                     if(value == null) {
                        if(otherValue == null && map.containsKey(key)) {
                           ++index;
                        } else {
                           return false;
                        }
                     } else {
                        if(!value.equals(otherValue)) {
                           return false;
                        } else {
                           ++index;
                        }
                     }
                  }
               } catch (NullPointerException e) {
                  result = false;
               } catch (ClassCastException e) {
                  result = false;
               }
            }
         } else {
            result = false;
         }
      }

      return result;
   }

   @Override
   public int hashCode() {
      int[] hashes = this.hashes;
      Object[] array = this.array;
      int result = 0;

      int valueIndex = 1;
      for(int index = 0; index < this.size; ++index) {
         Object value = array[valueIndex];
         int hash = hashes[index];
         int valueHash;
         if(value == null) {
            valueHash = 0;
         } else {
            valueHash = value.hashCode();
         }

         // Sums key hash XOR value hash per entry, following the java.util.Map contract, so an
         // ArrayMap and a HashMap with equal entries give the same code regardless of entry order.
         result += valueHash ^ hash;
         valueIndex += 2;
      }

      return result;
   }

   @Override
   public String toString() {
      String text;
      if(this.isEmpty()) {
         text = "{}";
      } else {
         // Starts with room for about 28 characters per entry; a key or value that is this map
         // prints as "(this Map)" so formatting never recurses into itself.
         StringBuilder builder = new StringBuilder(this.size * 28);
         builder.append('{');

         for(int i = 0; i < this.size; ++i) {
            if(i > 0) {
               builder.append(", ");
            }

            Object item = this.keyAt(i);
            if(item != this) {
               builder.append(item);
            } else {
               builder.append("(this Map)");
            }

            builder.append('=');
            item = this.valueAt(i);
            if(item != this) {
               builder.append(item);
            } else {
               builder.append("(this Map)");
            }
         }

         builder.append('}');
         text = builder.toString();
      }

      return text;
   }
}
