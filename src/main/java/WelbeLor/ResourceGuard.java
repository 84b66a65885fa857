package WelbeLor;

/**
 * A scope held around one driver call: opening it enters the scope on the current thread and
 * closing it leaves the scope again, so the thread's guard depth counts the calls in progress.
 */
public final class ResourceGuard implements AutoCloseable {

  /**
   * A one-element array per thread lets the counter change in place, with no boxing and no second
   * lookup.
   */
  private static final ThreadLocal<int[]> DEPTH = ThreadLocal.withInitial(() -> new int[1]);

  /**
   * The depth counter of the thread that opened this guard; close leaves that thread's scope.
   */
  private final int[] depth;
  private boolean closed;

  private ResourceGuard() {
    // Keeps the opening thread's array, so close lowers that thread's depth even when called from
    // another thread.
    depth = DEPTH.get();
    depth[0]++;
  }

  /**
   * Enters a new guard scope on the current thread. Declares no checked exception, so the guarded
   * methods that declare none can use it too.
   */
  public static ResourceGuard open() {
    return new ResourceGuard();
  }

  public static ResourceGuard enter() {
    return open();
  }

  public static ResourceGuard acquire() {
    return open();
  }

  /**
   * The number of guard scopes open on the current thread.
   */
  public static int depth() {
    return DEPTH.get()[0];
  }

  /**
   * Leaves the scope. A second close does nothing.
   */
  @Override
  public void close() {
    if (!closed) {
      // Marking closed before decrementing keeps a repeated close from lowering the depth twice.
      closed = true;
      depth[0]--;
    }
  }
}
