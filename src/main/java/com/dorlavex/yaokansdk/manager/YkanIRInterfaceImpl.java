/*
 * Wraps an infrared remote-control web API. Each public method appends an endpoint name to
 * url_prefix and collects "name=value" parameter strings. It sends them through the one shared
 * HttpUtil and turns the reply text into a typed BaseR envelope using a Gson TypeToken. Exceptions
 * raised inside a method's try block are logged and turned into an envelope with error code -2.
 * The message of that envelope is the endpoint name followed by the exception text. The rfMatch
 * and remoteCmds calls also rebuild their RemoteCtrl data from the raw JSON, and the
 * three-argument getMatchingResult sends type 7 through the remotes lookup instead of match2.
 */
package com.dorlavex.yaokansdk.manager;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.dorlavex.yaokansdk.model.AreaResult;
import com.dorlavex.yaokansdk.model.BaseR;
import com.dorlavex.yaokansdk.model.BrandResult;
import com.dorlavex.yaokansdk.model.DeviceTypeResult;
import com.dorlavex.yaokansdk.model.DidResult;
import com.dorlavex.yaokansdk.model.InitR;
import com.dorlavex.yaokansdk.model.KeyValue;
import com.dorlavex.yaokansdk.model.MatchingData;
import com.dorlavex.yaokansdk.model.MatchingResult;
import com.dorlavex.yaokansdk.model.OperatorResult;
import com.dorlavex.yaokansdk.model.RcMatch;
import com.dorlavex.yaokansdk.model.RcMatchResult;
import com.dorlavex.yaokansdk.model.RemoteCtrl;
import com.dorlavex.yaokansdk.model.Room;
import com.dorlavex.yaokansdk.model.StudyResult;
import com.dorlavex.yaokansdk.utils.JsonUtil;
import com.dorlavex.yaokansdk.utils.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package-private, so only this package can build it; all calls on one instance go through the
 * same HttpUtil and URL prefix.
 */
class YkanIRInterfaceImpl {

    /**
     * Log tag used by android.util.Log in every catch block.
     */
    private final String TAG = "YKk";

    /*** 域名
     * 数据服务器（api接口）
     */
    private String domain = "ir-api.example";

    /**
     * Built once when the object is created, from domain as it is at that moment; this works only
     * because domain is declared above and so is set first. Changing domain later does not change
     * this prefix.
     */
    private String url_prefix = "https://" + domain + "/api/v1/";

    private HttpUtil httpUtil;

    private static final String NOT_SET_LISTENER = "you have not didSet YKanHttpListener!";


    public YkanIRInterfaceImpl() {
        // Created here and reused by every request this object makes.
        httpUtil = new HttpUtil();
    }

    private String getPostUrl(String url_sufx) {
        return url_prefix + url_sufx;
    }

    /*** 鉴权接口
     * */

    public BaseR<InitR> init(String appId) {
        // Ends up holding either the parsed reply or a locally built error envelope.
        BaseR<InitR> baseR = null;

        String func = "init";
        String url = getPostUrl(func);
        List<String> params = new ArrayList<>();
        // The value is joined as is, so a null appId is sent as the text "null".
        params.add("appId=" + appId);

        // POST is used here and in uploadLearnRemote; every other method uses GET.
        String result = httpUtil.postMethod(url, params, func);

        try {

            // The anonymous subclass keeps the full generic type BaseR<InitR> at runtime, so Gson
            // can fill the InitR inside; a plain class literal would lose the type argument.
            Type type = new TypeToken<BaseR<InitR>>() {
            }.getType();

            baseR = JsonUtil.parseObjecta(result, type);

        } catch (Exception e) {

            // Log.e throws on a null message, and e.getMessage() may be null, so "" is appended.
            Log.e(TAG, e.getMessage() + "");

            baseR = new BaseR<InitR>();
            // Endpoint name and exception text are joined with nothing between them: a message
            // "timeout" gives "inittimeout", and a null message gives "initnull".
            baseR.setMessage(func + "" + e.getMessage());
            // -2 marks a failure found on this side; uploadLearnRemote also uses it when its input
            // check fails.
            baseR.setErrorCode(-2);

        }

        return baseR;
    }


