/*
 * Gson model of an app-version response: outer status and message plus one Data object describing
 * a version record. All fields are Strings, including the version code.
 */
package com.obvatra.simba.mahakalapp.gsonclass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppVersion
{
    @SerializedName("data")
    @Expose
    public Data data;
    @SerializedName("msg")
    @Expose
    public String msg;
    @SerializedName("status")
    @Expose
    public String status;

    public class Data
    {

        @SerializedName("app_version_id")
        @Expose
        public String appVersionId;
        @SerializedName("app_id")
        @Expose
        public String appId;
        @SerializedName("app_version_name")
        @Expose
        public String appVersionName;
        /**
         * A String, so parse it before comparing with the installed version code; string
         * comparison would put "10" before "9".
         */
        @SerializedName("app_version_code")
        @Expose
        public String appVersionCode;
        @SerializedName("status")
        @Expose
        public String status;
        @SerializedName("remote_ip")
        @Expose
        public String remoteIp;
        @SerializedName("create_date")
        @Expose
        public String createDate;
        @SerializedName("modify_time")
        @Expose
        public String modifyTime;

    }

}
