/*
 * Turns raw server response strings into model objects, and merges freshly parsed lists with
 * locally stored ones. Every parser first classifies the response the same way: text containing
 * IOException marks a network failure, text containing a bracket is read as a JSON array whose
 * first object carries status and message, and anything else counts as a server error. Only on
 * success do the profile and list parsers go further, reading the message text itself as a JSON
 * array of records. Server and JSON failures also overwrite the shared static ERRORMESSAGE. The
 * merge methods then copy locally kept read state or counters onto the parsed items.
 */
package com.elrenex.repairshop.util;

import com.elrenex.repairshop.model.ChatListModel;
import com.elrenex.repairshop.model.CompanyModel;
import com.elrenex.repairshop.model.EmployeesModel;
import com.elrenex.repairshop.model.Model;
import com.elrenex.repairshop.model.NeedModel;
import com.elrenex.repairshop.model.NotificationModel;
import com.elrenex.repairshop.model.ProfileModel;
import com.elrenex.repairshop.setting.Const;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    public static final String STATUS = "status";
    public static final String MESSAGE = "message";
    public static final String SERVER = "server";
    /**
     * Mutable and shared by all callers: both default parsers overwrite it with the latest server
     * or JSON failure text, and nothing here resets it on success.
     */
    public static String ERRORMESSAGE = "Not Available";
    public static final String INTERNET = "internet";
    public static final String IO_EXCEPTION = "IOException";
    public static final String JSON_ERROR = "JSON Exception";
    public static final String ERROR_CODE= "ERROR-101";
    public static final String ERROR_MSG= "ERROR-101 No msg available";


    public static Model defaultSuccessResponse(String response){
        Model model = new Model();
        model.setOutput("success");
        model.setOutputMsg("Attendance Marked successful");
        return model;
    }

    /**
     * Classifies a response into output and message; response must not be null, as contains would
     * throw. Output stays ERROR_CODE with ERROR_MSG when the first object has a status other than
     * success or failure, e.g. [{"status":"pending"}].
     */
    public static Model defaultParser(String response){
        Model model = new Model();
        model.setOutput(ERROR_CODE);
        model.setOutputMsg(ERROR_MSG);
        // The network check comes first, so text containing IOException is reported as INTERNET
        // even if it also contains a bracket.
        if(response.contains(IO_EXCEPTION)){
            model.setOutput(INTERNET);
            model.setOutputMsg(response);
        }else if(response.contains("[")) {
            try {
                JSONArray array = new JSONArray(response);
                // Only the first element is inspected; an empty array, a missing status or a
                // missing message throws JSONException and is reported as SERVER.
                JSONObject object = array.getJSONObject(0);
                if (object.getString(STATUS).equals("success")) {
                    model.setOutput("success");
                    model.setOutputMsg(object.getString(MESSAGE));
                } else if (object.getString(STATUS).equals("failure")) {
                    model.setOutput("failure");
                    model.setOutputMsg(object.getString(MESSAGE));
                }
            } catch (JSONException ex) {
                // The exception text and the raw response are joined by a newline so both can be
                // shown together.
                ERRORMESSAGE=ex.toString() +"\n" + response;
                model.setOutput(SERVER);
                model.setOutputMsg(ex.toString() + "\n" + response);
            }
        }else{
            // Text with no bracket is passed through whole as a SERVER message.
            ERRORMESSAGE=response;
            model.setOutput(SERVER);
            model.setOutputMsg(response);
        }
        return model;
    }
    /**
     * Same classification as defaultParser, returned as {output, outputMsg} so each typed model
     * can copy the two values into itself. The one difference: an unrecognised status leaves both
     * entries as empty strings rather than the ERROR-101 pair.
     */
    private static String[] defaultParserModel(String response){
        String output="";
        String outputMsg="";
        if(response.contains(IO_EXCEPTION)){
            output=INTERNET;
            outputMsg=response;
        }else if(response.contains("[")) {
            try {
                JSONArray array = new JSONArray(response);
                JSONObject object = array.getJSONObject(0);
                if (object.getString(STATUS).equals("success")) {
                    output="success";
                    outputMsg=object.getString(MESSAGE);
                } else if (object.getString(STATUS).equals("failure")) {
                    output="failure";
                    outputMsg=object.getString(MESSAGE);
                }
            } catch (JSONException ex) {
                ERRORMESSAGE=ex.toString() +"\n" + response;
                output=SERVER;
                outputMsg=ex.toString() + "\n" + response;
            }
        }else{
            ERRORMESSAGE=response;
            output=SERVER;
            outputMsg=response;
        }
        return new String[]{output,outputMsg};
    }


    /**
     * Output is one of success, failure, INTERNET, SERVER or an empty string for an unknown
     * status.
     */
    public static Model manageDefault(String jsonString){
        Model model = new Model();
        String[] split= defaultParserModel(jsonString);
        model.setOutput(split[0]);
        model.setOutputMsg(split[1]);

        return model;
    }


    public static CompanyModel getCompanyList(String str){
        return null;
    }
    public static EmployeesModel employeeLogin(String str){
        return null;
    }
    /**
     * Reads only status and message through defaultParser, so an unknown status yields the
     * ERROR-101 pair.
     */
    public static Model companyLogin(String jsonString){
        return defaultParser(jsonString);
    }
    public static Model verifyOTP(String jsonString){
        return defaultParser(jsonString);
    }

    /**
     * On success the first element's message is parsed again as a JSON array, and its first record
     * fills this same model, so the payload must arrive nested: a message holding the text
     * [{"fullName":"A"}] sets fullName to A.
     */
    public static ProfileModel loadProfile(String response) {
        ProfileModel model = new ProfileModel();
        String[] split= defaultParserModel(response);
        model.setOutput(split[0]);
        model.setOutputMsg(split[1]);

        // Any non-success outcome returns early with the classification intact and no profile
        // fields set.
        if(!model.getOutput().equals("success")){return model;}
        try {
            JSONArray array = new JSONArray(model.getOutputMsg());
            JSONObject obj = array.getJSONObject(0);
            // optString yields an empty string for a missing key, so absent fields become ""
            // instead of failing the whole parse.
            model.setCandidateId(obj.optString("candidateId"));
            model.setLatLng(obj.optString("locationLatitudeLongitude"));
            model.setFullName(obj.optString("fullName"));
            model.setAddress(obj.optString("address"));
            model.setPinCode(obj.optString("pinCode"));
            model.setMobileNumber(obj.optString("mobileNumber"));
            model.setImageUrl(obj.optString("imageUrl"));
            model.setKeywords(obj.optString("keywords"));
            model.setGcmId(obj.optString("gcmId"));
        } catch (JSONException ex) {
            // A message that is not a JSON array, or is an empty one, lands here; output becomes
            // JSON_ERROR and the message quotes the whole original response, not the inner
            // payload.
            model.setOutput(JSON_ERROR);
            model.setOutputMsg(ex.toString() + "\n" + response);
        }
        return model;
    }

    /**
     * Builds the chat contact list from the nested message array, keeping only records whose
     * status is exactly the string 1; all others are dropped without notice.
     */
    public static ChatListModel loadFriendList(String response) {
        ChatListModel model = new ChatListModel();
        String[] split= defaultParserModel(response);
        model.setOutput(split[0]);
        model.setOutputMsg(split[1]);

        if(!model.getOutput().equals("success")){return model;}
        // The list is created before parsing, so a JSONException midway leaves the records read so
        // far in place beside the JSON_ERROR output.
        model.setList(new ArrayList<ChatListModel>());
        try {
            JSONArray array = new JSONArray(model.getOutputMsg());
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                if(obj.optString("status").equals("1")){
                    ChatListModel pro=new ChatListModel();
                    pro.setSenderId(obj.optString("senderId"));
                    pro.setReceiverId(obj.optString("receiverId"));
                    pro.setFirebaseId(obj.optString("firebaseId"));
                    pro.setLatLng(obj.optString("locationLatitudeLongitude"));
                    // An empty or missing fullName is shown as Not Aval.
                    pro.setFullName(obj.optString("fullName").equals("")?"Not Aval":obj.optString("fullName"));
                    pro.setMobileNumber(obj.optString("mobileNumber"));
                    pro.setAddress(obj.optString("address"));
                    pro.setImageUrl(obj.optString("imageUrl"));
                    pro.setGcmId(obj.optString("gcmId"));
                    pro.setStatus(obj.optString("status"));
                    // Counter starts at 0; mergeChatList later copies the stored counter over it.
                    pro.setCounter(0);
                    model.getList().add(pro);
                }

            }
        } catch (JSONException ex) {
            model.setOutput(JSON_ERROR);
            model.setOutputMsg(ex.toString() + "\n" + response);
        }
        return model;
    }


    /**
     * Like loadProfile, but every record of the nested array becomes a list entry, with distance
     * taken from the km key and the radius added.
     */
    public static ProfileModel loadSearchResult(String response) {
        ProfileModel model = new ProfileModel();
        String[] split= defaultParserModel(response);
        model.setOutput(split[0]);
        model.setOutputMsg(split[1]);

        if(!model.getOutput().equals("success")){return model;}
        model.setList(new ArrayList<ProfileModel>());
        try {
            JSONArray array = new JSONArray(model.getOutputMsg());
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                ProfileModel pro=new ProfileModel();
                pro.setCandidateId(obj.optString("candidateId"));
                pro.setLatLng(obj.optString("locationLatitudeLongitude"));
                pro.setFullName(obj.optString("fullName"));
                pro.setAddress(obj.optString("address"));
                pro.setPinCode(obj.optString("pinCode"));
                pro.setMobileNumber(obj.optString("mobileNumber"));
                pro.setImageUrl(obj.optString("imageUrl"));
                pro.setKeywords(obj.optString("keywords"));
                pro.setDistance(obj.optString("km"));
                pro.setRadius(obj.optString("radius"));
                pro.setGcmId(obj.optString("gcmId"));
                model.getList().add(pro);
            }
        } catch (JSONException ex) {
            model.setOutput(JSON_ERROR);
            model.setOutputMsg(ex.toString() + "\n" + response);
        }
        return model;
    }

    /**
     * Reads notifications from the nested message array; the timeStamp text is converted by
     * DateTimeUtility.convertTimeInMiliSec before being stored.
     */
    public static NotificationModel parseNotification(String response) {
        NotificationModel model = new NotificationModel();
        String[] split= defaultParserModel(response);
        model.setOutput(split[0]);
        model.setOutputMsg(split[1]);

        if(!model.getOutput().equals("success")){return model;}
        model.setList(new ArrayList<NotificationModel>());
        try {
            JSONArray array = new JSONArray(model.getOutputMsg());
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                NotificationModel pro=new NotificationModel();
                pro.setNotificationId(obj.optString("notificationId"));
                pro.setTimestamp(DateTimeUtility.convertTimeInMiliSec(obj.optString("timeStamp")));
                pro.setSenderId(obj.optString("senderId"));
                // Sender details come from the record's general fullName, address, mobileNumber
                // and imageUrl keys.
                pro.setSenderName(obj.optString("fullName"));
                pro.setSenderAddress(obj.optString("address"));
                pro.setSenderMobile(obj.optString("mobileNumber"));
                pro.setSenderImage(obj.optString("imageUrl"));
                pro.setSenderLocation(obj.optString("locationLatitudeLongitude"));
                pro.setKeyword(obj.optString("keyword"));
                pro.setMessage(obj.optString("message"));
                pro.setGcmId(obj.optString("gcmId"));
                // Every parsed notification starts unread; mergeList restores the read status kept
                // locally.
                pro.setReadStatus(Const.NOT_READED);
                model.getList().add(pro);
            }
        } catch (JSONException ex) {
            model.setOutput(JSON_ERROR);
            model.setOutputMsg(ex.toString() + "\n" + response);
        }
        return model;
    }


    /**
     * Same pattern as parseNotification for needs, with different keys: senderId becomes userId,
     * need becomes detail and timeAdded supplies the timestamp.
     */
    public static NeedModel parseNeed(String response) {
        NeedModel model = new NeedModel();
        String[] split= defaultParserModel(response);
        model.setOutput(split[0]);
        model.setOutputMsg(split[1]);

        if(!model.getOutput().equals("success")){return model;}
        model.setList(new ArrayList<NeedModel>());
        try {
            JSONArray array = new JSONArray(model.getOutputMsg());
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                NeedModel pro=new NeedModel();
                pro.setNeedId(obj.optString("needId"));
                pro.setTimestamp(DateTimeUtility.convertTimeInMiliSec(obj.optString("timeAdded")));
                pro.setUserId(obj.optString("senderId"));
                pro.setName(obj.optString("fullName"));
                pro.setAddress(obj.optString("address"));
                pro.setMobile(obj.optString("mobileNumber"));
                pro.setImage(obj.optString("imageUrl"));
                pro.setLocation(obj.optString("locationLatitudeLongitude"));
                pro.setDetail(obj.optString("need"));
                pro.setKeywords(obj.optString("keywords"));
                pro.setGcmId(obj.optString("gcmId"));
                // Unread by default until mergeNeedList copies the stored status.
                pro.setReadStatus(Const.NOT_READED);
                model.getList().add(pro);
            }
        } catch (JSONException ex) {
            model.setOutput(JSON_ERROR);
            model.setOutputMsg(ex.toString() + "\n" + response);
        }
        return model;
    }

    /**
     * Like parseNeed, but keeps only records whose senderId equals userId ignoring case; a null
     * userId matches nothing, since equalsIgnoreCase(null) is false, giving an empty list with
     * success output.
     */
    public static NeedModel parseNeedByUserId(String response,String userId) {
        NeedModel model = new NeedModel();
        String[] split= defaultParserModel(response);
        model.setOutput(split[0]);
        model.setOutputMsg(split[1]);

        if(!model.getOutput().equals("success")){return model;}
        model.setList(new ArrayList<NeedModel>());
        try {
            JSONArray array = new JSONArray(model.getOutputMsg());
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                if(obj.optString("senderId").equalsIgnoreCase(userId)) {
                    NeedModel pro = new NeedModel();
                    pro.setNeedId(obj.optString("needId"));
                    pro.setTimestamp(DateTimeUtility.convertTimeInMiliSec(obj.optString("timeAdded")));
                    pro.setUserId(obj.optString("senderId"));
                    pro.setName(obj.optString("fullName"));
                    pro.setAddress(obj.optString("address"));
                    pro.setMobile(obj.optString("mobileNumber"));
                    pro.setImage(obj.optString("imageUrl"));
                    pro.setLocation(obj.optString("locationLatitudeLongitude"));
                    pro.setDetail(obj.optString("need"));
                    pro.setKeywords(obj.optString("keywords"));
                    pro.setGcmId(obj.optString("gcmId"));
                    pro.setReadStatus(Const.NOT_READED);
                    model.getList().add(pro);
                }
            }
        } catch (JSONException ex) {
            model.setOutput(JSON_ERROR);
            model.setOutputMsg(ex.toString() + "\n" + response);
        }
        return model;
    }

    /**
     * Copies the read status from stored notifications onto server ones with the same id, compared
     * ignoring case, changing the list items in place; the result wraps that same list with
     * success output and no message. Server items with no stored match keep NOT_READED. Work grows
     * as list size times stored size.
     */
    public static NotificationModel mergeList(ArrayList<NotificationModel> list,ArrayList<NotificationModel> dbList){
        NotificationModel merged=new NotificationModel();
        merged.setOutput("success");
        for(NotificationModel dbModel:dbList){
            for(NotificationModel apiModel:list){
                if(dbModel.getNotificationId().equalsIgnoreCase(apiModel.getNotificationId())){
                    apiModel.setReadStatus(dbModel.getReadStatus());
                    // Stops at the first match, so if the server list holds an id twice only the
                    // earlier item is updated.
                    break;
                }
            }
        }
        merged.setList(list);
        return merged;
    }

    /**
     * Same merge as mergeList, keyed by needId.
     */
    public static NeedModel mergeNeedList(ArrayList<NeedModel> list, ArrayList<NeedModel> dbList){
        NeedModel merged=new NeedModel();
        merged.setOutput("success");
        for(NeedModel dbModel:dbList){
            for(NeedModel apiModel:list){
                if(dbModel.getNeedId().equalsIgnoreCase(apiModel.getNeedId())){
                    apiModel.setReadStatus(dbModel.getReadStatus());
                    break;
                }
            }
        }
        merged.setList(list);
        return merged;
    }

    /**
     * Same merge keyed by receiverId, copying the counter instead of read status, so each contact
     * gets its stored count back.
     */
    public static ChatListModel mergeChatList(ArrayList<ChatListModel> list, ArrayList<ChatListModel> dbList){
        ChatListModel merged=new ChatListModel();
        merged.setOutput("success");
        for(ChatListModel dbModel:dbList){
            for(ChatListModel apiModel:list){
                if(dbModel.getReceiverId().equalsIgnoreCase(apiModel.getReceiverId())){
                    apiModel.setCounter(dbModel.getCounter());
                    break;
                }
            }
        }
        merged.setList(list);
        return merged;
    }
}
