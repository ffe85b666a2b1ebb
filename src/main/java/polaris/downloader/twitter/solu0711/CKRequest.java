/*
 * Base class for one HTTP exchange. Subclasses override baseUrl, apiUrl, requestMethod,
 * requestParameters, requestHeaders, mediaType and responseIsJson to describe the call, and
 * onSucceed or onFailed to react to it. start hands the object to CKHTTPClient, which reads
 * requestUrl, requestHeaders and requestBody and later calls setResponse from a background thread.
 * setResponse stores the response, its body text and the parsed JSON, runs onSucceed or onFailed,
 * and then posts the listener on the main thread.
 */
package polaris.downloader.twitter.solu0711;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CKRequest {
    private Response response;
    private JSONObject responseJson;
    private String responseString;
    private Context context;
    private Exception error;
    private CKHTTPListener httpListener;
    private Call call;

    public String baseUrl(){
        return "";
    }

    public String apiUrl(){return "";}

    public CKRequest(Context context, CKHTTPListener httpListener){
        this.context = context;
        this.httpListener = httpListener;
    }

    public void start(){
        // The stored call is what cancel uses; calling cancel before start fails because call is
        // still null.
        call = CKHTTPClient.getInstance().add(this);
    }

    public void cancel(){
        call.cancel();
    }

    public String requestUrl(){
        String baseUrl = baseUrl();

        if (baseUrl.length() > 0 && baseUrl.substring(baseUrl.length() - 1).equals("/")){
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }
        String apiUrl = apiUrl();
        if (apiUrl.length() > 0 && apiUrl.substring(0, 1).equals("/")){
            apiUrl = apiUrl.substring(1);
        }
        Log.e("tttt", "requestUrl111: "+baseUrl+"  "+apiUrl );

        String url = baseUrl +"/"+ apiUrl;
        try {
            if (requestMethod() == CKHTTPMethod.GET && requestParameters() != null){
                if (url.contains("/?")){
                    url = url + "&";
                }
                else if (url.substring(url.length() - 1).equalsIgnoreCase("/")){
                    url = url + "?";
                }
                else {
                    url = url + "?";
                }
                Iterator<String> keys = requestParameters().keys();
                while (keys.hasNext()){
                    String key = keys.next();
                    url = url + key + "=" + getUrlEncodeString(requestParameters().getString(key));
                    if (keys.hasNext()){
                        url = url + "&";
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("tttt", "requestUrl: "+url );
        return url;
    }

    /**
     * UTF-8 is a charset every Java platform must support, so the catch is not reached in
     * practice; if it were, the text would be returned unencoded.
     */
    private String getUrlEncodeString(String str){
        try {
            str = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {}
        return str;
    }

    public CKHTTPMethod requestMethod(){return CKHTTPMethod.GET;}

    /**
     * Returning null means no query string for GET and an empty body for POST.
     */
    public JSONObject requestParameters() throws JSONException{return null;}

    public Map<String, String> requestHeaders(){
        return new HashMap<>();
    }

    /**
     * Form by default, so POST bodies are URL-encoded unless a subclass returns another type.
     */
    public MediaType mediaType(){ return CKMediaType.Form; }

    /**
     * A form body joins key=value pairs with "&", each value URL-encoded as UTF-8. A JSONArray
     * value becomes one pair per element, so {id:[1,2]} gives "id=1&id=2". Any other media type
     * sends the parameters' JSON text. With no parameters, the body is empty.
     */
    public RequestBody requestBody(){
        String paramString = "";
        try {
            if (requestParameters() != null){
                if (mediaType() != CKMediaType.Form){
                    paramString = requestParameters().toString();
                }
                else {
                    Iterator<String> keys = requestParameters().keys();
                    while (keys.hasNext()){
                        try {
                            String key = keys.next();
                            if (requestParameters().get(key).getClass().equals(JSONArray.class)) {
                                JSONArray jsonArray = requestParameters().getJSONArray(key);
                                for (int i = 0; i < jsonArray.length(); i++){
                                    String value = jsonArray.getString(i);
                                    if (paramString.length() > 0){
                                        paramString = paramString + "&";
                                    }
                                    paramString = paramString + key + "=" + getUrlEncodeString(value);
                                }
                            }
                            else {
                                String value = requestParameters().getString(key);
                                if (paramString.length() > 0){
                                    paramString = paramString + "&";
                                }
                                paramString = paramString + key + "=" + getUrlEncodeString(value);
                            }
                        } catch (JSONException ignored) {}
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(mediaType(), paramString);
    }

    /**
     * Called once per request from the OkHttp thread: with no exception, the body is read into
     * responseString, and if responseIsJson it is parsed into responseJson. A parse failure, such
     * as a top-level JSON array, leaves responseJson null but still calls handleResponse. An
     * IOException while reading the body goes to handleFailed. In every case the listener is
     * posted to the main looper after onSucceed or onFailed has already run on this background
     * thread.
     */
    public void setResponse(Response response, IOException e){
        if (e == null) {
            this.response = response;
            try {
                responseString = response.body().string();
                Log.e("response", responseString);
                if (responseIsJson()) {
                    try {
                        responseJson = new JSONObject(responseString);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                handleResponse();
            } catch (IOException e1) {
                e1.printStackTrace();
                handleFailed(e1);
            }
        }
        else {
            handleFailed(e);
        }
        if (httpListener != null){
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    httpListener.run(CKRequest.this);
                }
            });
        }
    }

    /**
     * Any exception thrown by onSucceed, including unchecked ones, is routed to handleFailed, so
     * onFailed can run after a partly completed onSucceed.
     */
    public void handleResponse(){
        try {
            onSucceed();
        } catch (Exception e) {
            handleFailed(e);
        }
    }

    public void handleFailed(Exception e){
        // error is stored before onFailed runs, so onFailed can read it through getError.
        this.error = e;
        onFailed();
    }

    public void onFailed(){}

    public void onSucceed() throws Exception{}

    public Exception getError(){
        return error;
    }

    public void setError(Exception error){
        this.error = error;
    }

    public Context getContext(){
        return context;
    }

    public JSONObject getResponseJson() {
        return responseJson;
    }

    public String getResponseString() {
        return responseString;
    }

    public Response getResponse(){
        return response;
    }

    /**
     * Override to return false for non-JSON bodies; parsing is then skipped and only
     * responseString is set.
     */
    public boolean responseIsJson(){
        return true;
    }
}