    /*** 获取设备类型
     * */

    public BaseR<DeviceTypeResult> getDeviceType() {
        BaseR<DeviceTypeResult> baseR = null;

        String func = "types";
        String url = getPostUrl(func);

        // Passes null for the parameters, because this endpoint takes none.
        String result = httpUtil.getMethod(url, null, func);

        try {

            Type type = new TypeToken<BaseR<DeviceTypeResult>>() {
            }.getType();

            baseR = JsonUtil.parseObjecta(result, type);

        } catch (Exception e) {

            Log.e(TAG, e.getMessage() + "");

            baseR = new BaseR<DeviceTypeResult>();
            baseR.setMessage(func + "" + e.getMessage());
            baseR.setErrorCode(-2);

        }

        return baseR;
    }



    public BaseR<BrandResult> getBrandsByType(int tid) {
        BaseR<BrandResult> baseR = null;

        String func = "brands";
        String url = getPostUrl(func);
        List<String> params = new ArrayList<>();
        // The type id is sent as a query value to filter brands.
        params.add("tid=" + tid);

        String result = httpUtil.getMethod(url, params, func);

        try {

            Type type = new TypeToken<BaseR<BrandResult>>() {
            }.getType();

            baseR = JsonUtil.parseObjecta(result, type);

        } catch (Exception e) {

            Log.e(TAG, e.getMessage() + "");

            baseR = new BaseR<BrandResult>();
            baseR.setMessage(func + "" + e.getMessage());
            baseR.setErrorCode(-2);

        }

        return baseR;
    }



    public BaseR<OperatorResult> getProvidersByAreaId(String id) {
        BaseR<OperatorResult> baseR = null;

        String func = "operators";
        String url = getPostUrl(func);
        List<String> params = new ArrayList<>();
        // The area id string is sent unchanged under the name areaId.
        params.add("areaId=" + id);

        String result = httpUtil.getMethod(url, params, func);

        try {

            Type type = new TypeToken<BaseR<OperatorResult>>() {
            }.getType();

            baseR = JsonUtil.parseObjecta(result, type);

        } catch (Exception e) {

            Log.e(TAG, e.getMessage() + "");

            baseR = new BaseR<OperatorResult>();
            baseR.setMessage(func + "" + e.getMessage());
            baseR.setErrorCode(-2);

        }

        return baseR;

    }


    /*** uploadLearnRemote
     * @param mac
     * @param ctrl
     * @param json
     * @return
     */
    public BaseR<StudyResult> uploadLearnRemote(String mac, RemoteCtrl ctrl, String json, String fun_code) {
        BaseR<StudyResult> baseR = null;
        // Stops before any request when there is no remote or no study id, and returns code -2
        // with a message that names which of the two is missing.
        if (ctrl == null || TextUtils.isEmpty(ctrl.getStudyId())) {
            baseR = new BaseR<>();
            baseR.setMessage(ctrl == null ? "遥控器为空" : "studyID为空");
            baseR.setErrorCode(-2);
            return baseR;
        }

        // A study id of "0" means a new learned remote, so uploadLearnRemote is called; any other
        // id, for example "15", calls editLearnRemote and sends rid=15.
        String func = "0".equals(ctrl.getStudyId()) ? "uploadLearnRemote" : "editLearnRemote";
        String url = getPostUrl(func);
        List<String> params = new ArrayList<>();

        if ("0".equals(ctrl.getStudyId())) {
            params.add("bid=" + ctrl.getBid());
            // This branch runs only when the study id is "0", so id=0 is always sent here.
            params.add("id=" + (TextUtils.isEmpty(ctrl.getStudyId()) ? "0" : ctrl.getStudyId()));
            // The MAC stored on the remote wins; the mac argument is used only when the remote's
            // own MAC is empty.
            params.add("mac=" + (TextUtils.isEmpty(ctrl.getMac())?mac:ctrl.getMac()));
            params.add("model=" + ctrl.getBe_rmodel());
            params.add("rc_command=" + json);
            params.add("rid=" + ctrl.getRid());
            params.add("tid=" + ctrl.getBe_rc_type());
            params.add("fun_code=" + fun_code);
            // Sent as a fixed value on every new upload.
            params.add("ui=0");
        } else {
            // An edit sends only the command JSON, the function code and the existing study id,
            // which goes under the rid name.
            params.add("rc_command=" + json);
            params.add("rid=" + ctrl.getStudyId());
            params.add("fun_code=" + fun_code);
        }


        String result = httpUtil.postMethod(url, params, func);

        try {

            Type type = new TypeToken<BaseR<StudyResult>>() {
            }.getType();

            baseR = JsonUtil.parseObjecta(result, type);

        } catch (Exception e) {

            Log.e(TAG, e.getMessage() + "");

            baseR = new BaseR<StudyResult>();
            baseR.setMessage(func + "" + e.getMessage());
            baseR.setErrorCode(-2);

        }

        return baseR;
    }


