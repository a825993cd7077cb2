/*
 * Stand-in for FFmpegKit (com.arthenica:ffmpeg-kit), which no registry here serves. It hands each
 * command to the machine's ffmpeg binary in a background process and reports through the same
 * callbacks the library has.
 */
package com.arthenica.ffmpegkit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FFmpegKit {

    static final List<FFmpegSession> RUNNING = new CopyOnWriteArrayList<>();

    private FFmpegKit() {
    }

    public static FFmpegSession executeAsync(String command, FFmpegSessionCompleteCallback completeCallback,
                                             LogCallback logCallback, StatisticsCallback statisticsCallback) {
        FFmpegSession session = new FFmpegSession(FFmpegKitConfig.parseArguments(command), completeCallback, logCallback, statisticsCallback);
        RUNNING.add(session);
        Thread thread = new Thread(session::run, "ffmpeg-session-" + session.getSessionId());
        thread.setDaemon(true);
        thread.start();
        return session;
    }

    /** Cancels every running session. */
    public static void cancel() {
        for (FFmpegSession session : RUNNING) {
            session.cancel();
        }
    }

    public static void cancel(long sessionId) {
        for (FFmpegSession session : RUNNING) {
            if (session.getSessionId() == sessionId) {
                session.cancel();
            }
        }
    }
}
