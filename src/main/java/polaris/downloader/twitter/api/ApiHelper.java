/*
 * Looks up the downloadable media for a tweet link and reports the result through
 * AnswerRequestListener. getInfoAboutLink cuts the tweet id from the link and posts the link and
 * id to the service at Constants.BASE_URL. Any non-2xx reply falls through to
 * getInfoAboutLinkSecondVariant, which queries the status endpoint. parseResponse then flattens
 * that reply into the same TwitterResponseModel list. Requests run asynchronously through enqueue,
 * and every item's typeFile is derived from its URL suffix.
 */
package polaris.downloader.twitter.api;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import polaris.downloader.twitter.constant.Constants;

public class ApiHelper {
    private ApiService apiService;
    private AnswerRequestListener requestListener;

    public ApiHelper(AnswerRequestListener requestListener) {
        // If building the service throws, the exception is only printed and both fields stay null.
        try {
            this.apiService = createService(ApiService.class, Constants.BASE_URL);
            this.requestListener = requestListener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a Retrofit proxy for any interface against baseUrl, using Gson conversion and a newly
     * built client. Retrofit rejects a base URL that does not end in '/'.
     */
    public <T> T createService(Class<T> tClass, String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(tClass);
    }

    private OkHttpClient getHttpClient() {
        // Every request gets an Accept: application/json header. Reads and connects each time out
        // after 25 seconds.
        return new OkHttpClient.Builder()
                .addInterceptor(new HttpLoggingInterceptor())
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // OkHttp requests are immutable, so the header is added on a copy that is
                        // then sent on.
                        request = request.newBuilder()
                                .addHeader("Accept", "application/json")
                                .build();
                        return chain.proceed(request);
                    }
                })
                .readTimeout(25, TimeUnit.SECONDS)
                .connectTimeout(25, TimeUnit.SECONDS)
                .build();
    }

    public void getInfoAboutLink(String link) {
        // Progress is switched on here and is switched off only inside the fallback's callbacks.
        if (requestListener != null) requestListener.showProgress(true);

        String tweetId = getTweetId(link);
        Log.e("ttask", "getInfoAboutLink: " + link + "  " + tweetId);
        this.apiService
                .callTwitter(link, tweetId)
                .enqueue(new Callback<TwitterResponse>() {
                    @Override
                    public void onResponse(Call<TwitterResponse> call, retrofit2.Response<TwitterResponse> response) {
                        int responseCode = response.code();
                        Log.e("ttask", "getInfoAboutLink responseCode: " + responseCode);
                        // Only 2xx replies are parsed here; any other code goes to the status
                        // lookup instead.
                        if (responseCode >= 200 && responseCode < 300) {
                            TwitterResponse twitterResponse = response.body();
                            try {
                                // A null videos list makes the loop throw, and the catch reports
                                // an error. An empty list is first passed to showDataUrl and then
                                // also reported through showError.
                                ArrayList<TwitterResponseModel> items = twitterResponse.videos;
                                for (TwitterResponseModel item : items) {
                                    item.typeFile = parseTypeFile(item.url);
                                    Log.e("ttask", "getInfoAboutLink source: " + item.url + "\n" + item.typeFile);
                                }
                                if (requestListener != null)
                                    requestListener.showDataUrl(items);
                                if (items == null || items.size() == 0)
                                    requestListener.showError("no", "no");
                            } catch (Exception e) {
                                e.printStackTrace();
                                requestListener.showError("no", "no");
                            }
                        } else {
                            // The fallback reports its own result or error.
                            getInfoAboutLinkSecondVariant(tweetId);
                        }
                    }

                    @Override
                    public void onFailure(Call<TwitterResponse> call, Throwable t) {
                        // A transport failure reports an error without trying the fallback lookup.
                        Log.e("ttask", "getInfoAboutLink responseCode error: " + t);
                        if (requestListener != null) requestListener.showError("no", "no");
                    }
                });
    }

    /**
     * Fetches the tweet status and builds the list from its video variants. Progress is hidden on
     * any reply or failure, and anything but a readable 2xx reply is reported as an error.
     */
    public void getInfoAboutLinkSecondVariant(String tweetId) {

        // Builds the full v1.1 statuses/show URL for the id, overriding the base URL via @Url.
        // tweet_mode=extended makes the reply carry full_text, and a null id becomes the text
        // "null" in the path.
        String path = "https://api.twitter.com/1.1/statuses/show/" + tweetId + ".json?tweet_mode=extended";
        this.apiService
                .callTwitterSecond(Constants.Bearer, path)
                .enqueue(new Callback<TwitterSecondResponse>() {
                    @Override
                    public void onResponse(Call<TwitterSecondResponse> call, retrofit2.Response<TwitterSecondResponse> response) {
                        if (requestListener != null) requestListener.showProgress(false);
                        int responseCode = response.code();
                        if (requestListener != null) {
                            requestListener.showProgress(false);
                            if (responseCode >= 200 && responseCode < 300) {
                                try {
                                    // A null body gives an empty list from parseResponse, which is
                                    // delivered as data rather than as an error.
                                    requestListener.showDataUrl(parseResponse(response.body()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    requestListener.showError("no", "no");
                                }
                            } else requestListener.showError("no", "no");
                        }
                    }

                    @Override
                    public void onFailure(Call<TwitterSecondResponse> call, Throwable t) {
                        if (requestListener != null) {
                            requestListener.showProgress(false);
                            requestListener.showError("no", "no");
                        }
                    }
                });
    }

    /**
     * Walks reply, extended_entities, the first media entry only, video_info and then variants,
     * and returns an empty list if any level is missing. Only variants with a positive bitrate are
     * kept. For example, variants with bitrates 0, 832000 and 2176000 give two items. Each item
     * copies the tweet's source and full_text plus the media's thumb, type and duration.
     */
    private ArrayList<TwitterResponseModel> parseResponse(TwitterSecondResponse twitterResponseModel) {
        ArrayList<TwitterResponseModel> listResponseModelVideo = new ArrayList<>();
        if (twitterResponseModel != null) {
            if (twitterResponseModel.extended_entities != null) {
                ExtendedEntitiesModel extended_entities = twitterResponseModel.extended_entities;
                if (extended_entities.media != null && extended_entities.media.size() > 0) {
                    MediaModel mediaModel = extended_entities.media.get(0);
                    if (mediaModel.video_info != null) {
                        VideoInfoModel videoInfo = mediaModel.video_info;
                        if (videoInfo.variants != null) {
                            for (VariantsModel variantsModel : videoInfo.variants) {
                                if (variantsModel.bitrate > 0) {
                                    TwitterResponseModel twitterModel = new TwitterResponseModel();
                                    twitterModel.source = twitterResponseModel.source;
                                    twitterModel.text = twitterResponseModel.full_text;
                                    twitterModel.thumb = mediaModel.thumb;
                                    twitterModel.type = mediaModel.type;
                                    twitterModel.duration = videoInfo.duration;
                                    twitterModel.bitrate = variantsModel.bitrate;
                                    twitterModel.url = variantsModel.url;
                                    // The status reply carries no file size, so it is set to 0.
                                    twitterModel.size = 0;
                                    twitterModel.typeFile = parseTypeFile(variantsModel.url);
                                    listResponseModelVideo.add(twitterModel);
                                }
                            }
                        }
                    }
                }
            }
        }

        return listResponseModelVideo;
    }

    /**
     * Only the URL's ending is checked, so "…/a.mp4?tag=12" ends in "12" and is classed as jpg.
     * Any suffix other than mp4 or mp3 also becomes jpg, and a null url throws.
     */
    private int parseTypeFile(String url) {
        if (url.endsWith("mp4")) return TwitterResponseModel.TYPE_FILE.mp4;
        else if (url.endsWith("mp3")) return TwitterResponseModel.TYPE_FILE.mp3;
        else return TwitterResponseModel.TYPE_FILE.jpg;
    }

    private String getTweetId(String link) {
        String[] arrTemp;
        try {
            arrTemp = link.split("\\/");
            return arrTemp[5].split("\\?")[0];
        } catch (Exception exception) {
            Log.d("TAG", "getTweetId: " + exception.getLocalizedMessage());
            return null;
        }
    }

    /**
     * On Android, Retrofit delivers these callbacks on the main thread.
     */
    public interface AnswerRequestListener {
        void showProgress(boolean isShow);

        void showDataUrl(ArrayList<TwitterResponseModel> twitterResponseModels);

        /**
         * Every error path in this class passes "no" for both arguments.
         */
        void showError(String textCode, String textError);
    }
}
