/*
 * Retrofit endpoints that each take a full URL per call through @Url, so the base URL is only a
 * default. callTwitter posts a form field "id", callTwitterSecond sends an Authorization header,
 * and downloadFile streams the body rather than buffering it.
 */
package polaris.downloader.twitter.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    @FormUrlEncoded
    @POST
    Call<TwitterResponse> callTwitter(@Url String url, @Field("id") String id);

    @GET
    Call<TwitterSecondResponse> callTwitterSecond(@Header("Authorization") String apiToken, @Url String url);

    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String url);
}
