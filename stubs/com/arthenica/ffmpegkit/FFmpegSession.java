/*
 * Stand-in for FFmpegKit's FFmpegSession: one run of the machine's ffmpeg binary.
 */
package com.arthenica.ffmpegkit;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the machine's ffmpeg binary as a child process, with -nostdin and -y placed before the
 * given arguments, unlike FFmpegKit, which runs ffmpeg inside its native library. It reads the
 * merged output line by line into the log callback and feeds time= progress, in milliseconds, to
 * the statistics callback. It then sets the return code (255 if cancel() came first) and calls the
 * completion callback.
 */
public final class FFmpegSession {

    private static final AtomicLong NEXT_ID = new AtomicLong(1);
    private static final Pattern TIME = Pattern.compile("time=\\s*(-?)(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    private final long sessionId = NEXT_ID.getAndIncrement();
    private final String[] arguments;
    private final FFmpegSessionCompleteCallback completeCallback;
    private final LogCallback logCallback;
    private final StatisticsCallback statisticsCallback;
    private final StringBuilder output = new StringBuilder();
    private volatile Process process;
    private volatile boolean cancelled;
    private volatile ReturnCode returnCode;

    FFmpegSession(String[] arguments, FFmpegSessionCompleteCallback completeCallback, LogCallback logCallback,
                  StatisticsCallback statisticsCallback) {
        this.arguments = arguments;
        this.completeCallback = completeCallback;
        this.logCallback = logCallback;
        this.statisticsCallback = statisticsCallback;
    }

    void run() {
        List<String> command = new ArrayList<>();
        command.add(FFmpegKitConfig.ffmpegBinary());
        // No terminal is attached, as in the library: never wait for an answer on stdin.
        command.add("-nostdin");
        command.add("-y");
        for (String argument : arguments) {
            command.add(argument);
        }
        int code;
        try {
            synchronized (this) {
                if (cancelled) {
                    throw new InterruptedException("cancelled");
                }
                process = new ProcessBuilder(command).redirectErrorStream(true).start();
            }
            readLog(process.getInputStream());
            code = process.waitFor();
        } catch (IOException | InterruptedException e) {
            appendLog(String.valueOf(e));
            code = 1;
        }
        returnCode = new ReturnCode(cancelled ? ReturnCode.CANCEL : code);
        FFmpegKit.RUNNING.remove(this);
        FFmpegKitConfig.closeParameters(arguments);
        if (completeCallback != null) {
            completeCallback.apply(this);
        }
    }

    private void readLog(InputStream stream) throws IOException {
        Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8);
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = reader.read()) != -1) {
            // ffmpeg ends its statistics lines with a carriage return.
            if (c == '\n' || c == '\r') {
                if (line.length() > 0) {
                    appendLog(line.toString());
                    line.setLength(0);
                }
            } else {
                line.append((char) c);
            }
        }
        if (line.length() > 0) {
            appendLog(line.toString());
        }
    }

    private void appendLog(String line) {
        synchronized (output) {
            output.append(line).append('\n');
        }
        if (logCallback != null) {
            logCallback.apply(new Log(sessionId, line));
        }
        Matcher m = TIME.matcher(line);
        if (m.find() && statisticsCallback != null && (line.contains("frame=") || line.contains("size="))) {
            double ms = (Integer.parseInt(m.group(2)) * 3600 + Integer.parseInt(m.group(3)) * 60
                    + Double.parseDouble(m.group(4))) * 1000;
            statisticsCallback.apply(new Statistics(sessionId, m.group(1).isEmpty() ? ms : 0));
        }
    }

    synchronized void cancel() {
        cancelled = true;
        if (process != null) {
            process.destroy();
        }
    }

    public long getSessionId() {
        return sessionId;
    }

    public String[] getArguments() {
        return arguments.clone();
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    public String getOutput() {
        synchronized (output) {
            return output.toString();
        }
    }

    public String getAllLogsAsString() {
        return getOutput();
    }

    public String getFailStackTrace() {
        // Always null in this stub, whereas FFmpegKit gives the stack trace of a failed session.
        return null;
    }
}
