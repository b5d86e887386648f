/*
 * Gson model of a remove-ads lookup: status, message, an integer isRemoveAds flag and a list of
 * device records. Each record holds a device number and type, the purchase and expiry times, a
 * purchase status and a product code.
 */
package com.obvatra.simba.mahakalapp.gsonclass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

    public class RemoveAdsCheck {

        /**
         * Null, not empty, when the key is missing; check it before iterating.
         */
        @SerializedName("data")
        @Expose
        public List<Datum> data = null;
        @SerializedName("msg")
        @Expose
        public String msg;
        @SerializedName("status")
        @Expose
        public String status;
        /**
         * A boxed Integer, so it is null when the key is absent; compare with equals or null-check
         * it before unboxing.
         */
        @SerializedName("is_remove_ads")
        @Expose
        public Integer isRemoveAds;

        public class Datum {

            @SerializedName("mahadev_ads_remove_device_id")
            @Expose
            public String mahadevAdsRemoveDeviceId;
            @SerializedName("device_unique_no")
            @Expose
            public String deviceUniqueNo;
            @SerializedName("device_type")
            @Expose
            public String deviceType;
            @SerializedName("create_date")
            @Expose
            public String createDate;
            @SerializedName("modify_time")
            @Expose
            public Object modifyTime;
            @SerializedName("remove_buy_ads_status")
            @Expose
            public String removeBuyAdsStatus;
            /**
             * The key must match the server's spelling character for character, or Gson silently
             * leaves this field null.
             */
            @SerializedName("remove_ads_exipre_time")
            @Expose
            public String removeAdsExipreTime;
            @SerializedName("buy_remove_ads_time")
            @Expose
            public String buyRemoveAdsTime;
            @SerializedName("remote_ip")
            @Expose
            public String remoteIp;
            @SerializedName("status")
            @Expose
            public String status;
            @SerializedName("product_code")
            @Expose
            public String productCode;

        }

    }
