/*
 * Fetches a URL's body into a string: construct it with the URL, call execute, then read
 * getResponse, which stays null until an execute completes.
 */
package dev.andro.audio.converter.exit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RestClient {

    private final String url;
    private String response;

    public RestClient(String url) {
        this.url = url;
    }

    public String getResponse() {
        return response;
    }

    /**
     * Sends a GET request (method 0, the only one the app uses) and keeps the body for
     * getResponse. An HTTP error status throws.
     */
    public void execute(int method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies the stream in 4096-byte chunks until read returns -1 at the end of the body.
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            response = body.toString("UTF-8");
        } finally {
            // Runs on success and on any IOException, so the connection is released either way.
            connection.disconnect();
        }
    }
}
