/*
 * Runs HTTP GET and multipart POST requests off the main thread and reports each result on the
 * main thread through caller-supplied callbacks, with a separate check of whether a host answers.
 * Each send method records a NetworkConnectionData at the next position in network_connections and
 * starts a MultithreadTask whose UrlTask carries that same position. makeRequest runs in the
 * background and stores the body or the failure text on the UrlTask, and onPostExecute uses the
 * position to find the callbacks and calls the completion or the failure one. Send methods must be
 * called on the main thread, as AsyncTask.execute requires, which also keeps network_connections
 * touched by that one thread only.
 */
package com.cyretra.boxingappFree.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.cyretra.boxingappFree.ApplicationClass;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;

public class NetworkController {

	/**
	 * Receives the response, a String or a ByteArrayOutputStream, plus the current_object the
	 * caller gave when sending, passed back untouched so one callback can tell its requests apart.
	 */
	public interface RequestCompleted<T, T1> {
        public void Func(T result, T1 object);
    }


    /**
     * Receives the failure text and the caller's current_object.
     */
    public interface RequestFailed<T, T1> {
        public void Func(T result, T1 object);
    }

    // Instance data structure

    private List<NetworkConnectionData> network_connections;

    /**
     * In seconds; makeRequest multiplies it by 1000 for both the connect and the read timeout, so
     * the default 10 gives 10000 ms each.
     */
    private int m_timeout_interval;

    public NetworkController() {

        // Entries are only appended, never removed, so an entry's position always matches the
        // index its UrlTask carries; the list grows for the controller's whole life.
        network_connections = new ArrayList<NetworkConnectionData>();
        m_timeout_interval = 10;
    }


    /* Connection */
    public void sendGetRequest(String url, RequestCompleted<String, Object> completed, RequestFailed<String, Object> failed, Object current_object) {
        // The index is the size before adding, which is the position the new entry lands at: after
        // two earlier requests it is 2.
        final int index = network_connections.size();
        final NetworkConnectionData connection_data = new NetworkConnectionData(index, completed, failed, current_object);
        network_connections.add(connection_data);
        // The GET constructor sets an empty parameter map, and makeRequest writes no body for GET
        // anyway.
        new MultithreadTask().execute(new UrlTask(url, index, false));
    }

    public void sendGetRequestForBinary(String url, RequestCompleted<ByteArrayOutputStream, Object> completed, RequestFailed<String, Object> failed, Object current_object) {
        final int index = network_connections.size();
        final NetworkConnectionData connection_data = new NetworkConnectionData(index, true, completed, failed, current_object);
        network_connections.add(connection_data);
        new MultithreadTask().execute(new UrlTask(url, index, true));
    }

    public void sendPostRequest(String url, HashMap<String, Object> params, RequestCompleted<String, Object> completed, RequestFailed<String, Object> failed,  Object current_object) {
        final int index = network_connections.size();
        final NetworkConnectionData connection_data = new NetworkConnectionData(index, completed, failed, current_object);
        network_connections.add(connection_data);
        // is_get is false, so this goes out as a POST; the multipart body is written even when
        // params is empty, as long as it is not null.
        new MultithreadTask().execute(new UrlTask(url, index, params, false, false));
    }

    public void sendPostRequestForBinary(String url, HashMap<String, Object> params, RequestCompleted<ByteArrayOutputStream, Object> completed, RequestFailed<String, Object> failed, Object current_object) {
        final int index = network_connections.size();
        final NetworkConnectionData connection_data = new NetworkConnectionData(index, true, completed, failed, current_object);
        network_connections.add(connection_data);
        new MultithreadTask().execute(new UrlTask(url, index, params, false, true));
    }


