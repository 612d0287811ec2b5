/*
 * Retrofit declarations of the server endpoints, each a POST to a PHP path relative to the
 * client's base URL. Each method returns a Call that the caller enqueues or executes.
 */
package com.qualavan.findme.services;

import com.qualavan.findme.pojo.CommonResponse;
import com.qualavan.findme.pojo.MessageListResponse;
import com.qualavan.findme.pojo.UserImageResponse;
import com.qualavan.findme.pojo.UserListResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * APIInterface is a interface used to call request into web server
 *
 */
public interface APIInterface {

    @POST("signup.php")
    Call<CommonResponse> createUser(@Body RequestBody body);

    @Multipart
    @POST("image_upload.php")
    Call<CommonResponse> imageUpload(@Part MultipartBody.Part file,
                                     @Part("userId") RequestBody userId);

    @Multipart
    @POST("file_upload.php")
    Call<CommonResponse> fileUpload(@Part MultipartBody.Part file,
                                     @Part("userId") RequestBody userId);

    @Multipart
    @POST("temp_upload.php")
    Call<CommonResponse> tempUpload(@Part MultipartBody.Part file, @Part("userId") RequestBody userId);

    /**
     * The reply is read as UserImageResponse; ProfileFragment uses its success and data fields.
     */
    @POST("getimages.php")
    Call<UserImageResponse> getImages(@Body RequestBody body);

    @POST("userlist.php")
    Call<UserListResponse> doGetUserList(@Body RequestBody body);

    @POST("getmessage.php")
    Call<MessageListResponse> getmessage(@Body RequestBody body);

    @POST("getmessageuser.php")
    Call<UserListResponse> getmessageuser(@Body RequestBody body);

    @POST("addmessage.php")
    Call<CommonResponse> addmessage(@Body RequestBody body);

    @POST("update_location.php")
    Call<CommonResponse> locationUpdate(@Body RequestBody body);

    /**
     * The caller's form carries "userid" and "aboutme"; the reply is read as CommonResponse.
     */
    @POST("aboutme.php")
    Call<CommonResponse> updateAboutme(@Body RequestBody body);


}
