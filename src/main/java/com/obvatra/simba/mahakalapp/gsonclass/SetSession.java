/*
 * Gson fills status and val from the reply's JSON keys of the same names; Backend.session stores
 * val through AppPref.
 */
package com.obvatra.simba.mahakalapp.gsonclass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Session reply: val is the access key that later calls send as "acc-key".
 */
public class SetSession {
    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("val")
    @Expose
    public String val;
}
