/*
 * Gson-mapped reply of getmessage: success, page count and message as strings, plus messages read
 * from the JSON key "userlist".
 */
package com.qualavan.findme.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MessageListResponse implements Serializable {
    @SerializedName("success")
    public String success;
    @SerializedName("total_pages")
    public String total_pages;
    @SerializedName("message")
    public String message;
    @SerializedName("userlist")
    public List<BaseMessage> messageList;
}
