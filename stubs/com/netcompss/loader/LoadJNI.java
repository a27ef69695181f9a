package com.netcompss.loader;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Replacement for the ffmpeg wrapper library (not served): runs the given ffmpeg command line
 * with the machine's ffmpeg in workFolder, with its output in workFolder/ffmpeg.log.
 */
public class LoadJNI {

    /**
     * The context is ignored here; command[0] must name an executable ProcessBuilder can start.
     */
    public void run(String[] command, String workFolder, Context context)
            throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).directory(new File(workFolder))
                .redirectErrorStream(true)
                .redirectOutput(new File(workFolder, "ffmpeg.log")).start();
        int exit = process.waitFor();
        if (exit != 0) {
            throw new IOException("ffmpeg exited with " + exit + ", see " + workFolder
                    + "/ffmpeg.log");
        }
    }
}
