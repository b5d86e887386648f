/*
 * Gson model of a category listing: status, message and a list of Datum records, each with a
 * title, description, image path, picture name and sort order.
 */
package com.obvatra.simba.mahakalapp.gsonclass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

    public class CategoryList {

        /**
         * Starts as null and stays null when the JSON lacks "data", so callers must check it
         * before iterating instead of relying on an empty list.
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

        public class Datum {

            @SerializedName("mahadev_gods_category_id")
            @Expose
            public String mahadevGodsCategoryId;
            @SerializedName("title")
            @Expose
            public String title;
            @SerializedName("description")
            @Expose
            public String description;
            @SerializedName("pathimg")
            @Expose
            public String pathimg;
            @SerializedName("category_pic")
            @Expose
            public String categoryPic;
            /**
             * Kept as a String; sorting on it directly orders "10" before "2", so parse it first
             * for numeric order.
             */
            @SerializedName("sort_order")
            @Expose
            public String sortOrder;
            @SerializedName("status")
            @Expose
            public String status;
            @SerializedName("remote_ip")
            @Expose
            public String remoteIp;
            @SerializedName("create_date")
            @Expose
            public String createDate;
            /**
             * Typed Object so Gson accepts any JSON value here: a string stays a String, a number
             * becomes a Double, and JSON null gives null.
             */
            @SerializedName("modify_time")
            @Expose
            public Object modifyTime;

        }
}
