package com.lormevio.data;

import java.io.Serializable;

/**
 * A city that the server supports; ListEntity is one row of the server's list.
 */
public class SupportCity implements Serializable {

    public static class ListEntity implements Serializable {
        private String ccityname;
        private String ccitycode;

        public String getCcityname() {
            return ccityname;
        }

        public String getCcitycode() {
            return ccitycode;
        }
    }
}
