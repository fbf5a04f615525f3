/*
 * Extends Volley's HurlStack so that one request type is sent as multipart/form-data while every
 * other request takes the normal path. For a MultiPartStringRequest it opens the connection
 * itself, merges the headers, streams each text part and then each file part between random
 * boundaries, and builds Volley's HttpResponse from the status, headers and body stream. The
 * request's getStringUploads and getFileUploads are each called once per send, and the request's
 * own method is replaced by POST.
 */
package com.solratra.leya.utils.net.volly;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Volley网络栈。Requests other than MultiPartStringRequest go through HurlStack unchanged; a
 * MultiPartStringRequest is sent as a multipart/form-data POST of its text and file parts.
 */
public class MultiPartStack extends HurlStack {
    private static final String LINE_END = "\r\n";

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        if (!(request instanceof MultiPartStringRequest)) {
            return super.executeRequest(request, additionalHeaders);
        }
        MultiPartStringRequest multiPartRequest = (MultiPartStringRequest) request;
        // A random UUID makes it unlikely that the boundary appears inside a part's text or file
        // bytes.
        String boundary = UUID.randomUUID().toString();

        HttpURLConnection connection = createConnection(new URL(request.getUrl()));
        // The same Volley timeout is used for connecting and for each read.
        connection.setConnectTimeout(request.getTimeoutMs());
        connection.setReadTimeout(request.getTimeoutMs());
        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        // Request headers go in after the extra ones, so on a shared name the request's value
        // wins.
        Map<String, String> headers = new HashMap<>(additionalHeaders);
        headers.putAll(request.getHeaders());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        // Content-Type is set after both maps, so no header from either map can replace the
        // boundary.
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

        OutputStream out = connection.getOutputStream();
        for (Map.Entry<String, String> entry : multiPartRequest.getStringUploads().entrySet()) {
            // Each text part is a boundary line, a disposition with the field name, a UTF-8 text
            // type, a blank line, then the value and CRLF; names and values are written unescaped.
            write(out, "--" + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                    + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
                    + entry.getValue() + LINE_END);
        }
        for (Map.Entry<String, File> entry : multiPartRequest.getFileUploads().entrySet()) {
            File file = entry.getValue();
            write(out, "--" + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                    + "Content-Type: application/octet-stream" + LINE_END + LINE_END);
            // The file's bytes follow its part header directly, copied in 4096-byte chunks.
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            in.close();
            // CRLF ends the file's bytes so the next boundary starts on its own line.
            write(out, LINE_END);
        }
        // The closing boundary carries two trailing dashes, which marks the end of the body.
        write(out, "--" + boundary + "--" + LINE_END);
        out.close();

        // getResponseCode blocks until the status line has been read.
        int responseCode = connection.getResponseCode();
        // A value of -1 means no valid HTTP status line was received.
        if (responseCode == -1) {
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }
        List<Header> responseHeaders = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
            // HttpURLConnection lists the status line under a null key; skipping it passes only
            // real headers to Volley.
            if (entry.getKey() != null) {
                for (String value : entry.getValue()) {
                    responseHeaders.add(new Header(entry.getKey(), value));
                }
            }
        }
        // The body stream stays open for Volley to read; getContentLength gives -1 when the server
        // names no length.
        return new HttpResponse(responseCode, responseHeaders, connection.getContentLength(),
                createInputStream(request, connection));
    }

    /**
     * Every text piece, part headers included, is encoded as UTF-8.
     */
    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }
}
