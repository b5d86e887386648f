/*
 * Configures Fresco once per process, before any activity starts, so the SimpleDraweeView cells in
 * the lists can load images; decoding and transcoding stay on Java code with buffer memory chunks.
 */
package com.obvatra.simba.mahakalapp;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

/**
 * Starts Fresco, which the wallpaper screens use to load images, with its Java decoding path.
 */
public class MahakalApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Fresco has to be initialized before the first drawee view is inflated, which is why this
        // runs in the Application and not in a screen.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build());
    }
}
