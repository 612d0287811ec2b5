/*
 * Gson target for the image list; fields are filled from the JSON keys named in @SerializedName.
 */
package com.qualavan.findme.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's image paths, relative to the server's base URL. success arrives as a string.
 */
public class UserImageResponse {
    @SerializedName("success")
    public String success;
    @SerializedName("data")
    public List<String> data;
}
