/*
 * Builds one multipart/form-data POST over HttpURLConnection. The constructor opens the connection
 * and its request stream, each addFormField writes one part, and getResponse writes the closing
 * boundary, checks the status and reads the body. The calls must come in that order, and
 * getResponse only once, because it closes the writer and disconnects.
 */
package com.evmetia.ziki.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One multipart/form-data POST to the backend: Constants.BASE_URL plus the call name. Fields are
 * added with addFormField, and getResponse sends the form and returns the reply's body as text.
 * Any failure, an error status included, throws; the callers catch it.
 */
public class MultiPartUtility {
    private static final String LINE_FEED = "\r\n";
    private final String boundary;
    private final String charset;
    private final HttpURLConnection httpConn;
    private final OutputStream outputStream;
    private final PrintWriter writer;

    public MultiPartUtility(String requestURL, String charset) throws IOException {
        this.charset = charset;
        // The boundary comes from the clock, so a reading of 1234 ms gives ===1234===. It
        // separates the parts and is named in the Content-Type header.
        boundary = "===" + System.currentTimeMillis() + "===";
        httpConn = (HttpURLConnection) new URL(Constants.BASE_URL + requestURL).openConnection();
        httpConn.setUseCaches(false);
        httpConn.setDoOutput(true);
        httpConn.setDoInput(true);
        httpConn.setConnectTimeout(15000);
        httpConn.setReadTimeout(30000);
        httpConn.setRequestMethod("POST");
        httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Getting the output stream connects, so the constructor already throws when no connection
        // is made, after at most the 15 s connect timeout.
        outputStream = httpConn.getOutputStream();
        writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
    }

    public void addFormField(String name, String value) {
        writer.append("--").append(boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE_FEED);
        writer.append("Content-Type: text/plain; charset=").append(charset).append(LINE_FEED);
        writer.append(LINE_FEED);
        // A null value is sent as an empty field.
        writer.append(value == null ? "" : value).append(LINE_FEED);
        writer.flush();
    }

    public String getResponse() throws IOException {
        writer.append("--").append(boundary).append("--").append(LINE_FEED);
        writer.close();
        try {
            int status = httpConn.getResponseCode();
            // Any status but 200, even another 2xx, throws instead of returning a body.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("Server returned status " + status);
            }
            InputStream in = httpConn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString(charset);
        } finally {
            // Runs on both the success path and the throwing path.
            httpConn.disconnect();
        }
    }
}