    /*** 获取某个地区的信息
     * @param tid
     * @return
     */
    public BaseR<AreaResult> getAreas(int tid) {

        BaseR<AreaResult> baseR = null;

        String func = "areas";

        String url = getPostUrl(func);

        List<String> params = new ArrayList<>();
         // The tid argument is sent under the name areaId.
         params.add("areaId=" + tid);

        String result = httpUtil.getMethod(url, params, func);

        try {

            Type type = new TypeToken<BaseR<AreaResult>>() {
            }.getType();

            baseR = JsonUtil.parseObjecta(result, type);

        } catch (Exception e) {

            Log.e(TAG, e.getMessage() + "");

            baseR = new BaseR<>();
            baseR.setMessage(func + "" + e.getMessage());
            baseR.setErrorCode(-2);

        }


        return baseR;
    }

    /*** 获取匹配码
     * @param tid
     * @param bid
     * @return
     */
    public BaseR<MatchingResult> getMatchingResult(int tid, int bid) {
        BaseR<MatchingResult> baseR = null;

        // This two-argument form always uses match1; the three-argument form uses match2 unless
        // tid is 7.
        String func = "match1";

        String url = getPostUrl(func);

        List<String> params = new ArrayList<>();
        params.add("tid=" + tid);
        // Both ids are sent as decimal text, for example tid=2&bid=97.
        params.add("bid=" + bid);

        String result = httpUtil.getMethod(url, params, func);

        try {

            Type type = new TypeToken<BaseR<MatchingResult>>() {}.getType();

            baseR = JsonUtil.parseObjecta(result, type);

        } catch (Exception e) {

            Log.e(TAG, e.getMessage() + "");

            baseR = new BaseR<>();
            baseR.setMessage(func + e.getMessage());
            baseR.setErrorCode(-2);

        }


        return baseR;

    }

