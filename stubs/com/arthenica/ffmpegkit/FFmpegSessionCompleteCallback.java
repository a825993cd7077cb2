/*
 * Stand-in for FFmpegKit's FFmpegSessionCompleteCallback.
 */
package com.arthenica.ffmpegkit;

public interface FFmpegSessionCompleteCallback {
    void apply(FFmpegSession session);
}