    /* Internal methods */
    private UrlTask makeRequest(UrlTask task) {

        HttpURLConnection con = null;
        try {

            // Configure task
            String method_to_use = "";
            if (task.isGet()) {

                method_to_use = "GET";

            } else {

                method_to_use = "POST";
            }
            // Execute
            URL request_url = new URL(task.getURL());
            con = (HttpURLConnection) request_url.openConnection();

            // The timeout is read here on the background thread, so setTimeout affects any request
            // that has not yet reached this point.
            con.setReadTimeout(m_timeout_interval * 1000);
            con.setConnectTimeout(m_timeout_interval * 1000);
            con.setRequestMethod(method_to_use);
            con.setDoInput(true);

            HashMap<String, Object> post_parameters = task.getPostParameters();
            if (post_parameters != null && method_to_use.equalsIgnoreCase("POST")) {
                MultipartEntityBuilder builder = getPostEntityBuilderForParameters(task.getPostParameters());

                // The timestamp makes the boundary differ between requests; the same string goes
                // to the builder and to the Content-Type header, so the server can split the
                // parts.
                String boundary = "-----okcheck--------" + System.currentTimeMillis();
                builder.setCharset(Charset.forName("UTF-8"));
                builder.setBoundary(boundary);

               con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
               con.setDoOutput(true);
               // Writing the body already opens the connection, so the later connect call has
               // nothing left to do for POST requests.
               builder.build().writeTo(con.getOutputStream());
            }

            con.connect();
            // Only 200 counts as success; any other code, such as 204, ends in the failure
            // callback as "Network error 204".
            int response_code = con.getResponseCode();

            if (response_code == HttpURLConnection.HTTP_OK) {

                InputStream input_stream = con.getInputStream();

                if (task.isBinary()) {    //handle binary response data

                    ByteArrayOutputStream out_stream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int size = 0;

                    // Copies the body into memory in 8192-byte chunks until read returns -1, so
                    // the whole response is held in the ByteArrayOutputStream.
                    while ((size = input_stream.read(buffer, 0, buffer.length)) != -1) {

                        out_stream.write(buffer, 0, size);
                    }

                    out_stream.flush();
                    task.setBinaryResponse(out_stream);

                } else {            //handle non binary response data

                    BufferedReader stream_reader = new BufferedReader(new InputStreamReader(input_stream));
                    StringBuilder response_in_string = new StringBuilder();
                    String line = "";
                    // readLine drops line breaks, so a body of "a\nb" arrives as "ab"; the bytes
                    // are decoded with the platform's default charset.
                    while ((line = stream_reader.readLine()) != null) {
                        response_in_string.append(line);
                    }

                    task.setResponse(response_in_string.toString());
                }
                // Only a whole body counts: a read that fails above goes to the failure instead.
                task.setSuccess200(true);

            } else if (response_code == HttpURLConnection.HTTP_NOT_FOUND) {

                // The failure is reported in onPostExecute on the main thread, as completions are.
                task.setFailure("Resource cannot be found");

            } else {

                task.setFailure("Network error " + response_code);
            }

        } catch (Exception e) {

            //Default action in case of error
            Log.d(this.toString(), "Exception: " + e.getLocalizedMessage());
            // Covers malformed URLs, timeouts and read errors; getLocalizedMessage can be null, so
            // the failure callback may receive null.
            task.setFailure(e.getLocalizedMessage());
        } finally {
            if (con != null) {
                // Runs on every path, after any body has already been copied out of the stream.
                con.disconnect();
            }
        }

        return task;
    }

    private void processFailRequest(String message, NetworkConnectionData connection_data) {
        connection_data.m_failed_callback.Func(message, connection_data.getObject());
    }

