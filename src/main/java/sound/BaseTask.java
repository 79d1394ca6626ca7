/*
 * Abstract base for tasks that implement process, sharing the parcel and logging helpers.
 */
package sound;

public abstract class BaseTask extends ParcelLogHelper {

  public static BaseTask getInstance() {
    synchronized (BaseTask.class) {
      throw null;
    }
  }

  public abstract void process();
}
