/*
 * Builds OkHttp request bodies for the app's server calls from plain strings and files, with no
 * shared state between the static methods. Some methods return a finished form body straight away,
 * writing values with addEncoded. Others return an ordered list of KeyValuePair entries, which
 * callers turn into a form body with getRequestBody. The two upload methods build multipart form
 * bodies that carry files next to a userId field.
 */
package com.elrenex.repairshop.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RequestBuilder {

    /**
     * addEncoded keeps existing %XX escapes in the value instead of escaping them again, so
     * "a%20b" is sent as a%20b; the same value passed through DefaultUser and getRequestBody is
     * sent as a%2520b.
     */
    public static RequestBody Default(String candidateId) {
        return new FormBody.Builder()
                .addEncoded("candidateId", candidateId)
                .build();
    }

    /**
     * Uses the same key as Default but returns a list, so the value is escaped by getRequestBody's
     * add() rather than sent through addEncoded.
     */
    public static List<KeyValuePair> DefaultUser(String candidateId) {
        List<KeyValuePair> list = new ArrayList<>();
        list.add(new KeyValuePair("candidateId", candidateId));
        return list;
    }

    public static List<KeyValuePair> senderId(String senderId) {
        List<KeyValuePair> list = new ArrayList<>();
        list.add(new KeyValuePair("senderId", senderId));
        return list;
    }

    public static List<KeyValuePair> receiverId(String receiverId) {
        List<KeyValuePair> list = new ArrayList<>();
        list.add(new KeyValuePair("receiverId", receiverId));
        return list;
    }
    /**
     * Field order in the eventual body follows insertion order here, receiverId then
     * notificationId.
     */
    public static List<KeyValuePair> deleteNotification(String receiverId,String notificationId) {
        List<KeyValuePair> list = new ArrayList<>();
        list.add(new KeyValuePair("receiverId", receiverId));
        list.add(new KeyValuePair("notificationId", notificationId));
        return list;
    }

    public static List<KeyValuePair> deleteNeed(String senderId, String needId) {
        List<KeyValuePair> list = new ArrayList<>();
        list.add(new KeyValuePair("senderId", senderId));
        list.add(new KeyValuePair("needId", needId));
        return list;
    }

    /**
     * Walks the list in order, so each field appears in the sequence the helper added it; a key
     * added twice becomes two separate fields rather than one. add() percent-escapes every value,
     * including any % already in it.
     */
    public static RequestBody getRequestBody(List<KeyValuePair> list) {
        FormBody.Builder builder = new FormBody.Builder();

        for (KeyValuePair pair : list) {
            builder.add(pair.getKey(), pair.getValue());
        }

        return builder.build();
    }

    /**
     * Each file becomes its own part named image[] carrying the file's name; a null or empty list
     * yields a body with only the userId part. RequestBody.create with a File reads the file when
     * the body is written, not here, so the files must still exist when the request is sent.
     */
    public static RequestBody uploadMultipleImages(String userId, List<File> mList) {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        if (mList != null) {
            for (File file : mList) {
                // Every file part is labelled text/plain whatever its real content.
                builder.addFormDataPart("image[]", file.getName(), RequestBody.create(MediaType.parse("text/plain"), file));
            }
        }
        // A null userId is sent as an empty string, and this part always comes after any image
        // parts.
        builder.addFormDataPart("userId", userId==null?"":userId);

        return builder.build();
    }

    /**
     * Single-file form of the upload: the part is named image without brackets, and a null file
     * leaves only the userId part.
     */
    public static RequestBody uploadSingleImages(String userId,File file) {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        if (file != null) {
                builder.addFormDataPart("image", file.getName(), RequestBody.create(MediaType.parse("text/plain"), file));
        }
        builder.addFormDataPart("userId", userId==null?"":userId);

        return builder.build();
    }


    /**
     * Both values go through addEncoded, so existing %XX escapes in the feedback text are kept as
     * they are.
     */
    public static RequestBody FeedbackDetail(String consultantId, String feedback) {
        return new FormBody.Builder()
                .addEncoded("consultantId", consultantId)
                .addEncoded("feedback", feedback)
                .build();
    }

    public static RequestBody ErrorReport(String reportLog) {
        return new FormBody.Builder()
                .addEncoded("reportLog", reportLog)
                .build();
    }

    public static RequestBody LoginBody(String userId, String password) {
        return new FormBody.Builder()
                .addEncoded("userId", userId)
                .addEncoded("password", password)
                .build();
    }

    public static RequestBody employeeLogin(String username, String password, String companyId) {
        return new FormBody.Builder()
                .addEncoded("username", username)
                .addEncoded("password", password)
                .addEncoded("companyId", companyId)
                .build();
    }

    /**
     * The device address goes under the key macAddr, next to mobileNumber.
     */
    public static RequestBody login(String mobileNo, String macAdd) {
        return new FormBody.Builder()
                .addEncoded("mobileNumber", mobileNo)
                .addEncoded("macAddr", macAdd)
                .build();
    }

    public static List<KeyValuePair> loginMobile(String mobileNo, String otp) {
        List<KeyValuePair> list = new ArrayList<>();
        list.add(new KeyValuePair("mobileNumber", mobileNo));
        list.add(new KeyValuePair("otp", otp));
        return list;
    }

    /**
     * The name is sent as shopName, pin as pinCode and latlong as latitudeLongitude, while city,
     * location and about are always the fixed string NA. imgStr is sent as an ordinary form field,
     * not as a file part.
     */
    public static List<KeyValuePair> updateProfile(String candidateId, String name, String mobileNumber, String address, String pin, String latlong, String keywords, String imgStr, String gcmId, String macId) {
        List<KeyValuePair> list = new ArrayList<>();
        list.add(new KeyValuePair("candidateId", candidateId));
        list.add(new KeyValuePair("shopName", name));
        list.add(new KeyValuePair("pinCode", pin));
        list.add(new KeyValuePair("address", address));
        list.add(new KeyValuePair("latitudeLongitude", latlong));
        list.add(new KeyValuePair("keywords", keywords));
        list.add(new KeyValuePair("mobileNumber", mobileNumber));
        list.add(new KeyValuePair("gcmId", gcmId));
        list.add(new KeyValuePair("city", "NA"));
        list.add(new KeyValuePair("location", "NA"));
        list.add(new KeyValuePair("about", "NA"));
        list.add(new KeyValuePair("image", imgStr));
        list.add(new KeyValuePair("macAddr", macId));
        return list;
    }

    /**
     * keywords goes under the singular key keyword, and the coordinates and radius pass through as
     * the caller's strings without any parsing.
     */
    public static List<KeyValuePair> findAccOwner(String senderId, String keywords, String mLatitude, String mLongitude, String mRadius) {
        List<KeyValuePair> list = new ArrayList<>();
        list.add(new KeyValuePair("senderId", senderId));
        list.add(new KeyValuePair("keyword", keywords));
        list.add(new KeyValuePair("latitude", mLatitude));
        list.add(new KeyValuePair("longitude", mLongitude));
        list.add(new KeyValuePair("radius", mRadius));

        return list;
    }

    /**
     * The single receiverId string is sent under the plural key receiverIds.
     */
    public static List<KeyValuePair> sendNotification(String senderId, String keywords, String message, String receiverId) {
        List<KeyValuePair> list = new ArrayList<>();
        list.add(new KeyValuePair("senderId", senderId));
        list.add(new KeyValuePair("keyword", keywords));
        list.add(new KeyValuePair("message", message));
        list.add(new KeyValuePair("receiverIds", receiverId));

        return list;
    }

    /**
     * Unlike sendNotification, the receiver goes under the singular key receiverId, and a gcmId
     * field is added.
     */
    public static List<KeyValuePair> sendChatNotification(String senderId, String keyword, String message, String receiverId, String gcmId) {
        List<KeyValuePair> list = new ArrayList<>();
        list.add(new KeyValuePair("senderId", senderId));
        list.add(new KeyValuePair("keyword", keyword));
        list.add(new KeyValuePair("message", message));
        list.add(new KeyValuePair("receiverId", receiverId));
        list.add(new KeyValuePair("gcmId", gcmId));
        return list;
    }


    public static List<KeyValuePair> connectChat(String senderId, String receiverId, String firebaseId) {
        List<KeyValuePair> list = new ArrayList<>();
        list.add(new KeyValuePair("senderId", senderId));
        list.add(new KeyValuePair("receiverId", receiverId));
        list.add(new KeyValuePair("firebaseId", firebaseId));
        return list;
    }

    /**
     * userId is sent under senderId, the same key deleteNeed uses to name the owner of a need.
     */
    public static List<KeyValuePair> addNewNeed(String userId, String need) {
        List<KeyValuePair> list = new ArrayList<>();
        list.add(new KeyValuePair("senderId", userId));
        list.add(new KeyValuePair("need", need));
        return list;
    }

    /**
     * userId is sent as senderId, paired with the receiverId of the friend being removed.
     */
    public static List<KeyValuePair> deleteFriend(String userId, String receiverId) {
        List<KeyValuePair> list = new ArrayList<>();
        list.add(new KeyValuePair("senderId", userId));
        list.add(new KeyValuePair("receiverId", receiverId));
        return list;
    }


}
