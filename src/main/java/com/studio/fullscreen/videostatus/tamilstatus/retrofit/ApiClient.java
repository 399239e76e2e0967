package com.studio.fullscreen.videostatus.tamilstatus.retrofit;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit of the app, reading JSON with Gson.
 */
public class ApiClient {

    private static Retrofit retrofit;

    /**
     * Every call in ApiInterface passes a full URL, so the base URL here only has to be valid.
     * Answers come on the main thread, where the callers' callbacks touch their views: Retrofit
     * does that by itself only when it finds Android's own VM.
     */
    public static Retrofit getClient() {
        if (retrofit == null) {
            final Handler mainThread = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl("http://localhost/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            mainThread.post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
