/*
 * Gson model of a file listing: status, message, a row count and a list of Datum records. Each
 * record carries a file name, type, image path, sort order and the category id it is listed under.
 */
package com.obvatra.simba.mahakalapp.gsonclass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

    public class FileList {

        @SerializedName("data")
        @Expose
        public List<Datum> data = null;
        /**
         * A boxed Integer, null when "no_of_rows" is absent; unboxing it into an int then throws a
         * NullPointerException.
         */
        @SerializedName("no_of_rows")
        @Expose
        public Integer noOfRows;
        @SerializedName("msg")
        @Expose
        public String msg;
        @SerializedName("status")
        @Expose
        public String status;


        public class Datum {

            @SerializedName("mahadev_files_id")
            @Expose
            public String mahadevFilesId;
            /**
             * Uses the same JSON key as the id in CategoryList.Datum, which ties each file record
             * to a category record.
             */
            @SerializedName("mahadev_gods_category_id")
            @Expose
            public String mahadevGodsCategoryId;
            @SerializedName("file_name")
            @Expose
            public String fileName;
            @SerializedName("description")
            @Expose
            public String description;
            @SerializedName("file_type")
            @Expose
            public String fileType;
            @SerializedName("pathimg")
            @Expose
            public String pathimg;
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
             * Object for the same reason as in CategoryList: a string, a number or null all parse
             * without a type error.
             */
            @SerializedName("modify_time")
            @Expose
            public Object modifyTime;

        }

}
