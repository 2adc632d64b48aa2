// Stand-in for the upload library (net.gotev uploadservice, not served by any registry): a plain multipart/form-data POST on a Thread.
package net.gotev.uploadservice;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MultipartUploadRequest {
    private final String uploadId;
    private final String serverUrl;
    private final List<String[]> params = new ArrayList<String[]>();
    private File file;
    private String fileParam;
    private int maxRetries;

    public MultipartUploadRequest(Context context, String uploadId, String serverUrl) {
        this.uploadId = uploadId;
        this.serverUrl = serverUrl;
    }

    public MultipartUploadRequest addFileToUpload(String path, String parameterName)
            throws FileNotFoundException {
        // Replaces any earlier file, so only one file is sent; the library sends every file that
        // is added.
        file = new File(path == null ? "" : path);
        if (!file.isFile() || !file.canRead()) {
            throw new FileNotFoundException("Cannot read file: " + path);
        }
        fileParam = parameterName;
        return this;
    }

    public MultipartUploadRequest addParameter(String name, String value) {
        params.add(new String[] {name, value == null ? "" : value});
        return this;
    }

    /**
     * Ignored, so no notification shows, while the library shows the progress of the upload.
     */
    public MultipartUploadRequest setNotificationConfig(UploadNotificationConfig config) {
        return this;
    }

    public MultipartUploadRequest setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
        return this;
    }

    public String startUpload() {
        // Runs on a plain thread that ends with the process and reports only to the log, unlike
        // the library, which runs the upload in its service and broadcasts the status.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i <= maxRetries; i++) {
                    String result;
                    try {
                        int code = post();
                        if (code / 100 == 2) {
                            Log.i("UploadStandIn", uploadId + " uploaded, HTTP " + code);
                            return;
                        }
                        result = "HTTP " + code;
                    } catch (IOException e) {
                        result = e.toString();
                    }
                    Log.w("UploadStandIn", uploadId + " try " + (i + 1) + " failed: " + result);
                }
                Log.e("UploadStandIn", uploadId + " not uploaded to " + serverUrl);
            }
        }, "upload-" + uploadId).start();
        return uploadId;
    }

    private int post() throws IOException {
        String boundary = "StandIn" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (String[] p : params) {
            head(body, boundary, p[0]);
            body.write(p[1].getBytes("UTF-8"));
        }
        if (file != null) {
            head(body, boundary, fileParam + "\"; filename=\"" + file.getName().replace("\"", "%22"));
            try (InputStream in = new FileInputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
        }
        body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(serverUrl).openConnection();
        try {
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            c.setFixedLengthStreamingMode(body.size());
            try (OutputStream out = c.getOutputStream()) {
                body.writeTo(out);
            }
            return c.getResponseCode();
        } finally {
            c.disconnect();
        }
    }

    private static void head(ByteArrayOutputStream body, String boundary, String name) throws IOException {
        body.write(((body.size() > 0 ? "\r\n--" : "--") + boundary
                + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n").getBytes("UTF-8"));
    }
}
