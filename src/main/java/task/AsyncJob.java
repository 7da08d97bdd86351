/*
 * Runs one background job in the manner of AsyncTask: executeOnExecutor calls onPreExecute on the
 * caller's thread, hands doInBackground to the executor, then posts onPostExecute or onCancelled
 * to the main looper. The cancelled flag is read across threads, while finished and worker are
 * guarded by the instance lock so that cancel can tell whether work is still running and interrupt
 * its thread.
 */
package task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 백그라운드 작업. doInBackground runs on the given executor; onPreExecute runs in the caller
 * (the main thread), and progress, result and cancellation are delivered on the main looper.
 */
public abstract class AsyncJob<Params, Progress, Result> {
    public static final Executor THREAD_POOL_EXECUTOR = Executors.newCachedThreadPool();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because the worker thread and the main thread read it without taking the lock.
     */
    private volatile boolean cancelled = false;
    private boolean finished = false;
    private Thread worker;

    public abstract Result doInBackground(Params... params);

    public void onPreExecute() {
    }

    public void onPostExecute(Result result) {
    }

    public void onProgressUpdate(Progress... values) {
    }

    public void onCancelled() {
    }

    @SafeVarargs
    public final AsyncJob<Params, Progress, Result> executeOnExecutor(Executor exec, final Params... params) {
        onPreExecute();
        exec.execute(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                // A job cancelled before the executor picks it up skips doInBackground and only
                // reports onCancelled.
                if (!cancelled) {
                    synchronized (AsyncJob.this) {
                        worker = Thread.currentThread();
                    }
                    try {
                        result = doInBackground(params);
                    } finally {
                        // Set in finally, so even a throwing doInBackground ends with finished
                        // true and later cancel calls return false.
                        synchronized (AsyncJob.this) {
                            worker = null;
                            finished = true;
                        }
                    }
                }
                final Result r = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cancelled while running: the result is dropped and onCancelled runs
                        // instead of onPostExecute.
                        if (cancelled) {
                            onCancelled();
                        } else {
                            onPostExecute(r);
                        }
                    }
                });
            }
        });
        return this;
    }

    @SafeVarargs
    public final void publishProgress(final Progress... values) {
        if (!cancelled) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onProgressUpdate(values);
                }
            });
        }
    }

    public final synchronized boolean cancel(boolean mayInterruptIfRunning) {
        // Returns false once cancelled or once doInBackground has returned, so cancelling a
        // finished job changes nothing and delivers onPostExecute as normal.
        if (cancelled || finished) {
            return false;
        }
        cancelled = true;
        if (mayInterruptIfRunning && worker != null) {
            worker.interrupt();
        }
        return true;
    }

    public final boolean isCancelled() {
        return cancelled;
    }
}
