/*
 * Gson-mapped reply shared by several endpoints: success flag, message, user id and data, all read
 * as strings.
 */
package com.qualavan.findme.pojo;

import com.google.gson.annotations.SerializedName;

public class CommonResponse {
    @SerializedName("success")
    public String success;

    @SerializedName("message")
    public String message;
    @SerializedName("userId")
    public String userId;
    @SerializedName("data")
    public String data;
}
