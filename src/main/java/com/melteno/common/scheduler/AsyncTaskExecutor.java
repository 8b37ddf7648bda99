package com.melteno.common.scheduler;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each execute call starts a new single worker thread for doInBackground, then posts the result to
 * onPostExecute on the main thread. The worker thread ends once doInBackground is done.
 */
public abstract class AsyncTaskExecutor<Params, Result> {

    protected void onPreExecute() {}

    protected abstract Result doInBackground(Params[] params);

    protected void onPostExecute(final Result result) {}

    @SafeVarargs
    public final AsyncTaskExecutor<Params, Result> execute(final Params... params) {
        // onPreExecute runs on the calling thread and finishes before the background work starts.
        onPreExecute();
        final Handler handler = new Handler(Looper.getMainLooper());
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        executor.shutdown();
        return this;
    }

}
