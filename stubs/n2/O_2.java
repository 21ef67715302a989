package n2;

import com.google.android.gms.tasks.TaskCompletionSource;

/** Stand-in for a Play services holder of a pending task's completion source. */
public final class O_2 {
  public final TaskCompletionSource<Void> b = new TaskCompletionSource<>();
}
