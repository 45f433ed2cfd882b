/*
 * Makes Glide load every String model as an HTTP URL stream that carries two fixed request
 * headers, and picks the bitmap decode format from the device's memory state. Glide calls
 * applyOptions while it is being built and registerComponents once it exists. The registered
 * factory builds a new UrlModelLoader each time Glide asks it for one.
 */
package com.seldetec.common.configuration;

import android.app.ActivityManager;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

public class GlideConfigurationModule implements GlideModule {



    @Override
    public void registerComponents(Context context, Glide glide) {
        // Registering for the String-to-InputStream pair routes each string passed to Glide
        // through UrlModelLoader, so it is fetched as a URL with the shared headers attached.
        glide.register(String.class, InputStream.class, new UrlModelLoader.UrlModelLoaderFactory());

    }

    private static class UrlModelLoader extends BaseGlideUrlLoader<String> {

        /**
         * Built once and shared by every loader instance and request; getHeaders hands back this
         * same object whatever the url or size.
         */
        final static Headers headers = new LazyHeaders.Builder()
                .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 5.2; rv:2.0.1) Gecko/20100101 Firefox/4.0.1")
                .addHeader("App-Agent", "DailyUp")
                .build();

        UrlModelLoader(Context context) {
            super(context);
        }

        @Override
        protected String getUrl(String model, int width, int height) {
            // The string model already is the URL, so width and height are ignored and every size
            // requests the same address.
            return model;
        }

        @Override
        protected Headers getHeaders(String url, int width, int height) {
            return headers;
        }

        public static class UrlModelLoaderFactory implements ModelLoaderFactory<String, InputStream> {

            @Override
            public StreamModelLoader<String> build(Context context, GenericLoaderFactory factories) {
                return new UrlModelLoader(context);
            }

            //TODO what to teardown?
            @Override
            public void teardown() {

            }
        }
    }



    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // If the service is unavailable, no decode format is set and Glide keeps its default.
        if (activityManager != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // The memory check runs once, at setup, so later memory changes don't switch the
            // format; RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888 and has no alpha.
            if (!memoryInfo.lowMemory) {
                builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
            } else {
                builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
            }
        }
    }
}
