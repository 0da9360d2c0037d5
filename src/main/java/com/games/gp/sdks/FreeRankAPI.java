/*
 * Wraps five ranking calls. Each method builds a JSONObject from its arguments and posts it with
 * GPHttp.postString to its own ICFreeUrl endpoint. This runs inside an Executor's doLogic, which
 * is handed to BaseApi.execute together with the onSuccess and onFail strings. Any exception while
 * building or posting is caught, and doLogic returns "" instead of throwing. How that empty text
 * is treated is decided by execute.
 */
package com.games.gp.sdks;

import com.games.gp.sdks.freerank.ICFreeUrl;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.BaseApi;

import org.json.JSONObject;

public class FreeRankAPI extends BaseApi {

    /**
     * Sends an empty JSON object; unlike the other methods, it prints the stack trace before
     * falling back to "".
     */
    public static void getConfig(final String onSuccess, final String onFail) {
        execute(new Executor() {
            @Override
            public String doLogic() {
                try {
                    JSONObject param = new JSONObject();
                    return GPHttp.postString(ICFreeUrl.URL_ICFREE_GETCONF, param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }
        }, onSuccess, onFail);
    }

    /**
     * The body is {"type": rankType, "near_num": nearLimit}; for example, ("week", 5) posts type
     * "week" and near_num 5.
     */
    public static void getNearRank(final String rankType, final int nearLimit, final String onSuccess, final String onFail) {
        execute(new Executor() {
            @Override
            public String doLogic() {
                JSONObject param = new JSONObject();
                try {
                    param.put("type", rankType);
                    param.put("near_num", nearLimit);
                    return GPHttp.postString(ICFreeUrl.URL_ICFREE_GETNEARRANK, param);
                } catch (Exception ex) {
                    // A JSONException from put or any failure inside postString ends up here, so
                    // the caller only ever sees the empty string.
                    return "";
                }
            }
        }, onSuccess, onFail);
    }

    /**
     * Both startRank and limit are passed through unchecked, so zero or negative values reach the
     * server as given.
     */
    public static void getRanksT(final String rankType, final int startRank, final int limit, final String onSuccess, final String onFail) {
        execute(new Executor() {
            @Override
            public String doLogic() {
                JSONObject param = new JSONObject();
                try {
                    param.put("type", rankType);
                    param.put("start", startRank);
                    param.put("limit", limit);
                    return GPHttp.postString(ICFreeUrl.URL_ICFREE_GETRANK, param);
                } catch (Exception ex) {
                    return "";
                }
            }
        }, onSuccess, onFail);
    }

    /**
     * Posts the same five fields as submitScore and differs only in the endpoint it uses.
     */
    public static void increaseScore(final String rankType, final int score, final String ext, final long time, final String nonce,
                                     final String onSuccess, final String onFail) {
        execute(new Executor() {
            @Override
            public String doLogic() {
                JSONObject param = new JSONObject();
                try {
                    param.put("type", rankType);
                    param.put("score", score);
                    param.put("ext", ext);
                    param.put("time", time);
                    // The time and nonce values are forwarded exactly as the caller supplies them;
                    // nothing is generated or checked here.
                    param.put("nonce", nonce);
                    return GPHttp.postString(ICFreeUrl.URL_ICFREE_INCREASESCORE, param);
                } catch (Exception ex) {
                    return "";
                }
            }
        }, onSuccess, onFail);
    }

    /**
     * Same payload as increaseScore, built field for field, but posted to URL_ICFREE_SUBMITSCORE.
     */
    public static void submitScore(final String rankType, final int score, final String ext, final long time, final String nonce,
                                   final String onSuccess, final String onFail) {
        execute(new Executor() {
            @Override
            public String doLogic() {
                JSONObject param = new JSONObject();
                try {
                    param.put("type", rankType);
                    param.put("score", score);
                    param.put("ext", ext);
                    param.put("time", time);
                    param.put("nonce", nonce);
                    return GPHttp.postString(ICFreeUrl.URL_ICFREE_SUBMITSCORE, param);
                } catch (Exception ex) {
                    return "";
                }
            }
        }, onSuccess, onFail);
    }
}
