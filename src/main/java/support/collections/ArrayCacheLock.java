package support.collections;

/**
 * The class both array pools of ArrayMap synchronize on.
 */
final class ArrayCacheLock {
   private ArrayCacheLock() {
   }
}
