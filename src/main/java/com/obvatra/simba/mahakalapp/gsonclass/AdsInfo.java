/*
 * Gson model of an ad-settings response: an outer status and message plus one nested Data object
 * holding ad unit ids, timing values and promotion links. Every value is held as a String,
 * including ones named as counts or time periods, so callers must convert them before use.
 */
package com.obvatra.simba.mahakalapp.gsonclass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdsInfo {

    /**
     * A single object, not a list; Gson leaves it null when the JSON has no "data" key, so check
     * it before reading any ad field.
     */
    @SerializedName("data")
    @Expose
    public Data data;
    @SerializedName("msg")
    @Expose
    public String msg;
    @SerializedName("status")
    @Expose
    public String status;

    /**
     * Several Java names differ from their JSON keys, for example bannerId is filled from
     * "ads_banner_ids", so search by the SerializedName value when tracing server fields.
     */
    public class Data {

        @SerializedName("ads_id")
        @Expose
        public String adsId;
        @SerializedName("app_id")
        @Expose
        public String appId;
        @SerializedName("ads_app_id")
        @Expose
        public String adsAppId;
        @SerializedName("ads_banner_ids")
        @Expose
        public String bannerId;
        @SerializedName("ads_interstitial_ids")
        @Expose
        public String interstitialId;
        /**
         * Numbers arrive as strings here and in the two timing fields below; parse them before
         * arithmetic, and expect a NumberFormatException from Integer.parseInt if the server sends
         * a non-number or an empty value.
         */
        @SerializedName("maxCountShowReward")
        @Expose
        public String maxCountShowReward;
        @SerializedName("timePeriodInterstitial")
        @Expose
        public String timePeriodInterstitial;
        @SerializedName("breakTimePeriod")
        @Expose
        public String breakTimePeriod;
        @SerializedName("ads_native_ids")
        @Expose
        public String nativeId;
        @SerializedName("ads_open_ids")
        @Expose
        public String openId;
        @SerializedName("ads_reward_ids")
        @Expose
        public String rewardId;
        @SerializedName("load_type")
        @Expose
        public String loadType;
        /**
         * Gson matches on "sec_app_link", not on the field name, so the field can be renamed
         * freely as long as the annotation stays.
         */
        @SerializedName("sec_app_link")
        @Expose
        public String secondaryLink;
        @SerializedName("sec_app_link_desc")
        @Expose
        public String secondaryLinkDesc;
        @SerializedName("ads_type")
        @Expose
        public String adsType;
        @SerializedName("ads_switch")
        @Expose
        public String adsSwitch;
        @SerializedName("ads_ac_email")
        @Expose
        public String adsAcEmail;
        @SerializedName("project_ids")
        @Expose
        public String projectIds;
        @SerializedName("ads_description")
        @Expose
        public String adsDescription;
        /**
         * Belongs to this ad record and is separate from the outer response status.
         */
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
