/*
 * Fragment that loads the signed-in user's profile from the server and lets the user edit and
 * resubmit it. When the view is created, updateUi shows the cached photo and posts the user id,
 * and a success reply fills the form through updateProfile. Submit checks the photo, name, pin and
 * location, then getFCMId fetches the push token asynchronously, and only its callback calls
 * executeTask to post the update. The fields location, mPhotoStringLink and keywordNames are
 * shared between loading and submitting, and setLocation and updateImagePath let outside code
 * supply a location or photo.
 */
package com.elrenex.repairshop.user.profile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrenex.repairshop.MainActivity;
import com.elrenex.repairshop.ProfileActivity;
import com.elrenex.repairshop.R;
import com.elrenex.repairshop.global.CompactFragment;
import com.elrenex.repairshop.global.PopupAlert;
import com.elrenex.repairshop.global.PopupProgress;
import com.elrenex.repairshop.model.Model;
import com.elrenex.repairshop.model.ProfileModel;
import com.elrenex.repairshop.model.chat.CircleTransform;
import com.elrenex.repairshop.model.chat.MapModel;
import com.elrenex.repairshop.setting.Const;
import com.elrenex.repairshop.util.ApiRequest;
import com.elrenex.repairshop.util.AppAnimation;
import com.elrenex.repairshop.util.AppUser;
import com.elrenex.repairshop.util.FieldValidation;
import com.elrenex.repairshop.util.JsonParser;
import com.elrenex.repairshop.util.ProgressButtonRounded;
import com.elrenex.repairshop.util.RequestBuilder;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.ArrayList;
import java.util.Arrays;

public class Profile extends CompactFragment {

    /**
     * Stays null until setLocation is called or the server's latLng holds a comma, and submit is
     * refused while it is null.
     */
    private MapModel location;
    /**
     * Default keyword list sent when the server returns none; replaced whenever the loaded
     * keyword string is not empty.
     */
    ArrayList<String> keywordNames=new ArrayList<>(Arrays.asList("Mobile accessories"));
    private TextView tvLocation;
    private ImageView ivProfile;
    private EditText etProfileName,etProfileAddress,etProfilePin;

    private ProgressButtonRounded btnAction;

    /**
     * Each load or submit replaces this with a new request, so attach, detach and error boxes
     * always use the latest one.
     */
    private ApiRequest taskReq;
    private AlertDialog progressDialog;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The request may not exist yet on first attach, since it is first created in updateUi.
        if(taskReq!=null){
            taskReq.onAttach(context);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(taskReq!=null){
            taskReq.onDetach();
        }
    }

