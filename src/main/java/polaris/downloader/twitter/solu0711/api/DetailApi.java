/*
 * Fetches one tweet's details from a GraphQL endpoint and turns the response into a TweetModel, or
 * into flags when it can't. The constructor takes the tweet id and an optional guest token.
 * requestHeaders adds the token, requestParameters builds the variables and features objects, and
 * onSucceed parses the body after the base class has handled it. Callers check tweetModel first,
 * then isText and needLogin, because each path through the parser that finishes without an
 * exception sets one of them.
 */
package polaris.downloader.twitter.solu0711.api;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import polaris.downloader.twitter.solu0711.CKHTTPListener;
import polaris.downloader.twitter.solu0711.TweetModel;

public class DetailApi extends TwitterApi {

    /**
     * Set to true when the parsed body is null, when no entry matches the id, or when the matching
     * result has no legacy object.
     */
    public boolean needLogin = false;
    /**
     * True when the tweet has a legacy object but no extended_entities, meaning there is no media
     * to build a model from.
     */
    public boolean isText;

    public TweetModel tweetModel;

    /**
     * id is the focal tweet id and also the substring searched for in each entry's entryId.
     * guestToken may be null.
     */
    private String id, guestToken;

    public DetailApi(Context context, String id, String token, CKHTTPListener httpListener) {
        super(context, httpListener);
        this.id = id;
        this.guestToken = token;
    }

    @Override
    public String apiUrl() {
        return "i/api/graphql/Nze3idtpjn4wcl09GpmDRg/TweetDetail";
    }

    @Override
    public Map<String, String> requestHeaders() {
        Map<String, String> headers = super.requestHeaders();
        // With no token the header is left out, and the request carries only the base headers.
        if (guestToken != null)
            headers.put("x-guest-token", guestToken);
        return headers;
    }

    @Override
    public JSONObject requestParameters() throws JSONException {
        JSONObject params = new JSONObject();

        JSONObject variables = new JSONObject();
        // The endpoint takes variables and features as two separate nested objects, and the tweet
        // id goes in as a string.
        variables.put("focalTweetId", id);
        variables.put("with_rux_injections",true);
        variables.put("includePromotedContent", true);
        variables.put("withCommunity", true);
        variables.put("withQuickPromoteEligibilityTweetFields", true);
        variables.put("withBirdwatchNotes", false);
        variables.put("withSuperFollowsUserFields", true);
        variables.put("withDownvotePerspective", false);
        variables.put("withReactionsMetadata", false);
        variables.put("withReactionsPerspective", false);
        variables.put("withSuperFollowsTweetFields", true);
        variables.put("withVoice", true);
        variables.put("withV2Timeline", true);
        params.put("variables", variables);

        JSONObject features = new JSONObject();
        features.put("responsive_web_graphql_timeline_navigation_enabled", false);
        features.put("unified_cards_ad_metadata_container_dynamic_card_content_query_enabled", false);
        features.put("dont_mention_me_view_api_enabled", true);
        features.put("responsive_web_uc_gql_enabled", false);
        features.put("vibe_api_enabled", true);
        features.put("responsive_web_edit_tweet_api_enabled", true);
        features.put("graphql_is_translatable_rweb_tweet_is_translatable_enabled", false);
        features.put("standardized_nudges_misinfo", false);
        features.put("tweet_with_visibility_results_prefer_gql_limited_actions_policy_enabled", false);
        features.put("interactive_text_enabled", true);
        features.put("responsive_web_text_conversations_enabled", false);
        features.put("responsive_web_enhance_cards_enabled", true);
        features.put("vibe_tweet_context_enabled", false);
        features.put("responsive_web_edit_tweet_api_enabled", false);
        params.put("features", features);
        return params;

    }

    @Override
    public void onSucceed() throws Exception {
        super.onSucceed();
        Log.e("tttttt", "DetailApi onSuccessed:  " + (getResponseJson() != null ));
        if (getResponseJson() != null) {
            // Starts empty so that, if both lookups below fail, the loop runs zero times and the
            // call ends with needLogin set.
            JSONArray array = new JSONArray();
            try {
                // Entries are read from the first instruction. If any step of that path throws,
                // the same path is tried with the second instruction, and a failure there leaves
                // the array empty.
                array = getResponseJson().getJSONObject("data")
                        .getJSONObject("threaded_conversation_with_injections_v2")
                        .getJSONArray("instructions").getJSONObject(0)
                        .getJSONArray("entries");
            }
            catch (JSONException e){
                Log.e("tttttt", "DetailApi onSuccessed error:  " + e.toString());

                try {
                     array = getResponseJson().getJSONObject("data")
                            .getJSONObject("threaded_conversation_with_injections_v2")
                            .getJSONArray("instructions").getJSONObject(1)
                            .getJSONArray("entries");

                }
                catch (Exception e1){
                }
            }


            JSONObject itemContent = null;
            for (int i = 0; i < array.length(); i++) {
                String entryId = array.getJSONObject(i).getString("entryId");
                // This is a substring match, so an id of 123 matches an entryId of tweet-123. The
                // first matching entry is kept.
                if (entryId.contains(id)) {
                    itemContent = array.getJSONObject(i);
                    break;
                }

            }
            // No entry for the tweet is handled like an empty response.
            if (itemContent == null) {
                needLogin = true;
                return;
            }
            // A missing key anywhere on this path throws JSONException out of onSucceed instead of
            // setting a flag.
            JSONObject tweet_results = itemContent.getJSONObject("content")
                    .getJSONObject("itemContent")
                    .getJSONObject("tweet_results").getJSONObject("result");
            if (tweet_results.has("legacy")) {
                JSONObject legacy = tweet_results.getJSONObject("legacy");


                if (legacy.has("extended_entities")) {
                    String full_text = legacy.getString("full_text");
                    JSONArray medias = legacy.getJSONObject("extended_entities").getJSONArray("media");
                    // The author's display name and avatar URL come from the user's legacy object
                    // under core.
                    JSONObject user = tweet_results.getJSONObject("core").getJSONObject("user_results").getJSONObject("result").getJSONObject("legacy");
                    tweetModel = new TweetModel(user.getString("name"), user.getString("profile_image_url_https"), full_text);
                    Gson gson = new Gson();
                    // Gson maps each element of the media array onto TweetModel.MediaModel by
                    // reflecting on that class's fields.
                    tweetModel.mediaModels = gson.fromJson(medias.toString(), new TypeToken<List<TweetModel.MediaModel>>() {
                    }.getType());
                } else {
                    isText = true;
                }


            } else {
                // A result without legacy is treated as needing login.
                needLogin = true;
            }


        } else {
            // A null parsed body is also reported as needing login.
            needLogin = true;
        }
    }


}