    private MultipartEntityBuilder getPostEntityBuilderForParameters(HashMap<String, Object> parameters) {

        MultipartEntityBuilder entity_builder = MultipartEntityBuilder.create();
        entity_builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

        for (Map.Entry<String, Object> entry : parameters.entrySet()) {
            // Classes are matched exactly, so a subclass of File is sent through toString like any
            // other type, and a null value throws here, which makeRequest turns into a failure.
            if (entry.getValue().getClass().equals(String.class)) { //plain text in body
                ContentType cType = ContentType.create("text/plain", Charset.forName("UTF-8"));
                entity_builder.addPart(entry.getKey(), new StringBody((String) entry.getValue(), cType));

            } else if (entry.getValue().getClass().equals(File.class)) {    //file attachment
                File attach_file = (File) entry.getValue();
                // A File with an empty name becomes an empty octet-stream part; otherwise the
                // file's bytes are sent labelled image/jpeg, whatever the file holds.
                if (attach_file.getName().isEmpty()) {
                    byte[] i_buffer = new byte[0];
                    entity_builder.addBinaryBody(entry.getKey(), i_buffer, ContentType.create("application/octet-stream"), attach_file.getName());
                } else {

                    entity_builder.addBinaryBody(entry.getKey(), attach_file, ContentType.create("image/jpeg"), attach_file.getName());
                }
            } else if (entry.getValue().getClass().equals(Byte.class)) {  //byte value: sent as a part without data

                byte[] i_buffer = new byte[0];
                entity_builder.addBinaryBody(entry.getKey(), i_buffer, ContentType.create("image/jpeg"), "");

            } else {    //all other cases
                // Integers, booleans and other objects become text parts from toString, using
                // ContentType.TEXT_PLAIN's charset instead of the explicit UTF-8 used for String
                // values.
                entity_builder.addPart(entry.getKey(), new StringBody(entry.getValue().toString(), ContentType.TEXT_PLAIN));
            }
        }

        return entity_builder;
    }

    /**
     * Builds a URL-encoded form string in HashMap iteration order: {"q": "a b", "n": "1"} can give
     * "q=a+b&n=1" or "n=1&q=a+b", since URLEncoder turns a space into "+".
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first) {
                first = false;
            } else {

                result.append("&");
            }
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * Takes seconds; a value of 0 makes HttpURLConnection wait with no timeout at all.
     */
    public void setTimeout(int timeout) {
        m_timeout_interval = timeout;
    }

    public void checkHostAvailability(String host_name, InternetConnectionProtocol delegate) {
        // The host name is parsed as a URL with "?availability" appended, so it must include its
        // scheme; a malformed one throws MalformedURLException, an IOException, and counts as
        // unavailable.
        NetworkAvailabilityWorker worker = new NetworkAvailabilityWorker(host_name + "?availability", delegate);
        worker.execute();
    }

    public interface InternetConnectionProtocol {

        public void internetConnectionActive(boolean i_is_active);
    }

    // Service data structures

    private class NetworkAvailabilityWorker extends AsyncTask<String, String, Boolean> {

        private String m_hostname;
        private InternetConnectionProtocol m_delegate;

        public NetworkAvailabilityWorker(String i_host_name, InternetConnectionProtocol i_delegate) {
            m_hostname = i_host_name;
            m_delegate = i_delegate;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean i_is_available = false;
            ConnectivityManager i_connectivity_manager
                    = (ConnectivityManager) ApplicationClass.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Without an active, connected network no request is tried and the result is false.
            NetworkInfo i_network_info = i_connectivity_manager.getActiveNetworkInfo();

            if (i_network_info != null && i_network_info.isConnected()) {
                try {
                    URL i_url = new URL(m_hostname);
                    HttpURLConnection i_url_connection = (HttpURLConnection) i_url.openConnection();
                    i_url_connection.setConnectTimeout(3000);
                    // A host that takes the connection but never answers counts as unavailable.
                    i_url_connection.setReadTimeout(3000);
                    i_url_connection.connect();
                    // Only 200 counts as available; any other code, such as 404 or 500, gives
                    // false.
                    if (i_url_connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        i_is_available = true;
                    } else {
                        i_is_available = false;
                    }
                    i_url_connection.disconnect();

                } catch (IOException e) {
                    i_is_available = false;
                }
            }

            return i_is_available;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A null delegate just drops the result.
            if (m_delegate != null) {
                m_delegate.internetConnectionActive(result);
            }
        }
    }

    /**
     * Per-request callback record; exactly one of the two completion callbacks is set, matching
     * m_is_binary, which onPostExecute reads to choose between them.
     */
    private class NetworkConnectionData {

        private int m_index;
        private RequestCompleted<String, Object> m_completed_callback;
        private RequestCompleted<ByteArrayOutputStream, Object> m_completed_binary_callback;
        private RequestFailed<String, Object> m_failed_callback;
        private boolean m_is_binary;
        private Object m_object;

        public NetworkConnectionData(int index, RequestCompleted<String, Object> completed_callback, RequestFailed<String, Object> failed_callback, Object current_object) {
            m_index = index;
            m_is_binary = false;
            m_completed_callback = completed_callback;
            m_failed_callback = failed_callback;
            m_object = current_object;
        }