    public static Profile newInstance() {
        Profile f = new Profile();
        AppAnimation.setFadeAnimation(f);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_profile, container, false);
        initToolBar(getActivity(),view,"Profile");
        initUi(view);
        updateUi();
        return view;
    }

    /**
     * The cached image is shown before the network reply arrives, and a later server image
     * overrides it. A retry dismisses the dialog and reruns this whole method, which builds a
     * fresh request.
     */
    private void updateUi() {
        String image= AppUser.getImage(getContext());
        if(!TextUtils.isEmpty(image))
            updateImagePath(image);

        taskReq=ApiRequest.newInstance(getActivity(), getFragmentManager(), new ApiRequest.Listener() {
            @Override
            public void onPreExecute() {
                progressDialog= PopupProgress.newInstance(getContext()).show();

            }

            @Override
            public void onResponse(String response) {
                // Every outcome ends the wait, so the dialog is dismissed before branching.
                progressDialog.dismiss();
                ProfileModel model=JsonParser.loadProfile(response);
                if(model.getOutput().equals("success")){
                    updateProfile(model);
                }else if(model.getOutput().equals("failure")){
                    PopupAlert.newInstance("Alert",model.getOutputMsg(), PopupAlert.TYPE_ALERT).show(getFragmentManager(),"popupAlert");
                }else{
                    // Any output other than "success" or "failure" goes to the request's own error
                    // box.
                    taskReq.showErrorAlertBox(model.getOutput(),model.getOutputMsg());
                }
            }
            @Override
            public void onRetryClick() {
                progressDialog.dismiss();
                updateUi();
            }
        });
        String userId=AppUser.getUserId(getContext());
        taskReq.execute(ApiRequest.POST, "https://api.example/mobapp/userRegistration/getCandidateDetails",RequestBuilder.DefaultUser(userId));
    }

    /**
     * Holds the photo path or URL that will be sent on submit.
     */
    private String mPhotoStringLink = "";
    private void updateProfile(ProfileModel model){
                etProfileName.setText(model.getFullName());
                etProfileAddress.setText(model.getAddress());
                etProfilePin.setText(model.getPinCode());
                // The text is split at commas and only the first two parts are used, so
                // "12.9,77.6" gives "12.9" and "77.6". The location label is not updated here.
                if(!TextUtils.isEmpty(model.getLatLng()) && model.getLatLng().contains(",")){
                    String[] parts = model.getLatLng().split(",");
                    location=new MapModel(parts[0],parts[1]);
                }
                String imageUrl=model.getImageUrl();
                // An empty server URL leaves the cached image and its path in place.
                if(!TextUtils.isEmpty(imageUrl)) {
                    mPhotoStringLink=imageUrl;
                    updateImagePath(imageUrl);
                }
                // The stored keywords replace the default list, e.g. "Tyres" gives one entry and
                // "Tyres,Glass" two.
                if(!TextUtils.isEmpty(model.getKeywords())){
                    keywordNames.clear();
                    String[] parts = model.getKeywords().split(",");
                    for(String k:parts){
                        keywordNames.add(k);
                    }
                }
    }
    /**
     * The image and location taps cast the host to ProfileActivity, so this fragment must be
     * hosted by one.
     */
    private void initUi(View v) {
        LinearLayout llLocation=(LinearLayout) v.findViewById(R.id.ll_profile_location);
        ivProfile = (ImageView) v.findViewById(R.id.ivUserChat);
        tvLocation = (TextView) v.findViewById(R.id.tv_profile_location);
        etProfileName= (EditText) v.findViewById(R.id.et_profile_name);
        etProfileAddress= (EditText) v.findViewById(R.id.et_profile_address);
        etProfilePin= (EditText) v.findViewById(R.id.et_profile_pin);

        ivProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ProfileActivity)getActivity()).OptionImageAlert(getActivity());
            }
        });
        llLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ProfileActivity)getActivity()).openLocationPicker();
            }
        });

        btnAction = ProgressButtonRounded.newInstance(getContext(), v);
        btnAction.setText("Submit");
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mPhotoStringLink stays "" until a photo is picked or loaded.
                if(TextUtils.isEmpty(mPhotoStringLink)){
                    showToast(getContext(),"Please select profile image");
                    return;
                }
                // FieldValidation.hasText returning false stops the submit. The checks run in the
                // order photo, name, pin, location, and the address is not required.
                if(!FieldValidation.hasText(getContext(),etProfileName))return;
                if(!FieldValidation.hasText(getContext(),etProfilePin))return;
                if(location==null){
                    showToast(getContext(),"Please select location");
                    return;
                }
                // Submitting waits for the push token; if fetching it fails, the user is told and
                // no request is sent.
                hideKeybord(getActivity());
                getFCMId();
            }
        });
    }

    /**
     * The token arrives on a later callback, so nothing after this call can rely on it.
     * executeTask runs only when the task succeeds.
     */
    private void getFCMId() {

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("Constraints", "getInstanceId failed", task.getException());
                            showToast(getContext(), "Could not register for messages, please try again");
                            return;
                        }
                        // Get new Instance ID token
                        String token = task.getResult().getToken();

                        executeTask(token);
                        Log.d("Constraints", "Instance ID token received");
                    }
                });

    }

    /**
     * Sends the form as it stands at call time. A retry reverts the button and calls this again
     * with the same token rather than fetching a new one.
     */
    private void executeTask(final String fcmId) {
        taskReq=ApiRequest.newInstance(getActivity(), getFragmentManager(), new ApiRequest.Listener() {
            @Override
            public void onPreExecute() {
                btnAction.startAnimation();
            }

            @Override
            public void onResponse(String response) {
                Model model=JsonParser.verifyOTP(response);
                if(model.getOutput().equals("success")){
                    // Only after the server accepts the update are the name, coordinates and image
                    // path cached locally for later screens.
                    AppUser.setName(getContext(),etProfileName.getText().toString());
                    AppUser.setLatitude(getContext(),location.getLatitude());
                    AppUser.setLongitude(getContext(),location.getLongitude());
                    AppUser.setImage(getContext(),mPhotoStringLink);
                    animateButtonAndRevert();
                }else if(model.getOutput().equals("failure")){
                    btnAction.revertAnimation();
                    PopupAlert.newInstance("Alert",model.getOutputMsg(), PopupAlert.TYPE_ALERT).show(getFragmentManager(),"popupAlert");
                }else{
                    taskReq.showErrorAlertBox(model.getOutput(),model.getOutputMsg());
                }
            }
            @Override
            public void onRetryClick() {
                btnAction.revertAnimation();
                executeTask(fcmId);
            }
        });
        String userId=AppUser.getUserId(getContext());
        String fullName=etProfileName.getText().toString();
        String mobile=AppUser.getMobile(getActivity());
        String address=etProfileAddress.getText().toString();
        String pinCode=etProfilePin.getText().toString();
        // Latitude 12.9 and longitude 77.6 give "12.9,77.6", the same form that updateProfile
        // splits when loading.
        String latLang=location.getLatitude()+","+location.getLongitude();
        String keywords=getAllKeywords(keywordNames);
        String image=mPhotoStringLink;
        String macAddress=getMACAddress(getActivity());

        taskReq.execute(ApiRequest.POST, "https://api.example/mobapp/userRegistration/updateuserProfileByM",
                RequestBuilder.updateProfile(userId,fullName,mobile,address,pinCode, latLang,keywords,image,fcmId,macAddress));
    }
    /**
     * The success animation is shown first, and after Const.BUTTON_PROGRESS_TIME the runnable
     * opens MainActivity and finishes this activity.
     */
    private void animateButtonAndRevert() {
        final Handler handler = new Handler();
        final Runnable runnable=new Runnable() {

            public void run() {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        };
        btnAction.revertSuccessAnimation();
        handler.postDelayed(runnable, Const.BUTTON_PROGRESS_TIME);
    }

    /**
     * Appends each name plus a comma, then drops the last character, so ["Tyres","Glass"] builds
     * "Tyres,Glass," and returns "Tyres,Glass". An empty list gives substring(0, -1), which throws
     * StringIndexOutOfBoundsException.
     */
    private String getAllKeywords(ArrayList<String> keywordNames) {
        String k="";
        for(String i:keywordNames){
            k=k+i+",";
        }

        return k.substring(0, k.length() - 1);
    }
    /**
     * tvLocation is assigned in initUi, so this must be called after onCreateView.
     */
    public void setLocation(MapModel location) {
        this.location = location;
        tvLocation.setText(location.getAddress());
    }

    /**
     * Also sets the path that submit sends, which satisfies the photo check. Glide center-crops
     * the image, makes it circular and sizes it to 100 by 100.
     */
    public void updateImagePath(String path) {
        mPhotoStringLink=path;

            Glide.with(getContext())
                    .load(path)
                    .centerCrop()
                    .transform(new CircleTransform(getContext()))
                    .override(100,100)
                    .into(ivProfile);
    }
}