    /*** 获取匹配码
     * @param tid
     * @param bid
     * @param gid
     * @return
     */
    public BaseR<MatchingResult> getMatchingResult(int tid, int bid, int gid) {

        BaseR<MatchingResult> baseR = null;


        try {

            // Type 7 never calls match2: it is answered from the brand's sample remotes, and gid
            // is ignored. An error answer of that lookup is handed on with its code and message. If
            // it yields no data or a total of zero otherwise, baseR stays null and null is returned.
            if (tid == 7) {
                BaseR<RcMatchResult> resultBaseR = getRemoteMatched(tid, bid);
                if (resultBaseR != null && resultBaseR.getData() != null && resultBaseR.getData().getTotal() > 0) {
                    baseR = new BaseR<>();
                    // Each RcMatch is mapped by copying rc_id to rid and order_no to orderNo; no
                    // other field is carried over.
                    MatchingResult rcMatchResult = new MatchingResult();
                    rcMatchResult.setTotal(resultBaseR.getData().getTotal());
                    // The array is sized from the result list, which the reported total need not
                    // match.
                    MatchingData[] rcMatches = new MatchingData[resultBaseR.getData().getResult().size()];
                    // The write position in rcMatches goes up once per list element, in the list's
                    // own order.
                    int i = 0;
                    for (RcMatch result : resultBaseR.getData().getResult()) {
                        MatchingData data = new MatchingData();
                        data.setRid(result.getRc_id());
                        data.setOrderNo(result.getOrder_no());
                        rcMatches[i] = data;
                        i++;
                    }
                    rcMatchResult.setResult(rcMatches);
                    baseR.setData(rcMatchResult);
                } else if (resultBaseR != null && resultBaseR.getErrorCode() != 0) {
                    baseR = new BaseR<>();
                    baseR.setErrorCode(resultBaseR.getErrorCode());
                    baseR.setMessage(resultBaseR.getMessage());
                }
                return baseR;
            }

            // Every type other than 7 goes here, and gid is added to narrow the match.
            String func = "match2";

            String url = getPostUrl(func);

            List<String> params = new ArrayList<>();
            params.add("tid=" + tid);
            params.add("bid=" + bid);
            params.add("gid=" + gid);

            // Unlike most other methods, this request runs inside the try block, so an exception
            // from it also becomes a -2 envelope.
            String result = httpUtil.getMethod(url, params, func);

            Type type = new TypeToken<BaseR<MatchingResult>>() {}.getType();

            baseR = JsonUtil.parseObjecta(result, type);

        } catch (Exception e) {

            Log.e(TAG, e.getMessage() + "");

            baseR = new BaseR<>();
            // The prefix is the method name and not the endpoint name, so both the type-7 path and
            // the match2 path report "getMatchingResult…".
            baseR.setMessage("getMatchingResult" + e.getMessage());
            baseR.setErrorCode(-2);

        }

        return baseR;
    }

    /*** 获取 品牌下的范例遥控器信息
     * @param tid
     * @param bid
     * @return
     */
    public BaseR<RcMatchResult> getRemoteMatched(int tid, int bid) {

        BaseR<RcMatchResult> baseR = null;
        // Returns the sample remotes of a brand; the tid == 7 branch of getMatchingResult calls
        // this.
        String func = "remotes";

        String url = getPostUrl(func);

        List<String> params = new ArrayList<>();
        params.add("bid=" + bid);
        params.add("tid=" + tid);

        String result = httpUtil.getMethod(url, params, func);

        try {

            Type type = new TypeToken<BaseR<RcMatchResult>>() {
            }.getType();

            baseR = JsonUtil.parseObjecta(result, type);

        } catch (Exception e) {

            Log.e(TAG, e.getMessage() + "");

            baseR = new BaseR<>();
            baseR.setMessage(func + "" + e.getMessage());
            baseR.setErrorCode(-2);

        }

        return baseR;
    }


    /**
     * Overload for radio-frequency matching; it returns one RemoteCtrl rather than a list of
     * candidates.
     */
    public BaseR<RemoteCtrl> getRemoteMatched(String mac, int tid, int bid, String deviceId) {

        BaseR<RemoteCtrl> baseR = null;
        String func = "rfMatch";

        String url = getPostUrl(func);

        List<String> params = new ArrayList<>();
        params.add("mac=" + mac);
        params.add("bid=" + bid);
        params.add("tid=" + tid);
        params.add("deviceId=" + deviceId);

        String result = httpUtil.getMethod(url, params, func);

        try {

            Type type = new TypeToken<BaseR<RemoteCtrl>>() {
            }.getType();

            baseR = JsonUtil.parseObjecta(result, type);

            // The reply is parsed a second time as an org.json object for parseJs. If that parse
            // fails, the error is only logged and parseJs receives null.
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
            } catch (JSONException e) {
                Logger.e("json error:" + e.getMessage());
            }
            // Builds the final RemoteCtrl from the Gson result together with the raw JSON; any
            // exception it throws is caught below and becomes a -2 envelope.
            RemoteCtrl rc = RemoteCtrl.parseJs(baseR.getData(), jsonObject);
            if (rc != null) {
                // Fields the reply does not carry are set from the request arguments, and rf is
                // set to "1" to mark the result as an RF match.
                rc.setRf("1");
                rc.setBe_rc_type(tid);
                rc.setDevice_id(deviceId);
                rc.setBid(bid);
            }
            // Replaces the data even when parseJs returned null, so the caller then sees null
            // data.
            baseR.setData(rc);

        } catch (Exception e) {

            Log.e(TAG, e.getMessage() + "");

            baseR = new BaseR<>();
            baseR.setMessage(func + "" + e.getMessage());
            baseR.setErrorCode(-2);

        }

