/*
 * Singleton that turns a CKRequest into an OkHttp call and runs it asynchronously. add reads the
 * URL, headers, method and body from the request. It picks one of two lazily built OkHttpClient
 * instances by URL scheme, enqueues the call, and routes the outcome back through
 * CKRequest.setResponse. Both clients use 60-second connect, read and write timeouts. The HTTPS
 * client also limits connections to TLS 1.2 with three AES-128-GCM cipher suites.
 */
package polaris.downloader.twitter.solu0711;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;

public class CKHTTPClient {
    private static final CKHTTPClient instance = new CKHTTPClient();
    public static CKHTTPClient getInstance(){
        return instance;
    }
    private CKHTTPClient(){}

    public Call add(final CKRequest request){
        Request.Builder builder = new Request.Builder()
                .url(request.requestUrl())
                .headers(Headers.of(request.requestHeaders()));
        // Only POST attaches requestBody; any other method keeps Request.Builder's default of GET
        // with no body.
        if (request.requestMethod() == CKHTTPMethod.POST){
            builder = builder.post(request.requestBody());
        }
        OkHttpClient httpClient;
        if (request.requestUrl().substring(0, 5).equalsIgnoreCase("https")){
            httpClient = getHttpsClient();
        }
        else {
            httpClient = getHttpClient();
        }
        Call call = httpClient.newCall(builder.build());
        // OkHttp runs these callbacks on its own background thread, and onResponse fires for any
        // HTTP status, including 4xx and 5xx, so only transport failures reach onFailure.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                request.setResponse(null, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                request.setResponse(response, null);
            }
        });
        // The returned call is kept by CKRequest so cancel can stop it.
        return call;
    }

    private OkHttpClient httpClient;
    public OkHttpClient getHttpClient(){
        if (httpClient == null){
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return httpClient;
    }

    private OkHttpClient httpsClient;
    public OkHttpClient getHttpsClient(){
        // Built once on first use and reused for every later HTTPS request.
        if (httpsClient == null) {
            ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2)
                    .cipherSuites(
                            CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                            CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                            CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256)
                    .build();

            httpsClient = new OkHttpClient.Builder()
                    .connectionSpecs(Collections.singletonList(spec))
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return httpsClient;
    }
}
