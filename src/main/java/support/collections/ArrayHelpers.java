package support.collections;

/**
 * Shared empty arrays and the search over the sorted hashes of ArrayMap.
 */
class ArrayHelpers {
   static final int[] EMPTY_INTS = new int[0];
   static final Object[] EMPTY_OBJECTS = new Object[0];

   private ArrayHelpers() {
   }

   /**
    * Binary search in the first size entries of an ascending array. Returns the index of value, or
    * the bitwise complement of the index where it would be inserted.
    */
   static int binarySearch(int[] hashes, int size, int value) {
      int low = 0;
      int high = size - 1;

      while(low <= high) {
         int mid = (low + high) >>> 1;
         int midValue = hashes[mid];
         if(midValue < value) {
            low = mid + 1;
         } else if(midValue > value) {
            high = mid - 1;
         } else {
            return mid;
         }
      }

      return ~low;
   }
}