        return baseR;
    }

    /*** 获取遥控命令
     * @param rid
     * @param tid
     * @return
     */
    public BaseR<RemoteCtrl> remoteInfo(String rid, int tid) {
        BaseR<RemoteCtrl> baseR = null;
        String func = "remoteCmds";

        String url = getPostUrl(func);

        List<String> params = new ArrayList<>();
        params.add("rid=" + rid);
        // Both the remote id and the device type are sent to fetch that remote's command set.
        params.add("tid=" + tid);

        String result = httpUtil.getMethod(url, params, func);

        try {

            Type type = new TypeToken<BaseR<RemoteCtrl>>() {
            }.getType();

            baseR = JsonUtil.parseObjecta(result, type);

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
            } catch (JSONException e) {
                Logger.e("json error:" + e.getMessage());
            }
            // Same rebuilding as in rfMatch, but no fields are filled in from the arguments.
            RemoteCtrl rc = RemoteCtrl.parseJs(baseR.getData(), jsonObject);
            baseR.setData(rc);

        } catch (Exception e) {

            Log.e(TAG, e.getMessage() + "");

            baseR = new BaseR<>();
            baseR.setMessage(func + "" + e.getMessage());
            baseR.setErrorCode(-2);

        }


        return baseR;
    }

    public BaseR<DidResult> getDid() {
        BaseR<DidResult> baseR = null;
        String func = "did";

        String url = getPostUrl(func);

        List<String> params = new ArrayList<>();

        // Passes an empty list here, where getDeviceType passes null.
        String result = httpUtil.getMethod(url, params, func);

        try {

            Type type = new TypeToken<BaseR<DidResult>>() {
            }.getType();

            baseR = JsonUtil.parseObjecta(result, type);


        } catch (Exception e) {

            Log.e(TAG, e.getMessage() + "");

            baseR = new BaseR<>();
            baseR.setMessage(func + "" + e.getMessage());
            baseR.setErrorCode(-2);

        }
        return baseR;
    }


    public BaseR<HashMap<String, KeyValue>> getAliceList(int tid) {
        BaseR<HashMap<String, KeyValue>> baseR = null;
        String func = "aliasList";

        String url = getPostUrl(func);

        List<String> params = new ArrayList<>();
        // The reply data is read as a map from string keys to KeyValue entries, filtered by device
        // type.
        params.add("tid=" + tid);

        String result = httpUtil.getMethod(url, params, func);

        try {

            Type type = new TypeToken<BaseR<HashMap<String, KeyValue>>>() {
            }.getType();

            baseR = JsonUtil.parseObjecta(result, type);


        } catch (Exception e) {

            Log.e(TAG, e.getMessage() + "");

            baseR = new BaseR<>();
            baseR.setMessage(func + "" + e.getMessage());
            baseR.setErrorCode(-2);

        }
        return baseR;
    }

    public BaseR<List<Room>> getPlaceList() {
        BaseR<List<Room>> baseR = null;
        String func = "placeList";

        String url = getPostUrl(func);

        List<String> params = new ArrayList<>();

        // Takes no parameters; the data is read as a list of Room objects.
        String result = httpUtil.getMethod(url, params, func);

        try {

            Type type = new TypeToken<BaseR<List<Room>>>() {
            }.getType();

            baseR = JsonUtil.parseObjecta(result, type);


        } catch (Exception e) {

            Log.e(TAG, e.getMessage() + "");

            baseR = new BaseR<>();
            baseR.setMessage(func + "" + e.getMessage());
            baseR.setErrorCode(-2);

        }
        return baseR;
    }

}
