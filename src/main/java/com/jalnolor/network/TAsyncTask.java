/*
 * All tasks share one cached thread pool. execute submits doInBackground and, once it returns,
 * posts the result to a Handler on the main looper. There onPostExecute runs unless cancel has set
 * the flag by then. cancel sets the flag before cancelling the Future, so a cancel before execute
 * returns false yet still drops the result.
 */
package com.jalnolor.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs doInBackground on a worker thread and then onPostExecute on the main thread, from
 * whichever thread execute was called.
 */
public abstract class TAsyncTask<Params, Progress, Result> {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private volatile boolean cancelled;
	private Future<?> future;

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	public final TAsyncTask<Params, Progress, Result> execute(final Params... params) {
		future = EXECUTOR.submit(new Runnable() {
			public void run() {
				final Result result = doInBackground(params);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						// Checked at delivery on the main thread, so a cancel made after
						// doInBackground finished still suppresses onPostExecute.
						if (!cancelled) {
							onPostExecute(result);
						}
					}
				});
			}
		});
		return this;
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
		return future != null && future.cancel(mayInterruptIfRunning);
	}

	public final boolean isCancelled() {
		return cancelled;
	}
}