        public NetworkConnectionData(int index, boolean is_binary, RequestCompleted<ByteArrayOutputStream, Object> completed_callback, RequestFailed<String, Object> failed_callback, Object current_object) {
            m_index = index;
            m_is_binary = true;
            m_completed_binary_callback = completed_callback;
            m_failed_callback = failed_callback;
            m_object = current_object;
        }

        boolean getIsBinary() {
            return m_is_binary;
        }

        RequestCompleted<String, Object> getCompleteCallback() {
            return m_completed_callback;
        }

        RequestCompleted<ByteArrayOutputStream, Object> getCompleteBinaryCallback() {
            return m_completed_binary_callback;
        }

        RequestFailed<String, Object> getFailedCallBack() {
            return m_failed_callback;
        }

        Object getObject() {
            return m_object;
        }

        int getIndex() {
            return m_index;
        }
    }

    /**
     * Holds one request's inputs and, after makeRequest, its outcome; it is filled on the
     * background thread and read in onPostExecute, which AsyncTask runs after doInBackground
     * returns it.
     */
    private class UrlTask {

        private String m_url;
        private String m_response;
        private boolean m_is_method_get;
        private boolean m_is_binary_response;
        private HashMap<String, Object> m_post_params;
        private int m_index;

        private ByteArrayOutputStream m_binary_response;
        /**
         * Stays false until makeRequest sets it after reading the whole body, so any task that
         * took the failure path stays false.
         */
        private boolean m_is_success_200;
        private String m_failure;

        public UrlTask(String url, int index, boolean is_binary) {
            m_url = url;
            m_index = index;
            m_response = "";
            m_post_params = new HashMap<String, Object>();
            m_is_method_get = true;
            m_is_binary_response = is_binary;
            m_binary_response = null;
        }

        public UrlTask(String url, int index, HashMap<String, Object> post_params, boolean is_get, boolean is_binary) {
            m_url = url;
            m_index = index;
            m_response = "";
            m_post_params = post_params;
            m_is_method_get = is_get;
            m_is_binary_response = is_binary;
            m_binary_response = null;
        }

        public String getURL() {
            return m_url;
        }

        public int getIndex() {
            return m_index;
        }

        public String getResponse() {
            return m_response;
        }

        public void setResponse(String response) {
            m_response = response;
        }

        public boolean isGet() {
            return m_is_method_get;
        }

        public HashMap<String, Object> getPostParameters() {
            return m_post_params;
        }

        public boolean isBinary() {
            return m_is_binary_response;
        }

        public ByteArrayOutputStream getBinaryResponse() {
            return m_binary_response;
        }

        public void setBinaryResponse(ByteArrayOutputStream response) {
            m_binary_response = response;
        }

        public boolean isSuccess200() {
            return m_is_success_200;
        }

        public void setSuccess200(boolean is_success_200) {
            m_is_success_200 = is_success_200;
        }

        public String getFailure() {
            return m_failure;
        }

        public void setFailure(String failure) {
            m_failure = failure;
        }
    }

    // AsyncTask extension

    private class MultithreadTask extends AsyncTask<UrlTask, Integer, UrlTask> {

        @Override
        protected UrlTask doInBackground(UrlTask... params) {

            // Each execute call passes a single UrlTask, so only the first parameter is used.
            return makeRequest(params[0]);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

            Log.d(this.toString(), "progress:" + progress);
        }

        @Override
        protected void onPostExecute(UrlTask result) {

            // Each task carries its own outcome, so a later request can't change this one's.
            NetworkConnectionData connection_data = network_connections.get(result.getIndex());
            // The entry's binary flag picks the callback; it agrees with the task's flag because
            // both are set by the same send method.
            if (result.isSuccess200()) {

                if (connection_data.getIsBinary()) {

                    connection_data.m_completed_binary_callback.Func(result.getBinaryResponse(), connection_data.getObject());
                } else {

                    connection_data.m_completed_callback.Func(result.getResponse(), connection_data.getObject());
                }
            } else {

                processFailRequest(result.getFailure(), connection_data);
            }
        }
    }
}
